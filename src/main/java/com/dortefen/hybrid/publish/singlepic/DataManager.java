/*
 * Turns an avatar config into grid items. When the config has default pictures, they are wrapped
 * into one HorizationItem that serves as both the default list and the full list.
 */
package com.dortefen.hybrid.publish.singlepic;

import com.dortefen.hybrid.publish.singlepic.bean.AddSingleImgConfig;
import com.dortefen.hybrid.publish.singlepic.bean.HorizationItem;
import com.dortefen.hybrid.publish.singlepic.fixrecycleview.AsymmetricItem;
import com.dortefen.hybrid.publish.singlepic.horazition.HorizationAdapter;

import java.util.ArrayList;

/**
 * 做数据源准备
 */
public class DataManager {

    private AddSingleImgConfig mConfig = null;
    private ArrayList<AsymmetricItem> mAllItems = new ArrayList<>();
    private ArrayList<AsymmetricItem> mDefaultItems = new ArrayList<>();

    public DataManager(AddSingleImgConfig config) {
        mConfig = config;
        mAllItems.clear();
        mDefaultItems.clear();
        if (null == mConfig) {
            return;
        }
        ArrayList<HorizationAdapter.PicItem> defaultImgArr = mConfig.defaultImgArr;
        if (null == defaultImgArr || defaultImgArr.size() == 0) {
            return;
        }
        // One item spanning 4 columns and 2 rows carries every default picture. A null config, or
        // an empty or null picture list, leaves both lists empty.
        mDefaultItems.add(new HorizationItem(4, 2, defaultImgArr));
        mAllItems.addAll(mDefaultItems);
    }

    /**
     * Returns the field itself, not a copy.
     */
    public ArrayList<AsymmetricItem> getAllItems() {
        return mAllItems;
    }

    public ArrayList<AsymmetricItem> getDefaultItems() {
        return mDefaultItems;
    }
}
