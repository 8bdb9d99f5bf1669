/*
 * Runs a video-picking and upload screen. It loads local videos 50 at a time into an adapter and
 * keeps the chosen videos in a path-keyed, insertion-ordered map. It syncs that map with draft
 * dictionaries passed in from outside, and uploads the first selected video through
 * VideoUploadManager. Every stage is reported to the function-menu listener as a DraftDict, and
 * the shared upload state lives in the PublishUploadDataProvider. Both initPFMConfig and
 * setPublishFunctionUploadDataCenter must run before loading or uploading, because the filter
 * setup reads the config and every upload-state check reads the data provider. After the first
 * resume, each resume checks whether the media store changed and reloads if it did.
 */
package com.dortefen.tribe.publish.video;

import android.Manifest;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.tribe.R;
import com.dortefen.tribe.floatwindow.FloatWindowManager;
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow;
import com.dortefen.tribe.platformhybrid.beans.CommonVideoSelectBean;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.platformvideo.wos.upload.SimpleUploadListener;
import com.dortefen.tribe.platformvideo.wos.upload.UploadResult;
import com.dortefen.tribe.publish.album.VideoUploadManager;
import com.dortefen.tribe.publish.concurrent.Schedulers;
import com.dortefen.tribe.publish.data.DraftDict;
import com.dortefen.tribe.publish.data.PFMConfig;
import com.dortefen.tribe.publish.entity.BaseBean;
import com.dortefen.tribe.publish.listener.OnFunctionMenuListener;
import com.dortefen.tribe.publish.photo.ImageSession;
import com.dortefen.tribe.publish.upload.PublishUploadDataProvider;
import com.dortefen.tribe.utils.IntentUtils;
import com.dortefen.tribe.utils.MediaCollectionHelper;
import com.dortefen.tribe.utils.NetUtils;
import com.dortefen.tribe.utils.TribePublishActionUtils;
import com.dortefen.tribe.utils.TribeUtil;
import com.dortefen.commons.grant.PermissionsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class AddVideoPresenter implements AddVideoContract.IPresenter {

    private static final String KEY_TAG = "AddVideoPresenter";

    private AddVideoContract.IView mView;

    private AddVideoAdapter mAdapter;

    /**
     * Holds paging counters, the media filter, the draft and the camera-jump flag. It is created
     * lazily by the event subscription or by resetStatusValue, whichever runs first.
     */
    private VideoSession mSession;

    private Subscription mEventsSub;

    private Subscription mVideoSubscription;

    private Subscription mDiffSubscription;

    /**
     * Set by onChange when the media store reports a change. diffCompute consumes it, and onPause
     * clears it.
     */
    private boolean mIsChange;

    /**
     * True from construction until the first onResume, so the first resume does not run
     * diffCompute.
     */
    private boolean mIsOnCreate;

    private OnFunctionMenuListener mOnFunctionMenuListener;

    private VideoUploadManager mUploadManager;

    /**
     * Selected items keyed by video path. Insertion order matters because uploadData always
     * uploads the first entry. Clicks cannot add a second entry, but updateDraft and initRNData
     * can merge several.
     */
    private final LinkedHashMap<String, BaseBean> mSelectItem = new LinkedHashMap<>(1);

    /**
     * Draft videos from saveEditData, prepended to the first loaded page. Their count is also the
     * adapter index of the first scanned video.
     */
    private final List<VideoInfoBean> mMultiEditItems = new ArrayList<>(1);

    private PFMConfig mPFMConfig;

    private PublishUploadDataProvider mDataCenter;

    public AddVideoPresenter(AddVideoContract.IView iView) {
        mView = iView;
        onCreate();
    }

    /**
     * Subscribes to ImageSession events on the bus and delivers them on the main thread. It copies
     * only isJumpCamera into the session, which makes diffCompute and onRefreshView skip
     * reloading. Any earlier subscription is dropped first, so repeated calls don't stack
     * listeners.
     */
    private void onCreate() {
        mIsOnCreate = true;
        RxUtils.unsubscribeIfNotNull(mEventsSub);
        mEventsSub = RxDataManager.getBus().observeEvents(ImageSession.class).subscribeOn(Schedulers.scheduler)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<ImageSession>() {
                    @Override
                    public void onNext(ImageSession session) {
                        if (session == null) {
                            return;
                        }
                        if (mSession == null) {
                            mSession = new VideoSession();
                            mSession.filter = new CommonVideoSelectBean();
                        }
                        mSession.isJumpCamera = session.isJumpCamera;
                    }
                });
    }

    @Override
    public void initAdapter() {
        // The adapter is built once and its context comes from casting the view to
        // AddVideoFragment, so the view must be that fragment. A click toggles selection only
        // after canUpload has passed every check.
        if (mAdapter == null) {
            mAdapter = new AddVideoAdapter(((AddVideoFragment) mView).getContext());
            mView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener((v, position) -> {
                if (canUpload(mAdapter.getItem(position))) {
                    changeSelectState(mAdapter.getItem(position), v);
                }
            });

            mAdapter.setOnCheckedListener(bean -> refreshCheckStateAccordingSelectList(bean));
        }
    }

    /**
     * Called by the adapter for each bean it binds. It sets the bean's check mark from the
     * selection map and copies any uploaded serverUrl onto it. If the stored bean is a different
     * object for the same path, the adapter's instance replaces it, so later flag and status
     * writes reach the object on screen.
     */
    private void refreshCheckStateAccordingSelectList(VideoInfoBean bean) {
        if (bean == null) {
            return;
        }
        try {
            String picPath = bean.getPath();
            BaseBean baseBean = mSelectItem.get(picPath);
            if (baseBean == null) {
                bean.isChecked = false;
            } else {
                bean.isChecked = true;
                bean.serverUrl = baseBean.serverUrl;
                if (baseBean != bean) {
                    mSelectItem.put(picPath, bean);
                }
            }
        } catch (Exception e) {
            LOGGER.e(KEY_TAG, "refreshCheckStateAccordingSelectList", e);
        }
    }

    @Override
    public void jumpToPermissionSetting() {
        AddVideoFragment fragment = ((AddVideoFragment) mView);
        try {
            // Request code 10000 opens the app's permission settings. The reload-on-resume flag is
            // set only after this start succeeds. Any exception, including a null session, falls
            // through to the general settings intent.
            fragment.startActivityForResult(IntentUtils.getPermissionSettingIntent(fragment.getContext()),
                    10000);
            mSession.isNeedReloadOnResume = true;
        } catch (Exception e) {
            LOGGER.e(KEY_TAG, "startActivityForResult Error:", e);

            try {
                fragment.startActivityForResult(IntentUtils.goIntentSetting(fragment.getContext()),
                        10000);
            } catch (Exception exception) {
                LOGGER.e(KEY_TAG, "startActivityForResult", exception);
            }
        }
    }

    @Override
    public void setPublishFunctionUploadDataCenter(PublishUploadDataProvider dataCenter) {
        mDataCenter = dataCenter;
    }

    /**
     * Marks the data provider as a video upload and wires both compression and upload progress
     * back into this presenter. It reads mSession.filter, so the session must already exist.
     */
    private void initVideoUploadManager(PublishUploadDataProvider uploadDataCenter) {
        uploadDataCenter.setUploadType(PublishUploadDataProvider.TYPE_VIDEO);
        mUploadManager = new VideoUploadManager.Builder(((AddVideoFragment) mView).getActivity())
                .setFilter(mSession.filter).setCompressListener(new CompressListener())
                .setUploadListener(new UploadListener()).build();
    }

    @Override
    public void onResume() {
        // do not refresh ui on creating
        if (mIsOnCreate) {
            mIsOnCreate = false;
            return;
        }

        diffCompute();
    }

    @Override
    public void onPause() {
        // Dropping the change flag here means only media-store changes seen between this pause and
        // the next resume trigger a full refresh.
        mIsChange = false;
    }

    @Override
    public void saveEditData(DraftDict dict) {
        // Collects every VideoInfoBean value of the draft. Values of other BaseBean types are
        // skipped, and repeated calls append rather than replace.
        if (dict == null || dict.video == null || dict.video.isEmpty()) {
            return;
        }
        final Set<Map.Entry<String, BaseBean>> images = dict.video.entrySet();
        for (Map.Entry<String, BaseBean> entry : images) {
            BaseBean baseBean = entry.getValue();
            if (baseBean instanceof VideoInfoBean) {
                mMultiEditItems.add((VideoInfoBean) baseBean);
            }
        }
    }

    @Override
    public void loadLocalVideos(DraftDict dict) {
        // Resets paging before anything else, so a reload always starts again from page 0 with the
        // given draft.
        resetStatusValue(dict);

        try {
            AddVideoFragment fragment = (AddVideoFragment) mView;
            // Without read-storage permission the permission layout is shown and nothing is
            // loaded. Any exception on this path shows the same layout.
            if (!PermissionsManager.getInstance().hasPermission(fragment.getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                mView.showPermissionLayout();
                return;
            }
            initRNData();
            addNextPage();
        } catch (Exception e) {
            mView.showPermissionLayout();
        }
    }

    private void resetStatusValue(DraftDict draftDict) {
        // Copies storage, compression and duration-filter settings from the config into the filter
        // when a config is set. Otherwise the filter keeps its defaults.
        if (mSession == null) {
            mSession = new VideoSession();
            mSession.filter = new CommonVideoSelectBean();
        }
        if (mPFMConfig != null && mSession != null) {
            mSession.filter.appid = mPFMConfig.wos.appid;
            mSession.filter.bucket = mPFMConfig.wos.bucket;
            mSession.filter.signServer = mPFMConfig.wos.tokenServer;
            mSession.filter.dpi = mPFMConfig.compress.dpi;
            mSession.filter.bitRate = mPFMConfig.compress.bitRate;
            mSession.filter.codec = mPFMConfig.compress.codec;
            mSession.filter.wosurl = mPFMConfig.wos.wosurl;
            mSession.filter.maxDuration = mPFMConfig.filter.maxDuration;
            mSession.filter.minDuration = mPFMConfig.filter.minDuration;
            mSession.filter.accept = mPFMConfig.accept;
        }
        // Both counters start at -1. The increment in addNextPage makes the first request page 0,
        // and a lastRequestSize of -1 never stops paging.
        mSession.lastRequestSize = -1;
        mSession.curPageIndex = -1;
        mSession.draftDict = draftDict;
    }

    @Override
    public void initFunctionMenu(OnFunctionMenuListener listener) {
        mOnFunctionMenuListener = listener;
    }

    @Override
    public void initPFMConfig(PFMConfig mPFMConfig) {
        this.mPFMConfig = mPFMConfig;
    }

    @Override
    public void uploadData() {
        if (mSelectItem.isEmpty()) {
            return;
        }

        // Refuses, with a toast, while an upload is starting or running.
        if (!canUploadVideo()) {
            return;
        }

        // If the head item already succeeded or already has a server URL, it is reported as
        // complete with that URL and not uploaded again.
        if (PublishUploadDataProvider.isSucceed(mDataCenter.mSucceedItems, getHead(mSelectItem).getValue())
                || !TextUtils.isEmpty(getHead(mSelectItem).getValue().serverUrl)) {
            uploadComplete(getHead(mSelectItem).getValue().serverUrl);
            return;
        }

        // The upload manager is built once per session, on the first real upload.
        if (!mSession.hasInitManager) {
            mDataCenter.setUploadType(PublishUploadDataProvider.TYPE_VIDEO);
            initVideoUploadManager(mDataCenter);
            mSession.hasInitManager = true;
        }

        // With no network, the failure path runs at once: the items get status "2" and the
        // listener receives state 2.
        if (!NetUtils.isConnect(((AddVideoFragment) mView).getContext())) {
            mView.showToast(R.string.publish_network_error);
            uploadFail();
            return;
        }
        uploadStart();
        // Only the local path of the first selected entry is uploaded. Progress and the result
        // arrive through CompressListener and UploadListener.
        mUploadManager.startUpload(getHead(mSelectItem).getValue().localPath);
    }

    @Override
    public void preparePublish() {
        if (!mSelectItem.isEmpty()) {
            UploadFloatWindow.INSTANCE.refreshSelectItem(mSelectItem, false);
        }
    }

    /**
     * Returns the first inserted entry. It throws NoSuchElementException on an empty map, so
     * callers check isEmpty first.
     */
    private <S extends String, B extends BaseBean> Map.Entry<S, B> getHead(LinkedHashMap<S, B> linkedMap) {
        Set<Map.Entry<S, B>> set = linkedMap.entrySet();
        Iterator<Map.Entry<S, B>> iterator = set.iterator();
        return iterator.next();
    }

    @Override
    public void addNextPage() {
        // A page still loading is cancelled and its index rolled back, so the increment below asks
        // for the same page again instead of skipping it.
        if (mVideoSubscription != null && !mVideoSubscription.isUnsubscribed()) {
            mVideoSubscription.unsubscribe();
            mVideoSubscription = null;
            if (mSession.curPageIndex >= 0) {
                mSession.curPageIndex--;
            }
        }

        // A short last page means the end of the list was reached. For example, pages of 50, 50
        // and 23 items stop further requests after the third.
        if (mSession.lastRequestSize > 0 && mSession.lastRequestSize < 50) {
            return;
        }

        mSession.curPageIndex++;
        mVideoSubscription = MediaCollectionHelper
                .loadVideoByPage(mSession.filter, mSession.curPageIndex, 50)
                .subscribeOn(Schedulers.scheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<List<VideoInfoBean>>() {
                    @Override
                    public void onStart() {
                        // The loading indicator is shown only for the first page. Later pages load
                        // silently.
                        if (mSession.curPageIndex == 0) {
                            mView.showLoading(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showLoading(false);
                        // Rolls the index back so the next call retries the failed page.
                        mSession.curPageIndex--;
                    }

                    @Override
                    public void onNext(List<VideoInfoBean> beans) {
                        mView.showLoading(false);
                        boolean isEmpty = beans == null || beans.isEmpty();
                        if (isEmpty) {
                            // An empty first page shows the empty layout. An empty later page
                            // changes nothing, and lastRequestSize keeps its previous value.
                            if (mSession.curPageIndex == 0) {
                                mView.showEmptyLayout();
                            }
                            return;
                        }

                        mSession.lastRequestSize = beans.size();
                        mView.showVideos();
                        if (mSession.curPageIndex == 0) {
                            // Draft items are put ahead of the first page's scanned videos. With
                            // two draft items, adapter positions 0 and 1 hold them and position 2
                            // is the newest scanned video.
                            beans.addAll(0, mMultiEditItems);
                        }

                        mAdapter.addDataList(beans, mSession.curPageIndex == 0 ? false : true);
                    }
                });

    }

    @Override
    public void updateDraft(DraftDict draft) {
        if (draft == null || draft.video == null) {
            return;
        }

        // Draft changes are refused while an upload is starting or running, so the selection can't
        // change under an upload.
        if(mDataCenter.getUploadState() == PublishUploadDataProvider.STATE_UPLOADING ||
                mDataCenter.getUploadState() == PublishUploadDataProvider.STATE_UPLOAD_START){
            mView.showToast(R.string.publish_uploading);
            return;
        }
        // Compares the selected paths with the draft's paths, ignoring empty keys. Nothing happens
        // when the difference list is empty.
        ArrayList<String> diffList = TribeUtil.getDifferentList(assemblePathList(mSelectItem),
                assemblePathList(draft.video));
        if (diffList.isEmpty()) {
            return;
        }

        // One analytics event is sent for the whole batch before the loop, not one per path.
        TribePublishActionUtils.cancelCheckedBuriedPoint(
                ((AddVideoFragment) mView).getContext(), mPFMConfig.pageType,
                "click",
                "bl_shangbao",
                "rn");

        // A path that is not selected is added from the draft if the draft holds it. A selected
        // path is removed. Each change also goes to the float window when that mode is on.
        for (int i = 0, size = diffList.size(); i < size; i++) {
            String path = diffList.get(i);
            BaseBean baseBean = mSelectItem.get(path);
            if (baseBean == null) {
                // add to select
                BaseBean baseBeanTemp = draft.video.get(path);
                if (baseBeanTemp != null) {
                    mSelectItem.put(path, baseBeanTemp);
                    startUploadOnSelect();
                }
            } else {
                // remove from select
                mSelectItem.remove(path);
                cancelUploadOnRemove();
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    private void startUploadOnSelect() {
        // Float-window uploading runs only when FloatWindowManager reports test mode. It always
        // receives the whole selection, not just the new item.
        if (FloatWindowManager.INSTANCE.isTest()) {
            UploadFloatWindow.INSTANCE.refreshSelectItem(mSelectItem, false);
            UploadFloatWindow.INSTANCE.startUploadVideo(false, mSession.filter);
        }
    }

    private void cancelUploadOnRemove() {
        if (FloatWindowManager.INSTANCE.isTest()) {
            UploadFloatWindow.INSTANCE.refreshSelectItem(mSelectItem, false);
            UploadFloatWindow.INSTANCE.cancelUploadVideo();
        }
    }

    /**
     * Keys come back in the map's insertion order. Null or empty keys are dropped, and a null map
     * gives an empty list.
     */
    private ArrayList<String> assemblePathList(LinkedHashMap<String, BaseBean> linkedHashMap) {
        ArrayList<String> list = new ArrayList<String>();

        if (linkedHashMap == null || linkedHashMap.isEmpty()) {
            return list;
        }

        Set<String> pathSet = linkedHashMap.keySet();
        for (String key : pathSet) {
            if (!TextUtils.isEmpty(key)) {
                list.add(key);
            }
        }
        return list;
    }

    private boolean canUpload(VideoInfoBean bean) {
        // 是否能上传到这组数据
        // 一个是不能和图片上传同时
        // 二个是只能上传一张视频
        if (mOnFunctionMenuListener != null && mOnFunctionMenuListener.hasSelectDataForFunction(mView)) {
            mView.showToast(R.string.publish_select);
            return false;
        }
        if (!isHasPathInSelects(bean.getPath()) && mSelectItem.size() >= 1) {
            mView.showToast(R.string.publish_video_select);
            return false;
        }
        if (!bean.isAvailable) {
            mView.showToast(bean.toastMsg);
            return false;
        }

        return canUploadVideo();
    }

    private boolean canUploadVideo() {
        // Both the "start" and "uploading" states count as busy. Complete or failed states allow a
        // new action.
        boolean isUploading = mDataCenter.getUploadState() == PublishUploadDataProvider.STATE_UPLOADING
                || mDataCenter.getUploadState() == PublishUploadDataProvider.STATE_UPLOAD_START;
        if (isUploading) {
            mView.showToast(R.string.publish_uploading);
            return false;
        }
        return true;
    }

    private void changeSelectState(VideoInfoBean bean, View v) {
        if (bean == null) {
            return;
        }

        String path = bean.getPath();
        // Selection is judged by the stored bean's isChecked flag, not just by key presence. A
        // stored bean with the flag cleared is treated as unselected and is overwritten with the
        // clicked bean.
        boolean isSelected = isItemSelected(path);

        if (!isSelected) {
            bean.isChecked = true;
            mSelectItem.put(path, bean);
            startUploadOnSelect();

            TribePublishActionUtils.buriedPoint(((AddVideoFragment) mView).getContext(),
                    mPFMConfig.pageType,
                    "click",
                    "pick",
                    "video");
        } else {
            bean.isChecked = false;
            mSelectItem.remove(path);
            cancelUploadOnRemove();

            TribePublishActionUtils.cancelCheckedBuriedPoint(((AddVideoFragment) mView).getContext(),
                    mPFMConfig.pageType,
                    "click",
                    "bl_disptype",
                    "video");

            TribePublishActionUtils.cancelCheckedBuriedPoint(((AddVideoFragment) mView).getContext(),
                    mPFMConfig.pageType,
                    "click",
                    "bl_shangbao",
                    "native");
        }
        // The check mark is redrawn directly on the clicked row view, not through a full adapter
        // refresh.
        ImageView checkBox = v.findViewById(R.id.tribe_pub_select);
        checkBox.setBackgroundResource(bean.isChecked ? R.drawable.tribe_pub_item_selected
                : R.drawable.tribe_pub_item_unselected);
        // update rn event
        notifyRNEventState();
    }

    /**
     * Returns false for an empty map, an empty path or an absent key. Otherwise it returns the
     * stored bean's check flag.
     */
    private boolean isItemSelected(String path) {
        if (mSelectItem.isEmpty() || TextUtils.isEmpty(path)) {
            return false;
        }

        BaseBean bean = mSelectItem.get(path);
        if (bean == null) {
            return false;
        }

        return bean.isChecked;
    }

    private void notifyRNEventState() {
        DraftDict dict = new DraftDict();
        // The listener gets the live selection map, not a copy, so later changes to the selection
        // show through the same DraftDict.
        dict.video = mSelectItem;
        dict.state = mDataCenter.getUploadState();
        dict.multiUploadState = getMultiState(mSelectItem);
        mOnFunctionMenuListener.handleTransmitData(dict);
    }

    /**
     * True only when every selected bean is in the provider's succeeded items. An empty or null
     * map gives false.
     */
    private boolean getMultiState(LinkedHashMap<String, BaseBean> videos) {
        boolean flag = false;
        if (videos == null || videos.isEmpty()) {
            return flag;
        }
        Set<String> pathSet = videos.keySet();
        for (String key : pathSet) {
            BaseBean bean = videos.get(key);
            if (!PublishUploadDataProvider.isSucceed(mDataCenter.mSucceedItems, bean)) {
                return false;
            }
        }
        return true;
    }

    private void initRNData() {
        if (mSession.draftDict == null || mSession.draftDict.video == null) {
            return;
        }
        // Merges the draft's videos into the current selection. Entries already there with the
        // same path are replaced.
        mSelectItem.putAll(mSession.draftDict.video);
    }

    @Override
    public boolean onChange(boolean selfChange, Uri uri) {
        mIsChange = true;
        return false;
    }

    private void onRefreshView() {
        if (mSession != null && mSession.isJumpCamera) {
            return;
        }
        // With nothing selected, the list is simply reloaded with an empty draft.
        if (mSelectItem.isEmpty()) {
            DraftDict draftDict = new DraftDict();
            loadLocalVideos(draftDict);
            return;
        }

        // A copy of the selection is checked on an I/O thread, so the file checks never iterate
        // the live map. Paths kept are existing local files or keys starting with "http".
        Observable.just(new LinkedHashMap<String, BaseBean>(mSelectItem)).flatMap(
                new Func1<LinkedHashMap<String, BaseBean>, Observable<LinkedHashMap<String, BaseBean>>>() {
                    @Override
                    public Observable<LinkedHashMap<String, BaseBean>> call(
                            LinkedHashMap<String, BaseBean> linkedHashMap) {
                        LinkedHashMap<String, BaseBean> videos = null;
                        if (linkedHashMap != null && !linkedHashMap.isEmpty()) {
                            videos = new LinkedHashMap<>();
                            Set<String> pathSet = linkedHashMap.keySet();
                            for (String key : pathSet) {
                                if (new File(key).exists() || key.startsWith("http")) {
                                    videos.put(key, linkedHashMap.get(key));
                                }
                            }
                        }
                        return Observable.just(videos);
                    }
                }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<LinkedHashMap<String, BaseBean>>() {

                    @Override
                    public void onNext(LinkedHashMap<String, BaseBean> videos) {
                        // If every selected file is gone, the selection is cleared and the
                        // listener gets an empty video map.
                        if (videos == null || videos.isEmpty()) {
                            DraftDict draftDict = new DraftDict();
                            draftDict.video = new LinkedHashMap<>();
                            clearOldAndRefresh(draftDict);
                            return;
                        }
                        // If only some files are gone, the survivors become the new draft and are
                        // re-selected on reload. If all survive, nothing is reloaded.
                        if (mSelectItem.size() != videos.size()) {
                            DraftDict draftDict = new DraftDict();
                            draftDict.video = videos;
                            clearOldAndRefresh(draftDict);
                            return;
                        }
                    }
                });
    }

    /**
     * The order matters. Clearing comes first so that loadLocalVideos, through initRNData,
     * rebuilds the selection from the draft alone, and the listener then receives that same draft.
     */
    private void clearOldAndRefresh(DraftDict draftDict) {
        mSelectItem.clear();
        loadLocalVideos(draftDict);
        mOnFunctionMenuListener.handleTransmitData(draftDict);
    }

    /**
     * Tests key presence only, regardless of the stored bean's check flag.
     */
    private boolean isHasPathInSelects(String path) {
        if (mSelectItem.isEmpty() || TextUtils.isEmpty(path)) {
            return false;
        }
        return mSelectItem.containsKey(path);
    }

    private void diffCompute() {
        if (mSession != null && mSession.isJumpCamera) {
            return;
        }
        // A media-store change always triggers a full refresh, and the flag is consumed.
        if (mIsChange) {
            onRefreshView();
            mIsChange = false;
            return;
        }

        RxUtils.unsubscribeIfNotNull(mDiffSubscription);
        // Otherwise only the newest video (page 0, size 1) is fetched and compared with what the
        // list shows.
        mDiffSubscription = MediaCollectionHelper.loadVideoByPage(mSession.filter, 0, 1)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<List<VideoInfoBean>>() {

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(KEY_TAG, "diffCompute failed", e);
                    }

                    @Override
                    public void onNext(List<VideoInfoBean> list) {
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        // If the adapter holds nothing but draft items, no scanned video is shown
                        // yet and a refresh is needed.
                        if (mAdapter.getItemCount() == mMultiEditItems.size()) {
                            onRefreshView();
                        } else {
                            VideoInfoBean bean = list.get(0);
                            if (bean == null || TextUtils.isEmpty(bean.localPath)) {
                                return;
                            }

                            // Position mMultiEditItems.size() is the first scanned video. If its
                            // path equals the newest video's path, the list is current and no
                            // refresh runs.
                            if (TextUtils.equals(bean.localPath,
                                    mAdapter.getItem(mMultiEditItems.size()).localPath)) {
                                return;
                            }

                            onRefreshView();
                        }
                    }
                });

    }

    /**
     * Sets the "start" state and sends state 0 to the listener. A simulated 10% follows after one
     * second so progress appears before compression reports.
     */
    private void uploadStart() {
        TribePublishActionUtils.buriedToastPoint(((AddVideoFragment) mView).getContext(),
                mPFMConfig.pageType,
                "display",
                "toast",
                "111");

        mView.showToast(R.string.publish_uploading);

        mDataCenter.setUploadState(PublishUploadDataProvider.STATE_UPLOAD_START);
        DraftDict dict = new DraftDict();
        dict.video = mSelectItem;
        dict.state = 0;
        mOnFunctionMenuListener.uploadMedia(dict);
        // mock progress
        postDelayFakeProgress();
    }

    /**
     * mock fake percent
     */
    private void postDelayFakeProgress() {
        try {
            // If the fragment has no view yet, no simulated progress is posted. Any exception is
            // only logged.
            View view = mView.getFragment().getView();
            if (view != null) {
                view.postDelayed(() -> {
                    // The fake 10% is skipped if the upload has already reached state 1 (real
                    // progress) or state 2 (complete, failed or cancelled) within the one-second delay.
                    if (mDataCenter.getUploadState() == PublishUploadDataProvider.STATE_UPLOAD_START) {
                        notifyUploadProgress(10);
                    }
                }, 1000);
            }
        } catch (Exception e) {
            LOGGER.d(KEY_TAG, e.getMessage());
        }
    }

    private void uploadComplete(String result) {
        // Each selected item is stamped with the result URL and recorded as succeeded before the
        // listener gets state 2 with multiUploadState true.
        mDataCenter.setUploadState(PublishUploadDataProvider.STATE_UPLOAD_COMPLETE);
        changeSuccessUploadItem(result);
        DraftDict dict = new DraftDict();
        dict.video = mSelectItem;
        dict.multiUploadState = true;
        dict.state = 2;
        mOnFunctionMenuListener.uploadMedia(dict);
    }

    /**
     * Stores progress as a fraction string, so 25 becomes "0.25" and 10 becomes "0.1". Putting an
     * existing key back during iteration keeps the order and is not a structural change.
     */
    private void updateUploadProgress(int progress) {
        Set<Map.Entry<String, BaseBean>> entries = mSelectItem.entrySet();
        for (Map.Entry<String, BaseBean> entry : entries) {
            BaseBean baseBean = entry.getValue();
            baseBean.progress = String.valueOf(progress / 100.0);
            mSelectItem.put(entry.getKey(), baseBean);
        }
    }

    /**
     * Every progress report moves the provider to "uploading" and sends state 1 to the listener
     * with the updated items.
     */
    private void notifyUploadProgress(int progress) {
        updateUploadProgress(progress);
        mDataCenter.setUploadState(PublishUploadDataProvider.STATE_UPLOADING);
        DraftDict dict = new DraftDict();
        dict.video = mSelectItem;
        dict.state = 1;
        mOnFunctionMenuListener.uploadMedia(dict);
    }

    /**
     * The URL and status "1" go onto every selected item. Items not yet in the succeeded set are
     * added under their path.
     */
    private void changeSuccessUploadItem(String url) {
        Set<String> keys = mSelectItem.keySet();
        for (String key : keys) {
            BaseBean baseBean = mSelectItem.get(key);
            if (baseBean != null) {
                baseBean.serverUrl = url;
                baseBean.status = "1";
                mSelectItem.put(key, baseBean);
            }
            if (!PublishUploadDataProvider.isSucceed(mDataCenter.mSucceedItems, baseBean)) {
                PublishUploadDataProvider.putSucceedItem(mDataCenter.mSucceedItems, key, baseBean);
            }
        }
    }

    private void uploadFail() {
        TribePublishActionUtils.buriedToastPoint(((AddVideoFragment) mView).getContext(),
                mPFMConfig.pageType,
                "display",
                "toast",
                "112");

        // State 2 is set directly. The items get status "2" and lose their server URL, so a later
        // uploadData retries them instead of reporting success.
        mDataCenter.setUploadState(2);
        changeFailUploadItem();
        DraftDict dict = new DraftDict();
        dict.video = mSelectItem;
        dict.state = 2;
        dict.multiUploadState = false;
        mOnFunctionMenuListener.uploadMedia(dict);
    }

    private void changeFailUploadItem() {
        Set<String> keys = mSelectItem.keySet();
        for (String key : keys) {
            BaseBean baseBean = mSelectItem.get(key);
            if (baseBean != null) {
                baseBean.serverUrl = null;
                baseBean.status = "2";
                mSelectItem.put(key, baseBean);
            }

        }
    }

    /**
     * Stops the event, paging and diff subscriptions, and releases the upload manager if it was
     * ever built.
     */
    @Override
    public void onDestroy() {
        RxUtils.unsubscribeIfNotNull(mEventsSub);
        RxUtils.unsubscribeIfNotNull(mVideoSubscription);
        RxUtils.unsubscribeIfNotNull(mDiffSubscription);

        if (mUploadManager != null) {
            mUploadManager.destroy();
        }

    }

    @Override
    public boolean hasSelectData() {
        return !mSelectItem.isEmpty();
    }

    @Override
    public void updateAdapterAction(int actionCode) {
        // Action 0 enables all items and 1 disables them. Any other code, or a missing adapter,
        // does nothing.
        if (mAdapter == null) {
            return;
        }
        if (actionCode == 0) {
            mAdapter.enableAllItem();
        } else if (actionCode == 1) {
            mAdapter.disableAllItem();
        }
    }

    /**
     * Maps compression progress onto the first half of the overall bar. Only 50 and 99 are
     * reported: 50 becomes 25 and 99 becomes ceil(49.5) = 50. The stored percent stops repeated
     * callbacks at the same value from sending duplicates.
     */
    private class CompressListener implements VideoUploadManager.CompressListener {

        private int percent;

        @Override
        public void onCompressStart() {
            percent = 0;
        }

        @Override
        public void onCompressProgress(int percent) {
            if (percent == 50 || percent == 99) {
                if (this.percent != percent) {
                    this.percent = percent;
                    notifyUploadProgress((int) Math.ceil(this.percent / 2F));
                }
            }
        }

        @Override
        public void onCompressStop(JSONObject result) {

        }
    }

    /**
     * Maps upload progress onto the second half of the bar. A single report at upload 50 becomes
     * ceil((50 + 99) / 2) = 75. Success reports the file URL, and failure shows a toast and runs
     * the failure path.
     */
    private class UploadListener extends SimpleUploadListener {

        private int percentage;

        @Override
        public void onVideoCompress(String status) {
            TribePublishActionUtils.buriedVideoCompressPoint(
                    ((AddVideoFragment) mView).getContext(), status);
        }

        @Override
        public void onStart(UploadResult result) {
            percentage = 0;
        }

        @Override
        public void onProgress(UploadResult result, int progress) {
            if (progress == 50 && percentage != progress) {
                percentage = progress;
                notifyUploadProgress(
                        (int) Math.ceil((progress + 99) / 2.0));
            }
        }

        @Override
        public void onError(UploadResult bean, Throwable throwable) {
            mView.showToast(R.string.video_upload_failed);
            uploadFail();
        }

        @Override
        public void onCancel(UploadResult bean) {
            // A cancel only sets state 2 and sends nothing to the listener, so item statuses stay
            // as they were.
            mDataCenter.setUploadState(2);
        }

        @Override
        public void onComplete(UploadResult bean) {
            super.onComplete(bean);
        }

        @Override
        public void onSuccess(UploadResult bean) {
            uploadComplete(bean.fileUrl);
        }

    }
}
