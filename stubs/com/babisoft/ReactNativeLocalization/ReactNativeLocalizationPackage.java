// Stand-in for react-native-localization's package: its views and modules run in the JS runtime, which doesn't load here.
package com.babisoft.ReactNativeLocalization;

import com.facebook.react.ReactPackage;

public class ReactNativeLocalizationPackage implements ReactPackage {
}
