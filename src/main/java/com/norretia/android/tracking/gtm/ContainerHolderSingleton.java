package com.norretia.android.tracking.gtm;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Holds the GTM container holder once it has loaded, for the whole process.
 */
public class ContainerHolderSingleton {

    private static ContainerHolder containerHolder;

    private ContainerHolderSingleton() {
    }

    public static ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public static void setContainerHolder(ContainerHolder c) {
        containerHolder = c;
    }
}
