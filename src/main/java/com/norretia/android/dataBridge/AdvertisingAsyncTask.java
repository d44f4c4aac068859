/*
 * Fetches the device advertising ID through Play Services on a background thread, then resolves
 * the given promise with it on the UI thread. Every failure path ends in resolving with null, and
 * the promise is never rejected.
 */
package com.norretia.android.dataBridge;

import android.os.AsyncTask;

import com.facebook.FacebookSdk;
import com.facebook.react.bridge.Promise;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingAsyncTask extends AsyncTask<Void, Void, String> {

    private Promise promise;

    public AdvertisingAsyncTask(Promise promise) {
        this.promise = promise;
    }

    @Override
    protected String doInBackground(Void... params) {
        AdvertisingIdClient.Info idInfo = null;
        try {
            // Throws when Play Services is missing or the lookup fails. Each such exception is
            // only logged, so idInfo stays null.
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(FacebookSdk.getApplicationContext());
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // When the lookup above failed, idInfo is null and getId() throws. That exception is
        // caught here, leaving advertId null.
        String advertId = null;
        try {
            advertId = idInfo.getId();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return advertId;
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread and also resolves when result is null.
        promise.resolve(result);
    }
}
