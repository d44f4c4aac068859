/*
 * Runs a fingerprint scan on Android M and later and reports the outcome through a dialog and a
 * listener. startListening makes a CancellationSignal and, if a permission check passes, starts
 * authentication with this object as the callback. stopListening cancels that signal. showDialog
 * builds the FingerprintDialog on its first call and shows it again on later calls. Errors go to
 * the AuthListener, help and failed attempts go to the dialog, and success goes to both, so
 * showDialog must run before the scan reports anything but an error.
 */
package com.pelvinex.checkout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import java.nio.charset.StandardCharsets;

@RequiresApi(Build.VERSION_CODES.M)
final class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback {
    private FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;
    private Context context;
    private FingerprintDialog dialog;
    private AuthListener listener;
    private FingerprintDialog.ResultListener resultListener;

    /**
     * The context must be an Activity, because showDialog casts it to one to reach the fragment
     * manager.
     */
    FingerprintAuthenticator(
            Context context,
            FingerprintManager fingerprintManager,
            AuthListener listener,
            FingerprintDialog.ResultListener resultListener) {
        this.context = context;
        this.fingerprintManager = fingerprintManager;
        this.listener = listener;
        this.resultListener = resultListener;
    }

    @TargetApi(Build.VERSION_CODES.M)
    final void startListening() {
        // Each call makes a new signal for stopListening to cancel; an earlier signal is
        // overwritten, not cancelled.
        cancellationSignal = new CancellationSignal();
        // If the permission is not granted, no scan starts and no callback ever fires.
        if (context.checkSelfPermission(
                        decryptString(
                                        null,
                                        127,
                                        null,
                                        "")
                                .intern())
                == PackageManager.PERMISSION_GRANTED) {
            // A null CryptoObject means the scan is not bound to a key; the callbacks are posted
            // on the main looper.
            fingerprintManager.authenticate(
                    null,
                    cancellationSignal,
                    0,
                    this,
                    new Handler(context.getApplicationContext().getMainLooper()));
        }
    }

    final void stopListening() {
        // The null check and reset make a second stop, or a stop before any start, do nothing.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    public final void showDialog(String message) {
        // The message, result listener and authenticator are set only when the dialog is first
        // created; later calls reuse the same dialog unchanged.
        if (dialog == null) {
            dialog = new FingerprintDialog();
            dialog.setResultListener(resultListener);
            dialog.setMessage(message);
            dialog.setAuthenticator(this);

            dialog.show(
                    ((Activity) context).getFragmentManager(),
                    decryptString(
                                    null,
                                    127,
                                    null,
                                    "")
                            .intern());
        } else {
            dialog.show(
                    ((Activity) context).getFragmentManager(),
                    decryptString(
                                    null,
                                    127,
                                    null,
                                    "")
                            .intern());
        }
    }

    @Override
    public final void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Errors skip the dialog and notify only the listener.
        listener.onError();
    }

    @Override
    public final void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help hints are handled like a failed match, and helpString is ignored.
        dialog.showError();
    }

    @Override
    public final void onAuthenticationFailed() {
        dialog.showError();
    }

    @Override
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        dialog.resetState();
        final FingerprintAuthenticator self = this;
        // new Handler() binds to the calling thread's looper, which is the main looper given to
        // authenticate, so the dismiss runs 1300 ms later on the UI thread.
        new Handler()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                self.dialog.dismiss();
                            }
                        },
                        1300L);
        // The listener hears of success at once, before the delayed dismiss.
        listener.onSuccess();
    }

    interface AuthListener {
        void onSuccess();
        void onError();
    }
    /**
     * These statics drive decryptString: useByteMode is checked first, then useCharMode, and every
     * output char is a keyTable entry minus keyOffset.
     */
    private static boolean useCharMode = true;
    private static int keyOffset = 168;
    private static boolean useByteMode = true;
    private static char[] keyTable = {};

    // Decodes an obfuscated string in reverse order through a lookup table.
    private static String decryptString(int[] codes, int shift, String charText, String byteText) {
        // Input is read from its last element, so the output is reversed. In byte mode the shift
        // is added to each ISO-8859-1 byte to form the index, and in the other two modes it is
        // subtracted.
        char[] table = keyTable;
        int offset = keyOffset;
        char[] chars = charText != null ? charText.toCharArray() : null;
        if (useByteMode) {
            byte[] bytes = byteText != null ? byteText.getBytes(StandardCharsets.ISO_8859_1) : null;
            int n = bytes.length;
            char[] out = new char[n];
            for (int i = 0; i < n; i++) {
                int idx = bytes[n - 1 - i] + shift;
                out[i] = (char) (table[idx] - offset);
            }
            return new String(out);
        }
        // This branch uses the codes array and runs only when byte mode is off and char mode is
        // off.
        if (!useCharMode) {
            int n = codes.length;
            char[] out = new char[n];
            for (int i = 0; i < n; i++) {
                int idx = codes[n - 1 - i] - shift;
                out[i] = (char) (table[idx] - offset);
            }
            return new String(out);
        }
        int n = chars.length;
        char[] out = new char[n];
        for (int i = 0; i < n; i++) {
            int idx = chars[n - 1 - i] - shift;
            out[i] = (char) (table[idx] - offset);
        }
        return new String(out);
    }


}
