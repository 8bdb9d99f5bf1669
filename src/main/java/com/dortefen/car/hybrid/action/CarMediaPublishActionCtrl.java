/*
 * Connects a hybrid web page to native picture and video selection and to draft image upload. The
 * parsed action reaches dealAction, which picks a path by operation: reading a draft cover as
 * base64, or uploading draft images. When operation is empty it picks by type instead: the house
 * multi-image picker, the job single-image screen, or the mixed photo and video picker. Picker
 * results come back through onActivityResult into dealHybridInterface, which builds JSON and calls
 * the page's JavaScript callback. The current selection lives in the static, main-thread-only
 * sAllPicItems, and Rx work is collected in mCompositeSubscription so that onDestory can cancel
 * it.
 */
package com.dortefen.car.hybrid.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.album.PicUploadManager;
import com.dortefen.album.SimplePicUploadListener;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.hybrid.beans.PublishVideoImgBean;
import com.dortefen.car.hybrid.parser.CarMediaPublishActionParser;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.car.utils.CarPicUploadManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.beans.CommonPublishFinishBean;
import com.dortefen.hybrid.publish.singlepic.AddSingleImgActivity;
import com.dortefen.hybrid.publish.singlepic.bean.AddSingleImgConfig;
import com.dortefen.hybrid.publish.singlepic.horazition.HorizationAdapter;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.utils.PicItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Action controller whose parser is CarMediaPublishActionParser for every action type, so each
 * action passed to dealActionInUIThread is cast to PublishVideoImgBean.
 */
public class CarMediaPublishActionCtrl extends RegisteredActionCtrl<ActionBean> {


    private static final String TAG = "CarMediaPublishActionCtrl";
    /**
     * 职位多类型图片上传类型
     */
    private static final String TYPE_JOB = "job790";
    /**
     * 房产多类型图片上传类型
     */
    private static final String TYPE_HOUSE = "house790";
    /**
     * Type value routed to handleTypeShowVideo, the mixed image and video picker that returns
     * through REQUEST_CODE_ADD_MEDIA.
     */
    private static final String TYPE_SHOW_VIDEO = "show_video";
    /**
     * 上传图片（准备草稿箱用）
     */
    private static final String OPERATION_UPLOAD = "upload";
    /**
     * 获取草稿图片base64
     */
    private static final String OPERATION_READ_COVER = "read_cover";
    /**
     * Request code for the picker opened by handleTypeHouse; the first branch of
     * dealHybridInterface handles its result, and that branch is the only one that returns true.
     */
    private static final int REQUEST_CODE_ADD_IMAGE = 1;
    /**
     * Request code used by handleTypeJob for AddSingleImgActivity; results carry the callback in
     * the "callback" extra rather than "extra.javascript.callback".
     */
    public static final int REQUEST_CODE_ADD_SINGLE_IMAGE = 2;
    /**
     * Request code used by handleTypeShowVideo; each selected item is reported back as a JSON
     * object rather than as a plain path string.
     */
    public static final int REQUEST_CODE_ADD_MEDIA = 3;
    /**
     * Origin path of the last single image picked, taken from the "origin_path" extra.
     * handleTypeJob and resolveJobDefaultImg compare image paths against it to pre-mark the
     * matching item as selected. The publish-finished event and onDestory reset it to null.
     */
    public String mOriginHeadImg;


    /**
     * Holds the publish-finished bus subscription and every draft Rx chain, so that onDestory can
     * cancel all of them with one call.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * Holder for the current selection that may only be used on the main thread: both accessors
     * throw IllegalArgumentException when called from any other looper. Callers must therefore
     * observe on AndroidSchedulers.mainThread before touching it, as the bus subscriber and
     * uploadImgDraft do.
     */
    public static class SyncPicItems {
        private ArrayList<PicItem> mAllPics = new ArrayList<>();

