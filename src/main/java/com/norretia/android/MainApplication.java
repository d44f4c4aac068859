/*
 * Sets up the React Native host for the app through the navigation library's application class. It
 * gives the host its list of native packages, takes the JS bundle path from CodePush, names
 * "index" as the entry module, and exposes the ReactInstanceManager so CodePush can reach it. One
 * static Facebook CallbackManager is shared by several parts: it is handed to FBSDKPackage, fed
 * activity results by the callbacks registered in onCreate, and also reached by MainActivity
 * through getCallbackManager.
 */
package com.norretia.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import co.apptailor.googlesignin.RNGoogleSigninPackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.babisoft.ReactNativeLocalization.ReactNativeLocalizationPackage;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.reactnative.androidsdk.FBSDKPackage;
import com.facebook.soloader.SoLoader;
import com.horcrux.svg.SvgPackage;
import com.microsoft.codepush.react.CodePush;
import com.microsoft.codepush.react.ReactInstanceHolder;
import com.reactnativenavigation.NavigationApplication;
import com.reactnativenavigation.controllers.ActivityCallbacks;
import com.norretia.android.RnMapView.MapBridge;
import com.norretia.android.ViewManager.CustomViewManagerPackage;
import com.norretia.android.checkout.CheckoutBridge;
import com.norretia.android.dataBridge.WadiDataBridgePackage;
import com.norretia.android.tracking.AppTrackingBridge;
import com.norretia.android.tracking.AppTrackingModule;
import com.norretia.android.utils.CustomBitmapMemoryCacheParamsSupplier;

import io.fabric.sdk.android.Fabric;
import io.sentry.RNSentryPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends NavigationApplication implements ReactInstanceHolder {

    protected static CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    /**
     * Created once when the class is initialized, so FBSDKPackage and every onActivityResult
     * forwarder share the same instance that receives Facebook result data.
     */
    private static CallbackManager mCallbackManager = CallbackManager.Factory.create();

    private List<ReactPackage> getPackages() {
        final MainPackageConfig config = new MainPackageConfig.Builder()
            .setFrescoConfig(getFrescoConfig())
            .build();
        // Fixed list returned to the host through createAdditionalReactPackages. MainReactPackage
        // gets the custom Fresco config, and CodePush reads its deployment key from a string
        // resource and its debug flag from isDebug.
        return Arrays.<ReactPackage>asList(
                new LottiePackage(),
                new MainReactPackage(config),
                new LinearGradientPackage(),
                new ReactNativeLocalizationPackage(),
                new CodePush(getString(R.string.reactNativeCodePush_androidDeploymentKey), getApplicationContext(), isDebug()),
                new SvgPackage(),
                new AppTrackingBridge(),
                new FBSDKPackage(mCallbackManager),
                new RNGoogleSigninPackage(),
                new CustomViewManagerPackage(),
                new CheckoutBridge(),
                new WadiDataBridgePackage(),
                new MapBridge(),
                new RNSentryPackage()
        );
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Native libraries must be loadable before any React or Fresco native code runs; false
        // means no native exopackage is used.
        SoLoader.init(this, /* native exopackage */ false);
        Fabric.with(this, new Crashlytics());
		FacebookSdk.sdkInitialize(getApplicationContext());
	    AppTrackingModule.init(getApplicationContext());
        // After the default handling, every activity result is passed to the shared
        // CallbackManager so the Facebook SDK can finish flows such as login.
        setActivityCallbacks(new ActivityCallbacks() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
	    });
    }

    /**
     * BuildConfig.DEBUG comes from Boolean.parseBoolean(null), which is false, so this always
     * reports non-debug, including to CodePush.
     */
    @Override
    public boolean isDebug() {
        // Make sure you are using BuildConfig from *your* package, not from the react package
        return BuildConfig.DEBUG;
    }

    @Nullable
    @Override
    public List<ReactPackage> createAdditionalReactPackages() {
        return getPackages();
    }

    @Override
    public String getJSBundleFile() {
        // CodePush chooses which bundle file the host loads instead of a fixed asset path.
        return CodePush.getJSBundleFile();
    }

    @Override
    public String getJSMainModuleName() {
        return "index";
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        // Required by ReactInstanceHolder so CodePush can get the live instance manager from the
        // host.
        return getReactNativeHost().getReactInstanceManager();
    }

    /**
     * Builds Fresco settings that reduce image memory. Downsampling decodes large images at a
     * smaller size, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, so a
     * 1000×1000 bitmap takes about 2 MB instead of 4 MB, with no alpha channel. Cache limits come
     * from the custom supplier.
     */
    private ImagePipelineConfig getFrescoConfig() {
        return ImagePipelineConfig.newBuilder(getApplicationContext())
            .setDownsampleEnabled(true)
            .setBitmapsConfig(Bitmap.Config.RGB_565)
            .setBitmapMemoryCacheParamsSupplier(new CustomBitmapMemoryCacheParamsSupplier(getApplicationContext()))
            .build();
    }

}
