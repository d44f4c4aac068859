package com.pelvinex.checkout;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Provides a function to load the last card art in internal storage. */
final class CardArtCache {
    private static int flipCounter;

    private static char decodeSalt;

    private static int stateIndex;

    private static char[] charTable;

    /**
     * Manages the loading of the card art drawable instantly.
     * @param context is used to load the drawable
     * @return the last saved Card art or visa default.
     */
    static Drawable loadCardArt(final Context context) {
        Drawable cardArt;
        try {
            final ContextWrapper cw = new ContextWrapper(context
                    .getApplicationContext());
            final File dir = cw.getDir(
                    decode(6, (byte) 32, "").intern(), Context.MODE_PRIVATE);
            final String dirString = dir.getAbsolutePath();
            final File file = new File(dirString, decode(12, (byte) 57, "").intern());
            final FileInputStream in = new FileInputStream(file);
            final Bitmap b = BitmapFactory.decodeStream(in);
            in.close();
            if ((b != null)) {
                cardArt = new BitmapDrawable(context.getResources(), b);
            } else {
                int s = (stateIndex + 109) % 128;
                flipCounter = s;
                if (s % 2 != 0) {
                    cardArt = context.getResources().getDrawable(
                            R.drawable.com_pelvinex_checkout_card_art_default);
                    int a = 95 / 0;
                } else {
                    cardArt = context.getResources().getDrawable(
                            R.drawable.com_pelvinex_checkout_card_art_default);
                }
            }
        } catch (IOException fe) {
            cardArt = context.getResources().getDrawable(
                    R.drawable.com_pelvinex_checkout_card_art_default);
        }
        return cardArt;
    }

    /**
     * Persistent the drawable bitmap in internal storage.
     *
     * @param bm bitmap to be stored
     * @param context is used to get the directory
     */
    static void saveCardArt(final Context context, final Bitmap bm) {
        final ContextWrapper cw = new ContextWrapper(context
                .getApplicationContext());
        final File dir = cw.getDir(
                decode(6, (byte) 32, "").intern(), Context.MODE_PRIVATE);
        final File file = new File(dir, decode(12, (byte) 57, "").intern());
        FileOutputStream fos = null;
        boolean failed = false;
        try {
            fos = new FileOutputStream(file);
            // Use the compress method on the BitMap object to write image to
            // the OutputStream
            if ((bm.compress(Bitmap.CompressFormat.PNG, 100, fos))) {
                int i = (stateIndex + 123) % 128;
                flipCounter = i;
                VisaCheckoutSdk.notifyCustomButtonUpdated();
            }
        } catch (Exception e) {
            failed = true;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                // a failed close ends the method silently
                failed = false;
            }
        }
        if (failed) {
            final int j = (stateIndex + 33) % 128;
            flipCounter = j;
            if (j % 2 != 0) {
                int k = 42 / 0;
            }
        }
    }

    /**
     * Deletes the persistent drawable bitmap in internal storage.
     *
     * @param context is used to get the directory
     */
    static void deleteCardArt(final Context context) {
        final ContextWrapper cw = new ContextWrapper(context
                .getApplicationContext());
        final File dir = cw.getDir(
                decode(6, (byte) 32, "").intern(), Context.MODE_PRIVATE);
        final File file = new File(dir, decode(12, (byte) 57, "").intern());
        if ((file.delete() ? 'G' : 'F') == 'G') {
            int j = (stateIndex + 109) % 128;
            flipCounter = j;
            VisaCheckoutSdk.notifyCustomButtonUpdated();
        }
        final int k = (stateIndex + 123) % 128;
        flipCounter = k;
        if (k % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    static {
        flipCounter = 0;
        decodeSalt = '\u0004';
        stateIndex = 1;
        charTable = new char[]{};
    }

    /** Decodes an obfuscated string constant by character pairs. */
    private static String decode(final int param, final byte par, final String str) {
        final char[] toCharArray1 = str != null ? str.toCharArray() : null;
        final char salt = decodeSalt;
        final char[] symbols = charTable;

        final char[] data = new char[param];

        int i = param;
        if (!(i % 2 == 0)) {
            i--;
            data[i] = (char) (toCharArray1[i] - par);
        }

        if (i > 1) {
            final int n = (flipCounter + 29) % 128;
            stateIndex = n;
            for (int j = 0; j < i; j += 2) {
                final int m = (flipCounter + 25) % 128;
                stateIndex = m;
                char first, second;
                if ((m % 2 != 0 ? 'N' : '=') != '=') {
                    first = toCharArray1[j];
                    second = toCharArray1[j + 1];
                    if (first == second) {
                        data[j] = (char) (first - par);
                        data[j + 1] = (char) (second - par);
                        continue;
                    }
                } else {
                    first = toCharArray1[j];
                    second = toCharArray1[j - 1];
                    if (first == second) {
                        data[j] = (char) (first - par);
                        data[j + 1] = (char) (second - par);
                        continue;
                    }
                }

                final int row1 = com.cipher.grid.CipherGrid.rowOf(first, salt);
                final int col1 = com.cipher.grid.CipherGrid.columnOf(first, salt);
                final int row2 = com.cipher.grid.CipherGrid.rowOf(second, salt);
                final int col2 = com.cipher.grid.CipherGrid.columnOf(second, salt);

                if (col1 == col2) {
                    final int k_1 = (flipCounter + 45) % 128;
                    stateIndex = k_1;
                    int row1append = com.cipher.grid.CipherGrid.nextIndex(row1, salt);
                    final int row2append = com.cipher.grid.CipherGrid.nextIndex(row2, salt);
                    row1append = com.cipher.grid.CipherGrid.indexAt(row1append, col1, salt);
                    final int firstIndex = com.cipher.grid.CipherGrid.indexAt(row2append, col2, salt);
                    data[j] = symbols[row1append];
                    data[j + 1] = symbols[firstIndex];
                } else if (row1 == row2) {
                    int col1append = (stateIndex + 91) % 128;
                    flipCounter = col1append;
                    col1append = com.cipher.grid.CipherGrid.nextIndex(col1, salt);
                    final int col2append = com.cipher.grid.CipherGrid.nextIndex(col2, salt);
                    col1append = com.cipher.grid.CipherGrid.indexAt(row1, col1append, salt);
                    final int secondIndex = com.cipher.grid.CipherGrid.indexAt(row2, col2append, salt);
                    data[j] = symbols[col1append];
                    data[j + 1] = symbols[secondIndex];
                } else {
                    final int firstIndex = com.cipher.grid.CipherGrid.indexAt(row1, col2, salt);
                    final int secondIndex = com.cipher.grid.CipherGrid.indexAt(row2, col1, salt);
                    data[j] = symbols[firstIndex];
                    data[j + 1] = symbols[secondIndex];
                }
            }
        }

        return new String(data);
    }
}
