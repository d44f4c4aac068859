/*
 * Receives the Tag Manager container-available notification and offers a static container hook;
 * both bodies are empty, so a loaded container triggers no work here.
 */
package com.norretia.android.tracking.gtm;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;

public class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {

        @Override
        public void onContainerAvailable(ContainerHolder containerHolder,
                                         String containerProvidedByCache) {

    }

    public static void registerCallbacksForContainer(Container container) {
    }
}
