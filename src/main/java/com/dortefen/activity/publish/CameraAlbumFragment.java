/*
 * Runs a photo and video picker screen. It reads the launch arguments into a selection list and a
 * size cap, pages the images of the chosen folder into a grid adapter, and keeps the selection
 * list in step with the adapter's checked paths. Taps open a full-size preview, the camera or the
 * video recorder, and the camera and recorder first ask for permission through a shared
 * permissions manager; the callbacks registered for this are released in onDestroy. Results from
 * those screens come back through onActivityResult and either merge into the selection list or end
 * the screen by handing the list to the host activity with result code 2457. handleIntent runs
 * before the grid loads, because the adapter is built from the list and the cap that it fills.
 */
package com.dortefen.activity.publish;

import com.dortefen.tribe.publish.FunctionType;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.activity.assistant.AssistantUtils;
import com.dortefen.activity.city.RxLogErrorSubscriber;
import com.dortefen.activity.picpreview.BigPicPreviewActivity;
import com.dortefen.album.AddImageFinishEvent;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.album.PhotoCollectionHelper;
import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.BuriedPointUtils;
import com.dortefen.utils.PicItem;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.utils.ToastUtils;
import com.dortefen.views.NativeLoadingLayout;
import com.dortefen.wbvideo.activity.RecordActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

/**
 * Serves as the grid's item listener, the listener for the buttons and tile toggles, and the
 * back-press hook of its host activity.
 */
public class CameraAlbumFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, BaseFragmentActivity.OnBackPressedListener {


    private static final String CAR_CIRCLE = "car_circle";

    private TitlebarHolder mTitlebarHolder;
    private Button mFinishBtn;

    private GridView mGridView;
    private GridViewImageAdapter mAdapter;

    /**
     * True when the screen was started without a camera_album_config string. It gates the page
     * buried-point calls and the AddImageFinishEvent post on back.
     */
    private boolean mIsPublish;
    /**
     * Read from the PicFlowData extras and left null in config mode. The values
     * onlyImageOrVideoWithAtLeastOneImage and onlyImageOrOnlyOneVideo change how the new_video
     * tile, the finish button and video results behave.
     */
    private String selectMode;
    private String recordConfig;
    /**
     * When it equals show_video, the adapter is built with its video flag on.
     */
    private String mViewType;
    private String mSource;
    /**
     * The selection returned to the host. It starts from the launch arguments and is then edited
     * by tile toggles and returned results; its size is the count shown by the finish button.
     */
    private ArrayList<PicItem> mAllPicList = new ArrayList<>();

    /**
     * The paged scan in progress. A new page may start only when this is null, or when it is
     * unsubscribed while mInterrupted is false.
     */
    private Subscription mAlbumSubscription;
    /**
     * Set on a folder switch so that pages still arriving from the old scan are dropped and no
     * further page is chained. initLoadImage clears it.
     */
    private boolean mInterrupted = false;
    /**
     * Zero-based page of the current scan. Page 0 drives the loading spinner, and the adapter is
     * told whether a page is not the first.
     */
    private int mCurPageIndex;
    private static final int REQUEST_CHANGE_ALBUM_CODE = 1;
    private String mCurFolderName;
    private TextView mCountTv;
    /**
     * 最大图片数目
     */
    private int mMaxImageSize;
    /**
     * 已经选择的图片数目
     */
    private int mHasSelectedSize;
    /**
     * Flow settings, built fresh in config mode or parsed from the arguments. Its type feeds the
     * action logs, and it is passed to the preview, camera and album-change screens.
     */
    private PicFlowData mPicFlowData;
    /**
     * Created on the first camera tap and reused afterwards, so the object requested is the same
     * one unregistered in onDestroy.
     */
    private PermissionsResultAction mPermissionsCameraResultAction;
    private PermissionsResultAction mPermissionsRecordResultAction;

