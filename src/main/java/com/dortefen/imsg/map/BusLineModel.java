/*
 * Parcelable value used for both row kinds of the transit list: the adapter reads the s-prefixed
 * summary fields of route rows and line of step rows. Fields are written and read in one fixed
 * order, so a new field must go in at the same position in writeToParcel and in the Parcel
 * constructor.
 */
package com.dortefen.imsg.map;

import android.os.Parcel;
import android.os.Parcelable;

public class BusLineModel implements Parcelable {
    public String line;
    public String type;
    /**
     * Summary fields start empty while line and type start null; BusLineFragment sets only line
     * and type on step rows.
     */
    public String sLineDesc = "";
    public String sTotalTime = "";
    public String sTotalLength = "";
    public String sWalkLength = "";

    public BusLineModel() {
    }

    protected BusLineModel(Parcel in) {
        sLineDesc = in.readString();
        sTotalTime = in.readString();
        sTotalLength = in.readString();
        sWalkLength = in.readString();
        line = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sLineDesc);
        dest.writeString(sTotalTime);
        dest.writeString(sTotalLength);
        dest.writeString(sWalkLength);
        dest.writeString(line);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BusLineModel> CREATOR = new Creator<BusLineModel>() {
        @Override
        public BusLineModel createFromParcel(Parcel in) {
            return new BusLineModel(in);
        }

        @Override
        public BusLineModel[] newArray(int size) {
            return new BusLineModel[size];
        }
    };
}
