// Stand-in for react-native-linear-gradient's package: its views and modules run in the JS runtime, which doesn't load here.
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;

public class LinearGradientPackage implements ReactPackage {
}
