// Stand-in for MoEngage's MoEngage: the SDK's settings, stored when it is initialised.
package com.moengage.core;

import android.app.Application;
import android.util.Log;

public class MoEngage {
    private final Builder builder;

    private MoEngage(Builder builder) {
        this.builder = builder;
    }

    /**
     * Only the sender ID and small icon reach ConfigurationProvider in this stub, and the large
     * icon and location flag are only logged, unlike MoEngage, which keeps them in its
     * configuration.
     */
    public static void initialise(MoEngage moEngage) {
        Builder b = moEngage.builder;
        ConfigurationProvider config = ConfigurationProvider.getInstance(b.application);
        config.setSenderId(b.senderId);
        config.setNotificationSmallIcon(b.smallIcon);
        Log.i("MoEngage", "initialise app " + b.appId + " sender " + b.senderId + " icons " + b.smallIcon + "/" + b.largeIcon
                + " location " + b.locationServices);
    }

    public static class Builder {
        private final Application application;
        private final String appId;
        private String senderId;
        private int smallIcon;
        private int largeIcon;
        private boolean locationServices;

        public Builder(Application application, String appId) {
            this.application = application;
            this.appId = appId;
        }

        public Builder setSenderId(String senderId) {
            this.senderId = senderId;
            return this;
        }

        public Builder setNotificationSmallIcon(int icon) {
            smallIcon = icon;
            return this;
        }

        public Builder setNotificationLargeIcon(int icon) {
            largeIcon = icon;
            return this;
        }

        public Builder enableLocationServices() {
            locationServices = true;
            return this;
        }

        public MoEngage build() {
            return new MoEngage(this);
        }
    }
}
