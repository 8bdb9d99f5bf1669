/*
 * Drives the picture grid and the picks behind it. The constructor listens on the event bus for
 * the album chosen on the album tab. initAdapter wires taps on cells to picking, the camera and
 * the preview. loadLocalImages seeds the picks from a draft and then pages pictures in through
 * addNextPage, whose results arrive on the main thread. Each change to mSelectItem goes to the
 * menu listener through handleTransmitData, while uploadData and UploadListener report the upload
 * through uploadMedia. initAdapter has to run before any page arrives, because page results are
 * added to mAdapter without a null check.
 */
package com.dortefen.tribe.publish.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.imsg.picture.PhotoCollectionHelper;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.tribe.R;
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.publish.album.IMultiPicUploadListener;
import com.dortefen.tribe.publish.album.PicUploadManager;
import com.dortefen.tribe.publish.camera.activity.BigPicPreviewActivity;
import com.dortefen.tribe.publish.camera.bean.BigPicBean;
import com.dortefen.tribe.publish.camera.listener.BigImagePreCtrl;
import com.dortefen.tribe.publish.data.DraftDict;
import com.dortefen.tribe.publish.data.PFMConfig;
import com.dortefen.tribe.publish.entity.BaseBean;
import com.dortefen.tribe.publish.listener.OnFunctionMenuListener;
import com.dortefen.tribe.publish.upload.PublishUploadDataProvider;
import com.dortefen.tribe.utils.IntentUtils;
import com.dortefen.tribe.utils.NetUtils;
import com.dortefen.tribe.utils.PicItem;
import com.dortefen.tribe.utils.TribePublishActionUtils;
import com.dortefen.tribe.utils.TribeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Presenter of the picture tab: pages the device's pictures (the album picked on the album tab,
 * or all pictures) behind a camera entry, keeps the picked pictures in the order picked (at most
 * the configured number, never together with a video), uploads them and tells the RN page of the
 * picks and of the upload state (0 started, 1 uploading, 2 done or failed).
 * The view passed in must be an AddImageFragment's view (IView), whose activity hosts the camera
 * and the preview.
 */
public class AddImagePresenter implements AddImageConract.IPresenter {

    private static final String KEY_TAG = "AddImagePresenter";
    /**
     * Request codes the host fragment matches its results against; the preview receives
     * REQUEST_BIG_PIC inside its BigPicBean.
     */
    static final int REQUEST_CAMERA = 1000;
    static final int REQUEST_BIG_PIC = 1001;

    /**
     * Serves three roles: it supplies the activity, it is the IFunction the menu knows this tab
     * by, and it is cast to Fragment to start the preview.
     */
    private final AddImageConract.IView mView;
    /**
     * Stays null until initAdapter runs, so a reload requested before then does nothing.
     */
    private AddImageAdapter mAdapter;
    private OnFunctionMenuListener mOnFunctionMenuListener;
    private PFMConfig mPFMConfig;
    /**
     * Holds the shared upload state and the succeeded items. When it is null the tab counts as not
     * uploading, and uploadData does nothing.
     */
    private PublishUploadDataProvider mDataCenter;
    /**
     * Built on the first upload and reused for later ones; onDestroy cancels it.
     */
    private PicUploadManager mUploadManager;

    /** Picked pictures by local path (or server address), in the order picked. */
    private final LinkedHashMap<String, BaseBean> mSelectItem = new LinkedHashMap<>();
    /** Pictures of the post being edited, shown in front of the first page. */
    private final List<ImageInfoBean> mEditItems = new ArrayList<>();

    /**
     * The album being paged. It starts as all photos and is replaced when the album tab posts a
     * session.
     */
    private String mFolderName = PhotoCollectionHelper.ALL_PHOTO;
    /**
     * Index of the last page requested. At -1 the next request is page 0, which shows loading and
     * puts the camera cell and edit items in front. A failed load decrements it so the same page
     * is asked for again.
     */
    private int mPageIndex = -1;
    /**
     * Picture count of the last page received. -1 means unknown; a count below PAGE_SIZE stops the
     * paging.
     */
    private int mLastPageCount = -1;
    /**
     * Set by a media change or a visit to the permission settings; the next onResume reloads once
     * and clears it.
     */
    private boolean mIsChange;
    /**
     * Makes onResume skip its first call; later calls look at mIsChange.
     */
    private boolean mIsOnCreate = true;
    /**
     * The media store entry the camera writes into. It is held from jumpToCamera until
     * updateCameraResult, which reads it and clears it.
     */
    private Uri mCameraUri;

