/*
 * Symmetric encryption of request and answer bodies, keyed by a digest of the app key. setKey must
 * run before encrypt or decrypt. encrypt puts a fresh random IV in front of the ciphertext, and
 * decrypt reads the IV back from that same place.
 */
package com.dortefen.xxzl.deviceid.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求体与应答体的加解密：AES/CBC/PKCS5Padding，密钥为setKey所给的请求appKey的MD5（16字节），
 * 密文前16字节为随机IV。
 */
public class CryptoStore {
    private static final int IV_LENGTH = 16;
    private SecretKeySpec key;

    public void setKey(String appKey) {
        try {
            // MD5 always gives 16 bytes, which is a valid AES-128 key length, and the same app key
            // always gives the same key.
            byte[] digest = MessageDigest.getInstance("MD5").digest(appKey.getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(digest, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] encrypt(byte[] plain) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain);
            // copyOf pads the IV out to the full output length, then the ciphertext is written
            // after it. For example, 20 plain bytes pad to 32, giving 48 bytes of output.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 解开服务端用同一密钥加密的应答；不是这个格式或密钥不对时抛GeneralSecurityException
     */
    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        // At least one byte must follow the IV. Other bad lengths, which are not a multiple of 16,
        // make doFinal throw a GeneralSecurityException.
        if (data == null || data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("encrypted answer too short");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}
