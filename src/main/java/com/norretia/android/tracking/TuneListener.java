/*
 * Logs Tune SDK callbacks at verbose level: enqueued requests with their URL and post data, and
 * successes and failures with their JSON; enqueued reference ids are ignored.
 */
package com.norretia.android.tracking;

import android.util.Log;

import org.json.JSONObject;

public class TuneListener implements com.tune.TuneListener {

    @Override
    public void enqueuedRequest(String url, JSONObject postData) {
        // The tag is the class's toString followed by the callback name.
        Log.v(TuneListener.class + " enqueuedRequest", url + " - " + postData.toString());
    }

    @Override
    public void enqueuedActionWithRefId(String refId) {

    }

    @Override
    public void didSucceedWithData(JSONObject data) {
        Log.v(TuneListener.class + " didSucceedWithData", data.toString());
    }

    @Override
    public void didFailWithError(JSONObject error) {
        Log.v(TuneListener.class + " didFailWithError", error.toString());
    }
}
