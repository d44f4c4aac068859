// Stand-in for React Native's Promise: the result handed back to a JS caller.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public interface Promise {
    void resolve(@Nullable Object value);

    void reject(String message);

    void reject(String code, String message);

    void reject(String code, String message, Throwable throwable);

    void reject(String code, Throwable throwable);

    void reject(Throwable throwable);
}
