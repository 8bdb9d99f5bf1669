/*
 * Holds one recorded HTTP call as plain fields and joins them into display text. NetDao_Impl
 * writes these fields to its table and reads them back. The constructor stamps the creation time
 * in milliseconds, and id stays 0 until an insert or a read sets it.
 */
package com.dortefen.monitorsdk.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One recorded HTTP call (table "net_data").
 */
public class NetData {
    private long id;
    private int code;
    private boolean isHttps;
    private String method;
    private String headers;
    /**
     * Epoch milliseconds. It drives the newest-first sort in NetDao_Impl and the text of
     * getFormatTime.
     */
    private long time;
    private String pageName;
    private String pageInfo;
    private String taskInfo;
    private String response;
    private String body;
    private String contentType;
    private String url;

    public NetData(String url) {
        this.url = url;
        this.time = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isHttps() {
        return isHttps;
    }

    public void setHttps(boolean https) {
        isHttps = https;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getHeaders() {
        return headers;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(String taskInfo) {
        this.taskInfo = taskInfo;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFormatTime() {
        // Builds a new formatter on each call because SimpleDateFormat is not thread-safe. It uses
        // the device's default time zone, and Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /**
     * Text of the request: url, method, time and headers.
     */
    public String getRequestInfo() {
        // Null fields appear as the text "null", as string concatenation prints them.
        return "url=" + url + "\n\nmethod=" + method + "\n\ntime=" + getFormatTime() + "\n\nheaders=\n" + headers;
    }

    /**
     * Text of the page that made the call and its task.
     */
    public String getPage() {
        // Only taskInfo is replaced by an empty string when null; a null pageName or pageInfo
        // shows as "null".
        return "pageName=" + pageName + "\n\npageInfo=" + pageInfo + "\n\n" + (taskInfo == null ? "" : taskInfo);
    }

    /**
     * Text of the response, with its body.
     */
    public String getResponseInfo() {
        // When both are null the result is an empty string. A body goes on its own line after the
        // response: response "200 OK" with body "{}" gives "200 OK\n{}".
        return (response == null ? "" : response) + (body == null ? "" : "\n" + body);
    }

    public boolean isImage() {
        // Case-insensitive prefix test, so "Image/PNG" counts as an image and a null type does
        // not.
        return contentType != null && contentType.toLowerCase(Locale.US).startsWith("image");
    }
}
