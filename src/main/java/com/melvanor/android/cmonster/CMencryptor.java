/*
 * Offers static AES/CBC/PKCS5 helpers that take a key string and an IV string, both encoded as
 * UTF-8. encrypt returns an eight-digit hex hash of the ciphertext. decrypt Base64-decodes its
 * input before deciphering it. Both print the stack trace and return null when anything throws.
 */
package com.melvanor.android.cmonster;

import android.util.Base64;

import java.math.BigInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CMencryptor {

    public CMencryptor(String iv, String key, String value) {

    }

    public static String encrypt(String key, String initVector, String value) {
        try {
            // AES needs a 16-byte IV and a 16, 24 or 32-byte key; other lengths throw, so the
            // method returns null.
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            // value is encoded with the platform default charset, unlike the key and IV.
            byte[] encrypted = cipher.doFinal(value.getBytes());
            // The ciphertext is read as a positive BigInteger, and its int hashCode is printed as
            // two's-complement hex; for example, a hash of -1 becomes ffffffff.
            return String.format("%08x", new BigInteger(1, encrypted).hashCode());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static String decrypt(String key, String initVector, String encrypted) {
        try {
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] original = Base64.decode(encrypted, Base64.DEFAULT);


            return new String(cipher.doFinal(original));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static void main(String[] args) {
        String key = "Bar12345Bar12345"; // 128 bit key
        String initVector = "RandomInitVector"; // 16 bytes IV

        System.out.println(decrypt(key, initVector, encrypt(key, initVector, "Hello World")));
    }
}
