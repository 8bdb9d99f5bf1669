/*
 * Grid cell of the asymmetric layout that holds a whole row of pictures, along with its spans and
 * item type, and can be sent through a Parcel.
 */
package com.dortefen.hybrid.publish.singlepic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.dortefen.hybrid.publish.singlepic.fixrecycleview.AsymmetricItem;
import com.dortefen.hybrid.publish.singlepic.horazition.HorizationAdapter;

import java.util.ArrayList;

public class HorizationItem implements AsymmetricItem {

    private int columnSpan;
    private int rowSpan;
    public ArrayList<HorizationAdapter.PicItem> picItems = new ArrayList<>();
    /**
     * Neither constructor sets itemType, so every instance reports 2, including one rebuilt from a
     * parcel, unless a caller assigns this public field.
     */
    public int itemType = 2;

    public HorizationItem(int columnSpan, int rowSpan, ArrayList<HorizationAdapter.PicItem> items) {
        this.columnSpan = columnSpan;
        // Keeps the caller's list itself, so later changes to that list show up here.
        this.picItems = items;
        this.rowSpan = rowSpan;
    }

    public HorizationItem(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int getColumnSpan() {
        return columnSpan;
    }

    @Override
    public int getRowSpan() {
        return rowSpan;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Field order must match readFromParcel: column span, row span, then the picture list.
        // writeSerializable needs every PicItem to be serializable.
        dest.writeInt(columnSpan);
        dest.writeInt(rowSpan);
        dest.writeSerializable(picItems);

    }

    private void readFromParcel(Parcel in) {
        columnSpan = in.readInt();
        rowSpan = in.readInt();
        picItems = (ArrayList<HorizationAdapter.PicItem>) in.readSerializable();
    }

    public static final Parcelable.Creator<HorizationItem> CREATOR = new Parcelable.Creator<HorizationItem>() {
        @Override
        public HorizationItem createFromParcel(@NonNull Parcel in) {
            return new HorizationItem(in);
        }

        @NonNull
        @Override
        public HorizationItem[] newArray(int size) {
            return new HorizationItem[size];
        }
    };

    @Override
    public int getItemType() {
        return this.itemType;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
