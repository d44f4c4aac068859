// Stand-in for react-native-navigation's ActivityCallbacks: hooks the app sets on its activities.
package com.reactnativenavigation.controllers;

import android.content.Intent;

public class ActivityCallbacks {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
