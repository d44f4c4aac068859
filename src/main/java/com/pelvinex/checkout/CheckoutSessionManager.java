/*
 * Replays a checkout result that was saved to shared preferences and forwards it through the
 * native bridge. resumePendingCheckout returns early once a done flag is set. Otherwise it sends
 * either a saved URL or a saved JSON record through sendPaymentResult and removes it. It then
 * reads a value from KeyStorePrefs, sends a summary result, and only then writes the done flag to
 * a separate preferences file. The static counters are rewritten on most calls and pick which
 * branch runs.
 */
package com.pelvinex.checkout;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.EnumSet;

import org.json.JSONObject;

final class CheckoutSessionManager {
    // Flow counters; several branches that depend on them throw.
    private static int flowState;
    private static int flowSeed = 1;
    private static long stringKey = -8640016624447018715L;
    private static char[] stringTable = {};
    private Context context;
    /**
     * pendingPrefs holds the saved payload and its marker keys, while statePrefs holds only the
     * handled flag.
     */
    private SharedPreferences pendingPrefs;
    private SharedPreferences statePrefs;
    private NativeBridge sessionMessenger;
    /**
     * The value sent with the summary result comes from here, and it is cleared right after it is
     * read.
     */
    private KeyStorePrefs paymentState;
    /**
     * This one key is shared by the presence check, the read and the removal of the saved URL.
     */
    private String pendingKey = decode('\udd00', 22, 0).intern();

    CheckoutSessionManager(Context context, NativeBridge messenger) {
        this.context = context;
        // Both files are opened through the application context in mode 0, which is private mode.
        this.pendingPrefs = context.getApplicationContext().getSharedPreferences(decode('\0', 15, 22).intern(), 0);
        this.statePrefs = context.getApplicationContext().getSharedPreferences(decode('\0', 15, 37).intern(), 0);
        this.sessionMessenger = messenger;
        this.paymentState = new KeyStorePrefs(this.context);
    }

    final void resumePendingCheckout() {
        int step = flowSeed + 65;
        flowState = step % 128;
        int parity = step % 2;
        try {
            boolean handledResult;
            if (parity != 0) {
                handledResult = this.statePrefs.getBoolean(decode('\0', 37, 82).intern(), false);
            } else {
                handledResult = this.statePrefs.getBoolean(decode('\0', 15, 52).intern(), false);
            }
            // A set flag means an earlier call already finished, so nothing is sent again.
            if (handledResult) {
                return;
            }
            int nextStep = flowState + 11;
            flowSeed = nextStep % 128;
            int nextParity = nextStep % 2;
            String vsrcResult = null;
            boolean hasContent;
            if (nextParity != 0) {
                hasContent = this.pendingPrefs.getString(this.pendingKey, null) != null;
            } else {
                String pendingValue = this.pendingPrefs.getString(this.pendingKey, null);
                int trap = 21 / 0;
                hasContent = pendingValue != null;
            }
            // With no saved URL, the method falls back to a JSON record with payload, success and
            // encrypted fields. A parse or send failure is swallowed here, the record stays, and
            // the method goes on.
            if (!hasContent) {
                if (this.pendingPrefs.getString(decode('\0', 5, 108).intern(), null) != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(this.pendingPrefs.getString(decode('\0', 5, 108).intern(), ""));
                        this.sendPaymentResult(jsonObject.optString(decode('\0', 8, 113).intern()),
                                jsonObject.optBoolean(decode('\0', 10, 121).intern(), false),
                                jsonObject.optBoolean(decode('\u494b', 11, 131).intern(), false));
                        this.pendingPrefs.edit().remove(decode('\0', 5, 108).intern()).apply();
                    } catch (Exception exception) {
                        decode('\u035e', 14, 67).intern();
                        exception.getStackTrace();
                    }
                }
            } else {
                int sendStep = flowState + 119;
                flowSeed = sendStep % 128;
                int sendParity = sendStep % 2;
                String payloadUrl = this.pendingPrefs.getString(this.pendingKey, null);
                // The URL form is always reported as successful, and it counts as encrypted
                // exactly when the marker key checked below is present.
                this.sendPaymentResult(payloadUrl, true, this.pendingPrefs.contains(decode('\0', 27, 81).intern()));
                this.pendingPrefs.edit().remove(this.pendingKey).apply();
            }
            String paymentSummary = decode('\0', 13, 150).intern();
            EnumSet<LoadFlag> paymentService = EnumSet.noneOf(LoadFlag.class);
            paymentService.add(LoadFlag.PAYMENT);
            // The marker key chooses the read: the decrypted value if that key is present,
            // otherwise retrieveValue if the second key is present. If neither key is present,
            // null is sent.
            if (this.pendingPrefs.contains(decode('\0', 27, 81).intern())) {
                int readStep = flowSeed + 39;
                flowState = readStep % 128;
                int readParity = readStep % 2;
                if (readParity != 0) {
                    vsrcResult = this.paymentState.getDecryptedValue();
                    this.paymentState.clear();
                    ((CheckoutSessionManager) null).super$hashCode();
                } else {
                    vsrcResult = this.paymentState.getDecryptedValue();
                    this.paymentState.clear();
                }
            } else if (this.pendingPrefs.contains(decode('\0', 5, 163).intern())) {
                vsrcResult = this.paymentState.retrieveValue();
                this.paymentState.removeEntries();
                int readStep = flowSeed + 53;
                flowState = readStep % 128;
                int readParity = readStep % 2;
            }
            // The summary is sent with only the PAYMENT flag, even when vsrcResult is null.
            this.sessionMessenger.sendResult(paymentSummary, vsrcResult, paymentService, "");
            // The flag is written last, so an exception anywhere above skips it and the next call
            // tries again.
            this.statePrefs.edit().putBoolean(decode('\0', 15, 52).intern(), true).apply();
        } catch (Exception exception) {
            decode('\u035e', 14, 67).intern();
            exception.getStackTrace();
        }
    }

    private void sendPaymentResult(java.lang.String payload, boolean isSuccess, boolean isEncrypted) throws Exception {
        // Packs the three values under the same keys that resumePendingCheckout reads them from
        // and sends them with an empty flag set. Exceptions propagate to the caller.
        String eventName = decode('\0', 8, 142).intern();
        JSONObject jsonPayload = new JSONObject();
        jsonPayload.put(decode('\0', 8, 113).intern(), payload);
        jsonPayload.put(decode('\0', 10, 121).intern(), isSuccess);
        jsonPayload.put(decode('\u494b', 11, 131).intern(), isEncrypted);

        NativeBridge.JsonObjectValue message = new NativeBridge.JsonObjectValue(jsonPayload);
        EnumSet<LoadFlag> services = EnumSet.noneOf(LoadFlag.class);
        this.sessionMessenger.sendResult(eventName, message, services, "");
        int step = flowSeed + 1;
        flowState = step % 128;
        int parity = step % 2;
    }

    // Decodes an obfuscated string from the table.
    private static String decode(char key, int length, int offset) {
        int step = flowState + 47;
        flowSeed = step % 128;
        int parity = step % 2;
        // Each output char is the table char at offset plus index, XORed with index times
        // stringKey and with key, then cut to 16 bits. offset plus length must stay within
        // stringTable.
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            chars[index] = (char) (int) (stringTable[offset + index] ^ index * stringKey ^ key);
            index++;
            int loopStep = flowState + 99;
            flowSeed = loopStep % 128;
            int loopParity = loopStep % 2;
        }
        return new String(chars);
    }

    private int super$hashCode() {
        return super.hashCode();
    }
}
