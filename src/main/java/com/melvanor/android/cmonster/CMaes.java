/*
 * Encrypts the wrapped text with AES under a fixed key and returns the result as unwrapped Base64;
 * it decrypts the result again only to log the round trip.
 */
package com.melvanor.android.cmonster;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CMaes {
    static String key0 = "Bar12345Bar12345";
    String text = null;

    CMaes(String text) {
        this.text = text;
    }

    public String run() {
        // Returned unchanged when text is null or any cipher step throws.
        String t0 = "12345678";
        try {
            String key0 = "1234567812345678";
            SecretKeySpec skeySpec = new SecretKeySpec(key0.getBytes(), "AES");
            // A bare "AES" transformation leaves mode and padding to the provider's default.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] t0a_encrypted = cipher.doFinal(text.getBytes());
            t0 = Base64.encodeToString(t0a_encrypted, Base64.NO_WRAP);

            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            String Original = new String(cipher.doFinal(t0a_encrypted));

            Log.i("TAG", " t0=" + t0 + " t0a_encrypted=" + t0a_encrypted + " Original=" + Original);
        } catch (Exception E) {
            E.printStackTrace();
        }


        return (t0);
    }

}
