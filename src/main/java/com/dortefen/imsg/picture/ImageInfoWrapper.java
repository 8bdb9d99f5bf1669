/*
 * Describes one pager picture: its URL, width and height as strings, original-load status, whether
 * the user sent it, a local path and a retry flag. writeToParcel and the Parcel constructor must
 * keep the same field order. needReload is not written, so a copy read from a parcel starts with
 * it false.
 */
package com.dortefen.imsg.picture;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfoWrapper implements Parcelable {

    /**
     * Values of mBigImageStatus; ImageActivity moves INIT to LOADING on a click, LOADING to
     * SUCCESS on a bitmap and LOADING back to INIT on failure.
     */
    public static class StatusType {
        public static final int INIT = 0;// 初始
        public static final int SUCCESS = 1;// 加载成功
        public static final int LOADING = 2;// 加载中
    }

    public String mUrl;
    public String mWidth;
    public String mHeight;
    /**
     * {@link StatusType}
     */
    public int mBigImageStatus;

    public boolean was_me;
    public String mLocUrl;
    public boolean needReload;

    public ImageInfoWrapper() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUrl);
        dest.writeString(this.mWidth);
        dest.writeString(this.mHeight);
        dest.writeInt(this.mBigImageStatus);
        // The boolean travels as one byte, and any byte but 0 reads back as true.
        dest.writeByte(this.was_me ? (byte) 1 : (byte) 0);
        dest.writeString(this.mLocUrl);
    }

    protected ImageInfoWrapper(Parcel in) {
        this.mUrl = in.readString();
        this.mWidth = in.readString();
        this.mHeight = in.readString();
        this.mBigImageStatus = in.readInt();
        this.was_me = in.readByte() != 0;
        this.mLocUrl = in.readString();
    }

    public static final Parcelable.Creator<ImageInfoWrapper> CREATOR = new Parcelable.Creator<ImageInfoWrapper>() {
        @Override
        public ImageInfoWrapper createFromParcel(Parcel source) {
            return new ImageInfoWrapper(source);
        }

        @Override
        public ImageInfoWrapper[] newArray(int size) {
            return new ImageInfoWrapper[size];
        }
    };
}
