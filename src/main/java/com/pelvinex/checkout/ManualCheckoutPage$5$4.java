package com.pelvinex.checkout;

final class ManualCheckoutPage$5$4 implements ReadyCallback {
    private ManualCheckoutPage$5 parent;
    private ManualCheckoutSession.ManualCheckoutLaunchHandler launchHandler;

    ManualCheckoutPage$5$4(ManualCheckoutPage$5 parent, ManualCheckoutSession.ManualCheckoutLaunchHandler launchHandler) {
        this.parent = parent;
        this.launchHandler = launchHandler;
    }

    @Override
    public final void ready() {
        this.parent.session.onReady(this.launchHandler);
    }
}
