// Stand-in for Qigsaw's com.iqiyi.android.qigsaw.core.splitdownload.DownloadRequest: one split file to fetch
// (its url, and the directory and file name it goes to).
package com.iqiyi.android.qigsaw.core.splitdownload;

public final class DownloadRequest {

    private final String url;
    private final String fileDir;
    private final String fileName;
    private final String moduleName;
    private final long size;

    public DownloadRequest(String url, String fileDir, String fileName, String moduleName, long size) {
        this.url = url;
        this.fileDir = fileDir;
        this.fileName = fileName;
        this.moduleName = moduleName;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public long getSize() {
        return size;
    }
}
