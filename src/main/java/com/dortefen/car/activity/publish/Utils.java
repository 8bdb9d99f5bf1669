/*
 * Static helpers for the album selection and publish flow. They read the select mode and source
 * from PicFlowData extras and check that a selection holds at least one image when that rule is
 * active. They also delete an uploaded video from WOS and then its local files, and reject clicks
 * that come within 200 ms of the last accepted one.
 */
package com.dortefen.car.activity.publish;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.utils.PicItem;
import com.dortefen.tribe.platformvideo.wos.WosManager;
import com.dortefen.tribe.platformvideo.wos.api.WosDeleteResp;

import java.io.File;
import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class Utils {
    // 选择视频逻辑
    public static final String SELECT_MODE_ONLY_IMAGE_OR_ONLY_ONE_VIDEO = "onlyImageOrOnlyOneVideo";
    // at least image one
    public static final String SELECT_MODE_ONLY_IMAGE_OR_VIDEO_WITH_AT_LEAST_ONE_IMAGE = "onlyImageOrVideoWithAtLeastOneImage";

    public static String getSelectMode(PicFlowData mPicFlowData) {
        String selectMode = "";
        // Returns an empty string when the data or its extras are null; getSource passes an empty
        // default, while getSelectMode does not.
        if (mPicFlowData != null && mPicFlowData.getExtras() != null) {
            selectMode = mPicFlowData.getExtras().getString("selectMode");
        }
        return selectMode;
    }

    public static String getSource(PicFlowData mPicFlowData) {
        String selectMode = "";
        if (mPicFlowData != null && mPicFlowData.getExtras() != null) {
            selectMode = mPicFlowData.getExtras().getString("source", "");
        }
        return selectMode;
    }


    public static boolean checkBySelectMode(Context context, ArrayList<PicItem> mPicItems, PicFlowData mPicFlowData) {
        // Only the at-least-one-image mode is checked; any other mode, including the empty one
        // from null data, passes. So mPicFlowData is non-null wherever getCateId is called below.
        if (!SELECT_MODE_ONLY_IMAGE_OR_VIDEO_WITH_AT_LEAST_ONE_IMAGE.equals(getSelectMode(mPicFlowData))) {
            return true;
        }
        // A null or empty list fails at once, with the same toast and action log as a list that
        // has no image item.
        if (mPicItems == null || mPicItems.isEmpty()) {
            ToastUtils.showToast(context, "请至少选择一张图片");
            ActionLogUtils.writeActionLog("app-29-admin-album", "show", mPicFlowData.getCateId());
            return false;
        }
        boolean hasImage = false;
        for (PicItem item : mPicItems) {
            // itemType 0 is an image
            if (item.itemType == PicItem.ITEM_TYPE_IMG) {
                hasImage = true;
                break;
            }
        }
        if (!hasImage) {
            ToastUtils.showToast(context, "请至少选择一张图片");
            ActionLogUtils.writeActionLog("app-29-admin-album", "show", mPicFlowData.getCateId());
            return false;
        }
        return true;
    }

    /**
     * 删除图集里的视频
     */
    public static Subscription deleteWosVideo(final PicItem picItem) {

        // Returns null, with no request started, when there is no video path or the item's upload
        // did not succeed; callers must allow for null.
        if (TextUtils.isEmpty(picItem.videoPath)) {
            return null;
        }
        if (picItem.state != PicItem.PicState.SUCCESS) {
            return null;
        }
        final File videoFile = new File(picItem.videoPath);
        // The delete request runs on the io scheduler; the returned Subscription lets the caller
        // unsubscribe.
        return WosManager.delete(videoFile).subscribeOn(Schedulers.io()).subscribe(new Subscriber<WosDeleteResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LOGGER.d("", "delete file " + videoFile + " error", e);
            }

            @Override
            public void onNext(WosDeleteResp wosDeleteResp) {
                LOGGER.d("", "delete file " + videoFile + ", wosDeleteResp=" + wosDeleteResp);
                // Local files are removed only when the response code is 0; any other code, or an
                // error, leaves them in place and only logs.
                if (wosDeleteResp.code == 0) {
                    videoFile.delete();

                    if (!TextUtils.isEmpty(picItem.path)) {
                        //删除视频的时候需要把对应的本地图本地视频截帧的图片删除
                        File videoPlaceHolderFile = new File(picItem.path);
                        videoPlaceHolderFile.delete();
                    }
                }
            }
        });
    }


    /**
     * Shared by every caller in the process, so an accepted click anywhere starts the 200 ms
     * window for all of them.
     */
    private static long lastClickTime;

    /**
     * 是否是快速点击
     *
     * @return true:是 false:不是
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 200) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