    /**
     * 视频选择,用于区分是否显示视频
     */
    private static final String SHOW_VIDEO = "show_video";
    private NativeLoadingLayout mLoadingView;
    /**
     * Copied from PicFlowData in publish mode and false in config mode. It is only passed to the
     * buried-point calls.
     */
    private boolean mIsEdit;

    /**
     * Inflates the layout and wires the title bar: the left text button goes back and the right
     * button opens the album chooser, both through onClick. Labels and listeners are set here,
     * while the data waits for onActivityCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.publish_camera_album, container, false);
        mGridView = (GridView) view.findViewById(R.id.gridview);
        mGridView.setOnItemClickListener(this);
        View titlebar = view.findViewById(R.id.title_layout);
        mTitlebarHolder = new TitlebarHolder(titlebar);
        mTitlebarHolder.mTitleTextView.setText(R.string.all_photo);
        mTitlebarHolder.mLeftTxtBtn.setVisibility(View.VISIBLE);
        mTitlebarHolder.mLeftTxtBtn.setOnClickListener(this);
        mTitlebarHolder.mRightBtn.setVisibility(View.VISIBLE);
        mTitlebarHolder.mRightBtn.setText(R.string.publish_change_album);
        mTitlebarHolder.mRightBtn.setOnClickListener(this);
        mTitlebarHolder.mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
        mTitlebarHolder.mRightBtn.setTextColor(this.getResources().getColor(
                R.color.sift_text_normal));
        mFinishBtn = (Button) view.findViewById(R.id.finish_btn);
        mFinishBtn.setOnClickListener(this);
        mCountTv = (TextView) view.findViewById(R.id.tv_count);
        mLoadingView = (NativeLoadingLayout) view.findViewById(R.id.loadingLayout);
        return view;
    }


    /**
     * Arguments are read first, since handleIntent may already have called finish, in which case
     * loading stops. Otherwise the all-photos folder loads. For category 8, a one-time guide is
     * shown, guarded by a private preference flag that is saved right after.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        handleIntent();
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // This literal names the all-photos folder. onActivityResult compares against the same
        // string to choose a full paged reload.
        mCurFolderName = "所有照片";
        initLoadImage();
        mFinishBtn.setText("完成");
        if (TextUtils.equals(mPicFlowData.getCateId(), "8") && !PrivatePreferencesUtils.getBoolean(getActivity(), "is_house_publish_guide_showed", false)) {
            showHouseGuide();
            PrivatePreferencesUtils.saveBoolean(getActivity(), "is_house_publish_guide_showed", true);
        }
        BuriedPointUtils.doPerformanceBuriedPoint("autotest_album","album_end");
    }

    /**
     * Restarts the scan from page 0 on an empty adapter. The old subscription must be cancelled
     * and set to null here; otherwise scanNextPage would see a live or interrupted subscription
     * and start nothing.
     */
    private void initLoadImage() {
        resetAdapter(new ArrayList<String>());//reset data first
        mCurPageIndex = 0;
        mInterrupted = false;
        if (mAlbumSubscription != null && !mAlbumSubscription.isUnsubscribed()) {
            mAlbumSubscription.unsubscribe();
            mAlbumSubscription = null;
        }
        scanNextPage(mCurFolderName);
    }

