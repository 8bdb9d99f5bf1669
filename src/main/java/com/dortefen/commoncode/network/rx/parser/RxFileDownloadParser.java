/*
 * Streams the response body in 8 KB chunks into the request's download file, creating missing
 * parent directories. It reports cumulative bytes to the count listener and stores the file as the
 * result.
 */
package com.dortefen.commoncode.network.rx.parser;

import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxCountListener;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the body to the request's download file and gives that file. For a resumed download
 * (HTTP 206) the body is appended to the bytes already there.
 */
public class RxFileDownloadParser extends RxParser<File> {

    @Override
    public void parse(RxRequest<File> request, RxResponse<File> response) throws Throwable {
        String path = request.getDownloadFile();
        if (TextUtils.isEmpty(path)) {
            throw new IOException("no download file set for " + request.getUrl());
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // Appends only when resuming was asked for, the server answered 206 and the file exists;
        // otherwise, such as a 200 to a Range request, the file is rewritten from zero.
        boolean append = request.isContinuinglyTransferring() && response.code == 206 && file.exists();
        long done = append ? file.length() : 0;
        // Counts bytes already on disk: 1000 existing bytes and a 206 of 500 give total 1500, with
        // progress starting at 1000; an unknown length gives -1.
        long total = response.contentLength >= 0 ? response.contentLength + done : -1;
        RxCountListener listener = request.getRxCountListener();
        InputStream in = response.in;
        OutputStream out = new FileOutputStream(file, append);
        try {
            byte[] buf = new byte[8192];
            int n;
            // A response with no body leaves an empty file, or only the existing bytes when
            // appending.
            while (in != null && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (listener != null) {
                    listener.onDownloadChange(done, total);
                }
            }
        } finally {
            out.close();
        }
        response.result = file;
    }
}
