/*
 * Produces a fixed-length lowercase hex string from a password by running its UTF-8 bytes through
 * a keyed MAC whose algorithm name is picked from Cfg.
 */
package com.galdetia.doraemon.utils;

import com.galdetia.doraemon.cfg.Cfg;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password hash: lowercase hex of an HMAC keyed with Cfg.HMAC_KEY. The same password always gives
 * the same hash, and the server stores and compares the hash as sent.
 */
public class HashUtil {

    // Index into Cfg.SHA_KEY_TYPE: 2 is HmacSHA256.
    private static final int SHA_KEY_INDEX = 2;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String HashPwd(String password) {
        String algorithm = Cfg.SHA_KEY_TYPE[SHA_KEY_INDEX];
        try {
            // getInstance returns a new Mac on each call, so calls from several threads share no
            // MAC state.
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(Cfg.HMAC_KEY.getBytes(UTF_8), algorithm));
            byte[] digest = mac.doFinal(password.getBytes(UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff,
                // and %02x keeps the leading zero, so 10 prints as 0a; the string is always twice
                // the digest length.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            // HmacSHA256 is present on every Android version.
            throw new IllegalStateException(e);
        }
    }
}
