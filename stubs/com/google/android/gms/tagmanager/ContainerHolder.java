// Stand-in for Google Tag Manager's ContainerHolder. There is no network container here:
// refresh loads the default container again and tells the listener it is available.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result {
    private final TagManager tagManager;
    private final String containerId;
    private final int defaultContainerResourceId;
    private Container container;
    private Status status;
    private ContainerAvailableListener listener;

    ContainerHolder(TagManager tagManager, String containerId, int defaultContainerResourceId) {
        this.tagManager = tagManager;
        this.containerId = containerId;
        this.defaultContainerResourceId = defaultContainerResourceId;
        load();
    }

    private void load() {
        container = tagManager.readContainer(containerId, defaultContainerResourceId);
        status = new Status(container == null ? 8 : 0);
    }

    public Container getContainer() {
        return container;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public void setContainerAvailableListener(ContainerAvailableListener listener) {
        this.listener = listener;
    }

    /**
     * Rereads the packaged default and calls the listener at once, where Tag Manager fetches a
     * newer container from the network.
     */
    public void refresh() {
        load();
        if (container != null && listener != null) {
            listener.onContainerAvailable(this, container.getVersion());
        }
    }

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}
