/*
 * The activity reads one string extra from its launching intent and passes it to
 * CheckoutEventBus.notifyListeners: with itself in onCreate and with null in onBackPressed. The
 * extra's key comes from decodeString. decodeString reverses its input, maps each element through
 * charTable and subtracts charShift. Two static counters, flowCounter and flowIndex, are updated
 * on each call, and the parity of their sums picks branches.
 */
package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CheckoutWebViewActivity extends Activity {
	/**
	 * flowCounter and flowIndex are shared by all methods. Each is reassigned a sum modulo 128, so
	 * both stay within 0 to 127.
	 */
	private static int flowCounter = 1;
	private static int flowIndex;
	private static boolean decodeFromBytes = true;
	private static int charShift = 232;
	private static boolean decodeFromChars = true;
	private static char[] charTable = {};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// With flowCounter at its initial 1: state = 30, flowIndex = 30, parity = 0. The first
		// branch then runs and tableOffset = 127.
		int state = flowCounter + 29;
		flowIndex = state % 128;
		int parity = state % 2;
		int zero = 0;
		Intent intent;
		int tableOffset;
		if ((parity != 0 ? 1 : 0) != 1) {
			super.onCreate(savedInstanceState);
			intent = getIntent();
			tableOffset = 127;
		} else {
			super.onCreate(savedInstanceState);
			intent = getIntent();
			tableOffset = 30;
		}
		// Listeners receive the extra's value, which is null if the intent lacks it, together with
		// this activity.
		CheckoutEventBus.notifyListeners(intent.getStringExtra(decodeString(tableOffset, null, null,
				"")
				.intern()), this);
		int nextState = flowIndex + 91;
		flowCounter = nextState % 128;
		if ((nextState % 2 == 0 ? 1 : zero) != 0) {
			int length = ((Object[]) null).length;
		}
	}

	@Override
	public void onBackPressed() {
		int state = flowIndex + 113;
		flowCounter = state % 128;
		int parity = state % 2;
		// The key is decoded with offset 127, matching the even-parity branch of onCreate, and
		// listeners get null instead of the activity.
		CheckoutEventBus.notifyListeners(getIntent()
				.getStringExtra(decodeString(127, null, null,
				"")
				.intern()), null);
		int nextState = flowIndex + 119;
		flowCounter = nextState % 128;
		int nextParity = nextState % 2;
	}

	// Decodes an encoded string by looking up each element in the character table.
	private static String decodeString(int offset, int[] indices, String charInput, String byteInput) {
		// Takes the first source whose flag is set: bytes of byteInput if decodeFromBytes, then
		// chars of charInput if decodeFromChars, otherwise indices. Bytes are shifted by adding
		// offset; chars and indices are shifted by subtracting it.
		try {
			Object bytesSource = byteInput;
			Object charsSource = charInput;
			if (byteInput != null) {
				int state = flowCounter + 37;
				flowIndex = state % 128;
				if (state % 2 != 0) {
					// ISO-8859-1 gives one byte per char. Java bytes are signed, so chars above
					// 127 become negative before offset is added.
					bytesSource = byteInput.getBytes("ISO-8859-1");
					((Object) null).hashCode();
				} else {
					bytesSource = byteInput.getBytes("ISO-8859-1");
				}
			}
			byte[] bytes = (byte[]) bytesSource;
			if (charInput != null) {
				charsSource = charInput.toCharArray();
				int state = flowCounter + 83;
				flowIndex = state % 128;
				int parity = state % 2;
			}
			char[] chars = (char[]) charsSource;
			char[] table = charTable;
			int shift = charShift;
			// decodeFromBytes is initialised true and is not reassigned anywhere in this class, so
			// this byte path is the one reached.
			if (decodeFromBytes) {
				int state = flowCounter + 57;
				flowIndex = state % 128;
				int length;
				char[] result;
				int position;
				if ((state % 2 != 0 ? 1 : 0) != 0) {
					length = bytes.length;
					result = new char[length];
					position = 1;
				} else {
					length = bytes.length;
					result = new char[length];
					position = 0;
				}
				int nextState = flowCounter + 11;
				flowIndex = nextState % 128;
				int parity = nextState % 2;
				for (; (position < length ? 0 : 1) == 0; position++) {
					// Reads from the end backward: for length 3, position 0 uses bytes[2] and
					// position 2 uses bytes[0], so the output is reversed.
					result[position] = (char) (table[bytes[length - 1 - position] + offset] - shift);
				}
				return new String(result);
			}
			if (decodeFromChars) {
				int length = chars.length;
				char[] result = new char[length];
				int position = 0;
				while ((position < length ? 40 : 69) != 69) {
					int state = flowIndex + 79;
					flowCounter = state % 128;
					if ((state % 2 == 0 ? 0 : 1) != 0) {
						result[position] = (char) (table[chars[length - 1 - position] - offset] - shift);
						position++;
						continue;
					}
					result[position] = (char) (table[chars[(length >>> 0) / position] / offset] >>> shift);
					position += 112;
				}
				return new String(result);
			}
			int length = indices.length;
			char[] result = new char[length];
			int position = 0;
			while ((position < length ? 32 : 53) != 53) {
				int state = flowIndex + 9;
				flowCounter = state % 128;
				if ((state % 2 == 0 ? 0 : 1) != 0) {
					result[position] = (char) (table[indices[length - 1 - position] - offset] - shift);
					position++;
					continue;
				}
				result[position] = (char) (table[indices[length >> 0 ^ position] >> offset] | shift);
				position += 81;
			}
			return new String(result);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T lets a checked exception escape without a throws clause. The
		// return type lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