    /**
     * Shows a dialog with no title that holds one tip image. Tapping the image or the area outside
     * it dismisses the dialog.
     */
    private void showHouseGuide() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView imageView = new ImageView(getActivity());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        imageView.setImageResource(R.drawable.publish_house_pic_select_tip);
        dialog.setContentView(imageView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Loads one page of the folder and chains the next page from onNext. A page of 200 or more
     * paths counts as full, so the subscriber unsubscribes itself and recurses with the index
     * raised, while a shorter page ends the chain. For example, pages of 200, 200 and 50 paths
     * mean three loads, and the third ends the chain.
     */
    private void scanNextPage(final String folderName) {
        if (mAlbumSubscription == null || (mAlbumSubscription.isUnsubscribed() && !mInterrupted)) {
            mAlbumSubscription = PhotoCollectionHelper.loadAlbumsByPage(folderName, mCurPageIndex)
                    .subscribe(new RxLogErrorSubscriber<PicFolderItem>() {

                        @Override
                        public void onStart() {
                            // The spinner appears only for the first page, so later pages load in
                            // the background.
                            if (mCurPageIndex == 0) {
                                showLoading(true);
                            }
                        }

                        @Override
                        public void onNext(PicFolderItem imageFile) {
                            if (mCurPageIndex == 0) {
                                showLoading(false);
                            }
                            // Drops pages from a scan overtaken by a folder switch, which also
                            // stops the chain.
                            if (mInterrupted) {
                                return;
                            }
                            mAdapter.addDataList(imageFile.imagePathList, mCurPageIndex != 0);
                            if (imageFile.imagePathList.size() >= 200) {
                                unsubscribe();//先unsubscribe，再进行下一轮查询
                                mCurPageIndex++;
                                // The unsubscribe just done is what lets this recursive call pass
                                // the isUnsubscribed check.
                                scanNextPage(folderName);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showLoading(false);
                        }
                    });
        }
    }

    /**
     * Runs in two modes. With a camera_album_config JSON string the screen is a plain picker with
     * a new NormalPublish flow; without one, the publish flow and the first selection come from
     * the bundle. In both modes, items whose file is missing are dropped unless fromType is 3. The
     * screen closes when the list is absent or already exceeds the cap.
     */
    private void handleIntent() {
        final Bundle bundle = getArguments();
        String protocol = bundle.getString("camera_album_config");
        if (!TextUtils.isEmpty(protocol)) {
            mIsPublish = false;
            Config config = new ConfigParser().parse(protocol);
            if (config == null) {
                LOGGER.e("CameraAlbumFragment", "protocol err");
                finish();
                return;
            }

            mAllPicList = config.picItems;
            // optInt gives 0 for a missing key, so both a missing and a zero max_image_count
            // become 24; a value of 9 stays 9.
            mMaxImageSize = config.maxImageCount == 0 ? 24 : config.maxImageCount;
            mIsEdit = false;
            mPicFlowData = new PicFlowData();
            mPicFlowData.setFunctionType(FunctionType.NormalPublish);
            mPicFlowData.setMaxImageSize(mMaxImageSize);
        } else {
            mIsPublish = true;
            mAllPicList = (ArrayList<PicItem>) bundle.getSerializable("extra_camera_album_path");
            mPicFlowData = AlbumUtils.parsePicFlowData(bundle);
            if (mPicFlowData != null && mPicFlowData.getExtras() != null) {
                parserPicFlowDataExtras(mPicFlowData.getExtras());
            }
            mMaxImageSize = mPicFlowData.getMaxImageSize();
            mIsEdit = mPicFlowData.isEdit();
        }

        if (mAllPicList == null) {
            finish();
            return;
        }
        List<PicItem> fileNotExistPicItems = new ArrayList<>();
        for (PicItem picItem : mAllPicList) {
            // Items with fromType 3 are kept even when no local file exists.
            if (!AlbumUtils.isFileExist(picItem.path) && 3 != picItem.fromType) {
                fileNotExistPicItems.add(picItem);
            }
        }
        mAllPicList.removeAll(fileNotExistPicItems);
        // For example, a cap of 9 with 10 surviving items closes the screen rather than showing an
        // over-full selection.
        if (mAllPicList == null || mAllPicList.size() > mMaxImageSize) {
            finish();
            return;
        }
        // Seeds the count that onClick compares against to tell select from unselect.
        mHasSelectedSize = mAllPicList.size();
    }

    /**
     * Missing keys leave these fields null, which disables the select-mode branches and the video
     * flag.
     */
    private void parserPicFlowDataExtras(Bundle extras) {
        mViewType = extras.getString("viewtype");
        mSource = extras.getString("source");
        selectMode = extras.getString("selectMode");
        recordConfig = extras.getString("recordConfig");
    }

    /**
     * Builds a new adapter instead of updating the old one. The adapter gets the shared selection
     * list, the cap, this fragment as click listener, the video flag and the current select mode.
     */
    private void resetAdapter(List<String> dataList) {
        mAdapter = new GridViewImageAdapter(getActivity(), dataList, mAllPicList, mMaxImageSize, this, SHOW_VIDEO.equals(mViewType));
        mAdapter.setSelectMode(selectMode);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Hides and clears the grid before recycling the adapter, cancels a running scan, unregisters
     * both permission callbacks and recycles the photo helper.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mGridView.setVisibility(View.GONE);
            mGridView.removeAllViewsInLayout();
            mAdapter.recycle();
            mAdapter = null;
        }
        if (mAlbumSubscription != null && !mAlbumSubscription.isUnsubscribed()) {
            mAlbumSubscription.unsubscribe();
        }
        PermissionsManager.getInstance().unregisterRequestAction(mPermissionsCameraResultAction);
        PermissionsManager.getInstance().unregisterRequestAction(mPermissionsRecordResultAction);
        PhotoCollectionHelper.recycle();
    }

    /**
     * Recounts the selection each time the screen returns, since returned results may have changed
     * the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        showSelectedNum();
        ActionLogUtils.writeActionLog(getContext(), "newalbum", "show", mPicFlowData.getType(), mSource);
    }

    /**
     * The label and the finish button follow the list size. Three items show 3 and enable the
     * button; zero items hide the label and disable it.
     */
    private void showSelectedNum() {
        mHasSelectedSize = mAllPicList.size();
        if (mHasSelectedSize > 0) {
            mCountTv.setVisibility(View.VISIBLE);
            mCountTv.setText("" + mHasSelectedSize);
            mFinishBtn.setSelected(true);
            mFinishBtn.setEnabled(true);
        } else {
            mCountTv.setVisibility(View.GONE);
            mFinishBtn.setSelected(false);
            mFinishBtn.setEnabled(false);
        }
    }

    /**
     * Visibility and animation change together, so the spinner animates only while it is visible.
     */
    private void showLoading(boolean show) {
        if (show) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.startAnimation();
        } else {
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.stopAnimation();
        }
    }

