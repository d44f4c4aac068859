/*
 * Keeps secret values in a private SharedPreferences file and protects them with keys held in a
 * provider-backed KeyStore, along two separate paths. getDecryptedValue reads a ciphertext pref
 * and calls createGcmCipher. That call makes sure a key pair exists under keyAlias, wraps a fresh
 * 128-bit secret key with its public key when the pair is new, then unwraps it through
 * loadSecretKey and builds a GCM decrypt cipher from the stored IV. retrieveValue instead unwraps
 * key bytes from one pref with the entryAlias private key and uses them to decrypt another pref.
 * clear and removeEntries undo each path, and the keyStore and cipher fields are reassigned by
 * these calls.
 */
package com.pelvinex.checkout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;


@TargetApi(Build.VERSION_CODES.M)
final class KeyStorePrefs {

    /**
     * Long mixed into every character by decodeString; the cast to char keeps only the low 16 bits
     * of each product.
     */
    private static long xorKey = 6141262068817919454L;
    /**
     * Character table that every pref name, alias, algorithm and transformation string is read
     * from, by offset and length.
     */
    private static char[] encodedChars = {};

    /**
     * Pref names and alias used by the GCM path: getDecryptedValue, createGcmCipher, loadSecretKey
     * and clear.
     */
    private final String wrappedKeyPrefName = decodeString('\0', 28, 0).intern();
    private final String cipherTextPrefName = decodeString('\uf038', 5, 28).intern();
    private final String ivPrefName = decodeString('\0', 2, 33).intern();
    private final String keyStoreProvider = decodeString('\u3493', 15, 35).intern();
    private final String keyAlias = decodeString('\u4cc5', 13, 50).intern();
    private final int keySizeBits = 128;
    /**
     * Reassigned by createGcmCipher and retrieveValue and loaded lazily by clear; removeEntries
     * depends on one of these having run first.
     */
    private KeyStore keyStore;
    /**
     * Overwritten by getDecryptedValue and retrieveValue on each call.
     */
    private Cipher cipher;
    private Context context;
    private SharedPreferences prefs;
    /**
     * Pref names and alias used only by retrieveValue and removeEntries.
     */
    private String primaryPrefName = decodeString('\0', 27, 63).intern();
    private String secondaryPrefName = decodeString('\u9333', 17, 90).intern();
    private String entryAlias = decodeString('\u834c', 16, 107).intern();


    KeyStorePrefs(Context context) {
        this.context = context;
        // Opening through the application context keeps the prefs handle independent of the
        // lifetime of the passed context; MODE_PRIVATE limits the file to this app.
        this.prefs = this.context.getApplicationContext().getSharedPreferences(decodeString('\0', 15, 123).intern(), Context.MODE_PRIVATE);
    }


