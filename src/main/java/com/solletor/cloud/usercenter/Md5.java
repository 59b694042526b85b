/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters, or null if MD5 or UTF-8 is unavailable.
 */
package com.solletor.cloud.usercenter;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
    public static String stringToMD5(String s) {
        MessageDigest digest = null;
        byte[] hash = null;

        try {
            digest = MessageDigest.getInstance("MD5");
            hash = digest.digest(s.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        //bytesToHex
        StringBuilder sb = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // toHexString drops the leading zero below 0x10, so 0x0a becomes "a"; adding "0" keeps
            // two digits for every byte.
            if ((b & 0xFF) < 0x10)
                sb.append("0");
            sb.append(Integer.toHexString(b & 0xFF));
        }

        return sb.toString();
    }
}
