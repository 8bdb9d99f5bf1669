/*
 * Shows the device's photos and videos in a four-column grid, lets the user pick items up to a
 * limit, and reports each change to the host, which must be CarCameraAlbumActivity because several
 * methods cast to it. The fragment arguments choose the mode: a JSON "camera_album_config" string
 * gives a plain picker, and otherwise a PicFlowData publish flow is read. onCreateView must build
 * the views before onActivityCreated runs initData, because handleIntent writes to the tip title.
 * Loading goes initData, handleIntent, initLoadImage, then scanNextPage, which asks for one page
 * after another until a page comes back short. mAllPicList holds the current selection and is
 * shared with the adapter.
 */
package com.dortefen.car.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.dortefen.car.activity.CarCameraAlbumActivity;
import com.dortefen.car.adapter.CarAlbumNewAdapter;
import com.dortefen.car.database.MediaItem;
import com.dortefen.car.database.PhotoCollectionHelper;
import com.dortefen.car.database.PicFolderItem;
import com.dortefen.car.model.PicItem;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.car.utils.CarPicUploadManager;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.car.view.CarPublishGridDecoration;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.views.NativeLoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Also registers as the host activity's back-press listener; isAllowBackPressed always answers
 * false.
 */
public class CarCameraAlbumNewFragment extends Fragment implements View.OnClickListener, BaseFragmentActivity.OnBackPressedListener  {

    /**
     * Compared with the "viewtype" extra; when they match, the adapter is told to show videos.
     */
    private static final String SHOW_VIDEO = "show_video";
    private static final String CAR_CIRCLE = "car_circle";

    private static final int REQUEST_CHANGE_ALBUM_CODE = 1;
    private static final String TAG = "CameraAlbumFragment";
    private View mRootView;
    private String mCurFolderName;
    private String mViewType;
    private String mSource;
    private RecyclerView mRecyclerView;
    private TextView mTitleTxt;
    /**
     * Number of items already selected when the arguments were read, after missing files were
     * dropped.
     */
    private int mHasSelectedSize;
    private boolean mHasInitData;
    private Subscription mAlbumSubscription;
    private boolean mIsPublish;
    /**
     * Current selection. The adapter gets this list at construction, clicks add to it and remove
     * from it in place, and updateAllPics replaces it.
     */
    private ArrayList<PicItem> mAllPicList = new ArrayList<PicItem>();
    /**
     * Selection limit. It comes from PicFlowData, or from the JSON config, where 0 falls back to
     * 24.
     */
    private int mMaxImageSize;
    private PicFlowData mPicFlowData;
    private boolean mIsEdit;
    private CarAlbumNewAdapter mAdapter;
    private TextView mTipTitle;
    private NativeLoadingLayout mLoadingView;
    private Button mFinishBtn;
    private String selectMode;
    private String recordConfig;
    private CarPicUploadManager mPicUploadManager;
    private boolean mIsRecordCancel;
    private String mPublishMode;
    private String mTemplateMode;

    private ArrayList<PicItem> mNewPicList = new ArrayList<PicItem>();
    /**
     * Zero-based page index passed to the PhotoCollectionHelper loaders; initLoadImage resets it
     * and each full page moves it up by one.
     */
    private int mCurPageIndex;

