/*
 * Lets JS pick, store and upload images. pickImages stores the JS callback and, after a storage
 * permission check on the UI thread, opens AddImageActivity with request code 39321. The activity
 * listener registered in the constructor then fills mPicItems from the returned list and answers
 * that callback. saveDraftToDraftBox writes mPicItems with the draft text, readDraftBoxImages
 * reloads them from the draft and uploads them, and downloadImages replaces them with remote URLs.
 * Which images a draft keeps therefore depends on the order JS calls these methods.
 */
package com.dortefen.rn.modules.photo;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.dortefen.activity.publish.AddImageActivity;
import com.dortefen.tribe.publish.FunctionType;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.album.PicUploadManager;
import com.dortefen.album.SimplePicUploadListener;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.DraftDBBean;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rn.common.IRNInitialInterface;
import com.dortefen.utils.PicItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Bridges image picking, draft storage and image upload for JS. mPicItems is the shared set of
 * current images, and every method reads or replaces it.
 */
public class RCTWBPhotoSelector extends WubaReactContextBaseJavaModule {

    /**
     * This list is never reassigned: every method clears and refills this same list, which is also
     * the one handed to AddImageActivity and PicUploadManager.
     */
    private ArrayList<PicItem> mPicItems = new ArrayList<>();
    /**
     * This is set only when options contain begin_choose; otherwise the value from an earlier
     * pickImages call carries over.
     */
    private boolean mIsClearPic;

