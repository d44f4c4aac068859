// Stand-in for react-native-svg's package: its views and modules run in the JS runtime, which doesn't load here.
package com.horcrux.svg;

import com.facebook.react.ReactPackage;

public class SvgPackage implements ReactPackage {
}
