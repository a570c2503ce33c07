package com.midefen.shreyas.microfinance;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * What the logins keep of a password in their preferences, for the password updates to check the current one
 * against: a salted PBKDF2 digest, "salt:key" in Base64, never the password itself.
 */
public class PasswordDigest {

    public static String of(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + key(password, salt);
    }

    public static boolean matches(String digest, String password) {
        String[] parts = digest.split(":");
        return parts.length == 2 && parts[1].equals(key(password, Base64.decode(parts[0], Base64.NO_WRAP)));
    }

    private static String key(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
