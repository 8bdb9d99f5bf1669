package com.dortefen.homepage.data.bean;

import android.view.View;

import com.dortefen.commons.entity.BaseType;

/**
 * The state shown in place of a feed that could not load (no network, no data, request failed):
 * its picture, tip and button texts as resource ids, and what the button does.
 */
public class FeedEmptyBean implements BaseType {
    public int imgResId;
    public int tipResId;
    public int btnResId;
    public View.OnClickListener clickListener;
}
