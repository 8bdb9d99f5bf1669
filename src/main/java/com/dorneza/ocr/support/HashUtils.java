package com.dorneza.ocr.support;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
  /** Content-MD5 header value (RFC 1864): Base64 of the body's MD5 digest. */
  public static String contentMd5(byte[] body) {
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      return Base64.encodeToString(md.digest(body), Base64.NO_WRAP);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
