// Stand-in for MoEngage's MoEDispatcher: runs the SDK's tasks, here in order as they come.
package com.moengage.core;

import android.content.Context;

public class MoEDispatcher {
    private static final MoEDispatcher INSTANCE = new MoEDispatcher();

    public static MoEDispatcher getInstance(Context context) {
        return INSTANCE;
    }

    public void addTaskToQueueBeginning(Runnable task) {
        task.run();
    }
}
