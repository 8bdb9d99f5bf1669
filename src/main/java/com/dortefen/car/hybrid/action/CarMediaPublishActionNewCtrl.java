/*
 * Bridges the web page's media-publishing requests to native album, edit, re-upload, preview and
 * delete flows, and reports results back by loading "javascript:" callback URLs into the web view.
 * handleTypeShowVideo parses the page's JSON into a PicFlowData, a Bundle and a PicItem list, then
 * starts a flow with request code 3 or posts a PublishDeleteEvent. Results arrive either through
 * onActivityResult or as SelectEvent posts on the Rx bus, and both end in dealHybridInterface.
 * That method turns the returned PicItem list into JSON with the CDN host stripped, stores the
 * list in the static sAllPicItems, and calls the page's callback. onDestroy ends the bus
 * subscription and stops CarUploadService.
 */
package com.dortefen.car.hybrid.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.album.PicUploadManager;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.CarUploadService;
import com.dortefen.car.event.PublishDeleteEvent;
import com.dortefen.car.event.SelectEvent;
import com.dortefen.car.model.PicItem;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class CarMediaPublishActionNewCtrl extends CarMediaPublishActionCtrl {

    /**
     * Shared by every instance and usable only on the main thread. It holds the list last reported
     * to the page, or null after an empty result.
     */
    static final CarMediaPublishActionNewCtrl.SyncPicItems sAllPicItems = new CarMediaPublishActionNewCtrl.SyncPicItems();
    /**
     * Kept so onDestroy can unsubscribe. It is created in the constructor, so each instance
     * listens from construction until destruction.
     */
    private Subscription mSelectSubscription;

    public CarMediaPublishActionNewCtrl(CommonWebDelegate delegate) {
        super(delegate);
        monitorSelectEvent();
    }

    private void monitorSelectEvent() {
        mSelectSubscription = RxDataManager.getBus()
                .observeEvents(SelectEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<SelectEvent, Boolean>() {
                    @Override
                    public Boolean call(SelectEvent selectEvent) {
                        return selectEvent != null;
                    }
                })
                .subscribe(new RxWubaSubsriber<SelectEvent>() {
                    @Override
                    public void onNext(SelectEvent event) {
                        dealUploadEvent(event);
                    }
                });
    }


    private void dealUploadEvent(SelectEvent event) {
        // Treats a bus-delivered selection as an album-flow result (request code 3, result code
        // 41) and answers on this controller's own web view. If the event carries no intent,
        // dealHybridInterface finds no callback and returns false without calling the page.
        dealHybridInterface(3, 41, event.intent, mWebView);
    }


    @Override
    protected void handleTypeShowVideo(String json) {
        // These initial values survive only if parsing throws before reaching them. After a
        // successful parse, the optString calls replace them with "" for missing keys, so
        // publishMode becomes "" rather than "0".
        String fullPath = "";
        String source = "";
        String viewType = "";
        int maxCount = 24;
        String selectMode = "";
        boolean hideRotateButton = false;
        String recordConfig = "";
        boolean dismissAlert = false;
        String fullPathBundle = "";
        String max_countBundle = "";
        String publishMode = "0";
        String templateMode = "0";
        String operateType = "";
        String operateIndex = "";
        String cateid = "";
        String callback = "";
        String upload = "";
        ArrayList<PicItem> items = null;
        try {
            final JSONObject jsonObject = new JSONObject(json);
            cateid = jsonObject.optString("cateid");
            fullPath = jsonObject.optString("full_path");
            callback = jsonObject.optString("callback");
            source = jsonObject.optString("source");
            viewType = jsonObject.optString("viewtype");
            // A missing or non-numeric max_count falls back to 24 here, while the raw string copy
            // below stays "".
            maxCount = jsonObject.optInt("max_count", 24);
            selectMode = jsonObject.optString("selectMode");
            hideRotateButton = jsonObject.optBoolean("hideRotateButton", false);
            recordConfig = jsonObject.optString("recordConfig");
            dismissAlert = jsonObject.optBoolean("dismissAlert", false);
            fullPathBundle = jsonObject.optString("full_path");
            max_countBundle = jsonObject.optString("max_count");
            final JSONArray imgArray = jsonObject.optJSONArray("remote_data");
            publishMode = jsonObject.optString("publishMode");
            templateMode = jsonObject.optString("templateMode");

            upload = jsonObject.optString("upload");
            operateType = jsonObject.optString("operateType");
            operateIndex = jsonObject.optString("operateIndex");

            // A missing remote_data yields an empty list rather than null. The list stays null
            // only when the JSON itself fails to parse.
            final int size = imgArray == null ? 0 : imgArray.length();
            items = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                JSONObject img = imgArray.optJSONObject(i);
                if (img == null) {
                    continue;
                }
                PicItem item = null;
                // Entries without a type are treated as images. Unknown types are logged and
                // skipped, and so are non-object entries.
                String type = img.optString("type", "image");
                if ("image".equals(type)) {
                    item = new PicItem(PicItem.ITEM_TYPE_IMG);
                    // The image URL is combined with the upload value through the inherited
                    // concatCdnWithImageUrl before any default upload URL is applied.
                    item.serverPath = concatCdnWithImageUrl(img.optString("imageUrl", null), upload);
                    item.path = img.optString("localImageUrl");
                    item.position = item.getPosition(img.optString("position"));
                    item.processStatus = img.optString("processStatus");

                } else if ("video".equals(type)) {
                    item = new PicItem(PicItem.ITEM_TYPE_VIDEO);
                    item.path = img.optString("localImageUrl");
                    item.serverPath = concatCdnWithImageUrl(img.optString("imageUrl", null), upload);
                    item.videoPath = img.optString("localVideoUrl", null);
                    item.videoServerPath =img.optString("videoUrl", null);
                    item.position = item.getPosition(img.optString("position"));
                    item.processStatus = img.optString("processStatus");

                } else {
                    LOGGER.d("CarMediaPublishActionCtrl", "unsupport type=" + type);
                }
                if (item != null) {
                    // Every item coming from the page is marked as network-sourced. In "reupload"
                    // mode each one is also forced to FAIL so the flow sends it again.
                    item.fromType = PicItem.TYPE_NETWORK;
                    if ("reupload".equals(operateType)) {
                        item.state = PicItem.PicState.FAIL;//所有的图片都重传
                    }
                    items.add(item);
                }

            }
            // Releases the capacity reserved for entries that were skipped.
            items.trimToSize();
        } catch (Throwable e) {
            LOGGER.d("CarMediaPublishActionCtrl", "handleTypeShowVideo parse json error", e);
        }


        PicFlowData data = new PicFlowData();
        data.setMaxImageSize(maxCount);
        data.setCateId(cateid);
        data.setType(fullPath);

        // The argument is only an initial capacity, so storing more keys than four is fine.
        final Bundle bundle = new Bundle(4);
        bundle.putString("source", source);
        bundle.putString("viewtype", viewType);
        bundle.putString("selectMode", selectMode);
        bundle.putBoolean("dismissAlert", dismissAlert);
        bundle.putString("recordConfig", recordConfig);
        bundle.putBoolean("hideRotateButton", hideRotateButton);
        bundle.putString("full_path", fullPathBundle);
        bundle.putString("max_count", max_countBundle);
        //以下为视频信息
        bundle.putString("videoMaxTotalTime", "");
        bundle.putString("videoMinPreTime", "");
        // Boolean.valueOf("") is false, so cover selection is always off here.
        bundle.putBoolean("videoChooseCover", Boolean.valueOf(""));//是否可以选择封面
        bundle.putString("videoEditCoverCount", "");//如果可以选择封面,那么可以选择的最大封面数
        bundle.putString("publishMode", publishMode);
        bundle.putString("templateMode", templateMode);
        bundle.putString("upload", upload);
        bundle.putString("operateType", operateType);
        bundle.putString("operateIndex", operateIndex);
        data.setExtras(bundle);
        // The default upload URL applies only to the launch call. The bundle has already stored
        // the raw value, which may be "".
        if (TextUtils.isEmpty(upload)) {
            upload = PicUploadManager.DEFAULT_UPLOAD_URL;
        }
        // Dispatch order matters. "edit" and "reupload" need at least one item and otherwise fall
        // through to the album, so "edit" with an empty remote_data opens the album. "preview"
        // runs even when items is null, and any other or empty operateType opens the album.
        if ("edit".equals(operateType) && items != null && items.size() > 0) {
            AlbumUtils.startPicEditActivity(fragment(), 3, data, upload, items, callback);
        } else if ("reupload".equals(operateType) && items != null && items.size() > 0) {
            AlbumUtils.startReUpload(fragment(), 3, data, upload, items, callback);
        } else if ("preview".equals(operateType)) {//预览视频
            AlbumUtils.startVideoPreviewActivity(fragment(), 3, data, upload, items, callback);
        } else if ("delete".equals(operateType)) {//删除图片或视频
            PublishDeleteEvent pubDel = new PublishDeleteEvent();
            // Deletion opens no screen and calls no page callback here. It posts the parsed index
            // on the Rx bus for other subscribers.
            pubDel.setDeleteIndex(Integer.parseInt(operateIndex));
            pubDel.setOperateType(operateType);
            RxDataManager.getBus().post(pubDel);
        } else {
            AlbumUtils.startAlbumActivity(fragment(), 3, data, upload, items, callback);
        }
    }

    @Override
    public boolean dealHybridInterface(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        // Request code 1 reports a flat array of server paths. Without a callback name in the
        // intent, nothing is sent and false is returned.
        if (requestCode == 1) {
            String callback = data == null ? null : data.getStringExtra("extra.javascript.callback");
            if (callback == null) {
                return false;
            }
            if (resultCode == 41) {
                // The cast is unchecked. The instanceof test below aborts with false on any
                // foreign element, before sAllPicItems is updated or the callback is called.
                ArrayList<PicItem> picArray = (ArrayList<PicItem>) data.getSerializableExtra("extra_camera_album_path");
                if (picArray != null && !picArray.isEmpty()) {
                    final int size = picArray.size();
                    final ArrayList<String> strPictures = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        final Object o = picArray.get(i);
                        if (!(o instanceof PicItem)) {
                            return false;
                        }
                        PicItem pic = (PicItem) o;
                        String temp;
                        if (!TextUtils.isEmpty(pic.serverPath)) {
                            if (pic.serverPath.startsWith("https://pic1.cdn.example")) {
                                temp = pic.serverPath.replace("https://pic1.cdn.example", "");
                            } else {
                                temp = pic.serverPath;
                                pic.serverPath = "https://pic1.cdn.example" + pic.serverPath;
                            }
                            strPictures.add(temp);
                        }
                    }
                    sAllPicItems.setAllPicItems(picArray);
                    webView.directLoadUrl("javascript:" + callback + "(1, " + new JSONArray(strPictures) + ")");
                } else {
                    sAllPicItems.setAllPicItems(null);
                    webView.directLoadUrl("javascript:" + callback + "(1, " + "[]" + ")");
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel sends status 0 with an empty array. Any other result code still returns
                // true but sends nothing.
                webView.directLoadUrl("javascript:" + callback + "(0, " + "[]" + ")");
            }
            return true;
        }
        if (requestCode == 3) {
            String callback = data == null ? null : data.getStringExtra("extra.javascript.callback");
            if (callback == null) {
                return false;
            }
            // Request code 3 reports one JSON object per item and, unlike code 1, falls through to
            // return false at the end.
            if (resultCode == 41) {
                ArrayList<PicItem> picArray = (ArrayList<PicItem>) data.getSerializableExtra("extra_camera_album_path");
                if (picArray != null && !picArray.isEmpty()) {
                    final int size = picArray.size();
                    final JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < size; i++) {
                        final Object o = picArray.get(i);
                        if (!(o instanceof PicItem)) {
                            return false;
                        }
                        PicItem pic = (PicItem) o;
                        JSONObject jsonObject = new JSONObject();
                        String serverPath = "";
                        if (!TextUtils.isEmpty(pic.serverPath)) {
                            if (pic.serverPath.startsWith("https://pic1.cdn.example")) {
                                serverPath = pic.serverPath.replace("https://pic1.cdn.example", "");
                            } else if (pic.serverPath.startsWith("https://")) {
                                // 服务端返回完整url时，直接裁剪掉host部分，只保留路径
                                Pattern pattern = Pattern.compile("^https://.*?/");
                                Matcher matcher = pattern.matcher(pic.serverPath);
                                String delPre = matcher.replaceFirst("");
                                serverPath = "/" + delPre.trim();
                            } else {
                                serverPath = pic.serverPath;
                                pic.serverPath = "https://pic1.cdn.example" + pic.serverPath;
                            }
                        }
                        // Item types other than image and video are sent with an empty type.
                        String pictype = "";
                        if (pic.itemType == PicItem.ITEM_TYPE_IMG) {
                            pictype = "image";
                        } else if (pic.itemType == PicItem.ITEM_TYPE_VIDEO) {
                            pictype = "video";
                        }
                        String videoServerPath = pic.videoServerPath;
                        String videoPath = pic.videoPath;
                        // An edited local copy, when present, is reported instead of the original
                        // local path.
                        String picpath = TextUtils.isEmpty(pic.editPath) ? pic.path : pic.editPath;
                        String perfectvideo = pic.perfectvideo;

                        try {
                            jsonObject.put("imageUrl", serverPath);
                            jsonObject.put("type", pictype);
                            jsonObject.put("videoUrl", videoServerPath);
                            jsonObject.put("position", pic.getImgMode(pic.getPosition()).value);
                            CarLogger.e("@@@-car", "position: " + jsonObject.optString("position") + ", status: " + pic.processStatus);
                            jsonObject.put("processStatus", pic.processStatus);
                            jsonObject.put("localImageUrl", picpath);
                            // Items with no local video path are reported as images. Items with
                            // one also carry perfectvideo and localVideoUrl.
                            if (TextUtils.isEmpty(videoPath)) {
                                jsonObject.put("position", pic.getImgMode(pic.getPosition()).value);
                            } else {
                                jsonObject.put("perfectvideo", perfectvideo);
                                jsonObject.put("localVideoUrl", videoPath);
                            }
                            // If building an object throws JSONException, that item is dropped
                            // from the array but remains in sAllPicItems.
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {

                        }
                    }
                    sAllPicItems.setAllPicItems(picArray);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("data", jsonArray);
                        // isLoading defaults to true when the result intent does not set it.
                        json.put("isLoading", data.getBooleanExtra("isLoading",true));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // On success the callback gets an object holding data and isLoading. On an
                    // empty result it gets a plain empty array instead, so the page must accept
                    // both shapes.
                    webView.directLoadUrl("javascript:" + callback + "(1, " + json.toString() + ")");
                } else {
                    sAllPicItems.setAllPicItems(null);
                    webView.directLoadUrl("javascript:" + callback + "(1, " + "[]" + ")");
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                webView.directLoadUrl("javascript:" + callback + "(0, " + "[]" + ")");
            }
        } else if (requestCode == 2) {
            // Request code 2 returns a head photo. Result 44 stores it as a single network PicItem
            // keyed by its original path and remembers that path in the inherited mOriginHeadImg.
            // The callback name comes from the "callback" extra, and the answer goes to mWebView
            // rather than the passed web view.
            if (resultCode == 44) {
                String callback = data.getStringExtra("callback");
                String headPhoto = data.getStringExtra("remote_path");
                String originPath = data.getStringExtra("origin_path");
                String temp = data.getStringExtra("local_path");
                mOriginHeadImg = originPath;
                ArrayList<PicItem> picItems = new ArrayList<>();
                PicItem picItem = new PicItem(originPath, PicItem.TYPE_NETWORK);
                picItem.serverPath = headPhoto;
                picItem.path = temp;
                picItems.add(picItem);
                sAllPicItems.setAllPicItems(picItems);
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(headPhoto);
                mWebView.directLoadUrl("javascript:" + callback + "(1, " + jsonArray.toString() + ")");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                String callback = data.getStringExtra("callback");
                mWebView.directLoadUrl("javascript:" + callback + "(0,[])");
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_CANCELED) {
                String callback = data.getStringExtra("callback");
                mWebView.directLoadUrl("javascript:" + callback + "(0,[])");
            }
        }


        // Every path except request code 1 with a callback ends here with false.
        return false;
    }

    @Override
    public void onDestroy() {
        if (mSelectSubscription != null && !mSelectSubscription.isUnsubscribed()) {
            mSelectSubscription.unsubscribe();
        }
        // The upload service is stopped through the hosting activity, and only while a fragment is
        // still available.
        Fragment fragment = fragment();
        if (fragment != null) {
            Intent intent = new Intent(fragment.getContext(), CarUploadService.class);
            fragment.getActivity().stopService(intent);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        // A result without an intent is dropped, so the page gets no callback even on cancel.
        if (data == null) {
            return false;
        }
        return dealHybridInterface(requestCode, resultCode, data, webView);
    }


    /**
     * Thread confinement stands in for locking: both accessors throw IllegalArgumentException off
     * the main thread. The setter stores the given list itself and may store null.
     */
    public static class SyncPicItems {
        private ArrayList<PicItem> mAllPics = new ArrayList<>();

        public SyncPicItems() {
        }

        public ArrayList<PicItem> getAllPicItems() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalArgumentException("only access SyncPicItems in ui thread.");
            }
            // Returns the live list, which is null after an empty or empty-head-photo result
            // cleared it.
            return mAllPics;
        }

        public void setAllPicItems(ArrayList<PicItem> allPicItems) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalArgumentException("only access SyncPicItems in ui thread.");
            }
            mAllPics = allPicItems;
        }
    }


}