    /**
     * Set in onDestroy so that pages arriving late are not added to the adapter and no further
     * page is requested.
     */
    private boolean mInterrupted = false;
    private ArrayList<PicItem> mTakePicList = new ArrayList<>();
    private PermissionsResultAction mPermissionsCameraResultAction;
    private PermissionsResultAction mPermissionsRecordResultAction;
    private ArrayList<PicItem> mSelectPicList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are built here and not in onActivityCreated, so mRecyclerView and mTipTitle
        // already exist when handleIntent and resetAdapter use them.
        mRootView = inflater.inflate(R.layout.car_camera_album_new_fragment, container, false);
        initView(mRootView);
        initListener(mRootView);

        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the arguments cannot be read, mPicFlowData stays null, the activity has already been
        // told to finish, and the guide and action log are skipped.
        initData();
        if (mPicFlowData == null) {
            return;
        }
        mCurFolderName = "所有照片";
        // The guide is shown only for category "8", and only once, because the preference flag is
        // saved right after the first showing.
        if (TextUtils.equals(mPicFlowData.getCateId(),"8") && !PrivatePreferencesUtils.getBoolean(getActivity(), "is_house_publish_guide_showed", false)) {
            showHouseGuide();
            PrivatePreferencesUtils.saveBoolean(getActivity(), "is_house_publish_guide_showed", true);//保存标记，以后不再显示
        }
        ActionLogUtils.writeActionLog(getActivity(),"app-29-Album","show",mPicFlowData.getCateId());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The flag is set before unsubscribing, so an onNext call that is already under way skips
        // the adapter update and does not start another page.
        mInterrupted = true;
        if (mAlbumSubscription != null && !mAlbumSubscription.isUnsubscribed()) {
            mAlbumSubscription.unsubscribe();
        }
        super.onDestroy();
    }


    private void initData() {
        mCurFolderName = "所有照片";
        CarLogger.d(TAG, "initData");
        mCurFolderName = "所有照片";
        // handleIntent fills mPicFlowData, mAllPicList and mMaxImageSize, which initLoadImage and
        // resetAdapter need, so it has to run first.
        handleIntent();
        if (mPicFlowData == null) {
            return;
        }
        initLoadImage();
    }

    private void showHouseGuide() {
        // A dialog with no title whose only content is an image view; tapping the image or
        // touching outside the dialog closes it.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView mGuideView = new ImageView(getActivity());
        mGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(mGuideView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void handleIntent() {
        String config = getArguments().getString("camera_album_config");
        mIsRecordCancel = getArguments().getBoolean("isRecordCancel");
        // A non-empty config string means the plain picker: nothing is published, there is no edit
        // mode, and a new PicFlowData is made locally with the parsed limit.
        if (!TextUtils.isEmpty(config)) {
            mIsPublish = false;
            Config parse = new ConfigParser().parse(config);
            if (parse == null) {
                LOGGER.e(TAG, "protocol err");
                getActivity().finish();
                return;
            } else {
                mAllPicList = parse.picItems;
                // For example, a config with no "max_image_count" key gives optInt 0, so the limit
                // becomes 24.
                mMaxImageSize = parse.maxImageCount == 0 ? 24 : parse.maxImageCount;
            }
            mIsEdit = false;
            mPicFlowData = new PicFlowData();
            mPicFlowData.setFunctionType(FunctionType.NormalPublish);
            mPicFlowData.setMaxImageSize(mMaxImageSize);
        } else {
            mIsPublish = true;
            // In the publish flow the preselected items come from a serialized list argument,
            // which may be null.
            mAllPicList = (ArrayList<PicItem>) getArguments().getSerializable("extra_camera_album_path");
            mPicFlowData = AlbumUtils.parsePicFlowData(getArguments());
            if (mPicFlowData == null) {
                LOGGER.e(TAG, "protocol err");
                getActivity().finish();
                return;
            }
            if (mPicFlowData.getExtras() != null) {
                parserPicFlowDataExtras(mPicFlowData.getExtras());
                mPublishMode = mPicFlowData.getExtras().getString("publishMode");
                mTemplateMode = mPicFlowData.getExtras().getString("templateMode");
            }
            mMaxImageSize = mPicFlowData.getMaxImageSize();
            mIsEdit = mPicFlowData.isEdit();
        }

        // 去掉本地文件已不存在的非拍照图片
        List<PicItem> list = new ArrayList<>();
        // Items whose local file is gone are dropped, but network items are kept, since their path
        // is not expected to be a local file.
        if (mAllPicList != null) {
            for (PicItem picItem : mAllPicList) {
                if (!AlbumUtils.isFileExist(picItem.path) && PicItem.TYPE_NETWORK != picItem.fromType) {
                    list.add(picItem);
                }
            }
            mAllPicList.removeAll(list);
        }
        // A null list, or more items than the limit (say 25 items with a limit of 24), ends the
        // activity; otherwise the count is recorded and mHasInitData is set when something was
        // preselected.
        if (mAllPicList == null || mAllPicList.size() > mMaxImageSize) {
            getActivity().finish();
        } else {
            mHasSelectedSize = mAllPicList.size();
            if (mHasSelectedSize > 0) {
                mHasInitData = true;
            }
        }
        setMaxCnt();
        // In publish mode "5" the tip title switches to the video publish text.
        if ("5".equals(mPublishMode)) {
            mTipTitle.setText(getResources().getString(R.string.car_publish_video_title));
        }
    }

    //解析picFlowData的extras
    private void parserPicFlowDataExtras(Bundle extras) {
        mViewType = extras.getString("viewtype");
        mSource = extras.getString("source");
        selectMode = extras.getString("selectMode");
        recordConfig = extras.getString("recordConfig");
        mPublishMode = mPicFlowData.getExtras().getString("publishMode");
        mTemplateMode = mPicFlowData.getExtras().getString("templateMode");
    }

    private void initView(View rootView) {
        CarLogger.d(TAG, "initView");
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mTitleTxt = (TextView) rootView.findViewById(R.id.title_text);
        mTipTitle = (TextView) rootView.findViewById(R.id.tip_title);
        // The four-column span here sets how many grid cells fit in each row.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.addItemDecoration(new CarPublishGridDecoration(getResources().getDimensionPixelSize(R.dimen.car_publish_decoration_space)));
        mRecyclerView.setLayoutManager(layoutManager);
    }

    // 加载相册数据
    private void initLoadImage() {
        // Starts from an empty adapter; pages are appended to it as scanNextPage delivers them.
        List<MediaItem> dataList = new ArrayList<>();
        resetAdapter(dataList);

        mCurPageIndex = 0;
        mInterrupted = false;
        // A load that is still running is cancelled first, so pages from the old folder cannot mix
        // into the new adapter.
        if (mAlbumSubscription != null && !mAlbumSubscription.isUnsubscribed()) {
            mAlbumSubscription.unsubscribe();
            mAlbumSubscription = null;
        }

        scanNextPage(mCurFolderName);
    }

    private void resetAdapter(List<MediaItem> dataList) {
        // The adapter shares mAllPicList and the limit, so it can mark the items already chosen
        // and apply the same cap.
        mAdapter = new CarAlbumNewAdapter(getActivity(), dataList, mAllPicList, mMaxImageSize, SHOW_VIDEO.equals(mViewType), mPublishMode);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnViewClickListener(new CarAlbumNewAdapter.OnViewClickListener() {
            @Override
            public void onViewClick(View v, int position, RecyclerView.ViewHolder holder) {
                CarCameraAlbumNewFragment.this.onAdapterClick(v, position, holder);
            }
        });
    }

    private void onAdapterClick(View view, final int position, RecyclerView.ViewHolder holder) {
        MediaItem item = mAdapter.getItem(position);
        // Whether an item is selected is decided by its path being in the adapter's selected
        // paths, not by mAllPicList.
        if (!mAdapter.getSelectedItems().contains(item.getPath())) {//未选中状态
            // If the cap is reached, only unselected items are refused with a toast; selected
            // items can still be tapped to unselect them.
            if (mAdapter.getSelectedItems().size() >= mAdapter.getMaxCnt()) {//限制数量
                    ToastUtils.showToast(getContext(), "图片数已经达到上限");
                return;
            }
            PicItem picItem;
            // An item with a video path becomes a video PicItem carrying both its cover path and
            // its video path; any other item becomes an album image.
            if (isVideo(item)) {
                picItem = new PicItem(PicItem.ITEM_TYPE_VIDEO);
                picItem.fromType = PicItem.TYPE_ALBUM;
                picItem.path = item.getPath();
                picItem.videoPath = item.getVideoPath();
            } else {
                picItem = new PicItem(item.getPath(), PicItem.TYPE_ALBUM);
            }
            mAllPicList.add(picItem);
            picItem.position = item.getPosition();
        } else {
            List<PicItem> removeItems = new ArrayList<>();
            // Every entry with the same path is removed, so duplicates are cleared too; an empty
            // path matches nothing.
            for (PicItem it : mAllPicList) {
                if (!TextUtils.isEmpty(item.getPath()) && it.path.equals(item.getPath())) {
                    removeItems.add(it);
                }
            }
            mAllPicList.removeAll(removeItems);
        }
        // clickItem switches the adapter's own state and returns the new count, which is sent to
        // the host together with the updated list.
        setSelectCount(mAdapter.clickItem(holder, position), mAllPicList);
    }

    private void setMaxCnt() {
        ((CarCameraAlbumActivity) getActivity()).setMaxCnt(mMaxImageSize);
    }

    private void setSelectCount(int selectNum, ArrayList<PicItem> picItems) {
        CarCameraAlbumActivity album = (CarCameraAlbumActivity) getActivity();
        album.setSelectCount(selectNum);
        album.updateSelectPics(picItems);
    }

    private boolean isVideo(MediaItem item) {
        // True only for a non-null item whose video path is not empty.
        return item != null && !TextUtils.isEmpty(item.getVideoPath());
    }

    private void scanNextPage(String folderName) {
        if (mAlbumSubscription == null || mAlbumSubscription.isUnsubscribed() && !mInterrupted) {
            Observable<PicFolderItem> observable;
            // The publish mode picks the loader: "5" and "4" each use their own
            // PhotoCollectionHelper method, and every other mode uses loadAlbumsMediasByPage.
            if ("5".equals(mPublishMode)) {
                observable = PhotoCollectionHelper.loadMediasByPage(folderName, mCurPageIndex);
            } else if ("4".equals(mPublishMode)) {
                observable = PhotoCollectionHelper.loadAlbumsByPage(folderName, mCurPageIndex);
            } else {
                observable = PhotoCollectionHelper.loadAlbumsMediasByPage(folderName, mCurPageIndex);
            }
            mAlbumSubscription = observable.subscribe(new Subscriber<PicFolderItem>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LOGGER.e(TAG, "load media err", e);
                }

                @Override
                public void onNext(PicFolderItem picFolderItem) {
                    int pageIndex = mCurPageIndex;
                    if (!mInterrupted) {
                        // Each page is appended to the grid; a null or empty page means there is
                        // no more data.
                        mAdapter.addDataList(picFolderItem.imagePathList, true);
                        if (picFolderItem.imagePathList == null || picFolderItem.imagePathList.size() == 0) {//说明已经到了最后一页
                            List<MediaItem> newDataList = new ArrayList<>();
                        }

                        // 满一页则继续加载下一页
                        if (picFolderItem.imagePathList != null && picFolderItem.imagePathList.size() >= 200) {
                            // This is the subscriber's own unsubscribe. It closes the finished
                            // page before scanNextPage checks mAlbumSubscription again to start
                            // the next one.
                            unsubscribe();
                            mCurPageIndex++;
                            scanNextPage(folderName);
                        }
                    }
                }
            });
        }
    }

    private void initListener(View rootView) {
        rootView.findViewById(R.id.title_left_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.title_left_btn) {//返回
            getActivity().finish();
        }
    }

    private void onBackPressed() {
        // When publishing and "extra_camera_album_page_type" is absent or 0, an
        // AddImageFinishEvent is posted on the Rx bus before the activity closes.
        if (mIsPublish && getArguments().getInt("extra_camera_album_page_type", 0) == 0) {
            RxDataManager.getBus().post(new AddImageFinishEvent());
        }
        finish();
    }

    private void finish() {
        // The guard avoids calling finish on a detached fragment or on an activity that is already
        // finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    public void removeVideos(){
        // Acts only in publish mode "5": it clears the whole selection, tells the host the count
        // is zero, and clears the adapter's selected paths so the grid redraws unselected.
        if ("5".equals(mPublishMode)) {
            mAllPicList.clear();
            setSelectCount(0, mAllPicList);
            mAdapter.mSelectItemsPath.clear();
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Holds the parsed JSON config. The constructor is private, so instances come only from
     * ConfigParser.
     */
    public class Config {
        public int maxImageCount;
        public ArrayList<PicItem> picItems;

        private Config() {
        }
    }

    /**
     * An inner class, so it is created from within the fragment, as handleIntent does.
     */
    public class ConfigParser {
        public Config parse(String config) {
            // An empty string or malformed JSON gives null, which handleIntent treats as a
            // protocol error and closes the activity.
            if (TextUtils.isEmpty(config)) {
                return null;
            }
            Config result = new Config();
            try {
                JSONObject json = new JSONObject(config);
                // optInt returns 0 when the key is missing, and handleIntent then applies the
                // limit of 24.
                result.maxImageCount = json.optInt("max_image_count");
                if (json.has("origin_list")) {
                    JSONArray list = json.getJSONArray("origin_list");
                    // In this case picItems is an empty list, the same as for a missing origin_list
                    // key.
                    if (null == list || 0 == list.length()) {
                        result.picItems = new ArrayList<>();
                        return result;
                    }
                    ArrayList<PicItem> picItems = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        // Each array entry is read as a path string and becomes an album image, in
                        // array order.
                        String pic = list.getString(i);
                        PicItem item = new PicItem(pic, PicItem.TYPE_ALBUM);
                        picItems.add(item);
                    }
                    result.picItems = picItems;
                } else {
                    result.picItems = new ArrayList<>();
                }
                return result;
            } catch (JSONException e) {
                LOGGER.e("CameraAlbemFragment", "parse config err", e);
                return null;
            }
        }
    }

    public void updateAllPics(ArrayList<PicItem> data) {
        // The list reference is replaced and the adapter recomputes its selection from the new
        // data before redrawing.
        mAllPicList = data;
        mAdapter.handleSelectedPics(data);
        mAdapter.notifyDataSetChanged();
    }



    @Override
    public boolean isAllowBackPressed() {
        return false;
    }

}
