// Stand-in for React Native's MainReactPackage. Its core modules (images, networking...) run in
// the JS runtime, which doesn't load here; it holds the config they would be given.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
    private final MainPackageConfig config;

    public MainReactPackage(MainPackageConfig config) {
        this.config = config;
    }

    public MainPackageConfig getConfig() {
        return config;
    }
}