    /**
     * Returns a cipher ready to decrypt the stored ciphertext, or null when the key, IV or
     * transformation cannot be set up.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private Cipher createGcmCipher() {
        try {
            keyStore = KeyStore.getInstance(keyStoreProvider);
            keyStore.load(null);
        } catch (NoSuchAlgorithmException | CertificateException | IOException | KeyStoreException ignored) {
        }
        try {
            // A secret key is generated and wrapped only when the alias is absent, so the
            // wrapped-key pref always belongs to the key pair created in the same call.
            if (!keyStore.containsAlias(keyAlias)) {
                try {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance(decodeString('\ue9b9', 3, 156).intern(), keyStoreProvider);
                    KeyGenParameterSpec spec =
                            new KeyGenParameterSpec.Builder(
                                    keyAlias,
                                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                    .setBlockModes(decodeString('\u53c1', 3, 141).intern())
                                    .setEncryptionPaddings(decodeString('\ue6de', 12, 144).intern())
                                    .build();
                    generator.initialize(spec);
                    generator.generateKeyPair();
                } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchProviderException ignored) {
                }
                SecretKey secretKey = generateSecretKey();
                if (secretKey != null) {
                    // Wrap the new AES key with the key store's public key before persisting it
                    try {
                        // Same transformation as loadSecretKey and getCipher; wrapping and
                        // unwrapping must agree on it or doFinal fails on read.
                        Cipher outputCipher = Cipher.getInstance(decodeString('\u790b', 20, 159).intern());
                        outputCipher.init(Cipher.ENCRYPT_MODE, keyStore.getCertificate(keyAlias).getPublicKey());
                        String encryptedKeyB64 = Base64.encodeToString(outputCipher.doFinal(secretKey.getEncoded()), Base64.DEFAULT);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(wrappedKeyPrefName, encryptedKeyB64);
                        editor.apply();
                    } catch (NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | KeyStoreException | InvalidKeyException ignored) {
                    }
                }
            }
        } catch (KeyStoreException ignored) {
        }
        try {
            Cipher c = Cipher.getInstance(decodeString('\u50f2', 17, 244).intern());
            String ivb64 = prefs.getString(ivPrefName, null);
            byte[] iv = Base64.decode(ivb64, Base64.DEFAULT);
            SecretKey key = loadSecretKey();
            // 128 is the GCM authentication tag length in bits; the IV must be the one used when
            // the ciphertext was produced.
            c.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
            return c;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException ignored) {
        }
        return null;
    }

    /**
     * Produces a 128-bit key under the same algorithm name that loadSecretKey and retrieveValue
     * use to rebuild keys, or null if the algorithm is unavailable.
     */
    private static SecretKey generateSecretKey() {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(decodeString('\0', 3, 138).intern());
            keyGenerator.init(128);
            return keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException ignored) {
        }
        return null;
    }

    /**
     * Unwraps the stored secret key with the key store's private key, returning null if any listed
     * key store or cipher step fails.
     */
    private SecretKey loadSecretKey() {
        SecretKey key = null;
        try {
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyAlias, null);
            Cipher c = Cipher.getInstance(decodeString('\u790b', 20, 159).intern());
            String keyB64 = prefs.getString(wrappedKeyPrefName, null);
            byte[] encryptedKeyBytes = Base64.decode(keyB64, Base64.DEFAULT);
            c.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] decryptedKeyBytes = c.doFinal(encryptedKeyBytes);
            // Rebuilds the key from raw bytes under the algorithm name used in generateSecretKey,
            // so the restored key matches the generated one.
            key = new SecretKeySpec(decryptedKeyBytes, decodeString('\0', 3, 138).intern());
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException ignored) {
        }
        return key;
    }

    final void clear() {
        try {
            // Loads the key store itself, so clear works even when no read has run on this
            // instance.
            if (keyStore == null) {
                keyStore = KeyStore.getInstance(keyStoreProvider);
                keyStore.load(null);
            }
            // The key entry is deleted before the prefs, so a KeyStoreException here leaves all
            // three prefs in place.
            keyStore.deleteEntry(keyAlias);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(cipherTextPrefName);
            editor.remove(wrappedKeyPrefName);
            editor.remove(ivPrefName);
            editor.apply();
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException ignored) {
        }
    }

    /**
     * Returns null without touching the key store when either pref is missing or empty; cipher,
     * padding and decoding errors from the final steps are thrown to the caller.
     */
    final String retrieveValue() throws Exception {
        String retrievedValue = prefs.getString(primaryPrefName, null);
        if (retrievedValue == null || retrievedValue.length() == 0) {
            return null;
        }
        String secondaryValue = prefs.getString(secondaryPrefName, null);
        if (secondaryValue == null || secondaryValue.length() == 0) {
            return null;
        }
        String alias = entryAlias;
        try {
            keyStore = KeyStore.getInstance(keyStoreProvider);
            keyStore.load(null);
        } catch (NoSuchAlgorithmException | CertificateException | IOException | KeyStoreException ignored) {
        }
        if (keyStore != null) {
            try {
                // Creates a key pair under entryAlias when none exists, using KeyGenParameterSpec
                // from API 23 on and KeyPairGeneratorSpec with a fixed subject and serial number 1
                // below it.
                if (!keyStore.containsAlias(alias)) {
                    KeyPairGenerator generator = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        generator = KeyPairGenerator.getInstance(
                                decodeString('\ue9b9', 3, 156).intern(), keyStoreProvider);
                        generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setEncryptionPaddings(decodeString('\ue6de', 12, 144).intern())
                                .setBlockModes(decodeString('\u53c1', 3, 141).intern())
                                .build());

                    } else {
                        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                                .setAlias(alias)
                                .setSubject(new X500Principal(decodeString('\u7ecb', 35, 275).intern()))
                                .setSerialNumber(BigInteger.ONE)
                                .build();
                        generator = KeyPairGenerator.getInstance(
                                decodeString('\ue9b9', 3, 156).intern(), keyStoreProvider);
                        generator.initialize(spec);
                    }

                    generator.generateKeyPair();
                }
            } catch (Exception ignored) {
            }
        }
        String decryptedData = null;
        if (keyStore != null) {
            // The entry is cast to a private-key entry; any other entry type raises
            // ClassCastException to the caller.
            KeyStore.Entry entry = keyStore.getEntry(alias, null);

            Cipher rsaCipher = getCipher();
            rsaCipher.init(Cipher.DECRYPT_MODE, ((KeyStore.PrivateKeyEntry) entry).getPrivateKey());

            byte[] encryptedData = android.util.Base64.decode(secondaryValue, Base64.DEFAULT);
            byte[] decryptionResult = rsaCipher.doFinal(encryptedData);
            // The unwrapped secondary value is Base64 text that holds the raw key bytes decoded
            // below.
            decryptedData = new String(decryptionResult);

        }

        cipher = Cipher.getInstance(decodeString('\0', 20, 310).intern());
        byte[] enc = Base64.decode(decryptedData, Base64.DEFAULT);
        byte[] encryptedValue = Base64.decode(retrievedValue, Base64.DEFAULT);
        // Uses the whole decoded array as key material, under the same algorithm name as
        // generateSecretKey.
        SecretKeySpec key = new SecretKeySpec(enc, 0, enc.length, decodeString('\0', 3, 138).intern());
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] decrypted = cipher.doFinal(encryptedValue);
        // Decodes with the platform default charset, which on Android is UTF-8.
        return new String(decrypted);
    }

    /**
     * Returns the wrapping transformation used on both paths, or null if it is unsupported.
     */
    private static Cipher getCipher() {
        Cipher c = null;
        try {
            c = Cipher.getInstance(decodeString('\u790b', 20, 159).intern());
        } catch (NoSuchAlgorithmException | NoSuchPaddingException ignored) {
        }
        return c;

    }

    final String getDecryptedValue() {
        // A missing ciphertext pref yields an empty string, not null, unlike retrieveValue.
        if (!prefs.contains(cipherTextPrefName)) {
            return "";
        }
        String str;
        try {
            String b64Value = prefs.getString(cipherTextPrefName, null);
            byte[] wrappedBytes = Base64.decode(b64Value, Base64.DEFAULT);
            cipher = createGcmCipher();
            // If createGcmCipher returned null this throws NullPointerException, which the catch
            // turns into an empty string, as it does authentication or padding failures.
            byte[] decryptedBytes = cipher.doFinal(wrappedBytes);
            str = new String(decryptedBytes, decodeString('\0', 5, 270).intern());
        } catch (UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException | NullPointerException ignored) {
            str = "";
        }
        return str;
    }

    /**
     * Does nothing unless keyStore was set by an earlier call on this instance; a
     * KeyStoreException leaves both prefs in place.
     */
    final void removeEntries() {
        if (keyStore != null) {
            try {
                keyStore.deleteEntry(entryAlias);
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(primaryPrefName);
                editor.remove(secondaryPrefName);
                editor.apply();
            } catch (KeyStoreException ignored) {
            }
        }
    }

    // Decodes an obfuscated string constant from the shared character table.
    private static String decodeString(char key, int length, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each output character is table character offset+i XOR (i times xorKey) XOR key; at i
            // = 0 the middle term is 0, so with key '\0' the first character is copied unchanged.
            // offset+length must stay within the table.
            chars[i] = (char) (encodedChars[offset + i] ^ i * xorKey ^ key);
        }
        return new String(chars);
    }
}
