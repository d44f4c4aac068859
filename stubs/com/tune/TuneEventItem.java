// Stand-in for the Tune SDK's TuneEventItem: one item of a measured event.
package com.tune;

import java.util.LinkedHashMap;
import java.util.Map;

public class TuneEventItem {
    final Map<String, Object> fields = new LinkedHashMap<>();

    public TuneEventItem(String itemName) {
        fields.put("item", itemName);
    }

    private TuneEventItem with(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public TuneEventItem withQuantity(int quantity) { return with("quantity", quantity); }

    public TuneEventItem withUnitPrice(double unitPrice) { return with("unitPrice", unitPrice); }

    public TuneEventItem withRevenue(double revenue) { return with("revenue", revenue); }

    public TuneEventItem withAttribute1(String value) { return with("attribute1", value); }

    public TuneEventItem withAttribute2(String value) { return with("attribute2", value); }

    public TuneEventItem withAttribute3(String value) { return with("attribute3", value); }

    public TuneEventItem withAttribute4(String value) { return with("attribute4", value); }

    public TuneEventItem withAttribute5(String value) { return with("attribute5", value); }

    @Override
    public String toString() {
        return fields.toString();
    }
}
