package com.dortefen.imsg.encryption;

import android.text.TextUtils;

import com.dortefen.commons.AppEnv;
import com.dortefen.im.R;

/**
 * Encrypts the content of the IM web requests as their "key" / "data" pair: the app's hybrid
 * encryption ({@link com.dortefen.utils.encryption.EasyEncrypt}) with the IM server's RSA public
 * key, a setting (string im_encrypt_public_key). Without a key, or when encryption fails, the
 * request fails (IllegalStateException).
 */
public class EasyEncrypt {

    public static class EncryptItem {
        private final String mAESKey;
        private final String mEncodeContent;

        EncryptItem(String aesKey, String encodeContent) {
            mAESKey = aesKey;
            mEncodeContent = encodeContent;
        }

        public String getAESKey() {
            return mAESKey;
        }

        public String getEncodeContent() {
            return mEncodeContent;
        }
    }

    public static EncryptItem encode(String content) {
        String publicKey = AppEnv.mAppContext == null ? null
                : AppEnv.mAppContext.getString(R.string.im_encrypt_public_key);
        if (TextUtils.isEmpty(publicKey)) {
            throw new IllegalStateException("no IM server public key set");
        }
        try {
            com.dortefen.utils.encryption.EasyEncrypt.EncryptItem item =
                    com.dortefen.utils.encryption.EasyEncrypt.encode(content, publicKey);
            return new EncryptItem(item.getAESKey(), item.getEncodeContent());
        } catch (Exception e) {
            throw new IllegalStateException("IM request encryption failed", e);
        }
    }
}
