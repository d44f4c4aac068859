package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import java.util.Iterator;
import java.util.List;

/**
 * Provides package-private static helper methods.
 */
final class CheckoutUtils {
    private static int guardCounter;

    private static int decodeKey;

    private static boolean useCharPath;

    private static int guardIndex;

    private static char[] decodeTable;

    private static boolean useBytePath;

    /**
     * Converts dps to pxs.
     * @param dp value in dp
     * @param dm {@link android.util.DisplayMetrics}
     * @return the value in pixels
     */
    static int dpToPx(final int dp, final DisplayMetrics dm) {
        int n = (guardCounter + 119) % 128;
        guardIndex = n;
        int i = Math.round(dp * dm.density);
        int n2 = (guardCounter + 55) % 128;
        guardIndex = n2;
        return i;
    }

    /**
     * Builds the user agent for the given web view.
     *
     * @param webView the WebView whose user agent is extended
     * @param isWallet selects the branch used to build the user agent
     * @return userAgent the extended user agent
     */
    static String buildUserAgent(final WebView webView, final boolean isWallet) {
        int n;
        String infix;
        if (isWallet) {
            n = (guardCounter + 39) % 128;
            guardIndex = n;
            infix = decode(127, null, null, "").intern();
        } else {
            infix = decode(127, null, null, "").intern();
            n = (guardCounter + 37) % 128;
            guardIndex = n;
        }
        final String userAgentString = webView.getSettings().getUserAgentString();
        final StringBuilder uaBuilder = new StringBuilder();
        uaBuilder.append(userAgentString);
        uaBuilder.append(decode(127, null, null, "").intern());
        uaBuilder.append(infix);
        uaBuilder.append(decode(127, null, null, "").intern());
        uaBuilder.append(decode(127, null, null, "").intern());
        int i = (guardIndex + 113) % 128;
        guardCounter = i;
        if (i % 2 != 0) {
            ((CheckoutUtils) null).hashCode();
        }
        return uaBuilder.toString();
    }

    /**
     * Finds the first activity found in the activity hierarchy.
     * @param  view from which to start looking for the activity
     * @return {@link Activity} in the hierarchy of the view
     */
    static Activity findActivity(final View view) {
        Activity activity = null;

        Context context = view.getContext();

        if (context instanceof Activity) {
            int i = (guardCounter + 11) % 128;
            guardIndex = i;
            if (i % 2 == 0) {
                activity = (Activity) context;
                ((CheckoutUtils) null).hashCode();
            } else {
                activity = (Activity) context;
            }
            final int n = (guardCounter + 39) % 128;
            guardIndex = n;
            if (n % 2 != 0) {
                return activity;
            }
            final int trap = 39 / 0;
            return activity;
        }

        while ((context instanceof ContextWrapper ? '\'' : '\u0002') != '\u0002') {
            if (context instanceof Activity) {
                activity = ((Activity) context);
                break;
            }
            final ContextWrapper cp = ((ContextWrapper) context);
            context = cp.getBaseContext();
        }

        return activity;
    }

    /**
     * Determines whether an app is installed.
     * @param context used to get the package manager
     * @param targetPackage the package to find
     * @return whether the package is installed or not
     */
    static boolean isPackageInstalled(final Context context, final String targetPackage) {
        int n = (guardCounter + 53) % 128;
        guardIndex = n;
        final List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        final Iterator<PackageInfo> iterator = packages.iterator();
        while ((iterator.hasNext() ? 'V' : '\\') != '\\') {
            final int n2 = (guardCounter + 99) % 128;
            guardIndex = n2;
            final PackageInfo pInfo = iterator.next();
            if (pInfo.packageName.equalsIgnoreCase(targetPackage)) {
                final int i = (guardCounter + 77) % 128;
                guardIndex = i;
                return i % 2 != 0;
            }
        }

        final int k = (guardIndex + 53) % 128;
        guardCounter = k;
        if (k % 2 != 0) {
            final int l = 51 / 0;
        }
        return false;
    }

    static {
        guardCounter = 0;
        decodeKey = 193;
        useCharPath = true;
        guardIndex = 1;
        decodeTable = new char[]{};
        useBytePath = true;
    }

    /** Decodes an obfuscated string constant through the lookup table. */
    private static String decode(final int offset, final String str, final int[] codes, final String byteStr) {
        try {
            byte[] bytes = null;
            final int n = (guardCounter + 7) % 128;
            guardIndex = n;
            if (n % 2 == 0) {
                ((CheckoutUtils) null).hashCode();
            }
            if (byteStr != null) {
                bytes = byteStr.getBytes("ISO-8859-1");
            }
            final char[] chars = str != null ? str.toCharArray() : null;
            final char[] table = decodeTable;
            final int key = decodeKey;
            if (useBytePath) {
                final int length = bytes.length;
                final char[] out = new char[length];
                for (int i = 0; i < length; i++) {
                    out[i] = (char) (table[bytes[length - 1 - i] + offset] - key);
                }
                return new String(out);
            }
            if (useCharPath) {
                final int length = chars.length;
                final char[] out = new char[length];
                final int m = (guardIndex + 95) % 128;
                guardCounter = m;
                int i = 0;
                while (i < length) {
                    final int p = (guardCounter + 33) % 128;
                    guardIndex = p;
                    if (p % 2 == 0) {
                        out[i] = (char) (table[chars[(length & 1) + i] / offset] >>> key);
                        i += 81;
                        continue;
                    }
                    out[i] = (char) (table[chars[length - 1 - i] - offset] - key);
                    i++;
                }
                final String result = new String(out);
                final int q = (guardIndex + 85) % 128;
                guardCounter = q;
                if (q % 2 != 0) {
                    ((CheckoutUtils) null).hashCode();
                }
                return result;
            }
            final int length = codes.length;
            final char[] out = new char[length];
            for (int i = 0; i < length; i++) {
                out[i] = (char) (table[codes[length - 1 - i] - offset] - key);
            }
            return new String(out);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
