package com.dortefen.tribe.utils.encryption;

import com.dortefen.tribe.R;
import com.dortefen.tribe.WubaTribeInitializer;

/**
 * Encrypts the token sent with the tribe requests as their "key" / "data" pair: the app's hybrid
 * encryption ({@link com.dortefen.utils.encryption.EasyEncrypt}) with the tribe server's RSA public
 * key, set in the string resource {@code tribe_encrypt_public_key}.
 */
public class EasyEncrypt {

    public static com.dortefen.utils.encryption.EasyEncrypt.EncryptItem encode(String content) throws Exception {
        String publicKey = WubaTribeInitializer.getContext().getString(R.string.tribe_encrypt_public_key);
        return com.dortefen.utils.encryption.EasyEncrypt.encode(content, publicKey);
    }
}
