/*
 * Carries the image area as public fields and moves it between screens as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order (the
 * strings, one int, and the serializable picture list, head video, call and panorama parts), since
 * a Parcel holds no field names; a new field has to go in at the same place in both. CREATOR
 * rebuilds the bean through that constructor.
 */
package com.dortefen.car.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.bean.DImageAreaBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 二手车详情页的图片区：图片、头图视频、全景入口、发布时间标签，经 Intent 传给大图页和分享页
 */
public class DCarImageAreaBean extends DBaseCtrlBean implements Parcelable {

    public String title;
    /**
     * Starts as an empty list, but unparceling replaces it with whatever readSerializable returns,
     * which is null if null was written.
     */
    public ArrayList<DImageAreaBean.PicUrl> imageUrls = new ArrayList<>();
    public int clickIndex;
    public String cateId;
    public String infoId;
    public String regTime;
    public String pubTime;
    public String pubTextColor;
    public String tagText;
    public String bottom_img;
    /** id of the user who published the car (written to the video-show log) */
    public String userInfo;
    public DCarHeadVideoBean headVideo;
    public CallBean call;
    public QjInfo qjInfo;

    public DCarImageAreaBean() {
    }

    @Override
    public String getType() {
        return "image_area";
    }

    /** 电话入口，action 为拨打信息的 JSON */
    public static class CallBean implements Serializable {
        public String action;
    }

    /** 全景看车入口 */
    public static class QjInfo implements Serializable {
        /**
         * CallBean and QjInfo implement Serializable because the Parcel code writes them with
         * writeSerializable; any field added to them must itself be serializable or writing fails.
         */
        public TransferBean actionBean;
    }

    /**
     * The casts are unchecked because readSerializable returns a plain Serializable; a read order
     * that drifts from writeToParcel shows up here as a ClassCastException or as values landing in
     * the wrong fields.
     */
    @SuppressWarnings("unchecked")
    protected DCarImageAreaBean(Parcel in) {
        title = in.readString();
        imageUrls = (ArrayList<DImageAreaBean.PicUrl>) in.readSerializable();
        clickIndex = in.readInt();
        cateId = in.readString();
        infoId = in.readString();
        regTime = in.readString();
        pubTime = in.readString();
        pubTextColor = in.readString();
        tagText = in.readString();
        bottom_img = in.readString();
        userInfo = in.readString();
        headVideo = (DCarHeadVideoBean) in.readSerializable();
        call = (CallBean) in.readSerializable();
        qjInfo = (QjInfo) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // Writing the list this way relies on ArrayList and each PicUrl in it being serializable.
        dest.writeSerializable(imageUrls);
        dest.writeInt(clickIndex);
        dest.writeString(cateId);
        dest.writeString(infoId);
        dest.writeString(regTime);
        dest.writeString(pubTime);
        dest.writeString(pubTextColor);
        dest.writeString(tagText);
        dest.writeString(bottom_img);
        dest.writeString(userInfo);
        dest.writeSerializable(headVideo);
        dest.writeSerializable(call);
        dest.writeSerializable(qjInfo);
    }

    @Override
    public int describeContents() {
        // 0: none of the written values is a file descriptor.
        return 0;
    }

    public static final Creator<DCarImageAreaBean> CREATOR = new Creator<DCarImageAreaBean>() {
        @Override
        public DCarImageAreaBean createFromParcel(Parcel in) {
            return new DCarImageAreaBean(in);
        }

        @Override
        public DCarImageAreaBean[] newArray(int size) {
            return new DCarImageAreaBean[size];
        }
    };
}
