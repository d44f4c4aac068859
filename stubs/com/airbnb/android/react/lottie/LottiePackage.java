// Stand-in for Lottie's React Native package (animation views): its views and modules run in the JS runtime, which doesn't load here.
package com.airbnb.android.react.lottie;

import com.facebook.react.ReactPackage;

public class LottiePackage implements ReactPackage {
}
