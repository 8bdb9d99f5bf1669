package com.dortefen.tribe.utils.encryption;

import com.dortefen.tribe.R;
import com.dortefen.tribe.WubaTribeInitializer;

/**
 * Encrypts the token sent with the tribe requests as their "key" / "data" pair: the app's hybrid
 * encryption ({@link com.dortefen.utils.encryption.EasyEncrypt}: the content with a fresh AES key,
 * the key with an RSA public key) with the tribe server's public key, set in the string resource
 * {@code tribe_encrypt_public_key}.
 */
public class EasyEncrypt {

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

    /**
     * A failing encryption comes out unchecked, so the request chain calling this hears it in
     * onError.
     */
    public static EncryptItem encode(String content) {
        String publicKey = WubaTribeInitializer.getContext().getString(R.string.tribe_encrypt_public_key);
        try {
            com.dortefen.utils.encryption.EasyEncrypt.EncryptItem item =
                    com.dortefen.utils.encryption.EasyEncrypt.encode(content, publicKey);
            return new EncryptItem(item.getAESKey(), item.getEncodeContent());
        } catch (Exception e) {
            throw new IllegalStateException("tribe token encryption failed", e);
        }
    }
}
