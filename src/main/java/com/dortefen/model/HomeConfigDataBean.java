package com.dortefen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The home page configuration: the React Native pages some home tabs show (by tab key) and the
 * "second floor" page pulled down from the home page.
 */
public class HomeConfigDataBean implements BaseType {

    public HashMap<String, TabRNConfigData> tabRnConfig = new HashMap<String, TabRNConfigData>();
    public SecondFloor secondFloor;

    /**
     * The React Native page of a home tab: its bundle id and the jump protocol opening it.
     */
    public static class TabRNConfigData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String tabKey;
        public String bundleId;
        public String protocol;
    }

    /**
     * The page behind the home page: its resource (type "2" = local file at resourceFilePath,
     * else resourceUrl), the jump action and the ad id for logs.
     */
    public static class SecondFloor implements Parcelable {
        public String resourceType;
        public String resourceUrl;
        public String resourceFilePath;
        public String action;
        public String ad;

        public SecondFloor() {
        }

        protected SecondFloor(Parcel in) {
            resourceType = in.readString();
            resourceUrl = in.readString();
            resourceFilePath = in.readString();
            action = in.readString();
            ad = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(resourceType);
            dest.writeString(resourceUrl);
            dest.writeString(resourceFilePath);
            dest.writeString(action);
            dest.writeString(ad);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SecondFloor> CREATOR = new Creator<SecondFloor>() {
            @Override
            public SecondFloor createFromParcel(Parcel in) {
                return new SecondFloor(in);
            }

            @Override
            public SecondFloor[] newArray(int size) {
                return new SecondFloor[size];
            }
        };
    }
}