    /**
     * A tile tagged with an adapter ViewHolder is a picture and opens the preview with the paths
     * currently checked. Any other tile is an action tile: new_video records or plays by select
     * mode, and any other tag opens the camera. In onlyImageOrVideoWithAtLeastOneImage mode, an
     * already chosen video is played through a page jump instead of recording another.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (view.getTag() instanceof GridViewImageAdapter.ViewHolder) {
            if (mIsPublish) {
                BuriedPointUtils.cameraAlbumPageBuriedPoint(mCurFolderName, "viewclick", mIsEdit);
            }
            String imgUrl = mAdapter.getItem(i);
            ActionLogUtils.writeActionLog(getContext(), "newalbum", "photo", mPicFlowData.getType(), mSource);
            BigPicPreviewActivity.startActivityForResult(this, mCurFolderName, changeSelectedPicsToPaths(mAdapter.getSelectedItems()),
                    imgUrl, mPicFlowData, mIsPublish, mAdapter.getVideoSelect());
        } else {
            // With no adapter the tag is empty, so the tap falls through to the camera branch.
            String tag = mAdapter != null ? mAdapter.getItem(i) : "";
            if ("new_video".equals(tag)) {
                if ("onlyImageOrVideoWithAtLeastOneImage".equals(selectMode)) {
                    if (mAdapter.getVideoSelect()) {
                        try {
                            // Builds a core video page jump carrying the chosen video's path with
                            // autoplay on. Any exception while building it is caught and the
                            // screen stays as it is.
                            JumpEntity entity = new JumpEntity();
                            JSONObject jo = new JSONObject();
                            jo.put("url", mAdapter.getVideoPath());
                            jo.put("autoplay", "true");
                            entity.setTradeline("core").setPagetype("video").setParams(jo.toString());
                            PageTransferManager.jump(getContext(), entity.toJumpUri());
                        } catch (Exception e) {
                        }
                    } else {
                        jumpToRecordActivity();
                    }
                } else if ("onlyImageOrOnlyOneVideo".equals(selectMode)) {
                    // In onlyImageOrOnlyOneVideo mode, recording starts only when the adapter's
                    // checkVideoEnable allows it.
                    if (mAdapter.checkVideoEnable()) {
                        jumpToRecordActivity();
                    }
                }
            } else {
                if (mIsPublish) {
                    BuriedPointUtils.cameraAlbumPageBuriedPoint(mCurFolderName, "cameraclick", mIsEdit);
                }
                ActionLogUtils.writeActionLogNC(getActivity(), "newpost", "photochoosexiangji", mPicFlowData.getType());
                jumpToCameraActivity();
            }
        }
    }

    /**
     * 跳转到拍照页面拍照
     */
    private void jumpToCameraActivity() {
        if (mPicFlowData != null) {
            ActionLogUtils.writeActionLog(getContext(), "newalbum", "photo", mPicFlowData.getType(), mSource);
        }
        // Storage must pass checkSdCard before CAMERA is requested. On grant, the camera screen
        // gets the flow, the current selection, a 0 argument and the publish flag; on denial, a
        // camera permission dialog is shown.
        if (AssistantUtils.checkSdCard(getActivity())) {
            if (null == mPermissionsCameraResultAction) {
                mPermissionsCameraResultAction = new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        PublishCameraActivity.showForResult(CameraAlbumFragment.this, mPicFlowData, mAllPicList, 0, mIsPublish);
                    }

                    @Override
                    public void onDenied(String permission) {
                        PermissionsDialog permissionsDialog = new PermissionsDialog(getActivity(),
                                PermissionsDialog.PermissionsStyle.CAMERA);
                        permissionsDialog.show();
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
     * Follows the camera path, but requests both CAMERA and RECORD_AUDIO and passes recordConfig
     * to the recorder. It is logged as shoot rather than photo.
     */
    private void jumpToRecordActivity() {
        if (mPicFlowData != null) {
            ActionLogUtils.writeActionLog(getContext(), "newalbum", "shoot", mPicFlowData.getType(), mSource);
        }
        if (AssistantUtils.checkSdCard(getActivity())) {
            if (null == mPermissionsRecordResultAction) {
                mPermissionsRecordResultAction = new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        RecordActivity.showForResult(CameraAlbumFragment.this, recordConfig);
                    }

                    @Override
                    public void onDenied(String permission) {
                        PermissionsDialog permissionsDialog = new PermissionsDialog(getActivity(),
                                PermissionsDialog.PermissionsStyle.RECORDVIDEO);
                        permissionsDialog.show();
                    }
                };
            }
            if (mPermissionsRecordResultAction != null) {
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                        mPermissionsRecordResultAction);
            }
        }
    }


