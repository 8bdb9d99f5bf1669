/*
 * Holds one picture or video entry through selection and upload: its local paths, the server paths
 * set after upload, its upload state and its source. isUploadSuccess and exists read these fields
 * to decide whether the item still needs uploading and whether it can still be shown.
 */
package com.dortefen.tribe.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

public class PicItem implements Serializable {
    /**
     * 图片
     */
    public static final int ITEM_TYPE_IMG = 0;
    /**
     * 视频
     */
    public static final int ITEM_TYPE_VIDEO = 1;

    /**
     * Source codes stored in fromType. isUploadSuccess treats TYPE_NETWORK as already uploaded.
     */
    public static final int TYPE_CAMERA = 0x01;
    public static final int TYPE_ALBUM = 0x02;
    public static final int TYPE_NETWORK = 0x03;
    public static final int TYPE_EDIT = 0x04;
    public String editPath;
    public String path;
    public String serverPath;
    public PicState state = PicState.UNKNOW;
    public final int itemType;
    public int fromType;

    // 视频部分
    /** 用于保存拍摄视频本地路径 */
    public String videoPath;
    /** 上传后视频,视频返回路径 */
    public String videoServerPath;
    /** 该视频上传N次都失败了 */
    public int requestCount;

    /**
     * Always creates an image item, with state starting as UNKNOW.
     */
    public PicItem(String path, int fromType) {
        this.path = path;
        this.fromType = fromType;
        this.itemType = ITEM_TYPE_IMG;
    }
    /**
     * 图片或视频
     */
    public PicItem(int itemType) {
        // Any other value throws, so itemType is always 0 or 1. fromType is left at 0 here, which
        // matches none of the TYPE_ constants.
        if (itemType == ITEM_TYPE_IMG || itemType == ITEM_TYPE_VIDEO) {
            this.itemType = itemType;
        } else {
            throw new RuntimeException("itemType=" + itemType + " must be PicItem.ITEM_TYPE_IMG=0 or PicItem.ITEM_TYPE_VIDEO=1");
        }
    }
    /**
     * A SUCCESS state or a network source counts as uploaded whatever the paths are. Otherwise an
     * image needs serverPath, and a video needs both serverPath and videoServerPath. For example,
     * a video with only serverPath set returns false.
     */
    public boolean isUploadSuccess() {
        if (state == PicState.SUCCESS || fromType == PicItem.TYPE_NETWORK) {
            return true;
        }
        if (itemType == ITEM_TYPE_IMG) {
            return !TextUtils.isEmpty(serverPath);
        } else if (itemType == ITEM_TYPE_VIDEO) {
            return !TextUtils.isEmpty(serverPath) && !TextUtils.isEmpty(videoServerPath);
        }
        return false;
    }

    /**
     * Checks local files in the order path, editPath, videoPath. It then falls back to true if
     * either server path is set, so an item whose local files were deleted still exists once
     * uploaded.
     */
    public boolean exists() {
        if (path != null && new File(path).exists()) {
            return true;
        } else if (editPath != null && new File(editPath).exists()) {
            return true;
        } else if (videoPath != null && new File(videoPath).exists()) {
            return true;
        } else {
            return !TextUtils.isEmpty(serverPath) || !TextUtils.isEmpty(videoServerPath);
        }
    }

    public enum PicState {
        UNKNOW, UPLOADING, SUCCESS, FAIL,
    }

    @Override
    public String toString() {
        return "PicItem{" +
                "itemType=" + itemType +
                ", editPath='" + editPath + '\'' +
                ", path='" + path + '\'' +
                ", serverPath='" + serverPath + '\'' +
                ", state=" + state +
                ", fromType=" + fromType +
                ", videoPath='" + videoPath + '\'' +
                ", videoServerPath='" + videoServerPath + '\'' +
                ", requestCount=" + requestCount +
                '}';
    }
}
