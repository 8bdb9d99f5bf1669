package com.dortefen.xxzl.common.net.request;

import com.dortefen.xxzl.common.net.HttpResponse;

import java.io.ByteArrayOutputStream;

/**
 * Reads the reply body of a connection as it arrives; its result is the body as text. onFinish
 * tells whether the whole body was read.
 */
public class FinishListener {

    private final ByteArrayOutputStream mBody = new ByteArrayOutputStream();
    private boolean mFinished;
    private boolean mOk;

    public void onStart() {
        mBody.reset();
    }

    public void onData(byte[] data, int length) {
        mBody.write(data, 0, length);
    }

    public void onFinish(boolean ok) {
        mFinished = true;
        mOk = ok;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public boolean isOk() {
        return mOk;
    }

    public HttpResponse getResponse() {
        return HttpResponse.create(0, "");
    }

    public Object getResult() {
        return new String(mBody.toByteArray(), java.nio.charset.Charset.forName("UTF-8"));
    }
}
