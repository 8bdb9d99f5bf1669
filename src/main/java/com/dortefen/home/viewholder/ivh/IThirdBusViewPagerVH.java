package com.dortefen.home.viewholder.ivh;

import com.dortefen.home.adapter.ThirdBusRVAdapter;

import java.util.ArrayList;

/**
 * A home module shown as pages of business icons.
 */
public interface IThirdBusViewPagerVH extends IVH {
    ArrayList<ThirdBusRVAdapter.ImageWrap> getData();
}
