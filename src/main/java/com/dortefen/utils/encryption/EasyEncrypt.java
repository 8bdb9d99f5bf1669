/*
 * Encrypts text for a receiver holding an RSA private key: a fresh 16-byte AES key encrypts the
 * UTF-8 content, and the receiver's public key encrypts that AES key. The caller sends both base64
 * strings, and the receiver first recovers the AES key, then the content. Any failure in parsing
 * the key or in either cipher is thrown to the caller.
 */
package com.dortefen.utils.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hybrid encryption of a report: the content with a fresh AES key, the key with the receiver's
 * RSA public key (X.509, base64); both results base64.
 */
public class EasyEncrypt {

    /**
     * Result holder. The receiver needs both values together, because the content cannot be read
     * without the unwrapped key.
     */
    public static class EncryptItem {
        private final String aesKey;
        private final String encodeContent;

        EncryptItem(String aesKey, String encodeContent) {
            this.aesKey = aesKey;
            this.encodeContent = encodeContent;
        }

        /** The AES key, RSA-encrypted, base64. */
        public String getAESKey() {
            return aesKey;
        }

        /** The content, AES-encrypted, base64. */
        public String getEncodeContent() {
            return encodeContent;
        }
    }

    public static EncryptItem encode(String content, String publicKeyBase64) throws Exception {
        // A new random key for each call, so two reports never share a key; 16 bytes selects
        // AES-128.
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);

        // ECB mode uses no IV, so the receiver needs only the key to decrypt.
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] body = aes.doFinal(content.getBytes(StandardCharsets.UTF_8));

        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.DEFAULT)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] wrappedKey = rsa.doFinal(key);

        // NO_WRAP keeps each base64 string on a single line, with no line breaks inserted.
        return new EncryptItem(Base64.encodeToString(wrappedKey, Base64.NO_WRAP),
                Base64.encodeToString(body, Base64.NO_WRAP));
    }
}