    /**
     * Hands the grant results to the shared permissions manager that issued the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(getActivity(),
                permissions, grantResults);
    }

    /**
     * Dispatches mostly on result code; only the album change checks RESULT_OK together with
     * request code 1. Code 38 carries a selection to return, 100 carries recorded video data, 37
     * carries newly taken camera paths, and 10 and 11 carry a key_select_list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CHANGE_ALBUM_CODE && data != null) {
                mAdapter.clearData();
                showLoading(true);
                mCurFolderName = data.getStringExtra("selected_folder_name");
                mTitlebarHolder.mTitleTextView.setText(mCurFolderName);
                // Stops the old folder's paged scan from adding pages or chaining more.
                mInterrupted = true;
                int imagePathSize = data.getIntExtra("selected_folder_count", 0);
                // A named folder with 500 or fewer images loads at once from its directories,
                // while the all-photos folder or a larger one uses the paged scan. A 120-image
                // folder loads by directories; a 900-image folder pages.
                if (imagePathSize <= 500 && !"所有照片".equals(mCurFolderName)) {
                    ArrayList<String> imagePathList = data.getStringArrayListExtra("selected_dirs_path");
                    if (imagePathList != null) {
                        PhotoCollectionHelper
                                .loadAlbumsByDirs(imagePathList.toArray(new String[imagePathList.size()]))
                                .subscribe(new RxLogErrorSubscriber<List<String>>() {

                                    @Override
                                    public void onNext(List<String> dataList) {
                                        // Each emitted list rebuilds the adapter with that list as
                                        // its data.
                                        resetAdapter(dataList);
                                    }

                                    @Override
                                    public void onCompleted() {
                                        showLoading(false);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        showLoading(false);
                                    }
                                });
                    }
                } else {
                    // initLoadImage clears mInterrupted and the old subscription, so the paged
                    // scan restarts for the new folder.
                    initLoadImage();
                }
            }
        } else if (resultCode == 38) {
            if (data == null) {
                ShadowToast.show(Toast.makeText(AppEnv.mAppContext,
                        R.string.assistant_toast_add_fail, Toast.LENGTH_SHORT));
                return;
            }
            // Hands the returned selection straight to the host and closes the screen.
            handleSelectPicsResult((ArrayList<PicItem>) data.getSerializableExtra("extra_camera_album_path"));
        } else if (resultCode == 100) {
            if (data == null) {
                ShadowToast.show(Toast.makeText(AppEnv.mAppContext,
                        R.string.assistant_toast_add_video_fail, Toast.LENGTH_SHORT));
                return;
            }
            handleVideoResult(data);

        } else if (resultCode == 37) {
            if (data != null) {
                ArrayList<String> imagePathList = data.getStringArrayListExtra("album_new_added_camera_list");
                if (imagePathList != null && imagePathList.size() > 0) {
                    // New shots are inserted at the top only when the current folder is all photos
                    // or the camera folder.
                    if ("所有照片".equals(mCurFolderName)
                            || PhotoCollectionHelper.CAMERA.equals(mCurFolderName)) {
                        mAdapter.addDataListAtFirstPosition(imagePathList);
                    }
                    mTitlebarHolder.mTitleTextView.setText(mCurFolderName);
                }
            }
        } else if (resultCode == 10) {
            handleBigPicSelectResult(data, resultCode);

        } else if (resultCode == 11) {
            handleBigPicSelectResult(data, resultCode);
        }
    }


    /**
     * Code 10 replaces the itemType 0 entries with the returned paths and returns the result at
     * once, but an empty list does nothing. Code 11 replaces them as well, with an empty list only
     * clearing them, and then stays and refreshes the grid. New entries are built as PicItem(uri,
     * 2).
     */
    private void handleBigPicSelectResult(Intent data, int resultCode) {
        if (data != null) {
            ArrayList<String> putChoices = data.getStringArrayListExtra("key_select_list");
            if (resultCode == 10) {
                if (putChoices != null && putChoices.size() > 0) {
                    clearPicSelectDate();

                    for (String uri : putChoices) {
                        mAllPicList.add(new PicItem(uri, 2));
                    }

                    handleSelectPicsResult(mAllPicList);
                }

            } else if (resultCode == 11) {
                if (putChoices == null || putChoices.size() == 0) {
                    clearPicSelectDate();
                } else {
                    clearPicSelectDate();
                    for (String uri : putChoices) {
                        mAllPicList.add(new PicItem(uri, 2));
                    }

                }
                mAdapter.refreshDataSource(mAllPicList);
            }
        }
    }

