package com.weltara.performance;

import java.security.MessageDigest;

public class Util {

    /**
     * The MD5 of data as 32 lower-case hex digits, or "" if MD5 is unavailable.
     */
    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
