package com.moengage.receiver;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.moengage.core.Logger;
import com.moengage.core.MoEDispatcher;
import com.moengage.pushbase.push.MoEPushWorkerTask;

/**
 * service to listen to token updates from the gcm service.
 * <p>
 * This is called only on token updates.
 */
public class MoEInstanceIDListener extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        try {
            Logger.v("MoEInstanceIDListener inside onTokenRefresh");
            MoEDispatcher.getInstance(getApplicationContext())
                    .addTaskToQueueBeginning(new MoEPushWorkerTask(getApplicationContext(),
                            "MOE_REG_REFRESH", null));
        } catch (Exception e) {
            Logger.f("MoEInstanceIDListener: onTokenRefresh() ", e);
        }
    }

}
