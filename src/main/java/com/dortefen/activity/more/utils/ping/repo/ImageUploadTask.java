package com.dortefen.activity.more.utils.ping.repo;

/**
 * A picture to upload: its file on the device and, once uploaded, its address on the server.
 */
public class ImageUploadTask {

    private String filePath;
    private String url;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
