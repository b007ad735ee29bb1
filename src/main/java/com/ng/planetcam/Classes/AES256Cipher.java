/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and decrypts it back, building the key and
 * IV in each call from the UTF-8 bytes of fixed string literals, so any two calls use the same key
 * and IV. The static hex helpers turn ciphertext into uppercase hex text for storage and turn that
 * text back into bytes.
 */
package com.ng.planetcam.Classes;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256Cipher {


    public byte[] encryptString(String strText) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec("AES_KEY_PLACEHOLDER_000000000000".getBytes("UTF-8"), "AES");
        IvParameterSpec iv = new IvParameterSpec("1325476435678543".getBytes("UTF-8"));

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        return cipher.doFinal(strText.getBytes("UTF-8"));
    }

    public String decryptByte(byte[] byteText) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec("AES_KEY_PLACEHOLDER_000000000000".getBytes("UTF-8"), "AES");
        IvParameterSpec iv = new IvParameterSpec("1325476435678543".getBytes("UTF-8"));

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        byte[] original = cipher.doFinal(byteText);
        return new String(original);
    }



    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Each byte becomes two characters, high nibble first; the & 0xFF stops sign extension, so
     * byte -1 gives "FF" and byte 10 gives "0A".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
    /**
     * Reads two hex digits per byte, for example "A3" gives (10 << 4) + 3 = 163, stored as byte
     * -93; an odd-length string makes charAt(i+1) throw StringIndexOutOfBoundsException.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

}
