/*
 * Holds the tabs parsed from the controller tab section, with their subtitles kept in a parallel
 * list. Tab is Parcelable, and its Parcel constructor reads the fields in the same order that
 * writeToParcel writes them.
 */
package com.dortefen.homepage.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;

public class HomePageControllerTabBean implements BaseType {

    public ArrayList<Tab> tabs = new ArrayList<>();

    /**
     * HomePageControllerTabParser adds to this list and to tabs together, so subTitles.get(i) is
     * the subtitle of tabs.get(i).
     */
    public ArrayList<String> subTitles = new ArrayList<>();

    public static final String RECOMMEND_KEY = "tuijian";

    public static final class Tab implements BaseType, Parcelable {
        /**
         * The position of the entry in the source JSON array, not in tabs, so skipped entries
         * leave gaps.
         */
        public int index = 0;
        public String id = "";
        public String feedtitle = "";
        public String subtitle = "";
        public String key = "";
        public String url = "";

        public Tab() {
        }

        /**
         * The read order must match writeToParcel exactly; adding or reordering a field in one
         * method without the other shifts every later value.
         */
        protected Tab(Parcel in) {
            index = in.readInt();
            id = in.readString();
            feedtitle = in.readString();
            subtitle = in.readString();
            key = in.readString();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(index);
            dest.writeString(id);
            dest.writeString(feedtitle);
            dest.writeString(subtitle);
            dest.writeString(key);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Tab> CREATOR = new Creator<Tab>() {
            @Override
            public Tab createFromParcel(Parcel in) {
                return new Tab(in);
            }

            @Override
            public Tab[] newArray(int size) {
                return new Tab[size];
            }
        };
    }
}
