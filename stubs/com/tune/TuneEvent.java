// Stand-in for the Tune SDK's TuneEvent: the fields of one measured event.
package com.tune;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TuneEvent {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public TuneEvent(String eventName) {
        fields.put("name", eventName);
    }

    private TuneEvent with(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public TuneEvent withEventItems(List<TuneEventItem> items) {
        List<Map<String, Object>> itemFields = new ArrayList<>();
        for (TuneEventItem item : items) {
            itemFields.add(item.fields);
        }
        return with("eventItems", itemFields);
    }

    public TuneEvent withAdvertiserRefId(String refId) { return with("refId", refId); }

    public TuneEvent withAttribute1(String value) { return with("attribute1", value); }

    public TuneEvent withAttribute2(String value) { return with("attribute2", value); }

    public TuneEvent withAttribute3(String value) { return with("attribute3", value); }

    public TuneEvent withAttribute4(String value) { return with("attribute4", value); }

    public TuneEvent withAttribute5(String value) { return with("attribute5", value); }

    public TuneEvent withCurrencyCode(String currencyCode) { return with("currencyCode", currencyCode); }

    public TuneEvent withRevenue(double revenue) { return with("revenue", revenue); }

    public TuneEvent withQuantity(int quantity) { return with("quantity", quantity); }

    public TuneEvent withSearchString(String searchString) { return with("searchString", searchString); }

    @SuppressWarnings("unchecked")
    public TuneEvent withTagAsString(String name, String value) {
        Map<String, String> tags = (Map<String, String>) fields.get("tags");
        if (tags == null) {
            tags = new LinkedHashMap<>();
            fields.put("tags", tags);
        }
        tags.put(name, value);
        return this;
    }

    /** The event as the post data of its request. */
    JSONObject toJson() {
        return new JSONObject(fields);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
