// Stand-in for the Tune SDK's TuneNotificationBuilder: how Tune's pushes look.
package com.tune.ma.push.settings;

public class TuneNotificationBuilder {
    private final int smallIconId;
    private final String channelId;
    private int largeIconId;
    private int color;

    public TuneNotificationBuilder(int smallIconId, String channelId) {
        this.smallIconId = smallIconId;
        this.channelId = channelId;
    }

    public TuneNotificationBuilder setLargeIcon(int largeIconId) {
        this.largeIconId = largeIconId;
        return this;
    }

    public TuneNotificationBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    @Override
    public String toString() {
        return "channel=" + channelId + " smallIcon=" + smallIconId + " largeIcon=" + largeIconId + " color=" + color;
    }
}
