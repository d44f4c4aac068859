// Stand-in for MoEngage's MoEPushWorkerTask: shows a MoEngage push or refreshes the push token.
package com.moengage.pushbase.push;

import android.content.Context;
import android.os.Bundle;

import com.moengage.push.PushManager;

public class MoEPushWorkerTask implements Runnable {
    private final Context context;
    private final String action;
    private final Bundle extras;

    public MoEPushWorkerTask(Context context, String action, Bundle extras) {
        this.context = context;
        this.action = action;
        this.extras = extras;
    }

    @Override
    public void run() {
        PushManager.PushHandler handler = PushManager.getInstance().getPushHandler();
        if ("SHOW_NOTIFICATION".equals(action) && MoEngageNotificationUtils.isFromMoEngagePlatform(extras)) {
            handler.getMessageListener().onMessagereceived(context, extras);
        } else if ("MOE_REG_REFRESH".equals(action)) {
            handler.registerForPushToken(context);
        }
    }
}
