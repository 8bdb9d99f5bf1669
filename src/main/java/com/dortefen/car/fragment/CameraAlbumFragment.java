/*
 * Lets the user pick photos and videos for a post from a three-column grid of device media, or
 * take new ones with the camera or recorder. onCreateView inflates the views, then
 * onActivityCreated reads the arguments in handleIntent, which needs mRootView to exist. Depending
 * on the publish mode, it then opens the camera or recorder at once or starts a paged Rx scan
 * whose pages feed NewCarAlbumAdapter. Picks are kept in mAllPicList, which is shared with the
 * adapter and with the camera, recorder and folder-chooser screens whose results come back through
 * onActivityResult. The final list goes out as a SelectEvent on the bus and as activity result
 * 2457, after which the host activity is closed.
 */
package com.dortefen.car.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.tribe.publish.FunctionType;
import com.dortefen.album.AddImageFinishEvent;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.car.R;
import com.dortefen.car.activity.CarPublishCameraActivity;
import com.dortefen.hybrid.publish.activity.media.MediaActivity;
import com.dortefen.car.activity.RecordActivity;
import com.dortefen.activity.publish.PublishCameraActivity;
import com.dortefen.car.adapter.NewCarAlbumAdapter;
import com.dortefen.car.database.MediaItem;
import com.dortefen.car.database.PhotoCollectionHelper;
import com.dortefen.car.database.PicFolderItem;
import com.dortefen.car.event.SelectEvent;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.car.utils.FileUtils;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.car.utils.PublishUtils;
import com.dortefen.car.view.CarCameraAlbumDialog;
import com.dortefen.car.view.CarPublishGridDecoration;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.BuriedPointUtils;
import com.dortefen.utils.PicItem;
import com.dortefen.views.NativeLoadingLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class CameraAlbumFragment extends Fragment implements View.OnClickListener, BaseFragmentActivity.OnBackPressedListener {
    private RecyclerView mRecyclerView;
    /**
     * The current selection. The adapter gets this same list in resetAdapter, and it is passed to
     * the camera and recorder screens. handleIntent replaces it with the list from the arguments,
     * and that list may be null.
     */
    private ArrayList<PicItem> mAllPicList = new ArrayList<>();
    /**
     * Selection limit. It is 24 when the JSON config gives zero or no count; in publish flow it
     * comes from PicFlowData.
     */
    private int mMaxImageSize;
    /**
     * False when the page was opened with the JSON "camera_album_config" argument, true in publish
     * flow. It decides whether tracking points fire and whether onBackPressed posts
     * AddImageFinishEvent.
     */
    private boolean mIsPublish;
    private boolean mIsEdit;
    /**
     * Folder being shown. "所有照片" selects the paged scan over all media; other names come back from
     * the folder chooser.
     */
    private String mCurFolderName;
    private View mRootView;
    private TextView mTitleTxt;
    private Button mFinishBtn;
    private static final String CAR_CIRCLE = "car_circle";
    /**
     * The live scan subscription. scanNextPage only starts a new scan when this is null or already
     * unsubscribed.
     */
    private Subscription mAlbumSubscription;

    /**
     * Zero-based page passed to the PhotoCollectionHelper loaders. initLoadImage resets it, and
     * each full page advances it.
     */
    private int mCurPageIndex;
    private NativeLoadingLayout mLoadingView;
    private static final String SHOW_VIDEO = "show_video";
    private static final int REQUEST_CHANGE_ALBUM_CODE = 1;

    private String selectMode;
    private String mViewType;
    private String mSource;
    private String mTemplateMode;
    private NewCarAlbumAdapter mAdapter;
    private String recordConfig;
    private static final String TAG = "CameraAlbumFragment";
    /**
     * Mode string from the PicFlowData extras. "2" and "3" open the camera or recorder straight
     * away, "4" and "5" pick the loader and the new capture tile's action, and "1"–"3" mark
     * real-shot-only mode (isOnlyShiPai).
     */
    private String mPublishMode;
    private PicFlowData mPicFlowData;

    /**
     * Both permission actions are created lazily once, reused on later taps, and unregistered in
     * onDestroy.
     */
    private PermissionsResultAction mPermissionsCameraResultAction;
    private PermissionsResultAction mPermissionsRecordResultAction;

    private int mHasSelectedSize;
    private boolean mHasInitData;
    /**
     * Read from the "isRecordCancel" argument. While true, jumpToRecordActivity closes the page
     * instead of opening the recorder. Tile taps clear it first so that they can always record.
     */
    private boolean mIsRecordCancel;

    /**
     * Only inflates and wires the views. Data loading waits for onActivityCreated, because
     * handleIntent needs getArguments and the finished root view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.car_camera_album_fragment, container, false);
        initView(mRootView);
        initListener(mRootView);
        return mRootView;
    }

    /**
     * Sets up the grid with three columns and spacing from a dimension resource.
     */
    private void initView(View rootView) {
        CarLogger.d(TAG, "initView");
        mFinishBtn = (Button) rootView.findViewById(R.id.finish_btn);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mTitleTxt = (TextView) rootView.findViewById(R.id.title_text);

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        CarPublishGridDecoration decoration = new CarPublishGridDecoration(getResources().getDimensionPixelSize(R.dimen.car_publish_decoration_space));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Adapter position 0 is the header row, so it spans all three columns; every other
                // cell takes one column.
                if (position == 0) {
                    return 3;
                }
                return 1;
            }
        });
    }


    /**
     * Routes every adapter tap. The three capture tiles open the camera or recorder, and any other
     * cell toggles that media item. A new pick is added to mAllPicList after the limit and
     * single-video checks. Un-picking removes every entry whose path matches. The adapter's
     * clickItem then returns the count shown on the finish button.
     */
    private void onAdapterClick(View view, int position, RecyclerView.ViewHolder holder) {
        if (view.getId() == R.id.capture_layout) {
            jumpToCameraActivity();
        } else if (view.getId() == R.id.video_capture_layout) {
            mIsRecordCancel = false;
            // At most one video may be in the selection, so recording is refused once the adapter
            // reports a selected video.
            if (mAdapter.getVideoSelect()) {
                ToastUtils.showToast(getContext(), "只能选中一个视频");
                return;
            }
            jumpToRecordActivity();
        } else if (view.getId() == R.id.capture_layout_new) {
            // The new-style capture tile does nothing unless the mode is "4" (photo) or "5"
            // (video).
            if ("4".equals(mPublishMode)) {
                jumpToCameraActivity();
            } else if ("5".equals(mPublishMode)) {
                mIsRecordCancel = false;
                if (mAdapter.getVideoSelect()) {
                    ToastUtils.showToast(getContext(), "只能选中一个视频");
                    return;
                }
                jumpToRecordActivity();
            }
        } else {
            MediaItem item = mAdapter.getItem(position);
            if (!mAdapter.getSelectedItems().contains(item.getPath())) {
                // Example: with a limit of 9 and 9 paths already selected, a tenth tap shows the
                // limit toast and changes nothing.
                if (mAdapter.getSelectedItems().size() >= mAdapter.getMaxCnt()) {
                    ToastUtils.showToast(getContext(), "图片数已经达到上限");
                    return;
                }
                PicItem picItem;
                if (isVideo(item)) {
                    if (mAdapter.getVideoSelect()) {
                        ToastUtils.showToast(getContext(), "只能选中一个视频");
                        return;
                    }
                    // A video entry keeps its cover image in path and its clip in videoPath. This
                    // matches how handleVideoResult builds entries from recorder output.
                    picItem = new PicItem(PicItem.ITEM_TYPE_VIDEO);
                    picItem.fromType = PicItem.TYPE_ALBUM;
                    picItem.path = item.getPath();
                    picItem.videoPath = item.getVideoPath();
                } else {
                    picItem = new PicItem(item.getPath(), PicItem.TYPE_ALBUM);
                }
                mAllPicList.add(picItem);
            } else {
                // Matching entries are collected first and removed afterwards, so the list is not
                // changed while the loop walks it.
                List<PicItem> remove = new ArrayList<>();
                for (PicItem item1 : mAllPicList) {
                    if (item1.path.equals(item.getPath())) {
                        remove.add(item1);
                    }
                }
                mAllPicList.removeAll(remove);
            }
            // The count shown comes from the adapter, not from mAllPicList.size().
            setSelectCount(mAdapter.clickItem(holder, position));
        }
    }

    private boolean isVideo(MediaItem item) {
        // An item counts as a video only if it has a non-empty video path; null counts as not a
        // video.
        return item != null && !TextUtils.isEmpty(item.getVideoPath());
    }

    /**
     * Called once from onActivityCreated. Modes "2" and "3" skip the grid and open the camera or
     * recorder directly; every other mode starts the paged scan of the current folder.
     */
    private void initData() {
        CarLogger.d(TAG, "initData");
        mCurFolderName = "所有照片";
        handleIntent();
        // handleIntent can leave the list null when the serialized argument is missing. In that
        // case it has already asked the activity to finish.
        if (mAllPicList == null) {
            // 参数有误，页面已关闭
            return;
        }
        if ("2".equals(mPublishMode)) {
            jumpToCameraActivity();
        } else if ("3".equals(mPublishMode)) {
            jumpToRecordActivity();
        } else {
            initLoadImage();
        }
    }

    private void initListener(View rootView) {
        mFinishBtn.setOnClickListener(this);
        rootView.findViewById(R.id.title_right_btn).setOnClickListener(this);
        rootView.findViewById(R.id.title_left_btn).setOnClickListener(this);
    }

    /**
     * Shows "picked/limit" from a format string and greys the button at zero. Example: 3 picked
     * with a limit of 9 gives the string for (3, 9) on the accent color.
     */
    private void setSelectCount(int size) {
        mFinishBtn.setText(getResources().getString(R.string.car_publish_select_count, size, mAdapter.getMaxCnt()));
        if (size == 0) {
            mFinishBtn.setBackgroundColor(Color.parseColor("#D3D4D9"));
        } else {
            mFinishBtn.setBackgroundColor(getResources().getColor(R.color.car_color_FF552E));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        // Runs after initData, so this "完成" label only lasts until the scan's onCompleted or
        // onError calls setSelectCount.
        mCurFolderName = "所有照片";
        mFinishBtn.setText("完成");

        // The guide dialog appears once per install for this category: the preference flag is
        // saved straight after it is shown.
        if (TextUtils.equals(mPicFlowData.getCateId(), "8") && !PrivatePreferencesUtils.getBoolean(getActivity(), "is_house_publish_guide_showed", false)) {
            showHouseGuide();
            PrivatePreferencesUtils.saveBoolean(getActivity(), "is_house_publish_guide_showed", true);
        }
        ActionLogUtils.writeActionLog(getActivity(), "app-29-Album", "show", mPicFlowData.getCateId());
    }

    /**
     * Starts a fresh scan with a new empty adapter and page 0. It clears mInterrupted so the new
     * pages are accepted, and it unsubscribes any running scan first so two scans never feed the
     * adapter.
     */
    private void initLoadImage() {
        resetAdapter(new ArrayList<MediaItem>());
        mCurPageIndex = 0;
        mInterrupted = false;
        if (mAlbumSubscription != null && !mAlbumSubscription.isUnsubscribed()) {
            mAlbumSubscription.unsubscribe();
            mAlbumSubscription = null;
        }
        scanNextPage(mCurFolderName);
    }

    private void showHouseGuide() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView img = new ImageView(getActivity());
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(img);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Set when the user picks another folder, so a scan that is still running drops its remaining
     * pages instead of adding them to the new folder's grid.
     */
    private boolean mInterrupted = false;

    /**
     * Loads one page of the folder and chains to the next while pages come back full. A new
     * subscription is made only when there is none, or when the last one is unsubscribed and the
     * scan was not interrupted.
     */
    private void scanNextPage(final String folder) {
        if (mAlbumSubscription == null || (mAlbumSubscription.isUnsubscribed() && !mInterrupted)) {
            Observable<PicFolderItem> observable;
            // Mode "5" uses loadMediasByPage and mode "4" uses loadAlbumsByPage. Every other mode,
            // including null, uses loadAlbumsMediasByPage.
            if ("5".equals(mPublishMode)) {
                observable = PhotoCollectionHelper.loadMediasByPage(folder, mCurPageIndex);
            } else if ("4".equals(mPublishMode)) {
                observable = PhotoCollectionHelper.loadAlbumsByPage(folder, mCurPageIndex);
            } else {
                observable = PhotoCollectionHelper.loadAlbumsMediasByPage(folder, mCurPageIndex);
            }
            mAlbumSubscription = observable
                    .subscribe(new Subscriber<PicFolderItem>() {
                        @Override
                        public void onCompleted() {
                            // Completion or failure both refresh the button from the adapter's
                            // selection, so the count shows even when loading fails.
                            setSelectCount(mAdapter.getSelectedItems().size());
                        }

                        @Override
                        public void onError(Throwable e) {
                            LOGGER.e(TAG, "scan page err", e);
                            setSelectCount(mAdapter.getSelectedItems().size());
                        }

                        @Override
                        public void onNext(PicFolderItem picFolderItem) {
                            int cur = mCurPageIndex;
                            // Pages arriving after a folder change are ignored.
                            if (mInterrupted) {
                                return;
                            }
                            // The boolean tells the adapter whether this is a later page (true) or
                            // the first one (false).
                            mAdapter.addDataList(picFolderItem.imagePathList, mCurPageIndex != 0);
                            // An empty or null page stops the chain. It returns before the
                            // next-page check.
                            if (picFolderItem.imagePathList == null || picFolderItem.imagePathList.size() == 0) {
                                List<MediaItem> emptyList = new ArrayList<>();
                                mAdapter.addDataList(emptyList, !(mCurPageIndex == 0));
                                return;
                            }
                            // a full page means there may be more: load the next one
                            if (picFolderItem.imagePathList.size() >= 200) {
                                unsubscribe();
                                mCurPageIndex++;
                                scanNextPage(folder);
                            }
                        }
                    });
        }
    }

    /**
     * Reads the launch arguments in one of two ways. A JSON "camera_album_config" string sets
     * mIsPublish to false and builds a plain PicFlowData. Otherwise the serialized list and
     * PicFlowData are used. In both cases, entries whose local file is missing are then dropped.
     */
    private void handleIntent() {
        String origin = getArguments().getString("camera_album_config");

        mIsRecordCancel = getArguments().getBoolean("isRecordCancel");
        if (!TextUtils.isEmpty(origin)) {
            mIsPublish = false;
            Config config = new ConfigParser().parse(origin);
            // Unparseable JSON closes the page. A blank PicFlowData is still set so later calls
            // such as onActivityCreated's getCateId have an object to read.
            if (config == null) {
                LOGGER.e(TAG, "protocol err");
                mPicFlowData = new PicFlowData();
                finish();
                return;
            }
            mAllPicList = config.picItems;
            // max_image_count is read with optInt, so a missing or zero count becomes 24.
            mMaxImageSize = config.maxImageCount == 0 ? 24 : config.maxImageCount;
            mIsEdit = false;
            mPicFlowData = new PicFlowData();
            mPicFlowData.setFunctionType(FunctionType.NormalPublish);
            mPicFlowData.setMaxImageSize(mMaxImageSize);

        } else {
            mIsPublish = true;
            mAllPicList = (ArrayList<PicItem>) getArguments().getSerializable("extra_camera_album_path");
            mPicFlowData = AlbumUtils.parsePicFlowData(getArguments());
            if(mPicFlowData != null && mPicFlowData.getExtras() != null) {
                parserPicFlowDataExtras(mPicFlowData.getExtras());
            }
            mMaxImageSize = mPicFlowData.getMaxImageSize();
            mIsEdit = mPicFlowData.isEdit();
        }

        List<PicItem> remove = new ArrayList<>();
        if (mAllPicList != null) {
            for (PicItem picItem : mAllPicList) {
                // Network entries have no local file, so they are kept even though the existence
                // check fails.
                if (!AlbumUtils.isFileExist(picItem.path) && PicItem.TYPE_NETWORK != picItem.fromType) {
                    remove.add(picItem);
                }
            }
            mAllPicList.removeAll(remove);
        }
        // A preset list longer than the limit closes the page. Example: 10 preset items with a
        // limit of 9 calls finish.
        if (mAllPicList != null && mAllPicList.size() <= mMaxImageSize) {
            mHasSelectedSize = mAllPicList.size();
            if (mHasSelectedSize > 0) {
                mHasInitData = true;
            }
        } else {
            finish();
        }
        // The folder-change button is hidden in real-shot-only modes and in mode "5".
        if (isOnlyShiPai() || "5".equals(mPublishMode)) {
            mRootView.findViewById(R.id.title_right_btn).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.title_right_btn).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Copies the string options out of the PicFlowData extras. This only runs in publish flow, so
     * in the config flow mPublishMode, mTemplateMode, selectMode and the other values stay null.
     */
    private void parserPicFlowDataExtras(Bundle extras) {
        mViewType = extras.getString("viewtype");
        mSource = extras.getString("source");
        selectMode = extras.getString("selectMode");
        recordConfig = extras.getString("recordConfig");
        mPublishMode = mPicFlowData.getExtras().getString("publishMode");
        // 汽车发帖的发帖模版类型
        mTemplateMode = mPicFlowData.getExtras().getString("templateMode");
    }

    /**
     * Makes a new adapter each time instead of reloading the old one. It hands over the shared
     * mAllPicList and the limit, and video cells are enabled only when viewtype is "show_video".
     */
    private void resetAdapter(List<MediaItem> list) {
        mAdapter = new NewCarAlbumAdapter(getActivity(), list, mAllPicList, mMaxImageSize, SHOW_VIDEO.equals(mViewType), mPublishMode);
        if (isOnlyShiPai()) {
            // Real-shot-only modes call setDcim(false) on the adapter.
            mAdapter.setDcim(false);
        }

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnViewClickListener(new NewCarAlbumAdapter.OnViewClickListener() {
            @Override
            public void onViewClick(final View view, final int position, final RecyclerView.ViewHolder viewHolder) {
                onAdapterClick(view, position, viewHolder);
            }
        });
    }

    /**
     * Modes "1", "2" and "3"; a null mode is false.
     */
    private boolean isOnlyShiPai() {
        return "1".equals(mPublishMode) || "2".equals(mPublishMode) || "3".equals(mPublishMode);
    }

    /**
     * Tears down in order: empties the grid and the adapter data, stops any running scan,
     * unregisters both permission actions, then calls PhotoCollectionHelper.recycle.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView.removeAllViewsInLayout();
            mAdapter.clearData();
        }
        if (mAlbumSubscription != null && !mAlbumSubscription.isUnsubscribed()) {
            mAlbumSubscription.unsubscribe();
        }
        PermissionsManager.getInstance().unregisterRequestAction(mPermissionsCameraResultAction);
        PermissionsManager.getInstance().unregisterRequestAction(mPermissionsRecordResultAction);
        PhotoCollectionHelper.recycle();
    }

    /**
     * Logs the page view on every resume. In real-shot-only mode it shows each explanatory dialog
     * at most once, tracked by preference flags.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActionLogUtils.writeActionLog(getContext(), "newalbum", "show", mPicFlowData.getType(), mSource);
        if (isOnlyShiPai() && !PrivatePreferencesUtils.getBoolean(getContext(), "publishModify", false)) {
            // When items are already present, only the first flag's dialog is shown on this
            // resume. The return keeps the second dialog from stacking on top of it.
            if (mAllPicList != null && mAllPicList.size() > 0) {
                new CarCameraAlbumDialog(getContext(), "车辆实拍", "为保证网站信息真实，请对车辆外观、内饰、发动机舱进行实地拍照或拍摄，暂不支持上传相册照片。车辆图片最多16张。").show();
                PrivatePreferencesUtils.saveBoolean(getContext(), "publishModify", true);
                return;
            }
        }

        if (isOnlyShiPai() && !PrivatePreferencesUtils.getBoolean(getContext(), "publishCapture", false)) {
            new CarCameraAlbumDialog(getContext(), "车辆实拍", "为保证网站信息真实，请对车辆外观、内饰、发动机舱进行实地拍照或拍摄，暂不支持上传相册照片。").show();
            PrivatePreferencesUtils.saveBoolean(getContext(), "publishCapture", true);
        }

    }

    private void showSelectedNum() {
        mHasSelectedSize = mAllPicList.size();
        setSelectCount(mHasSelectedSize);
    }

    /**
     * Logs the tap, checks the SD card, then asks for the camera permission. On grant the
     * permission action opens a camera screen with request code 0; a denial shows the permission
     * dialog.
     */
    private void jumpToCameraActivity() {
        if (mPicFlowData != null) {
            ActionLogUtils.writeActionLog(getActivity(), "app-29-Album", "photo", mPicFlowData.getCateId());
        }
        if (FileUtils.checkSdCard(getActivity())) {

            if (mPermissionsCameraResultAction == null) {
                mPermissionsCameraResultAction = new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        BuriedPointUtils.doPerformanceBuriedPoint("autotest_camera", "camera_start");
                        Intent cameraIntent = new Intent();
                        // The camera screen gets all of this fragment's arguments plus the
                        // PicFlowData, the current picks and mIsPublish.
                        cameraIntent.putExtras(getArguments());
                        // Template modes "2", "3" and "4" use CarPublishCameraActivity and "1"
                        // uses PublishCameraActivity. Any other value, including null, opens
                        // PublishCameraActivity by class name.
                        if ("2".equals(mTemplateMode) || "3".equals(mTemplateMode) || "4".equals(mTemplateMode)) {
                            cameraIntent.setClass(getActivity(), CarPublishCameraActivity.class);
                        } else if ("1".equals(mTemplateMode)) {
                            cameraIntent.setClass(getActivity(), PublishCameraActivity.class);
                        } else if ("0".equals(mTemplateMode)) {
                            cameraIntent.setClassName(getActivity(), "com.dortefen.activity.publish.PublishCameraActivity");
                        } else {
                            cameraIntent.setClassName(getActivity(), "com.dortefen.activity.publish.PublishCameraActivity");
                        }

                        AlbumUtils.wrappPicFlowData(cameraIntent, mPicFlowData);
                        cameraIntent.putExtra("extra_camera_album_path", mAllPicList);
                        cameraIntent.putExtra("is_pubish", mIsPublish);
                        cameraIntent.putExtra("mode_key", mTemplateMode);
                        startActivityForResult(cameraIntent, 0);
                        getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
                        // When PublishUtils.isSendEvent allows it for this mode pair, the album
                        // closes right after the camera opens.
                        if (PublishUtils.isSendEvent(mPublishMode, mTemplateMode)) {
                            finish();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        new PermissionsDialog(getActivity(), PermissionsDialog.PermissionsStyle.CAMERA).show();
                    }
                };
            }
            if (mPermissionsCameraResultAction != null) {
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                        new String[]{Manifest.permission.CAMERA}, mPermissionsCameraResultAction);
            }
        }
    }

    /**
     * Besides the camera, it needs the audio permission. The limit is checked against
     * mMaxImageSize before asking.
     */
    private void jumpToRecordActivity() {
        // A recorder cancel passed in through the arguments closes the album here instead of
        // reopening the recorder.
        if (mIsRecordCancel) {
            onBackPressed();
            return;
        }
        if (mPicFlowData != null) {
            ActionLogUtils.writeActionLog(getActivity(), "app-29-Album", "shoot", mPicFlowData.getCateId());
        }
        if (mAdapter != null && mAdapter.getSelectedItems().size() >= mMaxImageSize) {
            ToastUtils.showToast(getActivity(), "图片数已经达到上限");
            return;
        }
        if (FileUtils.checkSdCard(getActivity())) {
            if (mPermissionsRecordResultAction == null) {
                mPermissionsRecordResultAction = new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // Writes the current picks and recordConfig into this fragment's own
                        // arguments bundle, which is then handed to RecordActivity.
                        Bundle cameraBundle = getArguments();
                        cameraBundle.putSerializable("extra_camera_album_path", mAllPicList);
                        cameraBundle.putString("recordConfig", recordConfig);
                        RecordActivity.showForResult(CameraAlbumFragment.this, cameraBundle, mPicFlowData);
                        // The album closes as soon as the recorder is opened.
                        finish();
                    }

                    @Override
                    public void onDenied(String permission) {
                        new PermissionsDialog(getActivity(), PermissionsDialog.PermissionsStyle.RECORDVIDEO).show();
                    }
                };
            }
            if (mPermissionsRecordResultAction != null) {
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, mPermissionsRecordResultAction);
            }
        }
    }


    /**
     * Forwards the system result to PermissionsManager, which runs the matching registered
     * onGranted or onDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(getActivity(),permissions, grantResults);
    }

    /**
     * RESULT_OK is handled only for the folder chooser. The other branches key on the numeric
     * result codes set by the opened screens, and the request code 0 branch catches any other
     * camera return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CHANGE_ALBUM_CODE && data != null) {
                mAdapter.clearData();
                showLoading(true);
                mCurFolderName = data.getStringExtra("selected_folder_name");
                mTitleTxt.setText(mCurFolderName);
                // Stops pages from the earlier scan before the new folder loads.
                mInterrupted = true;
                int count = data.getIntExtra("selected_folder_count", 0);
                // Folders with more than 500 items, and the all-photos folder, use the paged scan
                // by folder name. Smaller folders load from their directory paths in one go.
                if (count > 500 || "所有照片".equals(mCurFolderName)) {
                    initLoadImage();
                } else {
                    ArrayList<String> dirPaths = data.getStringArrayListExtra("selected_dirs_path");
                    if (dirPaths != null) {
                        if (mAlbumSubscription != null && !mAlbumSubscription.isUnsubscribed()) {
                            mAlbumSubscription.unsubscribe();
                        }
                        // Each emitted path list replaces the adapter with a new one built from
                        // those paths.
                        mAlbumSubscription = PhotoCollectionHelper.loadAlbumsByDirs(
                                dirPaths.toArray(new String[dirPaths.size()])).subscribe(new Subscriber<List<String>>() {
                            @Override
                            public void onCompleted() {
                                showLoading(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                showLoading(false);
                            }

                            @Override
                            public void onNext(List<String> imgPaths) {
                                List<MediaItem> list = new ArrayList<>();
                                for (String str : imgPaths) {
                                    MediaItem item = new MediaItem();
                                    item.setPath(str);
                                    list.add(item);
                                }
                                resetAdapter(list);
                            }
                        });
                    }
                }
            }
        } else if (resultCode == 38) {
            // Code 38 carries a finished pick list, which is forwarded like a finish tap.
            if (data == null) {
                ShadowToast.show(Toast.makeText(AppEnv.mAppContext, R.string.assistant_toast_add_fail, Toast.LENGTH_SHORT));
                return;
            }
            ArrayList<PicItem> paths = (ArrayList<PicItem>) data.getSerializableExtra("extra_camera_album_path");
            handleSelectPicsResult(paths);
        } else if (resultCode == 100) {
            if (data == null) {
                ShadowToast.show(Toast.makeText(AppEnv.mAppContext, "抱歉，添加视频失败", Toast.LENGTH_SHORT));
                return;
            }
            handleVideoResult(data);
        } else if (resultCode == 37) {
            // Code 37 reports new camera shots. The grid reloads on the camera folder only when
            // another folder was being shown; the all-photos view is left as is.
            if (data != null) {
                ArrayList<String> list = data.getStringArrayListExtra("album_new_added_camera_list");
                if (list != null && list.size() > 0) {
                    if (!"所有照片".equals(mCurFolderName)) {
                        mCurFolderName = PhotoCollectionHelper.CAMERA;
                        initLoadImage();
                    }
                    mTitleTxt.setText(mCurFolderName);
                } else {
                    // With no new shots, pages opened straight into the camera or recorder (modes
                    // "2", "3") have nothing else to show, so they close.
                    if ("2".equals(mPublishMode) || "3".equals(mPublishMode)) {
                        onBackPressed();
                    }
                }
            } else {
                if ("2".equals(mPublishMode) || "3".equals(mPublishMode)) {
                    onBackPressed();
                }
            }
        } else if (resultCode == 10) {
            handleBigPicSelectResult(data, resultCode);
        } else if (resultCode == 11) {
            handleBigPicSelectResult(data, resultCode);
        } else if (requestCode == 0) {
            if ("2".equals(mPublishMode) || "3".equals(mPublishMode)) {
                onBackPressed();
            }
        }
    }

    /**
     * Applies the picks returned by the large preview. Both codes replace the image entries and
     * keep the videos. Code 10 then sends the whole selection on; code 11 only refreshes the grid
     * and stays open. An empty list is ignored for 10 but clears all images for 11.
     */
    private void handleBigPicSelectResult(Intent data, int resultCode) {
        if (data == null) {
            return;
        }
        ArrayList<String> mSelectPicList = data.getStringArrayListExtra("key_select_list");
        if (resultCode == 10) {
            if (mSelectPicList == null || mSelectPicList.size() <= 0) {
                return;
            }
            clearPicSelectDate();
            for (String imagePath : mSelectPicList) {
                PicItem picItem = new PicItem(imagePath, PicItem.TYPE_ALBUM);
                mAllPicList.add(picItem);
            }

            handleSelectPicsResult(mAllPicList);

        } else if (resultCode == 11) {

            if (mSelectPicList == null || mSelectPicList.size() == 0) {
                clearPicSelectDate();
            } else {
                clearPicSelectDate();
                for (String imagePath : mSelectPicList) {
                    PicItem picItem = new PicItem(imagePath, PicItem.TYPE_ALBUM);
                    mAllPicList.add(picItem);
                }
            }
            mAdapter.refreshDataSource(mAllPicList);
        }
    }

    /**
     * Uses the iterator's remove so entries can be dropped while walking the list. Only image
     * entries are removed, so chosen videos survive a preview reset.
     */
    private void clearPicSelectDate() {
        Iterator<PicItem> iterator = mAllPicList.iterator();
        while (iterator.hasNext()) {
            PicItem temp = iterator.next();
            if (temp.itemType == PicItem.ITEM_TYPE_IMG) {
                iterator.remove();
            }
        }
    }

    /**
     * Dispatches the title and finish buttons.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {
            // 关闭图册
            onBackPressed();
        } else if (v.getId() == R.id.finish_btn) {
            if (mIsPublish) {
                BuriedPointUtils.cameraAlbumPageBuriedPoint(mCurFolderName, "nextclick", mIsEdit);
            }
            // Finishing needs at least one image unless selectMode is "onlyImageOrOnlyOneVideo".
            // Example: a lone video with any other selectMode shows the toast.
            if (mAdapter != null && !mAdapter.hasImg() && !"onlyImageOrOnlyOneVideo".equals(selectMode)) {
                ToastUtils.showToast(getContext(), "请至少选择一张车辆图片");
                return;
            }
            handleSelectPicsResult(mAllPicList);
        } else if (v.getId() == R.id.title_right_btn) {
            if (mIsPublish) {
                BuriedPointUtils.cameraAlbumPageBuriedPoint(mCurFolderName, "changealbumclick", mIsEdit);
            }
            ActionLogUtils.writeActionLog(getContext(), "newalbum", "more", mPicFlowData.getType(), mSource);
            Intent intent = new Intent();
            intent.setClassName(getActivity(), "com.dortefen.activity.publish.PublishChangePhotoActivity");
            AlbumUtils.wrappPicFlowData(intent, mPicFlowData);
            // The folder chooser's answer comes back to onActivityResult as
            // REQUEST_CHANGE_ALBUM_CODE.
            startActivityForResult(intent, REQUEST_CHANGE_ALBUM_CODE);
        }
    }

    /**
     * Hands the list on as a SelectEvent on the bus and, with its arguments, as result 2457 to the
     * page that opened the album, then closes. An empty list shows a notice and keeps the screen open.
     */
    private void handleSelectPicsResult(ArrayList<PicItem> paths) {
        // Empty also covers the video-only case, because a null list shows the same toast.
        if (paths == null || paths.size() == 0) {
            ToastUtils.showToast(getContext(), "请至少选择一张车辆图片");
            return;
        }
        BuriedPointUtils.doPerformanceBuriedPoint("autotest_addpic", "nextstep_start");
        // This intent is not started here. It goes out inside the bus event and as the activity
        // result, carrying the original arguments plus the picks.
        Intent intent = new Intent(getActivity(), MediaActivity.class);
        intent.putExtras(getArguments());
        intent.putExtra("extra_camera_album_path", paths);
        SelectEvent spEvent = new SelectEvent();
        spEvent.intent = intent;
        RxDataManager.getBus().post(spEvent);
        getActivity().setResult(2457, intent);
        finish();
    }

    /**
     * Reads the recorder's "video_data" JSON array of {videoPath, imgPath} objects into video
     * entries. If parsing fails partway, the entries read so far are kept.
     */
    private void handleVideoResult(Intent data) {
        String v_data = data.getStringExtra("video_data");
        Intent intent = new Intent();
        ArrayList<PicItem> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(v_data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String videoPath = jsonObject.getString("videoPath");
                String imgPath = jsonObject.getString("imgPath");
                PicItem picItem = new PicItem(PicItem.ITEM_TYPE_VIDEO);
                picItem.videoPath = videoPath;
                picItem.path = imgPath;
                list.add(picItem);
            }
        } catch (Exception e) {
        }
        // In "onlyImageOrVideoWithAtLeastOneImage" mode the video is added to the grid and the
        // user keeps picking. Otherwise the whole list is returned at once as result 2457 without
        // the fragment arguments, and the album closes.
        if ("onlyImageOrVideoWithAtLeastOneImage".equals(selectMode)) {
            mAllPicList.addAll(list);
            mAdapter.refreshDataSource(mAllPicList);
        } else {
            mAllPicList.addAll(list);
            intent.putExtra("extra_camera_album_path", mAllPicList);
            getActivity().setResult(2457, intent);
            finish();
        }
    }

    private ArrayList<String> changeSelectedPicsToPaths(LinkedList<String> selectedPics) {
        ArrayList<String> selectedPaths = new ArrayList<>();
        for (String item : selectedPics) {
            selectedPaths.add(item);
        }
        return selectedPaths;
    }

    /**
     * Publish flow with page type 0 (the default) tells listeners on the bus that adding images
     * ended before closing.
     */
    private void onBackPressed() {
        if (mIsPublish && getArguments().getInt("extra_camera_album_page_type", 0) == 0) {
            RxDataManager.getBus().post(new AddImageFinishEvent());
        }
        finish();
    }

    /**
     * Skips the call when the fragment is detached or the activity is already closing, so repeated
     * close paths are harmless.
     */
    private void finish() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Runs its own close logic, then returns false to the host activity.
     */
    @Override
    public boolean isAllowBackPressed() {
        onBackPressed();
        return false;
    }

    /**
     * Parses the JSON config, for example {"max_image_count":6,"origin_list":["/a.jpg"]} gives a
     * limit of 6 and one album item. It returns null for blank input or invalid JSON; a missing or
     * empty origin_list gives an empty list.
     */
    private class ConfigParser {
        public Config parse(String s) {
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            Config config = new Config();
            try {
                JSONObject jObj = new JSONObject(s);
                config.maxImageCount = jObj.optInt("max_image_count");
                if (jObj.has("origin_list")) {
                    JSONArray jarray = jObj.getJSONArray("origin_list");
                    if (jarray == null || jarray.length() == 0) {
                        config.picItems = new ArrayList<>();
                        return config;
                    }
                    ArrayList<PicItem> picItems = new ArrayList<>();
                    for (int i = 0; i < jarray.length(); i++) {
                        String path = jarray.getString(i);
                        PicItem picItem = new PicItem(path, PicItem.TYPE_ALBUM);
                        picItems.add(picItem);
                    }
                    config.picItems = picItems;
                } else {
                    config.picItems = new ArrayList<>();
                }
                return config;
            } catch (JSONException e) {
                LOGGER.e("CameraAlbemFragment", "parse config err", e);
            }
            return null;
        }
    }

    private void showLoading(boolean v) {
    }

    /**
     * Parsed form of the JSON launch config: the limit, where 0 means use the default, and the
     * preset picks.
     */
    private class Config {
        public int maxImageCount;
        public ArrayList<PicItem> picItems;
    }
}
