/*
 * Static helpers for the media-picking flow. Two of them read the "selectMode" and "source"
 * strings from a PicFlowData's extras bundle. checkBySelectMode uses getSelectMode to check a
 * picked list, and it enforces only the at-least-one-image mode; any other mode, including a
 * missing one, passes. deleteWosVideo asks WOS to delete an uploaded video and then removes the
 * local files.
 */
package com.dortefen.car.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.car.model.PicItem;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.tribe.platformvideo.wos.WosManager;
import com.dortefen.tribe.platformvideo.wos.api.WosDeleteResp;

import java.io.File;
import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class Utils {

    /**
     * 跳转相册选择图片或者视频界面的时候的要求
     * 1.只能选择图片或者仅有一个视频，不能既有图片又有视频
     */
    public static final String SELECT_MODE_ONLY_IMAGE_OR_ONLY_ONE_VIDEO = "onlyImageOrOnlyOneVideo";
    /**
     * 跳转相册选择图片或者视频界面的时候的要求
     * 1.只能选择图片或者视频
     * 2.途中必须至少包含一张图片
     */
    public static final String SELECT_MODE_ONLY_IMAGE_OR_VIDEO_WITH_AT_LEAST_ONE_IMAGE = "onlyImageOrVideoWithAtLeastOneImage";


    /**
     * {@link PicFlowData#getExtras()}中"selectMode"的信息,将会影响图片选择列表的加载
     * Note: 目前仅仅支持{@link #SELECT_MODE_ONLY_IMAGE_OR_VIDEO_WITH_AT_LEAST_ONE_IMAGE}
     *
     * @param data Page required data by other
     * @return
     */
    public static String getSelectMode(PicFlowData data) {
        // A null data or null extras gives "". Otherwise the result is whatever the bundle holds,
        // which Bundle.getString returns as null when the key is absent.
        return null != data && null != data.getExtras() ? data.getExtras().getString("selectMode") : "";
    }

    /**
     * 根据选择模式来过滤，并给出友好的提示
     *
     * @param context  上下文
     * @param datas    列表数据
     * @param picFlowData 页面请求数据
     * @return true 可以进行下一步，false 不能进行下一步
     */
    public static boolean checkBySelectMode(Context context, ArrayList<PicItem> datas, PicFlowData picFlowData) {

        String selectMode = getSelectMode(picFlowData);

        // Any mode other than the at-least-one-image mode skips the check and allows the next
        // step; that includes "" or null, since equals is called on the constant.
        if (!SELECT_MODE_ONLY_IMAGE_OR_VIDEO_WITH_AT_LEAST_ONE_IMAGE.equals(selectMode)) {
            return true;
        }

        boolean isContainsImage = false;

        // The loop stops at the first image. A list holding, for example, only two videos leaves
        // the flag false, shows the toast and returns false. A null or empty list also shows the
        // toast and returns false.
        if (datas != null && !datas.isEmpty()) {
            for (PicItem picItem : datas) {
                if (picItem.itemType == PicItem.ITEM_TYPE_IMG) {
                    isContainsImage = true;
                    break;
                }
            }

            if (!isContainsImage) {
                ToastUtils.showToast(context, "请至少选择一张图片");
            }

        } else {
            ToastUtils.showToast(context, "请至少选择一张图片");
        }

        return isContainsImage;
    }


    /**
     * 因删除视频接口要求删除的视频的url需要是wos视频的url路径，所以这里需要先判断是否是wos视频
     */
	public static Subscription deleteWosVideo(final PicItem picItem) {
        // Returns null without sending anything unless the item has a videoPath and its upload
        // reached SUCCESS. Otherwise the delete request is subscribed on the io scheduler, and the
        // returned Subscription lets the caller cancel it.
        if (TextUtils.isEmpty(picItem.videoPath)) {//不是wos视频
            return null;
        }

        if (picItem.state != PicItem.PicState.SUCCESS) {//wos视频还没上传到wos后台，无需删除
            return null;
        }


        final File videoFile = new File(picItem.videoPath);
        return WosManager.delete(videoFile)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<WosDeleteResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(WosDeleteResp wosDeleteResp) {
                        LOGGER.d("", "delete file " + videoFile + ", wosDeleteResp=" + wosDeleteResp);
                        // Only a response code of 0 removes the local files: the video file and,
                        // when set, the file at the item's path.
                        if (wosDeleteResp.code == 0) {
                            videoFile.delete();
                            if (!TextUtils.isEmpty(picItem.path)) {
                                //删除本地图片
                                new File(picItem.path).delete();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.d("", "delete file " + videoFile + " error", e);
                    }
                });
    }


    /**
     * {@link PicFlowData#getExtras()}中"source"的信息
     */
    public static String getSource(PicFlowData data) {
        // Unlike getSelectMode, a missing key gives "" through the bundle default here.
        return null != data && null != data.getExtras() ? data.getExtras().getString("source","") : "";
    }
}
