// Stand-in for Sentry's React Native package: its views and modules run in the JS runtime, which doesn't load here.
package io.sentry;

import com.facebook.react.ReactPackage;

public class RNSentryPackage implements ReactPackage {
}
