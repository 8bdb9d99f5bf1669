package com.dortefen.commoncode.network.rx;

import com.dortefen.commoncode.network.rx.parser.RxParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request: url, method, parameters, headers, files to upload, and the parser that turns
 * the response into {@code T}. The engine ({@link com.dortefen.commoncode.network.rx.engine.RxHttpEngine})
 * sends it.
 */
public class RxRequest<T> {
    public static final int GET = 0;
    public static final int POST = 1;

    private String mUrl;
    private int mMethod = GET;
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final List<FileParam> mFiles = new ArrayList<>();
    private RxParser mParser;
    private int mTimeout;
    private int mRetryTimes;
    private String mDownloadFile;
    private boolean mContinuinglyTransferring;
    private RxCountListener mRxCountListener;
    private Object mTag;
    private File mRawFile;
    private boolean mIsMultipart;

    public static class FileParam {
        public final String name;
        public final String fileName;
        public final File file;
        public final byte[] bytes;
        public final String contentType;

        public FileParam(String name, String fileName, File file, byte[] bytes, String contentType) {
            this.name = name;
            this.fileName = fileName;
            this.file = file;
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    public RxRequest<T> setUrl(String url) {
        mUrl = url;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * {@link #GET} or {@link #POST}.
     */
    public RxRequest<T> setMethod(int method) {
        mMethod = method;
        return this;
    }

    public int getMethod() {
        return mMethod;
    }

    public RxRequest<T> addParam(String key, String value) {
        if (key != null) {
            mParams.put(key, value == null ? "" : value);
        }
        return this;
    }

    public RxRequest<T> addParamMap(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                addParam(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public RxRequest<T> addHeader(String key, String value) {
        if (key != null && value != null) {
            mHeaders.put(key, value);
        }
        return this;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    /**
     * Adds a file to send as a multipart part named {@code name}; the request is then a POST.
     */
    public RxRequest<T> addFile(String name, File file, String contentType) {
        return addFile(name, file.getName(), file, contentType);
    }

    /**
     * Adds a file part with the given file name.
     */
    public RxRequest<T> addFile(String name, String fileName, File file, String contentType) {
        mFiles.add(new FileParam(name, fileName, file, null, contentType));
        mMethod = POST;
        return this;
    }

    /**
     * Adds bytes as a file part.
     */
    public RxRequest<T> addBytes(String name, String fileName, byte[] bytes, String contentType) {
        mFiles.add(new FileParam(name, fileName, null, bytes, contentType));
        mMethod = POST;
        return this;
    }

    /**
     * Sends the file itself as the body of a POST (no form).
     */
    public RxRequest<T> addRawFile(File file) {
        mRawFile = file;
        mMethod = POST;
        return this;
    }

    public File getRawFile() {
        return mRawFile;
    }

    public List<FileParam> getFiles() {
        return mFiles;
    }

    /**
     * Sends a POST as multipart/form-data even when no file is added.
     */
    public RxRequest<T> setIsMultipart(boolean isMultipart) {
        mIsMultipart = isMultipart;
        return this;
    }

    public boolean isMultipart() {
        return mIsMultipart;
    }

    public RxRequest<T> setParser(RxParser<? extends T> parser) {
        mParser = parser;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RxParser<T> getParser() {
        return (RxParser<T>) mParser;
    }

    /**
     * Timeout of this request in milliseconds (0 keeps the client's).
     */
    public RxRequest<T> setTimeout(int timeoutMillis) {
        mTimeout = timeoutMillis;
        return this;
    }

    public int getTimeout() {
        return mTimeout;
    }

    /**
     * How often the request is sent again after an IO failure (0: once only).
     */
    public RxRequest<T> setRetryTimes(int retryTimes) {
        mRetryTimes = Math.max(0, retryTimes);
        return this;
    }

    public int getRetryTimes() {
        return mRetryTimes;
    }

    /**
     * Where a download parser writes the body.
     */
    public RxRequest<T> setDownloadFile(String path) {
        mDownloadFile = path;
        return this;
    }

    public String getDownloadFile() {
        return mDownloadFile;
    }

    /**
     * Resume a download: the bytes already in the download file are asked for no more.
     */
    public RxRequest<T> setContinuinglyTransferring(boolean continuingly) {
        mContinuinglyTransferring = continuingly;
        return this;
    }

    public boolean isContinuinglyTransferring() {
        return mContinuinglyTransferring;
    }

    public RxRequest<T> setRxCountListener(RxCountListener listener) {
        mRxCountListener = listener;
        return this;
    }

    public RxCountListener getRxCountListener() {
        return mRxCountListener;
    }

    public RxRequest<T> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    @Override
    public String toString() {
        return "RxRequest{" + (mMethod == POST ? "POST " : "GET ") + mUrl + ", params=" + new HashMap<>(mParams) + "}";
    }
}
