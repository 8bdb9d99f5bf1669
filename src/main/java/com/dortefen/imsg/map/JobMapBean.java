/*
 * Parcelable holder for a route destination, whose four string fields are written and read in one
 * fixed order.
 */
package com.dortefen.imsg.map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The place a route is planned to (extra "key_smap_params"): its name, address and coordinates
 * as text.
 */
public class JobMapBean implements Parcelable {
    public String name;
    public String address;
    public String lat;
    /**
     * Coordinates stay as text here, so whoever uses them has to parse them.
     */
    public String lon;

    public JobMapBean() {
    }

    /**
     * Reads name, address, lat and lon in the exact order writeToParcel writes them; changing one
     * order without the other shifts every value into the wrong field.
     */
    protected JobMapBean(Parcel in) {
        name = in.readString();
        address = in.readString();
        lat = in.readString();
        lon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(lat);
        dest.writeString(lon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JobMapBean> CREATOR = new Creator<JobMapBean>() {
        @Override
        public JobMapBean createFromParcel(Parcel in) {
            return new JobMapBean(in);
        }

        @Override
        public JobMapBean[] newArray(int size) {
            return new JobMapBean[size];
        }
    };
}