        public ArrayList<PicItem> getAllPicItems() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalArgumentException("only access SyncPicItems in ui thread.");
            }
            // Returns the live list and not a copy, so changes made by the caller are seen by
            // every later reader.
            return mAllPics;
        }
        public void setAllPicItems(ArrayList<PicItem> pics) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalArgumentException("only access SyncPicItems in ui thread.");
            }
            // Accepts null; a later getAllPicItems then returns null, and handleTypeHouse passes
            // that on as "no preselection".
            this.mAllPics = pics;
        }
    }
    /**
     * Static, so the selection outlives any one controller instance. handleTypeHouse falls back to
     * it when the page sends no remote_images, and dealHybridInterface refreshes it after each
     * picker result.
     */
    static final SyncPicItems sAllPicItems = new SyncPicItems();
    /**
     * The subscriber observes on the main thread because setAllPicItems rejects calls from any
     * other thread. Each CommonPublishFinishBean clears both the shared selection and
     * mOriginHeadImg, so the next publish starts with nothing preselected.
     */
    public CarMediaPublishActionCtrl(CommonWebDelegate fragment) {
        super(fragment);
        //订阅发布完成通知
        Subscription publishSuccessSub = RxDataManager.getBus()
                .observeEvents(CommonPublishFinishBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<CommonPublishFinishBean>() {

                    @Override public void onError(Throwable throwable) {
                        // Bus errors are only logged; the selection is not cleared in that case.
                        LOGGER.d("CommonPhotoSelectCtrl", "CommonPublishFinishBean" + ".onError", throwable);
                    }

                    @Override public void onNext(CommonPublishFinishBean commonPublishFinishBean) {
                        sAllPicItems.setAllPicItems(null);
                        mOriginHeadImg = null;
                    }
                });
        // This assignment must come before add, because the field has no initializer and is still
        // null when the constructor runs.
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        mCompositeSubscription.add(publishSuccessSub);
    }

    /**
     * Web view from the most recent dealAction. The async draft callbacks and the single-image
     * results are delivered here, while the picker branches of dealHybridInterface use the web
     * view passed in with the result instead.
     */
    public WubaWebView mWebView;

    @Override
    public Class getActionParserClass(String actionType) {
        return CarMediaPublishActionParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) throws Exception {
        // The cast depends on getActionParserClass always returning CarMediaPublishActionParser; a
        // bean of any other class would throw ClassCastException here.
        dealAction((PublishVideoImgBean) action, webView, webPageLoadCallBack);
    }

    /**
     * A non-empty operation takes priority, and type is read only when operation is empty. Unknown
     * operations and unknown types are ignored without a callback. For example, operation "upload"
     * together with type "house790" runs only uploadImgDraft.
     */
    public void dealAction(PublishVideoImgBean imgBean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) throws Exception {
        if (imgBean == null) return;

        // Stored before dispatch because the Rx callbacks and the later activity results read
        // mWebView rather than a parameter.
        this.mWebView = webView;

        String operation = imgBean.operation;
        String operationParam = imgBean.params;
        if (!TextUtils.isEmpty(operation)) {
            if (OPERATION_READ_COVER.equals(operation)) {
                getDraftCover(operationParam);
            } else if (OPERATION_UPLOAD.equals(operation)) {
                uploadImgDraft(operationParam);
            }
        }else {
            String type = imgBean.type;
            if (TYPE_HOUSE.equals(type)) {
                handleTypeHouse(imgBean.params);
            } else if (TYPE_JOB.equals(type)) {
                handleTypeJob(imgBean.params);
            } else if (TYPE_SHOW_VIDEO.equals(type)) {
                handleTypeShowVideo(imgBean.params);
            }
        }
    }

    /**
     * Loads the first image of the draft saved under cateid on the io scheduler and decodes it to
     * a bitmap. It then JPEG-encodes the bitmap, wraps the result as a base64 data URI and passes
     * it to the page's callback on the main thread. When the draft has no image, the page receives
     * an empty string.
     */
    private void getDraftCover(String param) {
        if (TextUtils.isEmpty(param)) return;

        String cateId;
        String callback;
        try {
            JSONObject jsonObject = new JSONObject(param);
            cateId = jsonObject.optString("cateid");
            callback = jsonObject.optString("callback");
        }catch (Exception e) {
            LOGGER.e(TAG, "parse param err", e);
            return;
        }

        Subscription subscribe = Observable.create(new Observable.OnSubscribe<String>() {
            @Override public void call(Subscriber<? super String> subscriber) {
                // Splits the draft's stored album string into picture items; only the first item's
                // path is used as the cover.
                ArrayList<PicItem> picItemList = AlbumUtils.splitImageToList(2,
                        DataCore.getInstance().getDraftDAO().getDraftByCateid(cateId).getAlbumImage());
                // An empty path marks "no cover"; the next step then emits null instead of
                // decoding anything.
                String imgPath = "";
                if (picItemList != null && picItemList.size() != 0) {
                    imgPath = picItemList.get(0).path;
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(imgPath);
                    subscriber.onCompleted();
                }
            }
        }).concatMap(new Func1<String, Observable<Bitmap>>() {
            @Override public Observable<Bitmap> call(final String imgPath) {
                if (TextUtils.isEmpty(imgPath)) {
                    // Emitting null lets the encode step and the map step pass through, so the
                    // page still gets a callback, with an empty string.
                    return Observable.just(null);
                } else {
                    return Observable.create(new Observable.OnSubscribe<Bitmap>() {
                        @Override public void call(Subscriber<? super Bitmap> subscriber) {
                            Bitmap bitmap;
                            if (imgPath.startsWith("res:///")) {
                                int resId = Integer.parseInt(imgPath.replace("res:///",""));
                                bitmap = BitmapFactory.decodeResource(fragment().getResources(), resId);
                            } else {
                                // Any other path is treated as a local file and decoded through
                                // PicUtils.makeNormalBitmap.
                                bitmap = PicUtils.makeNormalBitmap(imgPath, -1,  200 * 1024);
                            }
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(bitmap);
                                subscriber.onCompleted();
                            }
                        }
                    });
                }
            }
        }).concatMap(new Func1<Bitmap, Observable<String>>() {
            @Override public Observable<String> call(Bitmap bitmap) {
                // A null bitmap is passed on as null, and the map step then turns it into an empty
                // string.
                if (bitmap == null) return Observable.just(null);
                String infoBase64 = "";
                ByteArrayOutputStream baos = null;
                try {
                    baos = new ByteArrayOutputStream();
                    // JPEG at quality 90. NO_WRAP keeps the base64 text on a single line, so it
                    // can sit inside the single-quoted JavaScript string built in onNext.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    byte[] bytes = baos.toByteArray();
                    infoBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                    LOGGER.d(TAG, "decode bitmap byte size :" + bytes.length);
                    LOGGER.d(TAG, "decode bitmap base64:" + infoBase64);
                } catch (Exception e) {
                    LOGGER.e(TAG, "bitmap to base64 err", e);
                }finally {
                    try{
                        baos.flush();
                        baos.close();
                    }catch(Exception e){
                    }
                }
                // When encoding fails this is still an empty string, so the page is called back
                // with '' rather than receiving nothing.
                return Observable.just(infoBase64);
            }
        }).map(new Func1<String, String>() {
            @Override public String call(String base64) {
                String prefix = "";
                if (!TextUtils.isEmpty(base64)) {
                    // Produces a data URI the page can use directly as an image source; empty
                    // input stays empty and gets no prefix.
                    prefix = "data:image/jpg;base64," + base64;
                }
                return prefix;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
            @Override public void onCompleted() {
            }

            // Errors are swallowed, so a failure in the draft lookup or the decode ends the chain
            // without any callback to the page.
            @Override public void onError(Throwable e) {
            }

            @Override public void onNext(String base64) {
                // Delivers only while the host activity is alive and the web view is not recycled.
                // The value is wrapped in single quotes, for example
                // cb('data:image/jpg;base64,...'), or cb('') when there is no cover.
                if (fragment().getActivity() != null
                        && !fragment().getActivity().isFinishing()
                        && mWebView != null
                        && !mWebView.isRecycled())
                {
                    mWebView.directLoadUrl("javascript:" + callback + "('" + base64 + "')");
                }
            }
        });

        mCompositeSubscription.add(subscribe);

    }

    /**
     * Reads the draft's images for cateid on the io scheduler, then switches to the main thread.
     * There it stores the list as the shared selection, rewrites bundled avatars to real JPEG
     * files and uploads all items through CarPicUploadManager. The page finally gets a JSON array
     * of server paths, or [] when the draft has no images.
     */
    private void uploadImgDraft(String param) {
        if (TextUtils.isEmpty(param)) return;

        String cateId;
        String callback;
        String savePath;
        String showPath;
        try {
            JSONObject jsonObject = new JSONObject(param);
            cateId = jsonObject.optString("cateid");
            callback = jsonObject.optString("callback");
            savePath = jsonObject.optString("savepath");
            showPath = jsonObject.optString("showpath");
        } catch (Exception e) {
            LOGGER.e(TAG, "parse param json err", e);
            return;
        }

        // JSON of savepath and showpath passed to the uploader as its extend string. It is empty
        // when both are empty; for example, only savepath "a" gives {"savepath":"a"}.
        final String extend = wrapExtend(savePath, showPath);

        Subscription subscribe = Observable.create(new Observable.OnSubscribe<ArrayList<PicItem>>() {
            @Override public void call(Subscriber<? super ArrayList<PicItem>> subscriber) {
                subscriber.onNext(AlbumUtils.splitImageToList(2,
                        DataCore.getInstance().getDraftDAO().getDraftByCateid(cateId).getAlbumImage()));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<ArrayList<PicItem>>() {
                    @Override
                    public void onNext(ArrayList<PicItem> pics) {
                        // Stores the loaded list, which may be null, as the shared selection
                        // before uploading. The loop below and the uploader then work on those
                        // same PicItem objects.
                        sAllPicItems.setAllPicItems(pics);
                        if (null != pics && !pics.isEmpty()) {
                            for (PicItem item : pics) {
                                // Resource avatars exist only inside the app, so each one is drawn
                                // to a timestamped JPEG file and its path is pointed there. If
                                // saving fails, saveImage returns "" and the item's path becomes
                                // empty.
                                if (item != null && item.path != null && item.path.startsWith("res:///")) {
                                    int resId = Integer.parseInt(item.path.replace("res:///", ""));
                                    Bitmap bitmap = BitmapFactory.decodeResource(fragment().getResources(), resId);
                                    final File temp = generateCameraPath();
                                    item.path = saveImage(temp.getAbsolutePath(), bitmap);
                                }
                            }
                            // Kept in a field so that onDestory can stop the upload; a second
                            // draft upload replaces the reference to the first manager.
                            mPicUploadManager = new CarPicUploadManager(fragment().getActivity(), false, pics, "", extend, new SimplePicUploadListener<PicItem>(){
                                @Override
                                public void multiComplete(List<PicItem> result) {
                                    // Items without a serverPath are left out, so the array sent
                                    // back can be shorter than the list that was uploaded.
                                    ArrayList<String> serverPathAfterUpload = new ArrayList<>();
                                    for (PicItem item : result) {
                                        if (item != null && !TextUtils.isEmpty(item.serverPath)) {
                                            serverPathAfterUpload.add(item.serverPath);
                                        }
                                    }
                                    callJavaScript(new JSONArray(serverPathAfterUpload).toString());
                                }
                            });
                            mPicUploadManager.uploadImage();
                        } else {
                            // Null or empty draft list: the page is still called back, with an
                            // empty array.
                            callJavaScript("[]");
                        }
                    }
                    private void callJavaScript(String s) {
                        // The argument is inserted without quotes, so it must already be valid
                        // JavaScript, such as the JSON array built in multiComplete.
                        if(fragment() != null &&  null != fragment().getActivity() && !fragment().getActivity().isFinishing() && !mWebView.isRecycled()){
                            mWebView.directLoadUrl("javascript:" + callback + "(" + s + ")");
                        }
                    }
                });
        mCompositeSubscription.add(subscribe);
    }

    private CarPicUploadManager mPicUploadManager;
    /**
     * Stops any running upload, clears the shared selection and the head image, and cancels all Rx
     * work. Because it calls setAllPicItems, it must be called on the main thread.
     */
    public void onDestory() {
        if (mPicUploadManager != null) {
            mPicUploadManager.onDestory();
        }
        sAllPicItems.setAllPicItems(null);
        mOriginHeadImg = null;
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        // Results without an Intent are ignored here. The single-image and request 4 branches of
        // dealHybridInterface read data without a null check of their own.
        if(data == null){
            return false;
        }
        return dealHybridInterface(requestCode, resultCode, data, webView);
    }

    /**
     * Turns picker results into JavaScript callbacks of the form callback(status, array): 1 with
     * the chosen items, or 0 with [] on RESULT_CANCELED. Result code 41 is treated as a finished
     * selection in both picker branches, and 44 in the single-image branch. Only the
     * REQUEST_CODE_ADD_IMAGE branch returns true.
     */
    public boolean dealHybridInterface(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        if (requestCode == REQUEST_CODE_ADD_IMAGE) {
            //回到H5
            String callback = data == null ? null : data.getStringExtra("extra.javascript.callback");
            // Without a callback name there is nobody to answer, so the result is reported as
            // unhandled.
            if (callback == null) return false;

            if (resultCode == 41) {
                ArrayList<PicItem> pics = (ArrayList<PicItem>) data.getSerializableExtra("extra_camera_album_path");
                if (pics == null || pics.isEmpty()) {
                    sAllPicItems.setAllPicItems(null);
                    // Status 1 with an empty list means the selection was confirmed with nothing
                    // chosen, so the shared selection is cleared as well.
                    webView.directLoadUrl("javascript:" + callback + "(1, [])");
                } else {
                    int len = pics.size();
                    //将datajsonArray里的内容进行对图片域名的统一处理, json数组中，保存不带域名和协议的相对地址
                    List<String> serverPathAfterUpload = new ArrayList<>(len);
                    for (int i = 0; i < len; i++) {
                        PicItem item = pics.get(i);
                        // Items without a serverPath are skipped. Paths are normalized both ways:
                        // the page gets the path without DEFAULT_PIC_DOMAIN, while the stored item
                        // keeps the full URL. For example, "/p/a.jpg" is sent as "/p/a.jpg" and
                        // stored as DEFAULT_PIC_DOMAIN + "/p/a.jpg"; a full URL with that domain
                        // has the domain stripped for the page.
                        if (!TextUtils.isEmpty(item.serverPath)) {
                            String relativizePath;
                            if (item.serverPath.startsWith(DEFAULT_PIC_DOMAIN)) {
                                relativizePath = item.serverPath.replace(DEFAULT_PIC_DOMAIN, "");
                            } else {
                                relativizePath = item.serverPath;
                                item.serverPath = DEFAULT_PIC_DOMAIN + item.serverPath;
                            }
                            serverPathAfterUpload.add(relativizePath);
                        }
                    }
                    // Saved so that a later handleTypeHouse call without remote_images shows this
                    // selection again.
                    sAllPicItems.setAllPicItems(pics);
                    webView.directLoadUrl("javascript:" + callback + "(1, " + new JSONArray(serverPathAfterUpload) + ")");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {// 没有选择或者取消选择
                webView.directLoadUrl("javascript:" + callback + "(0, [])");
            }

            return true;
        }else if (requestCode == REQUEST_CODE_ADD_MEDIA) {
            String callback = data == null ? null : data.getStringExtra("extra.javascript.callback");
            if (callback == null) return false;

            if (resultCode == 41) {
                ArrayList<PicItem>pics = (ArrayList<PicItem>) data.getSerializableExtra("extra_camera_album_path");
                if (pics == null || pics.isEmpty()) {
                    sAllPicItems.setAllPicItems(null);
                    webView.directLoadUrl("javascript:" + callback + "(1, [])");
                } else {
                    int len = pics.size();
                    JSONArray serverPathAfterUpload = new JSONArray();
                    // Builds one object per item with the keys imageUrl, type, videoUrl,
                    // localVideoUrl, perfectvideo and localImageUrl. A key is added only when its
                    // value is non-empty.
                    for (int i = 0; i < len; i++) {
                        PicItem item = pics.get(i);
                        JSONObject obj = new JSONObject();
                        String imageUrl = "";
                        if (!TextUtils.isEmpty(item.serverPath)) {
                            // Three cases. A DEFAULT_PIC_DOMAIN prefix is stripped. For any other
                            // https URL, the lazy regex removes the scheme and host up to the
                            // first slash and a leading "/" is added back, so a URL ending in
                            // host/a/b.jpg becomes "/a/b.jpg". Anything else is sent as it is, and
                            // the stored item gets the domain prepended.
                            if (item.serverPath.startsWith(DEFAULT_PIC_DOMAIN)) {
                                imageUrl = item.serverPath.replace(DEFAULT_PIC_DOMAIN, "");
                            } else if (item.serverPath.startsWith("https://")) {
                                Pattern pattern = Pattern.compile("^https://.*?/");
                                imageUrl = "/" + pattern.matcher(item.serverPath).replaceFirst("").trim();
                            } else {
                                imageUrl = item.serverPath;
                                item.serverPath = DEFAULT_PIC_DOMAIN + item.serverPath;
                            }
                        }
                        String type = "";
                        // Only image and video items get a type; for any other itemType the key is
                        // left out.
                        if (item.itemType == PicItem.ITEM_TYPE_IMG) {
                            type = "image";
                        } else if (item.itemType == PicItem.ITEM_TYPE_VIDEO) {
                            type = "video";
                        }
                        String videoUrl = item.videoServerPath;
                        String localVideoUrl = item.videoPath;
                        String localImageUrl;
                        // An edited copy takes precedence over the original local image path.
                        if (TextUtils.isEmpty(item.editPath)) {
                            localImageUrl = item.path;
                        } else {
                            localImageUrl = item.editPath;
                        }
                        try {
                            if (!TextUtils.isEmpty(imageUrl)) {
                                obj.put("imageUrl", imageUrl);
                            }
                            if (!TextUtils.isEmpty(type)) {
                                obj.put("type", type);
                            }
                            if (!TextUtils.isEmpty(videoUrl)) {
                                obj.put("videoUrl", videoUrl);
                            }
                            if (!TextUtils.isEmpty(localVideoUrl)) {
                                // perfectvideo "1" is added only for local videos whose item came
                                // from the album.
                                if (item.fromType == PicItem.TYPE_ALBUM) {
                                    obj.put("perfectvideo", "1");
                                }
                                obj.put("localVideoUrl", localVideoUrl);
                            }
                            if (!TextUtils.isEmpty(localImageUrl)) {
                                obj.put("localImageUrl", localImageUrl);
                            }
                            serverPathAfterUpload.put(obj);
                        } catch (JSONException e) {
                        }
                    }
                    // The updated items, with domains prepended where needed, replace the shared
                    // selection.
                    sAllPicItems.setAllPicItems(pics);
                    webView.directLoadUrl("javascript:" + callback + "(1, " + serverPathAfterUpload + ")");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {// 没有选择或者取消选择
                webView.directLoadUrl("javascript:" + callback + "(0, [])");
            }
        }else if (requestCode == REQUEST_CODE_ADD_SINGLE_IMAGE) { // 单图选择拍图列表
            // A completed single-image choice becomes a one-item selection. origin_path is
            // remembered in mOriginHeadImg, the item's path is overwritten with the possibly
            // edited local_path, and the page receives only remote_path, as callback(1, ["..."]).
            if (resultCode == 44) {
                String callback = data.getStringExtra("callback");
                String serverPath = data.getStringExtra("remote_path");        // 远程url
                String originPath = data.getStringExtra("origin_path");        // 本地url（未改动之前的原图）
                String localPath = data.getStringExtra("local_path");          // 本地url（可能被改动之后的）
                mOriginHeadImg = originPath;
                ArrayList<PicItem> pics = new ArrayList<PicItem>();
                PicItem picItem = new PicItem(originPath, PicItem.TYPE_NETWORK);
                picItem.serverPath = serverPath;
                picItem.path = localPath;
                pics.add(picItem);
                sAllPicItems.setAllPicItems(pics);
                JSONArray array = new JSONArray();
                array.put(serverPath);
                // Sent to mWebView, the view of the last dealAction, and not to the webView
                // argument.
                mWebView.directLoadUrl("javascript:" + callback + "(1, " + array.toString() + ")");
            } else if (resultCode == Activity.RESULT_CANCELED) {   // 没有选择或者取消选择
                String callback = data.getStringExtra("callback");
                mWebView.directLoadUrl("javascript:" + callback + "(0,[])");
            }
        } else if (requestCode == 4 && resultCode == Activity.RESULT_CANCELED) {
            String callback = data.getStringExtra("callback");
            mWebView.directLoadUrl("javascript:" + callback + "(0,[])");
        }

        return false;
    }

    /**
     * 职位多类型图片上传
     */
    private void handleTypeJob(String param) {
        // 参数：remote_images、cateid、full_path、default_images、addition_images_type、callback
        try {
            // Parses the job parameters and opens AddSingleImgActivity with
            // REQUEST_CODE_ADD_SINGLE_IMAGE. The user's choice returns through the single-image
            // branch of dealHybridInterface.
            JSONObject jo = new JSONObject(param);//获取头像的URL
            JSONArray remoteImageArr = jo.optJSONArray("remote_images");
            String curUrl = "";
            if (remoteImageArr != null && remoteImageArr.length() != 0) {
                // Only the first remote image is used, as the currently shown picture; an absent
                // or empty array leaves it as "".
                curUrl = remoteImageArr.getString(0);
            }
            String cateId = jo.optString("cateid");
            String fullPath = jo.optString("full_path");
            JSONArray array = jo.optJSONArray("default_images");
            // Page-supplied defaults become picType 0 items. Empty entries are skipped, and an
            // entry equal to mOriginHeadImg is pre-marked as selected.
            ArrayList<HorizationAdapter.PicItem> defaultImgArr = new ArrayList<>();
            if (array != null) {
                if (array.length() != 0) {
                    for (int i = 0; i < array.length(); i++) {
                        String imgPath = array.optString(i);
                        if (!TextUtils.isEmpty(imgPath)) {
                            HorizationAdapter.PicItem picItem = new HorizationAdapter.PicItem();
                            picItem.fullPath = fullPath;
                            picItem.imgPath = imgPath;
                            picItem.picType = 0;
                            if (!TextUtils.isEmpty(mOriginHeadImg) && TextUtils.equals(mOriginHeadImg, imgPath)) {
                                picItem.isSeleted = true;
                            }
                            defaultImgArr.add(picItem);
                        }
                    }
                }
            }
            // 职位默认头像：追加一组（8个）默认头像
            String type = jo.optString("addition_images_type");
            // Only this addition type appends the eight bundled avatars, after the page's own
            // defaults.
            if ("job_default_head_image".equals(type)) {
                resolveJobDefaultImg(defaultImgArr, fullPath);
            }

            String callback = jo.optString("callback");
            AddSingleImgConfig config = new AddSingleImgConfig();
            config.callback = callback;
            config.cateID = cateId;
            config.defaultImgArr = defaultImgArr;
            config.fullPath = fullPath;
            config.remoteImage = curUrl;
            AddSingleImgActivity.startAddSingleImage(fragment(),
                    REQUEST_CODE_ADD_SINGLE_IMAGE, config);
        } catch (Exception e) {
            // Any failure, including null or malformed JSON, is logged and no screen is opened.
            LOGGER.e(TAG, "handle job action err", e);
        }
    }

    // 图片/视频选择：remote_data 中每项包含 imageUrl、type(video/image)、videoUrl、localImageUrl、localVideoUrl
    protected void handleTypeShowVideo(String param) {
        // The local values below are the fallbacks. If parsing fails partway, values read before
        // the failure are kept and later ones keep these initial values.
        String cateId = "";
        String fullPath = "";
        String callback = ""; // 回调

        String source = "";
        String viewType = "";
        String selectMode = "";
        boolean dismissAlert = false;
        String recordConfig = "";
        String full_path = "";
        String max_count = "";
        String videoMaxTotalTime = "";
        String videoMinPreTime = "";
        String videoChooseCover = "";
        String videoEditCoverCount = "";
        // "0" survives only when parsing fails before the publishMode and templateMode lines.
        // optString returns "" for a missing key, so a parsed object without these keys yields "".
        String publishMode = "0";
        String templateMode = "0";
        String upload = "";

        // The value set as the maximum image size on PicFlowData. The same key is also read as a
        // string into max_count for the extras bundle.
        int maxCount = DEFAULT_MAX_IMAGE_COUNT;//图片/视频最大可选择数量
        boolean hideRotateButton = false;//隐藏前后置按钮

        // Fixed value put into the extras under "action" on every launch.
        String action = "car_photo_selector";

        // 拿到默认选中的数据
        ArrayList<PicItem> picItems = null;
        try {
            JSONObject jo = new JSONObject(param);
            maxCount = jo.optInt("max_count", DEFAULT_MAX_IMAGE_COUNT);
            hideRotateButton = jo.optBoolean("hideRotateButton", false);
            dismissAlert = jo.optBoolean("dismissAlert", false);
            cateId = jo.optString("cateid");
            fullPath = jo.optString("full_path");
            callback = jo.optString("callback");


            source = jo.optString("source");
            viewType = jo.optString("viewtype");
            selectMode = jo.optString("selectMode");
            recordConfig = jo.optString("recordConfig");
            // The same key as fullPath; one copy goes to PicFlowData.setType and the other into
            // the extras bundle.
            full_path = jo.optString("full_path");
            max_count = jo.optString("max_count");
            videoMaxTotalTime = jo.optString("videoMaxTotalTime");
            videoMinPreTime = jo.optString("videoMinPreTime");
            videoChooseCover = jo.optString("videoChooseCover");
            videoEditCoverCount = jo.optString("videoEditCoverCount");
            publishMode = jo.optString("publishMode");
            templateMode = jo.optString("templateMode");
            upload = jo.optString("upload");
            JSONArray remoteImageArr = jo.optJSONArray("remote_data");
            int len = remoteImageArr == null ? 0 : remoteImageArr.length();
            picItems = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                JSONObject imageJO = remoteImageArr.optJSONObject(i);
                if (imageJO == null) continue;
                // An entry without "type" is treated as an image.
                String type = imageJO.optString("type", "image");
                PicItem picItem = null;
                if ("image".equals(type)) {
                    picItem = new PicItem(PicItem.ITEM_TYPE_IMG);
                    // An image entry is kept only if it has an imageUrl, because
                    // concatCdnWithImageUrl returns null for an empty one.
                    picItem.serverPath = concatCdnWithImageUrl(imageJO.optString("imageUrl", null), upload);
                    picItem.path = imageJO.optString("localImageUrl");
                    if (picItem.serverPath == null) {
                        picItem = null;
                    }
                } else if ("video".equals(type)) {
                    picItem = new PicItem(PicItem.ITEM_TYPE_VIDEO);
                    // A video entry is kept when it has either a cover image URL or a videoUrl.
                    picItem.serverPath = concatCdnWithImageUrl(imageJO.optString("imageUrl", null), upload);
                    picItem.videoPath = imageJO.optString("localVideoUrl", null);
                    picItem.videoServerPath = imageJO.optString("videoUrl", null);
                    if (picItem.serverPath == null && picItem.videoServerPath == null) {
                        picItem = null;
                    }
                } else {
                    // Entries of any other type are logged and dropped.
                    LOGGER.d(TAG,"unsupport type=" + type);
                }
                if (picItem != null) {
                    // Preselected entries are marked as network items that have already uploaded
                    // successfully.
                    picItem.fromType = PicItem.TYPE_NETWORK;
                    picItem.state = PicItem.PicState.SUCCESS;
                    picItems.add(picItem);
                }
            }
            picItems.trimToSize();
        } catch (Throwable t) {
            LOGGER.d(TAG, "handleTypeShowVideo parse json error", t);
        }

        PicFlowData data = new PicFlowData();
        data.setMaxImageSize(maxCount);
        data.setCateId(cateId);
        data.setType(fullPath);
        // 4 is only the initial capacity; the Bundle grows to hold all sixteen entries.
        Bundle bundle = new Bundle(4);
        bundle.putString("source", source);
        bundle.putString("viewtype", viewType);
        bundle.putString("selectMode", selectMode);
        bundle.putBoolean("dismissAlert", dismissAlert);
        bundle.putString("recordConfig", recordConfig);
        bundle.putBoolean("hideRotateButton", hideRotateButton);
        bundle.putString("full_path", full_path);
        bundle.putString("max_count", max_count);
        bundle.putString("videoMaxTotalTime", videoMaxTotalTime);
        bundle.putString("videoMinPreTime", videoMinPreTime);
        bundle.putString("videoChooseCover", videoChooseCover);
        bundle.putString("videoEditCoverCount", videoEditCoverCount);
        bundle.putString("publishMode", publishMode);
        bundle.putString("templateMode", templateMode);
        bundle.putString("upload", upload);
        bundle.putString("action", action);
        data.setExtras(bundle);
        // An empty upload URL is replaced with the default only for this launch call; the bundle
        // keeps the value the page sent.
        upload = TextUtils.isEmpty(upload) ? PicUploadManager.DEFAULT_UPLOAD_URL : upload;
        AlbumUtils.startMediaActivity(fragment(), REQUEST_CODE_ADD_MEDIA, data, upload, picItems, callback);
    }

    /**
     * Host prefix without a trailing slash. Paths are joined to it in dealHybridInterface,
     * handleTypeHouse and concatCdnWithImageUrl, each of which supplies or keeps exactly one
     * slash.
     */
    private static final String DEFAULT_PIC_DOMAIN = "https://pic1.imgcdn.example";
    /**
     * Used when max_count is absent or the JSON cannot be parsed.
     */
    private static final int DEFAULT_MAX_IMAGE_COUNT = 24;

    /**
     * Builds a single-quoted object literal from the map, for example a map of a to 1 gives
     * {'a':'1'}. The final comma is cut off at lastIndexOf before the closing brace is added.
     */
    private String wrapExtend(HashMap<String, String> extMap) {
        if (extMap == null) return "";

        StringBuilder builder = new StringBuilder();
        builder.append('{');
        for (Map.Entry<String, String> entry : extMap.entrySet()) {
            builder.append("'").append(entry.getKey()).append("':");
            builder.append("'").append(entry.getValue()).append("',");
        }

        int index = builder.lastIndexOf(",");
        String content = builder.substring(0, index);
        return content + '}';
    }

    /**
     * Returns "" rather than "{}" when both paths are empty, so callers can treat an empty string
     * as "no extend".
     */
    private String wrapExtend(String savePath, String showPath) {
        String extend = "";

        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(savePath)) {
                jsonObject.put("savepath", savePath);
            }
            if (!TextUtils.isEmpty(showPath)) {
                jsonObject.put("showpath", showPath);
            }
            if (jsonObject.length() > 0) {
                extend = jsonObject.toString();
            }
        } catch (Exception e) {
        }

        return extend;
    }

    /**
     * Opens the multi-image picker with REQUEST_CODE_ADD_IMAGE. The preselection comes from
     * remote_images, or from sAllPicItems when that array is absent or empty, so the last
     * confirmed selection is shown again. Because of that read, this method must run on the main
     * thread.
     */
    private void handleTypeHouse(String param) {

        String cateId = "";
        String fullPath = "";
        String callback = ""; // 回调
        String savePath = "";
        String showPath = "";
        int maxCount = DEFAULT_MAX_IMAGE_COUNT;//图片/视频最大可选择数量

        // 拿到默认选中的数据
        ArrayList<PicItem> picItems = null;
        try {
            JSONObject jo = new JSONObject(param);
            maxCount = jo.optInt("max_count", DEFAULT_MAX_IMAGE_COUNT);
            cateId = jo.optString("cateid");
            fullPath = jo.optString("full_path");
            callback = jo.optString("callback");
            savePath = jo.optString("savepath");
            showPath = jo.optString("showpath");

            JSONArray remoteImageArr = jo.optJSONArray("remote_images");
            int len = remoteImageArr == null ? 0 : remoteImageArr.length();
            // Returns the shared list itself, so the picker receives the same objects that
            // dealHybridInterface stored.
            if (len == 0) {
                picItems = sAllPicItems.getAllPicItems();
            } else {
                picItems = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    String remoteImage = remoteImageArr.optString(i, null);
                    if (remoteImage != null && !remoteImage.isEmpty()) {
                        PicItem picItem = new PicItem((String) null, PicItem.TYPE_NETWORK);
                        // Joins each path with exactly one slash, so "a.jpg" and "/a.jpg" both
                        // become DEFAULT_PIC_DOMAIN + "/a.jpg". Empty and null entries are
                        // skipped.
                        if (remoteImage.charAt(0) == '/') {
                            picItem.serverPath = DEFAULT_PIC_DOMAIN + remoteImage;
                        } else {
                            picItem.serverPath = DEFAULT_PIC_DOMAIN + '/' + remoteImage;
                        }
                        // Marked as already uploaded, so the picker shows these items as finished.
                        picItem.state = PicItem.PicState.SUCCESS;
                        picItems.add(picItem);
                    }
                }
                picItems.trimToSize();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PicFlowData data = new PicFlowData();
        data.setMaxImageSize(maxCount);
        data.setCateId(cateId);
        data.setType(fullPath);
        // Same JSON extend format as in uploadImgDraft.
        data.setExtend(wrapExtend(savePath, showPath));

        AlbumUtils.startPublishAddImage(fragment(), REQUEST_CODE_ADD_IMAGE, data, picItems, callback);
    }

    // 追加职位默认头像
    public void resolveJobDefaultImg(ArrayList<HorizationAdapter.PicItem> defaultImgArr, String fullPath) {
        HorizationAdapter.PicItem picItem = new HorizationAdapter.PicItem();
        picItem.fullPath = fullPath;
        picItem.circleImgPath = "res:///" + R.drawable.job_default_avatar_circle_0;
        picItem.imgPath = "res:///" + R.drawable.job_default_avatar_0;
        picItem.picType = 1;
        if (!TextUtils.isEmpty(mOriginHeadImg) && TextUtils.equals(picItem.imgPath, mOriginHeadImg)) {
            picItem.isSeleted = true;
        }
        defaultImgArr.add(picItem);
        HorizationAdapter.PicItem picItem1 = new HorizationAdapter.PicItem();
        picItem1.fullPath = fullPath;
        picItem1.circleImgPath = "res:///" + R.drawable.job_default_avatar_circle_1;
        picItem1.imgPath = "res:///" + R.drawable.job_default_avatar_1;
        picItem1.picType = 1;
        if (!TextUtils.isEmpty(mOriginHeadImg) && TextUtils.equals(picItem1.imgPath, mOriginHeadImg)) {
            picItem1.isSeleted = true;
        }
        defaultImgArr.add(picItem1);
        HorizationAdapter.PicItem picItem2 = new HorizationAdapter.PicItem();
        picItem2.fullPath = fullPath;
        picItem2.circleImgPath = "res:///" + R.drawable.job_default_avatar_circle_2;
        picItem2.imgPath = "res:///" + R.drawable.job_default_avatar_2;
        picItem2.picType = 1;
        if (!TextUtils.isEmpty(mOriginHeadImg) && TextUtils.equals(picItem2.imgPath, mOriginHeadImg)) {
            picItem2.isSeleted = true;
        }
        defaultImgArr.add(picItem2);
        HorizationAdapter.PicItem picItem3 = new HorizationAdapter.PicItem();
        picItem3.fullPath = fullPath;
        picItem3.circleImgPath = "res:///" + R.drawable.job_default_avatar_circle_3;
        picItem3.imgPath = "res:///" + R.drawable.job_default_avatar_3;
        picItem3.picType = 1;
        if (!TextUtils.isEmpty(mOriginHeadImg) && TextUtils.equals(picItem3.imgPath, mOriginHeadImg)) {
            picItem3.isSeleted = true;
        }
        defaultImgArr.add(picItem3);
        HorizationAdapter.PicItem picItem4 = new HorizationAdapter.PicItem();
        picItem4.fullPath = fullPath;
        picItem4.circleImgPath = "res:///" + R.drawable.job_default_avatar_circle_4;
        picItem4.imgPath = "res:///" + R.drawable.job_default_avatar_4;
        picItem4.picType = 1;
        if (!TextUtils.isEmpty(mOriginHeadImg) && TextUtils.equals(picItem4.imgPath, mOriginHeadImg)) {
            picItem4.isSeleted = true;
        }
        defaultImgArr.add(picItem4);
        HorizationAdapter.PicItem picItem5 = new HorizationAdapter.PicItem();
        picItem5.fullPath = fullPath;
        picItem5.circleImgPath = "res:///" + R.drawable.job_default_avatar_circle_5;
        picItem5.imgPath = "res:///" + R.drawable.job_default_avatar_5;
        picItem5.picType = 1;
        if (!TextUtils.isEmpty(mOriginHeadImg) && TextUtils.equals(picItem5.imgPath, mOriginHeadImg)) {
            picItem5.isSeleted = true;
        }
        defaultImgArr.add(picItem5);
        HorizationAdapter.PicItem picItem6 = new HorizationAdapter.PicItem();
        picItem6.fullPath = fullPath;
        picItem6.circleImgPath = "res:///" + R.drawable.job_default_avatar_circle_6;
        picItem6.imgPath = "res:///" + R.drawable.job_default_avatar_6;
        picItem6.picType = 1;
        if (!TextUtils.isEmpty(mOriginHeadImg) && TextUtils.equals(picItem6.imgPath, mOriginHeadImg)) {
            picItem6.isSeleted = true;
        }
        defaultImgArr.add(picItem6);
        HorizationAdapter.PicItem picItem7 = new HorizationAdapter.PicItem();
        picItem7.fullPath = fullPath;
        picItem7.circleImgPath = "res:///" + R.drawable.job_default_avatar_circle_7;
        picItem7.imgPath = "res:///" + R.drawable.job_default_avatar_7;
        picItem7.picType = 1;
        if (!TextUtils.isEmpty(mOriginHeadImg) && TextUtils.equals(picItem7.imgPath, mOriginHeadImg)) {
            picItem7.isSeleted = true;
        }
        defaultImgArr.add(picItem7);
    }

    /**
     * Builds a file name from the current time down to milliseconds with the pattern
     * yyyy-MM-dd_HH.mm.ss.SSS plus ".jpg", inside a fixed external-storage folder that is created
     * if missing. Names are distinct only when the calls fall in different milliseconds.
     */
    private File generateCameraPath() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS");
        final String date = sdf.format(new Date(System.currentTimeMillis()));
        final String name = date + ".jpg";
        File temp = new File(Environment.getExternalStorageDirectory(), "wuba/camera/");
        if (!temp.exists()) {
            temp.mkdirs();
        }
        return new File(temp, name);
    }

    /**
     * Writes the bitmap as JPEG at quality 80 and returns the path it was given. The path is
     * returned even for a null bitmap, because opening the FileOutputStream already creates an
     * empty file.
     */
    private String saveImage(String path, Bitmap data) {
        File dest = new File(path);
        OutputStream fItem = null;
        try {
            File parent = dest.getParentFile();
            if (!parent.exists()) {
                //不存在则创建
                parent.mkdirs();
            }
            //文件输出流
            fItem = new FileOutputStream(dest);
            if(data != null){
                data.compress(Bitmap.CompressFormat.JPEG, 80, fItem);
            }
        } catch (Exception e) {

            // A failure to create the folder or open the file is reported as an empty path rather
            // than an exception.
            return "";
        } finally {
            if (fItem != null) {
                try {
                    fItem.close();
                } catch (IOException e) {
                    LOGGER.e("Horization view",e.toString());
                }
            }
        }
        return path;
    }


    /**
     * Returns null for an empty relative URL. Without a base URL, the path is joined to
     * DEFAULT_PIC_DOMAIN with exactly one slash, so "a.jpg" and "/a.jpg" give the same result.
     * With any non-empty base URL, a fixed second host is used instead, and the base URL's own
     * value does not appear in the result.
     */
    protected static String concatCdnWithImageUrl(String relativeImageUrl, String baseUrl) {
        if (TextUtils.isEmpty(relativeImageUrl)) return null;
        String concatUrl = null;
        if (TextUtils.isEmpty(baseUrl)) {// 无前缀
            if (!TextUtils.isEmpty(relativeImageUrl)) {
                concatUrl = relativeImageUrl.charAt(0) == '/' ? (DEFAULT_PIC_DOMAIN + relativeImageUrl) : (DEFAULT_PIC_DOMAIN + "/" + relativeImageUrl);
            }
        } else {
            // Appended without adding a slash, so the relative URL must already start with "/" to
            // form a valid path.
            concatUrl = "https://wos.imgcdn.example" + relativeImageUrl;
        }

        return concatUrl;
    }

}
