package com.jalvivel.game.shared;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digest of a string returned as lowercase hex.
 */
public class StringEncryption {
    /**
     * Each byte yields two chars, high nibble then low, so a 20-byte SHA-1 gives 40 chars.
     */
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte byteData : data) {
            int halfByte = (byteData >>> 4) & 0x0F;
            // The do-while runs exactly twice per byte: twoHalfs is 0 then 1.
            int twoHalfs = 0;
            do {
                buf.append((0 <= halfByte) && (halfByte <= 9) ? (char) ('0' + halfByte) : (char) ('a' + (halfByte - 10)));
                halfByte = byteData & 0x0F;
            } while (twoHalfs++ < 1);
        }
        return buf.toString();
    }

    public static String SHA1(String text) throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 gives one byte per char, '?' for characters outside it, but a character
        // outside the Basic Multilingual Plane (two chars) gives a single '?'; so the array's own
        // length is hashed.
        byte[] textBytes = text.getBytes("iso-8859-1");
        md.update(textBytes, 0, textBytes.length);
        byte[] sha1hash = md.digest();
        return convertToHex(sha1hash);
    }
}
