package com.dortefen.im.client.entity;

import java.io.Serializable;

/**
 * Where the user last browsed before opening a chat: category path ("car,29"), search key,
 * filter params and location ("lon,lat").
 */
public class IMFootPrintBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mCatePath;
    public String mSearchKey;
    public String mFilterParams;
    public String mLocation;
}
