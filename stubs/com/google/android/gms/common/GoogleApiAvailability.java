// Stand-in for Google Play services' GoogleApiAvailability (Play services is a host app on the phone).
package com.google.android.gms.common;

public class GoogleApiAvailability {
    /** The Play services version this stand-in plays. */
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 12451000;
}
