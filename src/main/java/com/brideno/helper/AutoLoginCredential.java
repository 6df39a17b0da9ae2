package com.brideno.helper;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES key that the stored web-login password (SharedPreferences.storePassword) is encrypted with:
 * in the Android Keystore, or, where there is none (before API 23, JVM tests), in the app's private preferences.
 */
public class AutoLoginCredential {

    private static final String ALIAS = "auto_login_credential";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;

    private static SecretKey key;

    /** Loads the key, creating it the first time. */
    public static void initialize(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Security.getProvider(ANDROID_KEY_STORE) != null) {
                KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
                keyStore.load(null);
                if (!keyStore.containsAlias(ALIAS)) {
                    KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
                    generator.init(new KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .build());
                    generator.generateKey();
                }
                key = (SecretKey) keyStore.getKey(ALIAS, null);
            } else {
                android.content.SharedPreferences preferences = context.getSharedPreferences(ALIAS, Context.MODE_PRIVATE);
                String storedKey = preferences.getString(ALIAS, null);
                if (storedKey == null) {
                    KeyGenerator generator = KeyGenerator.getInstance("AES");
                    generator.init(256);
                    storedKey = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
                    preferences.edit().putString(ALIAS, storedKey).apply();
                }
                key = new SecretKeySpec(Base64.decode(storedKey, Base64.NO_WRAP), "AES");
            }
        } catch (GeneralSecurityException | IOException e) {
            Log.e("AutoLoginCredential", "initialize: " + e.getMessage());
        }
    }

    /** Base64 of the IV followed by the encrypted text. */
    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] result = Arrays.copyOf(cipher.getIV(), IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Log.e("AutoLoginCredential", "encrypt: " + e.getMessage());
            return "";
        }
    }

    /** The text {@link #encrypt} was given; "" for "" (nothing stored) or for what cannot be decrypted. */
    public static String decryptString(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        try {
            byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e("AutoLoginCredential", "decryptString: " + e.getMessage());
            return "";
        }
    }
}
