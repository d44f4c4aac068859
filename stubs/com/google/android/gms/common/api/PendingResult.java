// Stand-in for Google Play services' PendingResult: here the result is ready when it is made,
// so the callback is called at once and the wait limit never runs out.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit units) {
        callback.onResult(result);
    }
}
