/*
 * Checks that FingerprintAuthenticator handles a help message and an error differently. An
 * anonymous AuthListener and a cancel lambda each add a label to one shared list. The test calls
 * the authentication callbacks directly on a Robolectric activity and reads the list to see what
 * fired.
 */
package com.pelvinex.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FingerprintAuthenticatorTest {

    @Test
    public void aHelpHintKeepsTheScanGoingAndAnErrorEndsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        FingerprintAuthenticator authenticator = new FingerprintAuthenticator(activity, null,
                new FingerprintAuthenticator.AuthListener() {
                    @Override
                    public void onSuccess() {
                        results.add("success");
                    }

                    @Override
                    public void onError() {
                        results.add("error");
                    }
                }, () -> results.add("cancel"));
        authenticator.showDialog("Touch the sensor");
        // Flushes pending fragment transactions so that whatever showDialog committed is in place
        // before the callbacks below run.
        activity.getFragmentManager().executePendingTransactions();

        // A help callback must add no label, so success, error and cancel all stay silent.
        authenticator.onAuthenticationHelp(FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST, "Finger moved too fast");
        assertTrue(results.isEmpty());
        // The lockout error must fire onError exactly once and must not reach the cancel callback.
        authenticator.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "Too many attempts");
        assertEquals(List.of("error"), results);
    }
}