    /**
     * The iterator removes each item whose itemType is 0 in place, which avoids a
     * ConcurrentModificationException while the list is walked.
     */
    private void clearPicSelectDate() {
        Iterator<PicItem> it = mAllPicList.iterator();
        while (it.hasNext()) {
            PicItem item = it.next();
            if (item.itemType == 0) {
                it.remove();
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_txt_btn) {
            onBackPressed();
        } else if (v.getId() == R.id.finish_btn) {
            if (mIsPublish) {
                BuriedPointUtils.cameraAlbumPageBuriedPoint(mCurFolderName, "nextclick", mIsEdit);
            }
            // In onlyImageOrVideoWithAtLeastOneImage mode, a chosen video with no checked pictures
            // blocks finishing and shows a toast asking for at least one vehicle picture.
            if ("onlyImageOrVideoWithAtLeastOneImage".equals(selectMode) && mAdapter.getVideoSelect() && mAdapter.getSelectedItems().size() == 0) {
                ToastUtils.toastShort(getContext(), "请至少选择一张车辆图片");
            } else {
                handleSelectPicsResult(mAllPicList);
            }
        } else if (v.getId() == R.id.title_right_btn) {
            if (mIsPublish) {
                BuriedPointUtils.cameraAlbumPageBuriedPoint(mCurFolderName, "changealbumclick", mIsEdit);
            }
            ActionLogUtils.writeActionLog(getContext(), "newalbum", "more", mPicFlowData.getType(), mSource);
            PublishChangePhotoActivity.launchForResult(this, REQUEST_CHANGE_ALBUM_CODE, mPicFlowData);
        } else if (v.getId() == R.id.select_image) {
            GridViewImageAdapter.ViewHolder holder = (GridViewImageAdapter.ViewHolder) v.getTag();
            if (holder != null) {
                // clickItem returns the new checked count, or -1 when the tap is refused. A count
                // lower than the previous one is logged as an unselect.
                int select = mAdapter.clickItem(holder);
                if (select == -1) {
                    return;
                }
                if (mIsPublish) {
                    if (mHasSelectedSize > select) {
                        BuriedPointUtils.cameraAlbumPageBuriedPoint(mCurFolderName, "unslectclick", mIsEdit);
                    } else {
                        BuriedPointUtils.cameraAlbumPageBuriedPoint(mCurFolderName, "slectclick", mIsEdit);
                    }
                }
                mHasSelectedSize = select;
                // Adds a PicItem(path, 2) for each checked path not yet in the list, skipping
                // empty paths.
                for (String tmpPath : mAdapter.getSelectedItems()) {
                    if (TextUtils.isEmpty(tmpPath)) {
                        continue;
                    }
                    boolean flag = true;
                    for (PicItem tmpPicItem : mAllPicList) {
                        if (tmpPath.equals(tmpPicItem.path)) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        PicItem newItem = new PicItem(tmpPath, 2);
                        mAllPicList.add(newItem);
                    }
                }
                // Then drops itemType 0 entries whose path is no longer checked. An entry with an
                // empty path and fromType other than 2 counts as matched whenever any non-empty
                // path is checked. For example, unchecking a.jpg while b.jpg stays checked removes
                // a.jpg's entry.
                List<PicItem> remove = new ArrayList<>();
                for (PicItem tmpPicItem : mAllPicList) {
                    boolean flag = true;
                    for (String tmpPath : mAdapter.getSelectedItems()) {
                        if (TextUtils.isEmpty(tmpPath)) {
                            continue;
                        }
                        if (tmpPath.equals(tmpPicItem.path)
                                || (tmpPicItem.fromType != 2
                                && TextUtils.isEmpty(tmpPicItem.path))) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag && tmpPicItem.itemType == 0) {
                        remove.add(tmpPicItem);
                    }
                }
                mAllPicList.removeAll(remove);
                showSelectedNum();
            }
        }
    }

    /**
     * Returns the given list with result code 2457. The launch arguments are copied onto the
     * result intent so the caller gets its own extras back, and then the screen closes.
     */
    private void handleSelectPicsResult(ArrayList<PicItem> picItems) {
        BuriedPointUtils.doPerformanceBuriedPoint("autotest_addpic","nextstep_start");
        Intent intent = new Intent();
        intent.putExtras(getArguments());
        intent.putExtra("extra_camera_album_path", picItems);
        getActivity().setResult(2457, intent);
        finish();
    }

    /**
     * Parses video_data as a JSON array of objects with videoPath and imgPath, each becoming a
     * PicItem(1) whose path is the image path. If parsing fails partway, the items already built
     * are kept. In onlyImageOrVideoWithAtLeastOneImage mode the videos join the selection and the
     * screen stays; in any other mode the whole selection is returned at once with 2457, without
     * the launch arguments.
     */
    private void handleVideoResult(Intent data) {
        String video_data = data.getStringExtra("video_data");
        Intent intent = new Intent();
        ArrayList<PicItem> videoData = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(video_data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String videoPath = object.getString("videoPath");
                String imgPath = object.getString("imgPath");
                PicItem item = new PicItem(1);
                item.videoPath = videoPath;
                item.path = imgPath;

                videoData.add(item);
            }
        } catch (Exception e) {

        }
        if ("onlyImageOrVideoWithAtLeastOneImage".equals(selectMode)) {
            mAllPicList.addAll(videoData);
            mAdapter.refreshDataSource(mAllPicList);

        } else {
            mAllPicList.addAll(videoData);
            intent.putExtra("extra_camera_album_path", mAllPicList);
            getActivity().setResult(2457, intent);

            finish();
        }


    }

