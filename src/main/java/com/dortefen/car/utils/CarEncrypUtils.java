/*
 * Encrypts and decrypts strings with AES under a key derived from a passphrase, passing ciphertext
 * around as uppercase hex. encrypt hashes the passphrase into a key, ciphers the content bytes and
 * hex-encodes them. decrypt derives the key the same way, hex-decodes the input and deciphers it.
 * Both public entry points return null on any failure, including a wrong key or malformed hex.
 */
package com.dortefen.car.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CarEncrypUtils {


    public static String encrypt(String baseKey, String content) {
        try {
            // content.getBytes() here and new String(original) in decrypt use the platform default
            // charset, so both sides must share it.
            return toHex(encrypt(getKey(baseKey), content.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decrypt(String baseKey, String sSrc) {
        try {
            byte[] raw = getKey(baseKey);
            byte[] encrypted1 = toByte(sSrc);
            byte[] original = decrypt(raw, encrypted1);
            return new String(original);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * 获取128位的原始密钥
     *
     * @param baseKey
     * @return
     */
    private static byte[] getKey(String baseKey) {
        byte[] keyBytes = baseKey.getBytes(StandardCharsets.UTF_8);
        MessageDigest sha = null;
        try {
            sha = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The SHA-256 digest is 32 bytes; keeping the first 16 gives a 128-bit AES key, and the
        // same baseKey always yields the same key.
        keyBytes = sha.digest(keyBytes);
        keyBytes = Arrays.copyOf(keyBytes, 16);
        return keyBytes;
    }

    /**
     * 加密
     *
     * @param key
     * @param content
     * @return
     * @throws Exception
     */
    private static byte[] encrypt(byte[] key, byte[] content) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        // Plain "AES" leaves mode and padding to the provider's default, so encryption and
        // decryption must run on providers with the same default.
        Cipher cipher = Cipher.getInstance("AES");// 创建密码器
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);// 初始化
        byte[] result = cipher.doFinal(content);
        return result; // 加密
    }

    /**
     * 解密
     *
     * @param content 待解密内容
     * @return
     */
    private static byte[] decrypt(byte[] key, byte[] content) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");// 创建密码器
        cipher.init(Cipher.DECRYPT_MODE, secretKey);// 初始化
        byte[] result = cipher.doFinal(content);
        return result; // 解密
    }

    private static final String HEX = "0123456789ABCDEF";

    public static String toHex(String txt) {
        return toHex(txt.getBytes());
    }

    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    /**
     * Reads two hex digits per byte. A trailing odd character is ignored, and a non-hex pair
     * throws NumberFormatException. "FF" parses to 255, which byteValue turns into -1.
     */
    public static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;
    }

    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // Masking with 0x0f after the shift drops the sign bits that >> copies in for negative
        // bytes. Example: 0xAB (-85) shifts to -6, which masks to 10 and gives 'A'; -85 & 0x0f is
        // 11 and gives 'B'.
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }
}
