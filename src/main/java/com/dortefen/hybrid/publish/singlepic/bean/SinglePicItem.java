/*
 * Grid cell of the asymmetric layout for one picture, given by the string pic, with column and row
 * spans and an item type chosen by the caller.
 */
package com.dortefen.hybrid.publish.singlepic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.dortefen.hybrid.publish.singlepic.fixrecycleview.AsymmetricItem;

/**
 * 单张头像
 */
public class SinglePicItem implements AsymmetricItem {

    private int columnSpan;
    private int rowSpan;
    private int itemType;
    public String pic;

    /**
     * itemType is stored exactly as given and returned by getItemType, so the caller decides the
     * cell type.
     */
    public SinglePicItem(int columnSpan, int rowSpan, int itemType, String pic) {
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.pic = pic;
        this.itemType = itemType;
    }

    public SinglePicItem(Parcel in) {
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
    public int getItemType() {
        return this.itemType;
    }

    private void readFromParcel(Parcel in) {
        // Reads the two spans in the order writeToParcel writes them. Nothing else comes from the
        // parcel, so in such a copy pic stays null and itemType stays 0.
        columnSpan = in.readInt();
        rowSpan = in.readInt();
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(columnSpan);
        dest.writeInt(rowSpan);

    }

    public static final Parcelable.Creator<SinglePicItem> CREATOR = new Parcelable.Creator<SinglePicItem>() {
        @Override
        public SinglePicItem createFromParcel(@NonNull Parcel in) {
            return new SinglePicItem(in);
        }

        @NonNull
        @Override
        public SinglePicItem[] newArray(int size) {
            return new SinglePicItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
