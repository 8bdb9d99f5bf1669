package com.dorneza.ocr.support;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;

/**
 * Signs OCR requests: every request gets a Date header; when an app secret is set, also an
 * HMAC-SHA256 signature over method, Content-MD5, Date and path. No secret ships with the app, so
 * requests go out unsigned and a server that checks signatures refuses them.
 */
public final class RequestSigner {
  /** App key and secret of the OCR service; none ships. */
  public static volatile String appKey;
  public static volatile String appSecret;

  private RequestSigner() {
  }

  public static Request sign(Request request) {
    Request.Builder builder = request.newBuilder();
    String date = request.header("Date");
    if (date == null) {
      SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
      format.setTimeZone(TimeZone.getTimeZone("GMT"));
      date = format.format(new Date());
      builder.header("Date", date);
    }
    String key = appKey;
    String secret = appSecret;
    if (key == null || secret == null) {
      return builder.build();
    }
    String md5 = request.header("Content-MD5");
    String toSign = request.method() + "\n" + (md5 == null ? "" : md5) + "\n" + date + "\n"
        + request.url().encodedPath();
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
      String signature = Base64.encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
      builder.header("X-Ca-Key", key);
      builder.header("X-Ca-Signature", signature);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    return builder.build();
  }
}
