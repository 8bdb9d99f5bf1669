/*
 * Represents one picture or video in a car photo flow, with its local, edited and server paths,
 * upload state, source and shooting mode. setType stores the mode and derives position, a string
 * from "1" to "11". getPosition(String) gives the same mapping without storing it, getImgMode maps
 * a position back to a mode, and compareTo sorts items by position. isUploadSuccess and exists
 * decide from the state and path fields.
 */
package com.dortefen.car.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.car.hybrid.beans.CameraTemplateNewMode;

import java.io.File;
import java.io.Serializable;

/**
 * Description : 图片类
 */
public class PicItem implements Serializable, Comparable<PicItem> {

    /**
     * 作为列表显示时，显示为图片
     */
    public static final int ITEM_TYPE_IMG = 0;
    /**
     * 作为列表显示时，显示为视频
     */
    public static final int ITEM_TYPE_VIDEO = 1;
    /**
     * 图片来源于相机
     */
    public static final int TYPE_CAMERA = 1;
    /**
     * 图片来源于相册
     */
    public static final int TYPE_ALBUM = 2;
    /**
     * 图片来源于网络
     */
    public static final int TYPE_NETWORK = 3;
    /**
     * 编辑后的图片
     */
    public static final int TYPE_EDIT = 4;


    /**
     * 作为列表显示时显示图片还是视频
     */
    public int itemType;
    /**
     * 编辑后的图片的路径
     */
    public String editPath;
    /**
     * 图片、视频的路径
     */
    public String path;
    /**
     * 服务端返回的图片路径
     */
    public String serverPath;
    /**
     * 当前图片的状态
     */
    public PicState state = PicState.UNKNOW;
    /**
     * 图片从哪里添加的，如相机、相册
     */
    public int fromType;
    /**
     * 视频地址
     */
    public String videoPath;
    /**
     * 服务端返回的视频地址
     */
    public String videoServerPath;
    public int requestCount;
    /**
     * 图片具体用处的ID
     */
    public String code;
    /**
     * 图片准确度
     */
    public String precision;
    /**
     * 拍摄模式
     */
    public String type;

    //处理的状态
    public String processStatus = "loading";

    /**
     * Defaults to "11", the value for no mode or another mode, so an item never given a mode sorts
     * after positions "1" to "10". compareTo parses this value with Integer.valueOf, so it must
     * stay a decimal integer string or sorting throws NumberFormatException.
     */
    public String position = "11";

    /**
     * 是否是完美拍车
     */
    public String perfectvideo;
    /**
     * 已经换算后的position，服务端返回的，保存到服务端
     */
    public String serverPositionValue;


    /**
     * Builds an image item from a path. fromType is stored without a check, and the TYPE_
     * constants give its known values.
     */
    public PicItem(String path, int fromType) {
        this.path = path;
        this.fromType = fromType;
        this.itemType = ITEM_TYPE_IMG;
    }

    /**
     * Accepts only ITEM_TYPE_IMG or ITEM_TYPE_VIDEO. The paths stay null and fromType stays 0,
     * which matches no TYPE_ constant. ITEM_TYPE_VIDEO and TYPE_CAMERA are both 1, but they apply
     * to different fields.
     */
    public PicItem(int itemType) {
        if (itemType != ITEM_TYPE_IMG && itemType != ITEM_TYPE_VIDEO)
            throw new RuntimeException("itemType=" + itemType + " must be PicItem.ITEM_TYPE_IMG=0 or PicItem.ITEM_TYPE_VIDEO=1");

        this.itemType = itemType;
    }

    /**
     * Stores the mode and recomputes position using the same table as getPosition(String). For
     * example, the value of ZHENGMIAN gives "2", and an unmatched non-empty type gives "11".
     */
    public void setType(String type) {
        this.type = type;
        // A null or empty type keeps the previous position instead of resetting it, so an item
        // first set to the ZHENGMIAN value keeps "2".
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if (CameraTemplateNewMode.ZUOQIAN_45.value.equals(type)) {
            position = "1";
        } else if (CameraTemplateNewMode.ZHENGMIAN.value.equals(type)) {
            position = "2";
        } else if (CameraTemplateNewMode.YOUQIAN_45.value.equals(type)) {
            position = "3";
        } else if (CameraTemplateNewMode.CEMIAN_2.value.equals(type)) {
            position = "4";
        } else if (CameraTemplateNewMode.BEIMIAN.value.equals(type)) {
            position = "5";
        } else if (CameraTemplateNewMode.CEMIAN_1.value.equals(type)) {
            position = "6";
        } else if (CameraTemplateNewMode.YIBIAOPAN.value.equals(type)) {
            position = "7";
        } else if (CameraTemplateNewMode.NEISHI.value.equals(type)) {
            position = "8";
        } else if (CameraTemplateNewMode.FADONGJIACANG.value.equals(type)) {
            position = "9";
        } else if (CameraTemplateNewMode.HOUBEIXIANG.value.equals(type)) {
            position = "10";
        } else {
            position = "11";
        }
    }

    /**
     * Returns the value stored by setType, or the default; it does not recompute anything from
     * type.
     */
    public String getPosition() {
        return position;
    }

