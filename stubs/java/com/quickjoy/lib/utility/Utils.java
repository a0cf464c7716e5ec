/* Replacement for the maker's helper library (com.quickjoy.lib), which no registry serves: small working helpers. */
package com.quickjoy.lib.utility;

import java.security.MessageDigest;

public class Utils {
    /** The MD5 of the text's UTF-8 bytes, in hex. */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
