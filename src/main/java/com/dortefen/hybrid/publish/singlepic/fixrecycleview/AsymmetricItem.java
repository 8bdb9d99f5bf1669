/*
 * What the grid needs from each item: its column span, its row span and an item type. Items must
 * also be Parcelable.
 */
package com.dortefen.hybrid.publish.singlepic.fixrecycleview;

import android.os.Parcelable;

/**
 * 非对称网格中的一项：占几列、几行，以及绘制方式
 */
public interface AsymmetricItem extends Parcelable {
    int getColumnSpan();

    int getRowSpan();

    int getItemType();
}
