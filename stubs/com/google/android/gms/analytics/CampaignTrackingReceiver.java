// Stand-in for Google Play services' CampaignTrackingReceiver: keeps the install referrer for the
// analytics hits it would send.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        context.getSharedPreferences("com.google.android.gms.analytics", Context.MODE_PRIVATE)
                .edit().putString("referrer", referrer).commit();
        Log.i("GoogleAnalytics", "Campaign referrer: " + referrer);
    }
}
