// Stand-in for CodePush's ReactInstanceHolder: how CodePush reaches the running React instance.
package com.microsoft.codepush.react;

import com.facebook.react.ReactInstanceManager;

public interface ReactInstanceHolder {
    ReactInstanceManager getReactInstanceManager();
}
