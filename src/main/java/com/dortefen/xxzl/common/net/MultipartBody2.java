package com.dortefen.xxzl.common.net;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Iterator;

import org.json.JSONObject;

public class MultipartBody2 {

    private JSONObject params;
    private String boundary;

    public MultipartBody2(JSONObject params) {
        this.params = params;
    }

    private String getMimeType(File f) {
        String fileName = f.getName();
        int index = fileName.lastIndexOf(".");
        if (index < 0) {
            return "*/*";
        }
        String ext = fileName.substring(index + 1, fileName.length()).toLowerCase();
        if (TextUtils.isEmpty(ext)) {
            return "*/*";
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mimeType != null ? mimeType : "*/*";
    }

    private void writeFilePart(OutputStream stream, String path, String key) {
        try {

            File f = new File(path.replace("file://", ""));
            if (!f.exists()) {
                return;
            }

            stream.write("Content-Disposition:form-data;name=\"".getBytes());
            stream.write(key.getBytes());
            stream.write("\";filename=\"".getBytes());
            stream.write(f.getName().getBytes());
            stream.write("\"\r\nContent-Type: ".getBytes());
            stream.write(getMimeType(f).getBytes());
            stream.write("\r\nContent-Length:".getBytes());
            FileInputStream fileInputStream = new FileInputStream(f);
            try {
                // The length comes from available() before any byte is read, and the content is
                // then copied in 1024-byte chunks.
                stream.write(String.valueOf(fileInputStream.available()).getBytes());
                stream.write("\r\n\r\n".getBytes());

                byte[] b = new byte[1024];

                int read;
                while ((read = fileInputStream.read(b)) != -1) {
                    stream.write(b, 0, read);
                }
            } finally {
                fileInputStream.close();
            }
            stream.write("\r\n".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeTo(OutputStream stream) {
        int len = 0;
        try {
            Iterator<String> iterator = params.keys();
            while (iterator.hasNext()) {
                String param = iterator.next();
                String value = params.optString(param);
                // Empty values produce no part and are not counted in len.
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                len++;
                stream.write("--".getBytes());
                stream.write(boundary.getBytes());
                stream.write("\r\n".getBytes());

                if (value.startsWith("file:///")) {
                    writeFilePart(stream, value, param);
                } else {
                    stream.write("Content-Disposition: form-data; name=\"".getBytes());
                    stream.write(param.getBytes());
                    stream.write("\"\r\nContent-Length:".getBytes());
                    // Content-Length is the value's byte length in the default charset, so abc
                    // gives 3.
                    stream.write(String.valueOf(value.getBytes().length).getBytes());
                    stream.write("\r\n\r\n".getBytes());
                    stream.write(value.getBytes());
                    stream.write("\r\n".getBytes());
                }
            }

            // The closing --boundary-- line is written only when at least one part was started, so
            // an object whose values are all empty writes nothing.
            if (len != 0) {
                stream.write("--".getBytes());
                stream.write(boundary.getBytes());
                stream.write("--".getBytes());
                stream.write("\r\n".getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBoundary(String boundary) {
        this.boundary = boundary;
    }
}
