/*
 * Hashes a string with MD5 and returns the digest as lowercase hex, or an empty string if MD5 is
 * unavailable.
 */
package com.selleto.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    public static String md5Hex(final String s) {
        String md5Hex = "";
        try {
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same text can hash differently
            // under another default.
            md5.update(s.getBytes());
            final byte[] digest = md5.digest();
            final StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < digest.length; ++i) {
                int n = digest[i];
                // Maps each signed byte to 0–255, and the zero pad keeps two digits per byte: 32
                // chars in all.
                if (n < 0) {
                    n += 256;
                }
                if (n < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(n));
            }
            md5Hex = sb.toString();
        }
        catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return md5Hex;
    }
}
