/*
 * OkHttp interceptor that sends each request in the form RequestSigner.sign returns and hands back
 * the chain's response.
 */
package com.dorneza.ocr.support;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {
  public SignInterceptor() {
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    return chain.proceed(RequestSigner.sign(request));
  }
}
