package com.dortefen.imsg.picture.album;

/**
 * Events of the album grid: a tap on a picture, and the size of the selection after each change.
 */
public interface OnItemSelectListener {
    void onItemClick(int position);

    void onSelect(int size);
}
