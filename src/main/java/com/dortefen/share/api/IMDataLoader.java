/*
 * Loads the requested count of recent IM contacts and delivers the list through the callback.
 */
package com.dortefen.share.api;

import com.dortefen.share.activity.IMContactsBean;

import java.util.ArrayList;

/**
 * 取最近的IM联系人（分享给IM好友时列出）
 */
public interface IMDataLoader {
    void loadIMContacts(int count, AsyncDataCallback<ArrayList<IMContactsBean>> callback);
}
