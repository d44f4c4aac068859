/*
 * Receives local broadcasts for a JsBridge and hands the string extra they carry to that bridge's
 * forwardToWebView, which runs it as script in the WebView. The extra's key comes from decode,
 * which XORs each char with one slot of a four-char key copy that is passed to KeyMixer.advance
 * before every char.
 */
package com.pelvinex.checkout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cipher.keys.KeyMixer;

final class JsReceiver extends BroadcastReceiver {

    private static int branchCounter;
    private static int branchToggle = 1;
    private static char xorMask = '\u88fd';

    private JsBridge bridge;

    JsReceiver(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int step = branchCounter + 77;
        branchToggle = step % 128;
        // The parity of step picks offset 1 or 0, and decode adds it to the third state char.
        String dataObject = intent.getStringExtra(decode(step % 2 == 0 ? 1 : 0, '\ufc54',
                "",
                "", "\0\0\0\0").intern());

        // A missing extra gives null, which is passed on unchanged.
        bridge.forwardToWebView(dataObject);
        step = branchToggle + 107;
        branchCounter = step % 128;
    }

    /**
     * Decodes an obfuscated string constant using a key stream advanced per char.
     */
    private static String decode(int offset, char keyMask, String encoded, String key, String state) {
        char[] stateChars = null;
        if (state != null) {
            int step = branchToggle + 85;
            branchCounter = step % 128;
            stateChars = state.toCharArray();
            if (step % 2 != 0) {
                throw new NullPointerException();
            }
        }
        char[] keyChars = null;
        if (key != null) {
            int step = branchCounter + 21;
            branchToggle = step % 128;
            keyChars = key.toCharArray();
            if (step % 2 == 0) {
                throw new NullPointerException();
            }
            step = branchToggle + 121;
            branchCounter = step % 128;
        }
        char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
        // These are working copies of key and state. The key needs at least four chars because
        // slots up to index 3 are read, and the state needs at least three because slot 2 is
        // changed.
        char[] keyStream = keyChars.clone();
        char[] mixState = stateChars.clone();
        keyStream[0] = (char) (keyMask ^ keyStream[0]);
        mixState[2] += (char) offset;
        int length = encodedChars.length;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            KeyMixer.advance(keyStream, mixState, i);
            // For example, char 0 uses key slot 3, char 1 uses slot 0 and char 2 uses slot 1, so
            // the slot rotates with i, and xorMask applies to every char.
            result[i] = (char) (encodedChars[i] ^ keyStream[(i + 3) % 4] ^ xorMask);
        }
        return new String(result);
    }

}
