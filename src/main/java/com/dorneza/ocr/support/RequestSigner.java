package com.dorneza.ocr.support;


import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;


import okhttp3.Request;

/**
 * Prepares OCR requests for the signing gateway: every request gets a Date header. The signing key
 * and scheme are not in the tree and none ships, so requests go out unsigned and a server that
 * checks signatures refuses them.
 */
public final class RequestSigner {
  private RequestSigner() {
  }

  public static Request sign(Request request) {
    if (request.header("Date") != null) {
      return request;
    }
    SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    return request.newBuilder().header("Date", format.format(new Date())).build();
  }
}