    /**
     * Copies the adapter's checked paths into a new ArrayList for the preview screen.
     */
    private ArrayList<String> changeSelectedPicsToPaths(final LinkedList<String> selecteds) {
        ArrayList<String> paths = new ArrayList<>();
        for (String path : selecteds) {
            paths.add(path);
        }

        return paths;
    }

    /**
     * In publish mode, when the page type is 0 or absent, AddImageFinishEvent is posted on the bus
     * before closing.
     */
    private void onBackPressed() {
        if (mIsPublish && getArguments().getInt("extra_camera_album_page_type", 0) == 0) {
            RxDataManager.getBus().post(new AddImageFinishEvent());
        }

        finish();
    }

    /**
     * The guard makes repeated calls harmless once the activity is gone or already finishing. The
     * activity closes with a slide-out-bottom exit animation.
     */
    private void finish() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, R.anim.slide_out_bottom);
        }
    }

    /**
     * Closes the screen through onBackPressed and answers false to the host activity's check.
     */
    @Override
    public boolean isAllowBackPressed() {
        onBackPressed();
        return false;
    }


    /**
     * Holds a parsed camera_album_config: the cap, and the starting selection as PicItem entries.
     */
    private class Config {
        public int maxImageCount;
        public ArrayList<PicItem> picItems;
    }

    private class ConfigParser {

        /**
         * Reads max_image_count, which is 0 when missing, and the origin_list strings, each
         * becoming PicItem(path, 2). A missing or empty origin_list gives an empty list, and
         * malformed JSON returns null, which makes handleIntent close the screen.
         */
        public Config parse(String protocol) {
            if (TextUtils.isEmpty(protocol)) {
                return null;
            }

            Config config = new Config();
            try {
                JSONObject jsonObject = new JSONObject(protocol);
                config.maxImageCount = jsonObject.optInt("max_image_count");
                if (jsonObject.has("origin_list")) {
                    JSONArray imgs = jsonObject.getJSONArray("origin_list");
                    if (imgs == null || imgs.length() == 0) {
                        config.picItems = new ArrayList<>();
                        return config;
                    }

                    ArrayList<PicItem> picItems = new ArrayList<>();
                    for (int i = 0; i < imgs.length(); i++) {
                        String tmpPath = imgs.getString(i);
                        PicItem picItem = new PicItem(tmpPath, 2);
                        picItems.add(picItem);
                    }

                    config.picItems = picItems;

                } else {
                    config.picItems = new ArrayList<>();
                }


            } catch (JSONException e) {
                LOGGER.e("CameraAlbemFragment", "parse config err", e);
                return null;
            }

            return config;
        }

    }

}
