// Stand-in for the Google sign-in package (a sign-in service: not rebuilt): its views and modules run in the JS runtime, which doesn't load here.
package co.apptailor.googlesignin;

import com.facebook.react.ReactPackage;

public class RNGoogleSigninPackage implements ReactPackage {
}
