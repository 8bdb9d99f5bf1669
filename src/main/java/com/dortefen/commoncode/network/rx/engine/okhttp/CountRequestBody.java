/*
 * Decorates a request body so each write into the network sink also reports the running byte count
 * and the delegate's declared length to the listener. Content type and length pass straight
 * through.
 */
package com.dortefen.commoncode.network.rx.engine.okhttp;

import com.dortefen.commoncode.network.rx.RxCountListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports the bytes written to {@link RxCountListener#onUploadChange}.
 */
public class CountRequestBody extends RequestBody {
    private final RequestBody mDelegate;
    private final RxCountListener mListener;

    public CountRequestBody(RequestBody delegate, RxCountListener listener) {
        mDelegate = delegate;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mDelegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mDelegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // -1 when the delegate's length is unknown; listeners get that value as is.
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            // Declared inside writeTo, so each write of the body counts from zero again.
            private long mWritten;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                mWritten += byteCount;
                if (mListener != null) {
                    mListener.onUploadChange(mWritten, total);
                }
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        mDelegate.writeTo(buffered);
        // Flush so bytes still held in the buffer pass through the counting sink before writeTo
        // returns.
        buffered.flush();
    }
}
