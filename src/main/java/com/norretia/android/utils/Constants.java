package com.norretia.android.utils;

/**
 * Shared constants of the app.
 */
public interface Constants {

    /**
     * Implemented by the classes that read and write the app's preferences.
     */
    interface PrefKeys {
    }
}