    public RCTWBPhotoSelector(ReactApplicationContextWrapper reactContext) {
        super(reactContext);


        // The listener is added once per module instance and outlives individual pickImages calls,
        // but it only acts while a pick callback is pending.
        reactContext.real().addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // Only the request code jumpToAlbum passes to AddImageActivity, together with
                // result code 41, is handled. Any other result leaves mPickCallback set until the
                // next pickImages replaces it.
                if (requestCode == 39321 && resultCode == 41) {
                    if (data != null) {
                        ArrayList<PicItem> items = (ArrayList<PicItem>) data.getSerializableExtra("extra_camera_album_path");
                        // Without a pending callback, for example after it was already answered,
                        // the returned images are ignored and mPicItems keeps its old contents.
                        if (mPickCallback != null && items != null) {
                            mPicItems.clear();
                            mPicItems.addAll(items);
                            WritableMap param = new WritableNativeMap();
                            WritableArray array = new WritableNativeArray();
                            for (PicItem item : mPicItems) {
                                // Only serverPath is sent, so JS receives the upload URLs, and
                                // cover_image_url is always empty here.
                                array.pushString(item.serverPath);
                            }
                            param.putString("cover_image_url", "");
                            param.putArray("remote_image_urls", array);
                            param.putBoolean("code", true);
                            mPickCallback.invoke(param);
                            // Clearing the callback stops a later result with the same codes from
                            // invoking the already-used callback.
                            mPickCallback = null;
                        }
                    }
                }
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
        });
    }

    private Callback mPickCallback;
    private PermissionsResultAction mPermissionAction;

    @ReactMethod
    public void pickImages(ReadableMap options, final Callback pickCallback) {
        // The callback is stored before any checks, so if jumpToAlbum returns early it is never
        // invoked.
        this.mPickCallback = pickCallback;
        final PicFlowData picFlowData = new PicFlowData();
        if (options.hasKey("cateID")) {
            picFlowData.setCateId(options.getString("cateID"));
        }
        if (options.hasKey("source_type")) {
            picFlowData.setFunctionType(FunctionType.getFunctionType(options.getInt("source_type")));
        }
        if (options.hasKey("max_count")) {
            picFlowData.setMaxImageSize(options.getInt("max_count"));
        }
        if (options.hasKey("cate_type")) {
            picFlowData.setType(options.getString("cate_type"));
        }
        if (options.hasKey("begin_choose")) {
            mIsClearPic = options.getBoolean("begin_choose");
        }
        if (options.hasKey("remove_cover_title")) {
            // The flag travels as JSON text in the extend field, so true becomes
            // {"isRemoveCoverTitle":true}.
            picFlowData.setExtend(wrapExtend(options.getBoolean("remove_cover_title")));
        }
        jumpToAlbum(picFlowData);

    }

    /**
     * Returns the JSON text of a one-key object, or an empty string if building it throws.
     */
    private String wrapExtend(boolean isClearTitle) {
        String extend = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isRemoveCoverTitle", isClearTitle);
            if (jsonObject.length() > 0) {
                extend = jsonObject.toString();
            }
        } catch (Exception e) {

        }
        return extend;
    }

    private void jumpToAlbum(final PicFlowData picFlowData) {
        // A host activity implementing IRNInitialInterface with a current RN fragment is required,
        // because both the permission request and AddImageActivity are started from that fragment;
        // otherwise nothing opens.
        if (getActivity() == null || !(getActivity() instanceof IRNInitialInterface)) {
            return;
        }
        final Fragment fragment = ((IRNInitialInterface) getActivity()).getCurrentRNFragment();
        if (fragment == null) {
            return;
        }

        // The permission request and activity launch are moved to the UI thread because React
        // methods run on the native modules thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keeping the action in a field lets onHostDestroy unregister it, and each call
                // replaces the previous action.
                mPermissionAction = new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // 需要重新选择时清空之前添加的图片
                        if (mIsClearPic) {
                            mPicItems.clear();
                        }
                        // The current mPicItems are passed along with the flow data, and after a
                        // begin_choose clear this list is empty.
                        AddImageActivity.showForResult(fragment, 39321, picFlowData,
                                mPicItems);
                    }

                    @Override
                    public void onDenied(String permission) {
                        // On denial the storage permission dialog is shown and the pick callback
                        // stays unanswered.
                        if (getActivity() != null) {
                            new PermissionsDialog(getActivity(), PermissionsDialog.PermissionsStyle.STORAGE).show();
                        }
                    }
                };

                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, new String[]{
                        "android.permission.READ_EXTERNAL_STORAGE"}, mPermissionAction);
            }
        });
    }

    @Override
    public void onHostDestroy() {
        // Unregistering the action here means a permission result that arrives later no longer
        // reaches this module.
        PermissionsManager.getInstance().unregisterRequestAction(mPermissionAction);
        super.onHostDestroy();
    }

    @ReactMethod
    public void saveDraftToDraftBox(ReadableMap draftInfo, final Callback callback) {
        String cateId = draftInfo.getString("cateID");
        DraftDBBean bean = new DraftDBBean();
        bean.setCateid(cateId);

        bean.setTime(new Date());

        String draftContent = draftInfo.getString("draftContent");
        bean.setData(draftContent);

        // Images are stored only when some exist, encoded by AlbumUtils.composeImagePath and read
        // back later with splitImageToList.
        if (mPicItems != null && mPicItems.size() > 0) {
            String imgs = AlbumUtils.composeImagePath(mPicItems, 3);
            bean.setAlbumImage(imgs);
        }

        DataCore.getInstance().getDraftDAO().saveDraft(bean, cateId);

        WritableMap param = new WritableNativeMap();
        // JS receives code true whenever saveDraft returns normally.
        param.putBoolean("code", true);
        if (callback != null) {
            callback.invoke(param);
        }
    }

    @ReactMethod
    public void readDraftBoxContent(ReadableMap draftInfo, Callback callback) {
        String cateId = draftInfo.getString("cateID");
        // This method only reads; unlike readDraftBoxImages it does not touch mPicItems.
        DraftDBBean draft = DataCore.getInstance().getDraftDAO().getDraftByCateid(cateId);
        if (draft != null) {
            final ArrayList<PicItem> picItems = new ArrayList<>();
            picItems.addAll(AlbumUtils.splitImageToList(2, draft.getAlbumImage()));
            if (callback != null) {
                WritableMap map = new WritableNativeMap();
                // The cover is the local path of the first stored image. With no images, or with
                // no draft in the else branch, both fields are empty strings.
                map.putString("cover_image_url", picItems.size() > 0 ? picItems.get(0).path : "");
                map.putString("draft_content", draft.getData());
                callback.invoke(map);
            }
        } else {
            if (callback != null) {
                WritableMap map = new WritableNativeMap();
                map.putString("draft_content", "");
                map.putString("cover_image_url", "");
                callback.invoke(map);
            }
        }
    }

    @ReactMethod
    public void readDraftBoxImages(ReadableMap draftInfo, final Callback callback) {
        String cateId = draftInfo.getString("cateID");
        DraftDBBean draft = DataCore.getInstance().getDraftDAO().getDraftByCateid(cateId);
        if (draft != null) {
            // Replaces the held list with the draft's images, so only those are uploaded.
            mPicItems.clear();
            mPicItems.addAll(AlbumUtils.splitImageToList(2, draft.getAlbumImage()));
            // Without a callback the images are still loaded into mPicItems, but no upload starts.
            if (callback != null) {
                // With a callback but no images or no activity, JS gets an empty remote_image_urls
                // array instead of an upload.
                if (mPicItems.size() > 0 && getActivity() != null) {
                    // multiComplete maps each uploaded item to its serverPath, so JS gets one URL
                    // per returned item, in response order.
                    PicUploadManager uploadManager = new PicUploadManager(getActivity(), false, mPicItems, new SimplePicUploadListener<PicItem>() {

                        @Override
                        public void multiComplete(List<PicItem> response) {
                            if (response != null) {
                                WritableMap map = new WritableNativeMap();
                                WritableArray array = new WritableNativeArray();
                                for (PicItem item : response) {
                                    array.pushString(item.serverPath);
                                }
                                map.putArray("remote_image_urls", array);
                                callback.invoke(map);
                            }
                        }
                    });
                    uploadManager.uploadImage();
                } else {
                    WritableMap map = new WritableNativeMap();
                    WritableArray array = new WritableNativeArray();
                    map.putArray("remote_image_urls", array);
                    callback.invoke(map);
                }
            }
        } else {
            if (callback != null) {
                WritableMap map = new WritableNativeMap();
                WritableArray array = new WritableNativeArray();
                map.putArray("remote_image_urls", array);
                callback.invoke(map);
            }
        }
    }

    @ReactMethod
    public void downloadImages(ReadableMap imageInfo) {
        // Clearing first means a null imageInfo or an empty urls array leaves mPicItems empty.
        mPicItems.clear();
        if (imageInfo != null) {
            ReadableArray urls = imageInfo.getArray("urls");
            if (urls != null && urls.size() > 0) {
                for (int i = 0; i < urls.size(); i++) {
                    // Each URL becomes a network-type item already in the SUCCESS state, with an
                    // empty local path and the URL as its serverPath.
                    PicItem item = new PicItem("", PicItem.TYPE_NETWORK);
                    item.serverPath = urls.getString(i);
                    item.state = PicItem.PicState.SUCCESS;
                    mPicItems.add(item);
                }
            }
        }
    }

    @ReactMethod
    public void deleteDraftBox(ReadableMap draftInfo) {
        String cateId = draftInfo.getString("cateID");
        // Only the draft for cateID is removed; mPicItems is left as it is.
        DataCore.getInstance().getDraftDAO().deleteDraftByCateid(cateId);
    }
}
