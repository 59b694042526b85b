/*
 * Encrypts and decrypts strings with AES, using a key derived from a passphrase. Both encrypt and
 * decrypt call setKey first, which stores the derived key in static fields that the following
 * Cipher.init reads. The methods are synchronized on the class, so one call cannot swap the key
 * between another call's setKey and init. Errors are logged and turn into a null return.
 */
package com.solletor.cloud.usercenter;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    /**
     * Most recently derived key, shared by every call and overwritten by each setKey.
     */
    private static SecretKeySpec secretKey;
    private static byte[] keyBytes;

    /**
     * Decrypt Base64-encoded data to raw bytes
     */
    public static synchronized byte[] decrypt(String strToDecrypt, String secret) {
        byte[] byteArr = null;
        try {
            setKey(secret);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // The input is Base64 text; the decoded bytes are decrypted and their padding removed,
            // so the result is plaintext bytes, not Base64.
            byteArr = cipher.doFinal(Base64.decode(strToDecrypt, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("NDK_INFO", "Error while decrypting: " + e.toString());
        }
        return byteArr;
    }

    /**
     * Encrypt string to Base64-encoded bytes
     */
    @SuppressLint("TrulyRandom")
    public static synchronized byte[] encrypt(String strToEncrypt, String secret) {
        byte[] byteArr = null;
        try {
            setKey(secret);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // The ciphertext is returned Base64-encoded as bytes, so new String(...) gives the
            // text form that decrypt accepts.
            byteArr = Base64.encode(cipher.doFinal(strToEncrypt.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Exception e) {
            Log.e("NDK_INFO", "Error while encrypting: " + e.toString());
        }
        return byteArr;
    }

    public static synchronized void setKey(String myKey) {
        MessageDigest sha = null;
        try {
            keyBytes = myKey.getBytes("UTF-8");
            sha = MessageDigest.getInstance("SHA-1");
            // A SHA-1 digest is 20 bytes; the next line keeps the first 16, giving a 128-bit AES
            // key, and the same passphrase yields the same key.
            keyBytes = sha.digest(keyBytes);
            keyBytes = Arrays.copyOf(keyBytes, 16);
            secretKey = new SecretKeySpec(keyBytes, "AES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