    private Subscription mEventsSub;
    private Subscription mLoadSub;

    public AddImagePresenter(AddImageConract.IView view) {
        mView = view;
        // The album tab posts the album picked there; the picture tab then shows that album.
        mEventsSub = RxDataManager.getBus().observeEvents(ImageSession.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<ImageSession>() {
                    @Override
                    public void onNext(ImageSession session) {
                        // Sessions without an album name are skipped; this class itself posts
                        // sessions that set only isJumpCamera.
                        if (session == null || TextUtils.isEmpty(session.callbackFolderName)) {
                            return;
                        }
                        mFolderName = session.callbackFolderName;
                        // Restarts the paging at page 0 of the new album and leaves the picks
                        // alone. Before the adapter exists only mFolderName changes, and the first
                        // load then uses it.
                        reload();
                    }
                });
    }

    @Override
    public void initAdapter() {
        // Repeated calls keep the first adapter and its listeners.
        if (mAdapter != null) {
            return;
        }
        mAdapter = new AddImageAdapter(mView.getActivity());
        mView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AddImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View checkView, ImageInfoBean bean) {
                if (bean == null) {
                    return;
                }
                // The camera cell opens the camera instead of being picked.
                if (bean.viewType == ImageInfoBean.IMGAE_CAMERA) {
                    jumpToCamera();
                    return;
                }
                changeSelectState(bean, checkView);
            }

