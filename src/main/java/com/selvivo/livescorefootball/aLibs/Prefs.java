/*
 * Wraps one private SharedPreferences file with typed getters and setters and a pair of encrypted
 * string methods. The encrypted pair rebuilds its cipher on each call from the package name and
 * AppUtils.getDeviceId, so a value decrypts only while both stay the same. Writes go through
 * apply(), so they reach memory at once and disk later.
 */
package com.selvivo.livescorefootball.aLibs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's shared preferences. Encrypted values are AES-CBC under a key made from the package
 * name and the device id, stored as Base64 of the IV followed by the cipher text.
 */
public class Prefs {
    private final Context context;
    private final SharedPreferences preferences;

    /**
     * Holds the application context rather than the caller's, so a Prefs kept past an Activity's
     * life does not keep that Activity alive.
     */
    private Prefs(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but every one of them reads the same underlying preferences
     * file.
     */
    public static Prefs get(Context context) {
        return new Prefs(context);
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void putEncrypted(String key, String value) {
        try {
            // A fresh random 16-byte IV per write means the same value stored twice gives
            // different text.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(value.getBytes(StandardCharsets.UTF_8));
            // The IV and the cipher text are joined into one array; for example, a 5-byte value
            // pads to 16 bytes of cipher text, making 32 bytes stored as 44 Base64 characters.
            byte[] stored = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, stored, iv.length, encrypted.length);
            preferences.edit().putString(key, Base64.encodeToString(stored, Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // On any failure nothing is written and the key keeps its old value.
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key is absent or its value can't be decrypted.
     */
    public String getEncrypted(String key) {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            // The first 16 bytes are the IV and the rest is the cipher text; a stored value
            // shorter than 16 bytes, bad padding or a changed key all throw and fall through to
            // null.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(bytes, 16)).doFinal(bytes, 16, bytes.length - 16);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Cipher cipher(int mode, byte[] iv) throws Exception {
        // The AES-128 key is the first 16 bytes of the SHA-256 digest of "package:deviceId",
        // recomputed for each call.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                (context.getPackageName() + ":" + AppUtils.getDeviceId(context)).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
