package com.dortefen.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * One picture (or video) of a publish/album flow: where it lies locally, where it went on the
 * server and how its upload stands.
 */
public class PicItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int ITEM_TYPE_IMG = 0;
    public static final int ITEM_TYPE_VIDEO = 1;

    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_NETWORK = 3;
    public static final int TYPE_EDIT = 4;

    public int itemType = ITEM_TYPE_IMG;
    public String editPath;
    public String path;
    public String serverPath;
    public PicState state = PicState.UNKNOW;
    public int fromType;
    public String videoPath;
    public String videoServerPath;
    public int requestCount;

    public PicItem(String path, int fromType) {
        this.path = path;
        this.fromType = fromType;
    }

    public PicItem(int itemType) {
        this.itemType = itemType;
    }

    public boolean isUploadSuccess() {
        return state == PicState.SUCCESS && !TextUtils.isEmpty(serverPath);
    }

    /** A network picture always exists; a local one while its file is there. */
    public boolean exists() {
        if (fromType == TYPE_NETWORK) {
            return true;
        }
        String local = !TextUtils.isEmpty(editPath) ? editPath : path;
        return !TextUtils.isEmpty(local) && new File(local).exists();
    }

    public enum PicState {
        UNKNOW, UPLOADING, SUCCESS, FAIL
    }

    @Override
    public String toString() {
        return "PicItem{path=" + path + ", editPath=" + editPath + ", serverPath=" + serverPath
                + ", state=" + state + ", fromType=" + fromType + ", itemType=" + itemType + "}";
    }
}
