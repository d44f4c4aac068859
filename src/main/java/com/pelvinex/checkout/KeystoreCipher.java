/*
 * Encrypts and decrypts byte arrays with keys held in the Android keystore. On API 23 and later,
 * encrypt and decrypt fetch or create a 256-bit secret key under a fixed alias. Encrypt lets the
 * provider choose the IV and returns that IV with the ciphertext, and decrypt needs the same IV
 * back to build a GCM spec with a 128-bit tag. Below API 23, both methods return their input
 * unchanged, and encrypt pairs it with an empty IV. A second path keeps random key bytes in shared
 * preferences as Base64 text, wrapped by a keystore RSA key pair whose ciphers are created lazily.
 */
package com.pelvinex.checkout;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.support.annotation.RequiresApi;
import android.util.Base64;
import android.util.Pair;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

final class KeystoreCipher {
    private final KeyStore keyStore;
    /**
     * Private preferences file that holds the Base64 wrapped key read and written by
     * loadOrCreateWrappedKey.
     */
    private final SharedPreferences prefs;
    private Context context;
    private Cipher cipher; // for api >= 23
    private Cipher encryptCipher; // for api < 23
    private Cipher decryptCipher; // for api < 23
    private static int lastSequence = 1;
    private static int currentSequence = 0;
    private static long decodeKey = -7133838740990132637L;
    private static char[] encodedChars = {};

