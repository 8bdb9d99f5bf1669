/*
 * Produces the lowercase hexadecimal SHA-1 of a string's UTF-8 bytes, returning "" for null or
 * empty input or when hashing throws.
 */
package wvr.hash;

import android.text.TextUtils;

import java.security.MessageDigest;

public class HashUtil {
    public static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 功能描述: sha1hash
     */
    public static String sha1Hex(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(text.getBytes("UTF-8"));
            byte[] digest = md.digest();
            int l = digest.length;
            char[] out = new char[l << 1];
            for (int i = 0, j = 0; i < l; i++) {
                // Masking before the shift removes the sign extension a negative byte gets when
                // promoted to int, so the index stays 0 to 15. Byte 0xA7 gives 'a' then '7', and
                // 20 digest bytes become 40 characters.
                out[j++] = HEX_DIGITS[(0xF0 & digest[i]) >>> 4];
                out[j++] = HEX_DIGITS[0x0F & digest[i]];
            }
            return new String(out);
        } catch (Exception e) {
            return "";
        }
    }
}
