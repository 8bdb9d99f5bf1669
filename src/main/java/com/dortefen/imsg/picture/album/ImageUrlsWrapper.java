/*
 * Parcelable wrapper for a list of image path strings passed between pages.
 */
package com.dortefen.imsg.picture.album;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The selected local image paths, handed between the album pages and back to the chat under
 * "selected_img_data".
 */
public class ImageUrlsWrapper implements Parcelable {

    public List<String> mList;

    /**
     * The given list is kept, not copied, so the sender's later changes show through until the
     * wrapper is parcelled.
     */
    public ImageUrlsWrapper(List<String> list) {
        mList = list;
    }

    protected ImageUrlsWrapper(Parcel in) {
        // A null mList was written as an empty list, so a wrapper read from a parcel has an empty
        // list rather than null.
        mList = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(mList == null ? new ArrayList<String>() : mList);
    }

    public static final Creator<ImageUrlsWrapper> CREATOR = new Creator<ImageUrlsWrapper>() {
        @Override
        public ImageUrlsWrapper createFromParcel(Parcel source) {
            return new ImageUrlsWrapper(source);
        }

        @Override
        public ImageUrlsWrapper[] newArray(int size) {
            return new ImageUrlsWrapper[size];
        }
    };
}
