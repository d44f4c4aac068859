package com.pelvinex.checkout;

final class ManualCheckoutPage$5 implements JsBridge.Handler {
    private ManualCheckoutPage page;
    final ManualCheckoutSession session;

    ManualCheckoutPage$5(ManualCheckoutPage page, ManualCheckoutSession session) {
        this.page = page;
        this.session = session;
    }

    @Override
    public final void handle(MessageRequest message, final JsBridge.Callback callback) throws Exception {
        ManualCheckoutSession.ManualCheckoutLaunchHandler launchHandler = new ManualCheckoutSession.ManualCheckoutLaunchHandler() {
            @Override
            public final void launch() {
                callback.onSuccess(null);
            }
        };

        ReadyCallback readyCallback = new ManualCheckoutPage$5$4(this, launchHandler);
        this.page.setReadyCallback(readyCallback);
    }
}