    /**
     * A pure lookup that leaves position unchanged; a type matching none of the ten modes gives
     * "11".
     */
    public String getPosition(String type) {
        if (CameraTemplateNewMode.ZUOQIAN_45.value.equals(type)) {
           return "1";
        } else if (CameraTemplateNewMode.ZHENGMIAN.value.equals(type)) {
            return "2";
        } else if (CameraTemplateNewMode.YOUQIAN_45.value.equals(type)) {
            return "3";
        } else if (CameraTemplateNewMode.CEMIAN_2.value.equals(type)) {
            return "4";
        } else if (CameraTemplateNewMode.BEIMIAN.value.equals(type)) {
            return "5";
        } else if (CameraTemplateNewMode.CEMIAN_1.value.equals(type)) {
            return "6";
        } else if (CameraTemplateNewMode.YIBIAOPAN.value.equals(type)) {
            return "7";
        } else if (CameraTemplateNewMode.NEISHI.value.equals(type)) {
            return "8";
        } else if (CameraTemplateNewMode.FADONGJIACANG.value.equals(type)) {
            return "9";
        } else if (CameraTemplateNewMode.HOUBEIXIANG.value.equals(type)) {
            return "10";
        } else {
            return "11";
        }

    }

    /**
     * 获取拍摄模式
     */
    public CameraTemplateNewMode getImgMode(String indexitem) {
        // Reverse of the position table: "1" to "10" map back to the modes, and "11", any other
        // string or none (a picture picked from the album has no position yet) gives QITA.
        CameraTemplateNewMode model;

        // A switch on a null String throws NullPointerException, so null is turned into "", which
        // falls to the default branch.
        switch (indexitem == null ? "" : indexitem) {
            case "1":
                model = CameraTemplateNewMode.ZUOQIAN_45;
                break;
            case "2":
                model = CameraTemplateNewMode.ZHENGMIAN;
                break;
            case "3":
                model = CameraTemplateNewMode.YOUQIAN_45;
                break;
            case "4":
                model = CameraTemplateNewMode.CEMIAN_2;
                break;
            case "5":
                model = CameraTemplateNewMode.BEIMIAN;
                break;
            case "6":
                model = CameraTemplateNewMode.CEMIAN_1;
                break;
            case "7":
                model = CameraTemplateNewMode.YIBIAOPAN;
                break;
            case "8":
                model = CameraTemplateNewMode.NEISHI;
                break;
            case "9":
                model = CameraTemplateNewMode.FADONGJIACANG;
                break;
            case "10":
                model = CameraTemplateNewMode.HOUBEIXIANG;
                break;
            case "11":
            default:
                model = CameraTemplateNewMode.QITA;
                break;
        }
        return model;
    }


    /**
     * 图片是否上传成功
     */
    public boolean isUploadSuccess() {

        //状态成功
        if (state == PicState.SUCCESS)
            return true;

        //图片成功
        if (itemType == ITEM_TYPE_IMG)
            return !TextUtils.isEmpty(this.serverPath);

        //视频成功
        if (itemType == ITEM_TYPE_VIDEO)
            return !TextUtils.isEmpty(this.serverPath) && !TextUtils.isEmpty(this.videoServerPath);

        // Reached when state is not SUCCESS and itemType is neither an image nor a video. The
        // constructors never set such an itemType, so only a direct write to the public field
        // leads here. A video needs both server paths, so an UPLOADING video with only serverPath
        // set gives false above.
        return false;
    }


    /**
     * 本地图片或视频是否存在
     */
    public boolean exists() {
        // True if any of the three local files is on disk or either server path is non-empty. An
        // item with only serverPath therefore counts as present even when nothing is stored
        // locally. Each check may touch the file system, and evaluation stops at the first true
        // term.
        return (this.path != null && new File(this.path).exists())
                || (this.editPath != null && new File(this.editPath).exists())
                || (this.videoPath != null && new File(this.videoPath).exists())
                || !TextUtils.isEmpty(this.serverPath)
                || !TextUtils.isEmpty(this.videoServerPath);
    }

    @Override
    public String toString() {
        // Lists every instance field, including the local and server paths.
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
                ", code='" + code + '\'' +
                ", precision='" + precision + '\'' +
                ", type='" + type + '\'' +
                ", processStatus='" + processStatus + '\'' +
                ", position='" + position + '\'' +
                ", perfectvideo='" + perfectvideo + '\'' +
                ", serverPositionValue='" + serverPositionValue + '\'' +
                '}';
    }

    /**
     * 图片状态
     */
    public enum PicState {
        /**
         * The default state of a new item; isUploadSuccess then decides from the server path
         * fields.
         */
        UNKNOW,
        /**
         * 图片正在上传到服务器
         */
        UPLOADING,
        /**
         * 图片上传成功
         */
        SUCCESS,
        /**
         * 图片上传失败
         */
        FAIL;
    }

    /**
     * 按顺序显示图片
     */
    @Override
    public int compareTo(@NonNull PicItem another) {
        // Orders by numeric position, so "2" sorts before "10" (2 - 10 = -8), unlike string order.
        // No position (an album pick has none yet) sorts as "11", other (QITA), as getImgMode reads it.
        return Integer.valueOf(position == null ? "11" : position) - Integer.valueOf(another.position == null ? "11" : another.position);
    }
}
