/*
 * Builds encryptors for request payloads from the key table that ConfigStore received. create must
 * run after a config answer has filled that table, or it throws IllegalStateException. The key is
 * picked once, inside create, so a later config update does not change an encryptor that already
 * exists. Each encrypt call draws a fresh random IV.
 */
package com.dortefen.xxzl.deviceid.crypto;

import com.dortefen.xxzl.deviceid.config.ConfigStore;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求里data载荷的加密。序号index（0..29）选出配置应答下发的密钥表中的一把（index对表长取余），
 * AES/CBC/PKCS5Padding加密；输出为 序号1字节 + IV16字节 + 密文，服务端据序号找回密钥。
 * 还没拿到配置（密钥表为空）时无法加密。
 */
public class CipherFactory {

    public interface Cipher2 {
        byte[] encrypt(byte[] plain);
    }

    public static Cipher2 create(final byte index) {
        final List<byte[]> keys = ConfigStore.getInstance().getKeys();
        if (keys.isEmpty()) {
            throw new IllegalStateException("no data keys: the device id config has not been fetched");
        }
        // Example: index 6 with a 4-key table picks keys.get(2), since 6 % 4 = 2.
        final SecretKeySpec key = new SecretKeySpec(keys.get(index % keys.size()), "AES");
        return new Cipher2() {
            @Override
            public byte[] encrypt(byte[] plain) {
                try {
                    byte[] iv = new byte[16];
                    new SecureRandom().nextBytes(iv);
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
                    byte[] body = cipher.doFinal(plain);
                    byte[] out = new byte[1 + iv.length + body.length];
                    // The index byte sits in clear at offset 0, the 16-byte IV at offsets 1 to 16,
                    // and the ciphertext from offset 17 on.
                    out[0] = index;
                    System.arraycopy(iv, 0, out, 1, iv.length);
                    System.arraycopy(body, 0, out, 1 + iv.length, body.length);
                    return out;
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }
}
