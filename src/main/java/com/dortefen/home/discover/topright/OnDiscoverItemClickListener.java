package com.dortefen.home.discover.topright;

/**
 * Click on one item of the discover page's top-right area.
 */
public interface OnDiscoverItemClickListener<T> {

    void onItemClick(T item, int position);
}