    /**
     * Creates an instance of {@code KeystoreCipher}.
     *
     * @param context the {@link Context} to use.
     * @throws Exception if an error occurs while creating the Keystore cipher.
     */
    KeystoreCipher(Context context) throws Exception {
        this.context = context;
        keyStore = KeyStore.getInstance(decode(15, 0, '\uc298').intern());
        // A KeyStore must be loaded before any alias or entry can be read; loading with null uses
        // the keystore's own storage rather than an input stream.
        keyStore.load(null);

        prefs = this.context.getApplicationContext()
                .getSharedPreferences(decode(15, 15, '\ue4cb').intern(), Context.MODE_PRIVATE);

        // the cipher is only created when api >= 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Created once and reused by encrypt and decrypt; each call re-initializes it with its
            // own mode, key and parameters.
            cipher = Cipher.getInstance(decode(17, 30, '\0').intern());
        }
    }

    /**
     * Attempts to encrypt the provided data.
     *
     * @param input the {@code byte[]} containing the data to encrypt.
     * @return a pair containing the encrypted data as the first and IV as the second.
     * @throws Exception if an error occurs while attempting to encrypt the data.
     */
    public final Pair<byte[], byte[]> encrypt(byte[] input) throws Exception {
        // check if android api version is less than M
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Pairs with decrypt's early return below API 23, so a round trip on those versions
            // gives back the input bytes.
            return Pair.create(input, new byte[0]);
        }
        SecretKey key;
        // check if android api version is at least M
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            key = getOrCreateAesKey();
            int sequence = currentSequence + 37;
            lastSequence = sequence % 128;
        } else {
            key = loadOrCreateWrappedKey();
        }
        // if android api version is less than M init with IV
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            byte[] ivBytes = new SecureRandom().generateSeed(16);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));
            // else init normal cipher
        } else {
            // The key is built with randomized encryption required, so no IV is passed here; the
            // provider generates a fresh IV on each call, and getIV reads it back after init.
            cipher.init(Cipher.ENCRYPT_MODE, key, new SecureRandom());
            int sequence = currentSequence + 55;
            lastSequence = sequence % 128;
        }
        // doFinal runs first and getIV after it, both on the same initialization; callers must
        // keep the second element in order to decrypt later.
        return Pair.create(cipher.doFinal(input), cipher.getIV());
    }

    /**
     * Attempts to decrypt the provided data using the IV.
     *
     * @param encrypted the encrypted {@code byte[]}.
     * @param iv        the IV {@code byte[]}.
     * @return decrypted {@code byte[]}
     * @throws Exception if an error occurs while attempting to decrypt the data.
     */
    public final byte[] decrypt(byte[] encrypted, byte[] iv) throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int sequence = lastSequence + 47;
            currentSequence = sequence % 128;
            int sequence2 = lastSequence + 113;
            currentSequence = sequence2 % 128;
            if (sequence2 % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return encrypted;
        }

        SecretKey key;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int sequence = lastSequence + 89;
            currentSequence = sequence % 128;
            if (!(sequence % 2 != 0)) {
                key = getOrCreateAesKey();
            } else {
                key = getOrCreateAesKey();
                int zero = 25 / 0;
            }
        } else {
            key = loadOrCreateWrappedKey();
        }
        // if android api version is less than M init with IV
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            // else do it normally
        } else {
            // The IV must be the one encrypt returned for this ciphertext; if either one was
            // altered, doFinal fails its 128-bit tag check and throws instead of returning data.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
        }
        byte[] decrypted = cipher.doFinal(encrypted);
        int sequence3 = currentSequence + 1;
        lastSequence = sequence3 % 128;
        int i2 = sequence3 % 2;
        return decrypted;
    }

    /**
     * Creates the RSA decrypt cipher on first use and caches it; if creation throws, the exception
     * is swallowed and null is returned, so the next call tries again.
     */
    private Cipher getDecryptCipher() {
        if (this.decryptCipher == null) {
            int sequence = currentSequence + 55;
            lastSequence = sequence % 128;
            int i = sequence % 2;
            try {
                this.decryptCipher = createCipher(Cipher.DECRYPT_MODE);
            } catch (Exception e) {
                // the cipher stays unset when it cannot be created
            }
        }
        int sequence3 = lastSequence + 97;
        currentSequence = sequence3 % 128;
        int i2 = sequence3 % 2;
        return this.decryptCipher;
    }

    /**
     * Uses the same lazy caching for the encrypt cipher: a failed creation returns null and leaves
     * the field unset for another attempt.
     */
    private Cipher getEncryptCipher() {
        if (!(this.encryptCipher != null)) {
            int sequence = lastSequence + 91;
            currentSequence = sequence % 128;
            int i = sequence % 2;
            try {
                this.encryptCipher = createCipher(Cipher.ENCRYPT_MODE);
                int sequence2 = currentSequence + 57;
                lastSequence = sequence2 % 128;
            } catch (Exception e) {
                return this.encryptCipher;
            }
        }
        return this.encryptCipher;
    }

    /**
     * Chooses the provider name by API level, then binds the key pair: encrypt mode uses the
     * public key, and every other mode uses the private key.
     */
    private Cipher createCipher(int cipherMode) throws Exception {
        Cipher instance;
        int sequence = currentSequence + 103;
        lastSequence = sequence % 128;
        int i = sequence % 2;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int sequence2 = currentSequence + 85;
            lastSequence = sequence2 % 128;
            instance = Cipher.getInstance(decode(20, 47, '\u920a').intern(), decode(14, 67, '\ucb87').intern());
        } else {
            instance = Cipher.getInstance(decode(20, 47, '\u920a').intern(), decode(27, 81, '\uf615').intern());
        }
        KeyPair keyPair = getOrCreateRsaKeyPair();
        if (!(cipherMode == Cipher.ENCRYPT_MODE)) {
            instance.init(cipherMode, keyPair.getPrivate());
        } else {
            int sequence2 = currentSequence + 87;
            lastSequence = sequence2 % 128;
            instance.init(cipherMode, keyPair.getPublic());
        }
        int sequence3 = currentSequence + 47;
        lastSequence = sequence3 % 128;
        int i3 = sequence3 % 2;
        return instance;
    }

    /**
     * Returns the same key bytes across runs. The first call generates them, wraps them with the
     * public key and stores the Base64 text. Later calls find the preference, decode it and unwrap
     * it with the private key.
     */
    private SecretKey loadOrCreateWrappedKey() throws Exception {
        byte[] keyBytes;
        int sequence = lastSequence + 105;
        currentSequence = sequence % 128;
        int i = sequence % 2;
        if (!this.prefs.contains(decode(4, 108, '\u1e01').intern())) {
            int sequence2 = currentSequence + 93;
            lastSequence = sequence2 % 128;
            keyBytes = generateAesKeyBytes();
            String wrappedKey = Base64.encodeToString(getEncryptCipher().doFinal(keyBytes), Base64.NO_WRAP);
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString(decode(4, 108, '\u1e01').intern(), wrappedKey);
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // value, so an immediate later call takes the unwrap branch.
            editor.apply();
        } else {
            keyBytes = Base64.decode(this.prefs.getString(decode(4, 108, '\u1e01').intern(), null), Base64.NO_WRAP);
            keyBytes = getDecryptCipher().doFinal(keyBytes);
        }
        // Uses the same algorithm name as generateAesKeyBytes, so the rebuilt key matches the kind
        // of key that was generated.
        return new SecretKeySpec(keyBytes, decode(3, 112, '\0').intern());
    }

    /**
     * Generates a 256-bit key through the keystore's provider and returns its encoded form, which
     * the caller wraps and stores.
     */
    private static byte[] generateAesKeyBytes() throws Exception {
        int sequence = currentSequence + 101;
        lastSequence = sequence % 128;
        int i = sequence % 2;
        KeyGenerator instance = KeyGenerator.getInstance(decode(3, 112, '\0').intern(), decode(15, 0, '\uc298').intern());
        instance.init(256);
        byte[] encoded = instance.generateKey().getEncoded();
        int sequence2 = lastSequence + 21;
        currentSequence = sequence2 % 128;
        return encoded;
    }

    /**
     * Regenerates the pair when the alias is absent or holds something other than a private-key
     * entry; otherwise it rebuilds a KeyPair from the stored entry, reading the public key from
     * the entry's certificate.
     */
    private KeyPair getOrCreateRsaKeyPair() throws Exception {
        if (!this.keyStore.containsAlias(decode(8, 115, '\0').intern()) || !this.keyStore.entryInstanceOf(decode(8, 115, '\0').intern(), KeyStore.PrivateKeyEntry.class)) {
            // Generating with this spec stores the new pair in the keystore under the alias, so
            // later calls take the lookup branch.
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(this.context).setAlias(decode(8, 115, '\0').intern()).setKeySize(256).setKeyType(decode(3, 123, '\ud14c').intern()).setSerialNumber(BigInteger.valueOf(8885)).setSubject(new X500Principal(decode(11, 126, '\0').intern())).build();
            KeyPairGenerator instance = KeyPairGenerator.getInstance(decode(3, 123, '\ud14c').intern(), decode(15, 0, '\uc298').intern());
            instance.initialize(spec);
            KeyPair generatedPair = instance.generateKeyPair();
            int sequence = currentSequence + 109;
            lastSequence = sequence % 128;
            if (!(sequence % 2 == 0)) {
                return generatedPair;
            }
            int length = ((Object[]) null).length;
            return generatedPair;
        }
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) this.keyStore.getEntry(decode(8, 115, '\0').intern(), null);
        // These casts require RSA keys and throw ClassCastException for any other key type stored
        // under the alias.
        RSAPublicKey publicKey = (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey();
        RSAPrivateKey privateKey = (RSAPrivateKey) privateKeyEntry.getPrivateKey();
        KeyPair keyPair = new KeyPair(publicKey, privateKey);
        int sequence2 = lastSequence + 3;
        currentSequence = sequence2 % 128;
        if (!(sequence2 % 2 != 0)) {
            return keyPair;
        }
        int length2 = ((Object[]) null).length;
        return keyPair;
    }

    /**
     * Reuses the secret key under the alias when one exists. If the alias is missing or holds
     * another entry type, such as the pair from getOrCreateRsaKeyPair, a new key is generated
     * under the same alias.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private SecretKey getOrCreateAesKey() throws Exception {
        if (this.keyStore.containsAlias(decode(8, 115, '\0').intern())) {
            int sequence = lastSequence + 111;
            currentSequence = sequence % 128;
            int i = sequence % 2;

            if (this.keyStore.entryInstanceOf(decode(8, 115, '\0').intern(), KeyStore.SecretKeyEntry.class)) {
                SecretKey secretKey = ((KeyStore.SecretKeyEntry)
                        this.keyStore.getEntry(decode(8, 115, '\0').intern(), null))
                        .getSecretKey();

                int sequence2 = lastSequence + 89;
                currentSequence = sequence2 % 128;
                int i2 = sequence2 % 2;

                return secretKey;
            }
        }

        KeyGenerator instance = KeyGenerator.getInstance(decode(3, 112, '\0').intern(), decode(15, 0, '\uc298').intern());
        // purposes 3: encrypt and decrypt
        instance.init(new KeyGenParameterSpec.Builder(decode(8, 115, '\0').intern(), 3)
                .setCertificateSubject(new X500Principal(decode(13, 137, '\0').intern()))
                .setCertificateSerialNumber(BigInteger.ONE).setKeySize(256).setBlockModes(decode(3, 150, '\0').intern())
                .setEncryptionPaddings(decode(9, 153, '\0').intern()).setRandomizedEncryptionRequired(true).build());
        // generateKey also stores the key in the keystore, so the next call finds it by alias.
        return instance.generateKey();
    }

    /**
     * Builds each name from a slice of encodedChars starting at offset, combining each char with
     * decodeKey, its index and the given key. Callers pass the same arguments wherever they need
     * the same alias or name, then intern the result.
     */
    private static String decode(int length, int offset, char key) {
        int sequence = currentSequence + 119;
        lastSequence = sequence % 128;
        int i = sequence % 2;
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            int step = lastSequence + 3;
            currentSequence = step % 128;
            if (step % 2 == 0) {
                chars[index] = (char) (encodedChars[offset + index] ^ index * decodeKey ^ key);
                index++;
                continue;
            }
            chars[index] = (char) ((encodedChars[offset >>> index] ^ index + decodeKey) / key);
            index += 3;
        }
        return new String(chars);
    }
}
