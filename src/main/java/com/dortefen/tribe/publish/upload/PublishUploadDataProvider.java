/*
 * Keeps the upload state and upload type for one publish flow, and a concurrent map of items that
 * have already uploaded. The static helpers work on any such map. putSucceedItem adds an entry
 * without overwriting one. isSucceed decides whether a bean counts as uploaded and, if the map
 * holds a match, copies that match's serverUrl onto the bean. makeSucceedItems runs isSucceed over
 * a whole batch, so that items uploaded earlier get their serverUrl filled back in.
 */
package com.dortefen.tribe.publish.upload;

import android.text.TextUtils;

import com.dortefen.tribe.publish.entity.BaseBean;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据上传相关状态及上传成功数据的管理
 */
public class PublishUploadDataProvider {

    /**
     * The state codes and the progress markers share one int field, so a state of 2 means
     * complete, not 2% progress; only 50 and 99 are progress values.
     */
    public static final int STATE_UPLOAD_START = 0;// 开始上传视频和图片
    public static final int STATE_UPLOAD_PROGRESS_FIFTY = 50;// 50%
    public static final int STATE_UPLOAD_PROGRESS_NINETY_NINE = 99;// 99%
    public static final int STATE_UPLOAD_COMPLETE = 2; // 视频和图片上传成功
    public static final int STATE_UPLOAD_INVALID = -1;// 默认状态

    public static final int STATE_UPLOADING = 1;// 上传中

    public static final int TYPE_INVALID = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;

    //上传进度
    private int mUploadState = STATE_UPLOAD_INVALID;
    //上传类型
    private int mUploadType = TYPE_INVALID;

    /**
     * 接收上传成功的数据
     */
    public final ConcurrentHashMap<String, BaseBean> mSucceedItems = new ConcurrentHashMap<>();

    /**
     * Only the state and the type are cleared; mSucceedItems is kept, so items uploaded before a
     * reset are still recognised afterwards.
     */
    public void reset() {
        mUploadState = STATE_UPLOAD_INVALID;
        mUploadType = TYPE_INVALID;
    }

    public void setUploadState(int uploadState) {
        mUploadState = uploadState;
    }

    public int getUploadType() {
        return mUploadType;
    }

    public void setUploadType(int uploadType) {
        this.mUploadType = uploadType;
    }

    public int getUploadState() {
        return mUploadState;
    }



    /**
     * The first write wins: if the key already exists, the new bean is dropped and the stored bean
     * stays.
     */
    public static void putSucceedItem(Map<String, BaseBean> succeedItems, String key, BaseBean baseBean) {
        if (succeedItems.containsKey(key)) {
            return;
        }
        succeedItems.put(key, baseBean);
    }


    /**
     * There are two ways to return true: edited data that already has a serverUrl, or an entry in
     * the map under the bean's getPath(). In the second case the bean's serverUrl is overwritten
     * with the stored one. A null bean gives false.
     */
    public static boolean isSucceed(Map<String, BaseBean> succeedItems, BaseBean baseBean) {
        if (baseBean == null) {
            return false;
        }
        // 编辑数据且已有服务端地址，视为已上传
        if ( baseBean.isEditData && !TextUtils.isEmpty(baseBean.serverUrl)) {
            return true;
        }
        BaseBean succeedItem = succeedItems.get(baseBean.getPath());
        if (succeedItem != null) {
            baseBean.serverUrl = succeedItem.serverUrl;
            return true;
        }
        return false;
    }


    /**
     * isSucceed is called only for its side effect of copying serverUrl; its boolean result is
     * discarded. A null or empty map does nothing.
     */
    public void makeSucceedItems(LinkedHashMap<String, BaseBean> uploadItems) {
        if (uploadItems == null || uploadItems.isEmpty()) {
            return;
        }
        // 用已上传成功的数据回填服务端地址
        for (String key : uploadItems.keySet()) {
            BaseBean curItem = uploadItems.get(key);
            isSucceed(mSucceedItems, curItem);
        }
    }


}