            @Override
            public void onJumpClick(int position, View itemView, ImageInfoBean bean) {
                if (bean != null && bean.viewType == ImageInfoBean.IMGAE_NROMAL) {
                    // Opens the preview inside the current album so pictures can be picked there
                    // too.
                    openBigPicPreview(bean.getPath(), mFolderName);
                }
            }
        });
        mAdapter.setOnCheckedListener(new AddImageAdapter.OnCheckedListener() {
            @Override
            public void onJudgeChecked(ImageInfoBean bean) {
                // The stored pick may be a different instance of the same path, coming from a
                // draft, the camera, the preview or an earlier page load.
                BaseBean picked = bean == null ? null : mSelectItem.get(bean.getPath());
                if (bean == null) {
                    return;
                }
                bean.isChecked = picked != null;
                // Here the cell's bean takes over the stored upload result and replaces the stored
                // bean under the same key. Later upload callbacks then update the bean on screen.
                // Because put on an existing key of a LinkedHashMap keeps its position, the pick
                // order is unchanged.
                if (picked != null && picked != bean) {
                    bean.serverUrl = picked.serverUrl;
                    bean.status = picked.status;
                    mSelectItem.put(bean.getPath(), bean);
                }
            }
        });
    }

    @Override
    public void initFunctionMenu(OnFunctionMenuListener listener) {
        mOnFunctionMenuListener = listener;
    }

    @Override
    public void initPFMConfig(PFMConfig pfmConfig) {
        // When no config is set, getImageMax falls back to the default of a new PFMConfig, which
        // is 9.
        mPFMConfig = pfmConfig;
    }

    @Override
    public void setPublishFunctionUploadDataCenter(PublishUploadDataProvider dataCenter) {
        mDataCenter = dataCenter;
    }

    @Override
    public void saveEditData(DraftDict draftDict) {
        if (draftDict == null || draftDict.video == null) {
            return;
        }
        // The list is replaced on each call. It keeps only picture beans marked as edit data, and
        // page 0 shows them right after the camera cell.
        mEditItems.clear();
        for (BaseBean bean : draftDict.video.values()) {
            if (bean instanceof ImageInfoBean && bean.isEditData) {
                mEditItems.add((ImageInfoBean) bean);
            }
        }
    }

    @Override
    public void loadLocalImages(DraftDict draftDict) {
        // Resets paging so the load starts again at page 0.
        mPageIndex = -1;
        mLastPageCount = -1;
        // Merges the draft's picture beans into the picks without clearing the picks already held;
        // beans of the same path are overwritten. Non-picture beans are left out.
        if (draftDict != null && draftDict.video != null) {
            for (Map.Entry<String, BaseBean> entry : draftDict.video.entrySet()) {
                if (entry.getValue() instanceof ImageInfoBean) {
                    mSelectItem.put(entry.getKey(), entry.getValue());
                }
            }
        }
        try {
            // Without the read grant, or when the check throws, only the permission layout shows.
            // The reload after a settings visit tries again.
            if (!PermissionsManager.getInstance().hasPermission(mView.getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                mView.showPermissionLayout();
                return;
            }
            addNextPage();
        } catch (Exception e) {
            LOGGER.e(KEY_TAG, "loadLocalImages", e);
            mView.showPermissionLayout();
        }
    }

    private void reload() {
        if (mAdapter == null) {
            return;
        }
        mPageIndex = -1;
        mLastPageCount = -1;
        addNextPage();
    }

    @Override
    public void addNextPage() {
        // A page shorter than the page size was the last one.
        if (mLastPageCount >= 0 && mLastPageCount < PhotoCollectionHelper.PAGE_SIZE) {
            return;
        }
        // A page still loading is let finish unless the paging starts over.
        if (mPageIndex >= 0 && mLoadSub != null && !mLoadSub.isUnsubscribed()) {
            return;
        }
        // Reached with a load still running only when the paging was reset (mPageIndex -1); that
        // load is dropped so its old page can't land.
        RxUtils.unsubscribeIfNotNull(mLoadSub);
        // Captured so the callback knows which page it answers, even after mPageIndex has moved
        // on.
        final int pageIndex = ++mPageIndex;
        if (pageIndex == 0) {
            mView.showLoading(true);
        }
        mLoadSub = PhotoCollectionHelper.loadAlbumsByPage(mFolderName, pageIndex)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<PicFolderItem>() {
                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(KEY_TAG, "addNextPage", e);
                        mView.showLoading(false);
                        // Steps back so the next addNextPage asks for the same page again.
                        mPageIndex--;
                    }

                    @Override
                    public void onNext(PicFolderItem item) {
                        mView.showLoading(false);
                        // Paging stops on the page's own count, not on the number of paths; a null
                        // item counts as 0 and so also ends it.
                        mLastPageCount = item == null ? 0 : item.count;
                        List<ImageInfoBean> beans = new ArrayList<>();
                        if (item != null) {
                            for (String path : item.imagePathList) {
                                ImageInfoBean bean = new ImageInfoBean();
                                bean.localPath = path;
                                bean.viewType = ImageInfoBean.IMGAE_NROMAL;
                                beans.add(bean);
                            }
                        }
                        if (pageIndex == 0) {
                            // The empty layout shows only when there are neither pictures nor edit
                            // items; in that case nothing is added.
                            if (beans.isEmpty() && mEditItems.isEmpty()) {
                                mView.showEmptyLayout();
                                return;
                            }
                            // Page 0 is laid out as the camera cell, then the edit items, then the
                            // pictures. For example, 3 edit items and 20 pictures give 24 cells,
                            // with the camera at 0 and the edit items at 1 to 3.
                            beans.addAll(0, mEditItems);
                            ImageInfoBean camera = new ImageInfoBean();
                            camera.viewType = ImageInfoBean.IMGAE_CAMERA;
                            beans.add(0, camera);
                        } else if (beans.isEmpty()) {
                            return;
                        }
                        mView.showImages();
                        // Every page after page 0 is passed as appended.
                        mAdapter.addDataList(beans, pageIndex != 0);
                    }
                });
    }

    private int getImageMax() {
        return mPFMConfig != null ? mPFMConfig.imageMax : new PFMConfig().imageMax;
    }

    private boolean isUploading() {
        // Only the start and uploading states count as uploading; picks can change again once the
        // state moves on.
        return mDataCenter != null && (mDataCenter.getUploadState() == PublishUploadDataProvider.STATE_UPLOAD_START
                || mDataCenter.getUploadState() == PublishUploadDataProvider.STATE_UPLOADING);
    }

    private void changeSelectState(ImageInfoBean bean, View checkView) {
        String path = bean.getPath();
        // Picks are frozen while an upload runs.
        if (isUploading()) {
            mView.showToast(R.string.publish_uploading);
            return;
        }
        // Unpicking removes the entry; the other picks keep their relative order.
        if (mSelectItem.containsKey(path)) {
            bean.isChecked = false;
            mSelectItem.remove(path);
            logPick("bl_disptype");
        } else {
            // Pictures and a video don't go together in one post.
            if (mOnFunctionMenuListener != null && mOnFunctionMenuListener.hasSelectDataForFunction(mView)) {
                mView.showToast(R.string.publish_select);
                return;
            }
            // With imageMax 9 and 9 pictures picked, a tenth tap only shows a toast carrying the
            // limit.
            if (mSelectItem.size() >= getImageMax()) {
                mView.showToast(R.string.publish_image_max, getImageMax());
                return;
            }
            bean.isChecked = true;
            // A new pick goes to the end of the order.
            mSelectItem.put(path, bean);
            if (mPFMConfig != null) {
                TribePublishActionUtils.buriedPoint(mView.getActivity(), mPFMConfig.pageType, "click", "pick", "image");
            }
        }
        // A null checkView skips the direct redraw; the cell shows its state the next time
        // onJudgeChecked runs for it.
        if (checkView != null) {
            checkView.setBackgroundResource(bean.isChecked ? R.drawable.tribe_pub_item_selected
                    : R.drawable.tribe_pub_item_unselected);
        }
        notifyRNEventState();
    }

    private void logPick(String key) {
        if (mPFMConfig != null) {
            TribePublishActionUtils.cancelCheckedBuriedPoint(mView.getActivity(), mPFMConfig.pageType,
                    "click", key, "image");
        }
    }

    private void notifyRNEventState() {
        if (mOnFunctionMenuListener == null) {
            return;
        }
        DraftDict dict = new DraftDict();
        // Hands over mSelectItem itself rather than a copy. The state comes from the data center,
        // or is STATE_UPLOAD_INVALID when there is none.
        dict.video = mSelectItem;
        dict.state = mDataCenter != null ? mDataCenter.getUploadState() : PublishUploadDataProvider.STATE_UPLOAD_INVALID;
        dict.multiUploadState = isAllSucceed();
        mOnFunctionMenuListener.handleTransmitData(dict);
    }

    private boolean isAllSucceed() {
        // Returns false when nothing is picked or there is no data center. Otherwise it returns
        // true only if every pick is among the succeeded items.
        if (mSelectItem.isEmpty() || mDataCenter == null) {
            return false;
        }
        for (BaseBean bean : mSelectItem.values()) {
            if (!PublishUploadDataProvider.isSucceed(mDataCenter.mSucceedItems, bean)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the system camera; the shot goes straight into the media store, so it shows up among
     * the pictures and gets picked when the camera returns.
     */
    @Override
    public void jumpToCamera() {
        // Runs the same three checks as picking, because the shot becomes a pick.
        if (isUploading()) {
            mView.showToast(R.string.publish_uploading);
            return;
        }
        // Pictures and a video don't go together in one post.
        if (mOnFunctionMenuListener != null && mOnFunctionMenuListener.hasSelectDataForFunction(mView)) {
            mView.showToast(R.string.publish_select);
            return;
        }
        if (mSelectItem.size() >= getImageMax()) {
            mView.showToast(R.string.publish_image_max, getImageMax());
            return;
        }
        Activity activity = mView.getActivity();
        if (activity == null) {
            return;
        }
        try {
            // Creates an empty media store entry first and has the camera write into it through
            // EXTRA_OUTPUT; the name carries the current time in ms.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "tribe_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            mCameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            // Tells bus listeners that the camera is open. The sessions posted with false, on
            // failure and on return, end that state.
            RxDataManager.getBus().post(cameraSession(true));
            mView.startCameraActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            LOGGER.e(KEY_TAG, "jumpToCamera", e);
            RxDataManager.getBus().post(cameraSession(false));
        }
    }

    private static ImageSession cameraSession(boolean isJumpCamera) {
        ImageSession session = new ImageSession();
        session.isJumpCamera = isJumpCamera;
        return session;
    }

    @Override
    public void updateCameraResult(Intent data) {
        // Posted for every result, so the camera state ends even when nothing was shot.
        RxDataManager.getBus().post(cameraSession(false));
        Uri uri = mCameraUri;
        // Read and cleared so that a second result can't reuse the same entry.
        mCameraUri = null;
        String path = uri == null ? null : queryPath(uri);
        // The path comes from the DATA column. A missing path, a missing file or a zero-byte file
        // means no shot was taken.
        if (TextUtils.isEmpty(path) || !new File(path).exists() || new File(path).length() == 0) {
            // Nothing was shot: the empty entry made for the shot goes again.
            if (uri != null) {
                try {
                    mView.getActivity().getContentResolver().delete(uri, null, null);
                } catch (Exception e) {
                    LOGGER.e(KEY_TAG, "updateCameraResult", e);
                }
            }
            return;
        }
        // The shot is picked without another limit check, since jumpToCamera checked the limit
        // before opening the camera.
        ImageInfoBean bean = new ImageInfoBean();
        bean.localPath = path;
        bean.isChecked = true;
        mSelectItem.put(path, bean);
        notifyRNEventState();
        // Reloads so the shot shows in the grid; its cell bean then replaces this one through
        // onJudgeChecked.
        reload();
    }

    private String queryPath(Uri uri) {
        // Returns the DATA column of the first row, or null when there is no row or the query
        // throws. Try-with-resources closes the cursor.
        try (Cursor cursor = mView.getActivity().getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LOGGER.e(KEY_TAG, "queryPath", e);
        }
        return null;
    }

    @Override
    public void jumpToPermissionSetting() {
        Activity activity = mView.getActivity();
        try {
            // Tries the app's permission page first and falls back to the general settings page.
            activity.startActivity(IntentUtils.getPermissionSettingIntent(activity));
        } catch (Exception e) {
            LOGGER.e(KEY_TAG, "jumpToPermissionSetting", e);
            try {
                activity.startActivity(IntentUtils.goIntentSetting(activity));
            } catch (Exception exception) {
                LOGGER.e(KEY_TAG, "jumpToPermissionSetting", exception);
            }
        }
        // The grant is looked at again when the page comes back.
        mIsChange = true;
    }

    /**
     * The big-picture preview hands back the pictures picked there (intent extra
     * "key_select_list", in the order picked): they become the picks, the others are let go.
     */
    @Override
    public void updateBigPicPreviewResult(Intent data) {
        if (data == null) {
            return;
        }
        // A missing list means the preview handed nothing back, so the picks stay as they are.
        ArrayList<String> kept = data.getStringArrayListExtra(BigImagePreCtrl.KEY_SELECT_LIST);
        if (kept == null) {
            return;
        }
        // While uploading, only an identical list passes. For example, picks a,b coming back as
        // b,a fail the equals check because the order differs, and the user gets a toast.
        if (isUploading() && !kept.equals(new ArrayList<>(mSelectItem.keySet()))) {
            // The picks don't change while they upload, as on the grid.
            mView.showToast(R.string.publish_uploading);
            return;
        }
        // Rebuilds the picks in the returned order. Paths already picked keep their beans and
        // upload results, new paths get fresh checked beans, and paths not returned are dropped.
        LinkedHashMap<String, BaseBean> picks = new LinkedHashMap<>();
        for (String path : kept) {
            BaseBean bean = mSelectItem.get(path);
            if (bean == null) {
                ImageInfoBean info = new ImageInfoBean();
                info.localPath = path;
                info.isChecked = true;
                bean = info;
            }
            picks.put(path, bean);
        }
        mSelectItem.clear();
        mSelectItem.putAll(picks);
        // Redraws so each cell runs onJudgeChecked again. mAdapter has to exist at this point.
        mAdapter.notifyDataSetChanged();
        notifyRNEventState();
    }

    /**
     * Shows the picks full screen in the big-picture preview, starting at the given one.
     */
    @Override
    public void mediaPreview(String path) {
        // A null album makes the preview page through the picks.
        openBigPicPreview(path, null);
    }

    /**
     * Opens the big-picture preview at a picture: with an album it pages through that album and
     * lets pictures be picked there; without one it pages through the picks. The result comes
     * back to the fragment under request code 1001.
     */
    private void openBigPicPreview(String path, String folder) {
        Activity activity = mView.getActivity();
        if (activity == null || TextUtils.isEmpty(path)) {
            return;
        }
        BigPicBean bean = new BigPicBean();
        bean.setFolder(folder);
        // Sends the picks in order, the limit, and whether another function holds picks, so the
        // preview can apply the same rules.
        bean.setSelects(new ArrayList<>(mSelectItem.keySet()));
        bean.setPicShowPath(path);
        bean.setPublish(true);
        bean.setFrom(BigPicPreviewActivity.FROM_TRIBE);
        bean.setSelectCount(getImageMax());
        bean.setHasSelectVideo(mOnFunctionMenuListener != null && mOnFunctionMenuListener.hasSelectDataForFunction(mView));
        bean.setRequestCode(REQUEST_BIG_PIC);
        // Requires the view to be a Fragment; the result comes back through it.
        BigPicPreviewActivity.startActivityForResult((Fragment) mView, bean, null);
    }

    @Override
    public void onResume() {
        if (mIsOnCreate) {
            mIsOnCreate = false;
            return;
        }
        // The picks are passed as a copy, because loadLocalImages puts the draft's entries back
        // into mSelectItem while iterating the draft.
        if (mIsChange) {
            mIsChange = false;
            DraftDict dict = new DraftDict();
            dict.video = new LinkedHashMap<>(mSelectItem);
            loadLocalImages(dict);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean onChange(boolean selfChange, Uri uri) {
        // Only flags the change, and the reload waits for the next resume. Returning false lets
        // other listeners hear the change as well.
        mIsChange = true;
        return false;
    }

    @Override
    public void updateDraft(DraftDict draftDict) {
        if (draftDict == null || draftDict.video == null) {
            return;
        }
        if (isUploading()) {
            mView.showToast(R.string.publish_uploading);
            return;
        }
        // For each path in the difference, a path picked here is dropped; otherwise the draft's
        // bean is added. If the difference of picks a,b and draft b,c comes back as a,c, a is
        // dropped and c is added at the end.
        ArrayList<String> diff = TribeUtil.getDifferentList(new ArrayList<>(mSelectItem.keySet()),
                new ArrayList<>(draftDict.video.keySet()));
        for (String path : diff) {
            if (mSelectItem.remove(path) == null) {
                BaseBean bean = draftDict.video.get(path);
                if (bean != null) {
                    mSelectItem.put(path, bean);
                }
            }
        }
        // Redraws only when something changed.
        if (!diff.isEmpty() && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean hasSelectData() {
        return !mSelectItem.isEmpty();
    }

    @Override
    public void uploadData() {
        // Does nothing with no picks, no data center, or an upload already running.
        if (mSelectItem.isEmpty() || mDataCenter == null || isUploading()) {
            return;
        }
        // When offline, the RN page still receives the complete state, reported as a failure.
        if (!NetUtils.isConnect(mView.getActivity())) {
            mView.showToast(R.string.publish_network_error);
            uploadFinished(false);
            return;
        }
        // Built once with the image upload type, using the configured server when there is one or
        // the default otherwise; the same UploadListener serves every run.
        if (mUploadManager == null) {
            mDataCenter.setUploadType(PublishUploadDataProvider.TYPE_IMAGE);
            mUploadManager = new PicUploadManager.Builder(mView.getActivity())
                    .serverUrl(mPFMConfig != null && !TextUtils.isEmpty(mPFMConfig.imageUploadServer)
                            ? mPFMConfig.imageUploadServer : PicUploadManager.DEFAULT_UPLOAD_URL)
                    .uploadListener(new UploadListener())
                    .build();
        }
        List<PicItem> items = new ArrayList<>();
        for (BaseBean bean : mSelectItem.values()) {
            // Each pick becomes an item in pick order; picks that are already uploaded carry their
            // server address along.
            PicItem item = new PicItem(bean.getPath(), PicItem.TYPE_ALBUM);
            if (!TextUtils.isEmpty(bean.serverUrl)) {
                item.serverPath = bean.serverUrl;
            }
            items.add(item);
        }
        mUploadManager.setAllPicList(items);
        mUploadManager.uploadImage();
    }

    /**
     * Reports the upload through uploadMedia, whereas picks go through handleTransmitData.
     */
    private void sendUploadState(int state) {
        if (mOnFunctionMenuListener == null) {
            return;
        }
        DraftDict dict = new DraftDict();
        dict.video = mSelectItem;
        dict.state = state;
        dict.multiUploadState = isAllSucceed();
        mOnFunctionMenuListener.uploadMedia(dict);
    }

    private void uploadFinished(boolean success) {
        // Relies on a non-null data center, which uploadData checks before any upload starts. A
        // failure also logs the toast point "112".
        mDataCenter.setUploadState(PublishUploadDataProvider.STATE_UPLOAD_COMPLETE);
        sendUploadState(PublishUploadDataProvider.STATE_UPLOAD_COMPLETE);
        if (!success && mPFMConfig != null) {
            TribePublishActionUtils.buriedToastPoint(mView.getActivity(), mPFMConfig.pageType, "display", "toast", "112");
        }
    }

    private class UploadListener implements IMultiPicUploadListener<PicItem> {
        /**
         * Counts the items finished in the current run; start resets it.
         */
        private int mDone;

        @Override
        public void start() {
            mDone = 0;
            mDataCenter.setUploadState(PublishUploadDataProvider.STATE_UPLOAD_START);
            sendUploadState(PublishUploadDataProvider.STATE_UPLOAD_START);
        }

        @Override
        public void complete(PicItem item) {
            mDone++;
            // Looks the pick up by path. A success stores the address, sets status "1" and records
            // the item as succeeded. A failure clears the address and sets status "2".
            BaseBean bean = item == null ? null : mSelectItem.get(item.path);
            if (bean != null) {
                if (item.state == PicItem.PicState.SUCCESS) {
                    bean.serverUrl = item.serverPath;
                    bean.status = "1";
                    PublishUploadDataProvider.putSucceedItem(mDataCenter.mSucceedItems, item.path, bean);
                } else {
                    bean.serverUrl = null;
                    bean.status = "2";
                }
            }
            for (BaseBean picked : mSelectItem.values()) {
                // Every pick gets the same overall fraction; for example, 2 of 4 done gives "0.5".
                // Picks can't change through the grid or the preview during the run.
                picked.progress = String.valueOf((double) mDone / mSelectItem.size());
            }
            mDataCenter.setUploadState(PublishUploadDataProvider.STATE_UPLOADING);
            sendUploadState(PublishUploadDataProvider.STATE_UPLOADING);
        }

        @Override
        public void multiComplete(List<PicItem> results) {
            boolean success = true;
            // The run succeeds only if every result succeeded; an empty result list counts as
            // success.
            for (PicItem item : results) {
                success &= item.state == PicItem.PicState.SUCCESS;
            }
            uploadFinished(success);
        }
    }

    @Override
    public void preparePublish() {
        if (!mSelectItem.isEmpty()) {
            // Hands the picks to the upload float window; with no picks nothing is sent.
            UploadFloatWindow.INSTANCE.refreshSelectItem(mSelectItem, true);
        }
    }

    @Override
    public void updateAdapterAction(int action) {
        if (mAdapter == null) {
            return;
        }
        // 0 lets the cells be tapped again, 1 (menu being dragged) stops it.
        if (action == 0) {
            mAdapter.enableAllItem();
        } else if (action == 1) {
            mAdapter.disableAllItem();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the bus and page subscriptions so no callback reaches the view after this, and
        // cancels any running upload.
        RxUtils.unsubscribeIfNotNull(mEventsSub);
        RxUtils.unsubscribeIfNotNull(mLoadSub);
        if (mUploadManager != null) {
            mUploadManager.cancelUpload();
        }
    }
}
