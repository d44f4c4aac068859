package com.pelvinex.checkout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message from the checkout page's script: a JSON object with the handler's name, the id of
 * the script callback that takes the answer, and its data.
 */
final class MessageRequest {

    private final JSONObject message;

    MessageRequest(String message) throws JSONException {
        this.message = new JSONObject(message);
    }

    String getName() {
        return message.optString("name");
    }

    String getCallbackId() {
        return message.optString("callbackId");
    }

    /**
     * The data as the page sent it: an object, an array, a string, a number or null.
     */
    Object getPayload() {
        return message.opt("data");
    }

    String getData() {
        return String.valueOf(getPayload());
    }

    private JSONObject getDataObject() throws JSONException {
        return message.getJSONObject("data");
    }

    String getParam(String key) throws JSONException {
        return getDataObject().getString(key);
    }

    String getString(String key) throws JSONException {
        return getParam(key);
    }

    JSONObject getJsonObject(String key) throws JSONException {
        return getDataObject().getJSONObject(key);
    }

    /**
     * Null when the data has no object under the key.
     */
    JSONObject getOptionalJsonObject(String key) throws JSONException {
        return getDataObject().optJSONObject(key);
    }
}
