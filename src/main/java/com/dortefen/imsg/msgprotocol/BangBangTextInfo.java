/*
 * Parcelable holder for a text and a boolean flag. writeToParcel and the Parcel constructor must
 * read and write the same fields in the same order. CREATOR is the entry point Android uses to
 * rebuild instances.
 */
package com.dortefen.imsg.msgprotocol;

import android.os.Parcel;
import android.os.Parcelable;

public class BangBangTextInfo implements Parcelable {

    public String text;

    public boolean isSupport;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        // Parcel has no boolean writer here, so the flag is written as byte 1 or 0. The
        // constructor turns any non-zero byte back into true.
        dest.writeByte(this.isSupport ? (byte) 1 : (byte) 0);
    }

    public BangBangTextInfo() {
    }

    /**
     * Reads text first, then the flag byte, matching the order in writeToParcel.
     */
    protected BangBangTextInfo(Parcel in) {
        this.text = in.readString();
        this.isSupport = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BangBangTextInfo> CREATOR = new Parcelable.Creator<BangBangTextInfo>() {
        @Override
        public BangBangTextInfo createFromParcel(Parcel source) {
            return new BangBangTextInfo(source);
        }

        @Override
        public BangBangTextInfo[] newArray(int size) {
            return new BangBangTextInfo[size];
        }
    };
}
