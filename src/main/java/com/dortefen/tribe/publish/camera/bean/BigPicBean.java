package com.dortefen.tribe.publish.camera.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the big-picture preview is opened with (intent extra "key_big_pic_extra"): the folder and
 * picture shown, the selected pictures, where it was opened from (1 camera, 2 album, 3 tribe;
 * album by default) and the request code its result comes back under (1001, the album's preview
 * result, by default).
 */
public class BigPicBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String folder;
    private ArrayList<String> selects;
    private String picShowPath;
    private boolean publish;
    private int from = 2;
    private int requestCode = 1001;
    private boolean hasSelectVideo;
    private int selectCount;

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public ArrayList<String> getSelects() {
        return selects;
    }

    public void setSelects(ArrayList<String> selects) {
        this.selects = selects;
    }

    public String getPicShowPath() {
        return picShowPath;
    }

    public void setPicShowPath(String picShowPath) {
        this.picShowPath = picShowPath;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean isHasSelectVideo() {
        return hasSelectVideo;
    }

    public void setHasSelectVideo(boolean hasSelectVideo) {
        this.hasSelectVideo = hasSelectVideo;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    /**
     * One picked picture and its upload: local path, server address, state ("1" uploaded) and id.
     */
    public static class UploadItemState implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String id;
        private final String path;
        private final String serverUrl;
        private final String state;

        public UploadItemState(String id, String path, String serverUrl, String state) {
            this.id = id;
            this.path = path;
            this.serverUrl = serverUrl;
            this.state = state;
        }

        public String getId() {
            return id;
        }

        public String getPath() {
            return path;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        public String getState() {
            return state;
        }
    }
}
