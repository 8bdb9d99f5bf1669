/*
 * Drives a car-photo capture screen: a camera preview above a horizontal strip of
 * shooting-template slots, where each shot fills the current empty slot or, once no slot is empty,
 * is appended as an extra item. The slots are built from the album list passed in the arguments,
 * and updateSelectPics rebuilds them. Tapping a slot either previews its stored photo or shows
 * that template's overlay for shooting it. mPicItems holds the template slots first and extra
 * shots after them, and mCurSelectedPicItem indexes into it; after each change, updateData
 * recounts the non-empty items and pushes them to the host CarCameraAlbumActivity. The camera is
 * opened lazily when the surface appears or permission is granted, its preview is stopped in
 * onStop, and it is released in onDestroy.
 */
package com.dortefen.car.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.car.R;
import com.dortefen.car.activity.CarCameraAlbumActivity;
import com.dortefen.car.activity.publish.CameraHolder;
import com.dortefen.activity.publish.PublishCameraActivity;
import com.dortefen.car.adapter.CarPublishCameraRcyAdapter;
import com.dortefen.car.event.CarPublishAlbumSelectEvent;
import com.dortefen.car.hybrid.beans.CameraTemplateNewMode;
import com.dortefen.car.model.CarPicItem;
import com.dortefen.car.model.PicItem;
import com.dortefen.car.utils.BitmapUtils;
import com.dortefen.car.utils.CameraUtils;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.car.utils.ImageUtils;
import com.dortefen.car.utils.PermissionUtils;
import com.dortefen.car.view.CarCoverView;
import com.dortefen.car.view.PreviewFrameLayout;
import com.dortefen.car.view.RotateImageView;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.hybrid.publish.edit.IPicEditView;
import com.dortefen.hybrid.publish.edit.PicEditController;
import com.dortefen.hybrid.publish.edit.PicEditDataManager;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * The host activity must be a CarCameraAlbumActivity, because the finish button and updateData
 * cast getActivity() to that type without a check.
 */
public class CarCameraCaptureFragment extends Fragment implements SurfaceHolder.Callback, View.OnClickListener, BaseFragmentActivity.OnBackPressedListener, IPicEditView {
    private static final String TAG = "CarCameraCaptureFragment";
    private boolean mIsPublish;
    private View view;
    private Camera mCamera;
    private SurfaceView surfaceView;
    /**
     * Never read or written by the code shown here; the selected photos live in mPicItems.
     */
    private ArrayList<PicItem> mSelectPicList = new ArrayList<>();
    private String mEditFrom;
    private String mReuploadPosition;
    private ImageView mFocus;
    private RotateImageView mModLayerIv;   //场景模式图
    private WubaDraweeView mPicViewIv;
    private TextView mModeTips;
    private ImageView mZheDangIv;
    private TextView mZheDangTv;
    private TextView select_cnt, max_cnt;
    private RecyclerView mGallery;
    private SurfaceHolder mSurfaceHolder;

    private Bitmap mBitmap;
    private ArrayList<PicItem> mAllPicList;
    private CarPublishCameraRcyAdapter mAdapter;
    /**
     * Limit on photos, read from the flow data; takePic refuses to shoot once mSelectedSize
     * reaches it.
     */
    private int maxImageSize;

    private PublishCameraActivity.CameraState mCameraState;
    private boolean needUpdateMode;
    private PreviewFrameLayout mPreviewLayout;

    private OrientationEventListener mOrientation;

    /**
     * No-op hook that the orientation listener calls with each new rounded orientation; subclasses
     * can override it to turn on-screen indicators.
     */
    protected void setOrientationIndicator(int degree) {
    }

    /**
     * Last rounded device orientation, starting at 90; it is passed to the save step of each
     * captured JPEG.
     */
    private int mLastOrientation = 90;

    /**
     * Cleared once takePicture has been issued and set again at the start of the JPEG callback, so
     * a second tap cannot start a new capture before the first one returns.
     */
    private boolean safeToTakePicture = true;

    /**
     * Built in initCoverView with this fragment as its IPicEditView, so an edit confirmed through
     * it can come back through onConfirmEdited.
     */
    private PicEditController mPicEditCtrl;
    private CarCoverView mCoverView;

    /**
     * True while the cover view is shown over the edit area; takePic and the strip's taps hide the
     * cover before they change the selection.
     */
    private boolean mIsCoverShow;
    /**
     * Slot index captured when the cover was opened, so onConfirmEdited writes the edited path to
     * that slot even if the selection has moved since.
     */
    private int mCoverIndex;
    private RelativeLayout mEditRl;
    /**
     * Backing list of the strip's adapter: the first mPicModeItems.size() entries are the same
     * objects as mPicModeItems, and extra shots follow them.
     */
    private List<CarPicItem> mPicItems = new ArrayList<CarPicItem>();
    /**
     * One entry per template slot, sorted; slots are cleared on delete but never removed, so the
     * template indices stay fixed.
     */
    private List<CarPicItem> mPicModeItems = new ArrayList<CarPicItem>();

    /**
     * Index of the slot the next shot fills; setCurSelectedPicItem makes it the first empty
     * template slot, or mPicItems.size() when none is empty.
     */
    private int mCurSelectedPicItem = 0;
    /**
     * Strip position shown first; getPicModItems sets it to the enum index of the first empty
     * template, or of the empty template whose position equals mReuploadPosition.
     */
    private int mInitScrollToIndex;
    private boolean mHasInitScrollToIndex;

    private Subscription mSelectSubscription;
    private Subscription mSubscription;
    /**
     * Count of non-empty items, set by setSelectCount and updateSelectPics; takePic compares it
     * with maxImageSize.
     */
    private int mSelectedSize;
    private View mCaptureTips;

    //存储bitmap不常销毁
    public  WeakHashMap<String,Bitmap> mWeakBitmapMap = new WeakHashMap< String,Bitmap>();

    public CarCameraCaptureFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Asks for the camera and storage permissions only when camera access is missing; the view
        // is built either way, and the permission callback opens the camera once access is
        // granted.
        view = inflater.inflate(R.layout.car_publish_camera_new_layout, container, false);
        PermissionsManager pm = PermissionsManager.getInstance();
        if (!pm.hasAllPermissions(getContext(), new String[]{Manifest.permission.CAMERA})) {
            requestPermission();
        }
        // initView runs after the permission request is sent, so the surface callback may run
        // before access is granted; startPreview then returns early if no camera could be opened.
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Subscribed on attach and unsubscribed in onDestroy, so album delete events reach this
        // fragment for its whole life.
        monitorSelectEvent();
    }

    private void initView(View view) {
        surfaceView = view.findViewById(R.id.preview_view);
        mFocus = view.findViewById(R.id.preview_focus);
        mModLayerIv = view.findViewById(R.id.mode_layer_iv);
        mPicViewIv = view.findViewById(R.id.pic_view_iv);
        mModeTips = view.findViewById(R.id.mode_tips);
        mCaptureTips = view.findViewById(R.id.capture_tips);

        view.findViewById(R.id.back_btn).setOnClickListener(this);
        view.findViewById(R.id.takeshot_camera).setOnClickListener(this);
        view.findViewById(R.id.finish).setOnClickListener(this);
        view.findViewById(R.id.zhedang_ll).setOnClickListener(this);


        mZheDangIv = view.findViewById(R.id.zhedang_iv);
        mZheDangTv = view.findViewById(R.id.zhedang_tv);

        select_cnt = view.findViewById(R.id.select_cnt);
        max_cnt = view.findViewById(R.id.max_cnt);


        // The holder's callbacks open the camera and start the preview as soon as the drawing
        // surface exists.
        mSurfaceHolder = surfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        // Push-buffer surfaces are needed by camera preview on older platform levels; newer levels
        // ignore this call.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // handleIntent must run after the counters are looked up, because it writes into them, and
        // before initGallery, because it fills mPicItems, which the adapter is built over.
        handleIntent();

        mPreviewLayout = view.findViewById(R.id.preview_layout);

        mOrientation = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {

                // The sensor reports ORIENTATION_UNKNOWN when the device lies flat, and that
                // reading is skipped so the last known orientation is kept.
                if (orientation == ORIENTATION_UNKNOWN) return;

                // The raw angle is shifted by 90 and then rounded by CameraHolder, and only a
                // change in the rounded value updates mLastOrientation and the hooks.
                orientation = CameraHolder.roundOrientation(orientation + 90);
                if (orientation != mLastOrientation) {
                    mLastOrientation = orientation;
                    CarLogger.i("lqw", "mLastOrientation: " + mLastOrientation);
                    setPreviewScape();
                    setOrientationIndicator(mLastOrientation);
                }
            }
        };
        mOrientation.enable();

        initGallery();
        // Shows the overlay for the initial slot and selects it; this relies on the freshly built
        // items being unselected, since setSelected toggles the flag.
        updateMode(mInitScrollToIndex, false);
        mGallery.scrollToPosition(mInitScrollToIndex);

        mEditRl = view.findViewById(R.id.edit_rl);

        initCoverView();
    }

    private void initCoverView() {

        // The cover view is created here but only attached to mEditRl when showCoverView runs.
        mPicEditCtrl = new PicEditController(new PicEditDataManager(), this);

        mCoverView = new CarCoverView(getContext());
        mCoverView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mCoverView.findViewById(R.id.cancel).setOnClickListener(this);
        mCoverView.findViewById(R.id.rotate).setOnClickListener(this);
        mCoverView.findViewById(R.id.logo).setOnClickListener(this);
    }

    /**
     * Only hides the cover; the view stays a child of mEditRl until showCoverView removes and
     * re-adds it.
     */
    private void hideCoverView() {

        mCoverView.setVisibility(View.GONE);
        mIsCoverShow = false;
    }

    private void showCoverView() {

        mIsCoverShow = true;
        // The cover is removed before it is added because addView throws IllegalStateException for
        // a child that already has a parent, as happens on a second show.
        mEditRl.removeView(mCoverView);
        mEditRl.addView(mCoverView);
        mCoverView.setVisibility(View.VISIBLE);
        mCoverIndex = mCurSelectedPicItem;
    }

    /**
     * Hides the cover's background before it snapshots mEditRl, so the bitmap holds only the photo
     * and the cover on top of it.
     */
    private Bitmap getCoverBitmap() {
        mCoverView.hideBg(true);
        return ImageUtils.getBtmFromView(mEditRl);
    }

    private void initGallery() {
        mGallery = view.findViewById(R.id.fixed_gallery);
        mAdapter = new CarPublishCameraRcyAdapter(getContext(), mPicItems,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button carries its item position as a tag, set by the adapter.
                int position = (int) v.getTag();
                handleDelete(position);
            }

        });

        mAdapter.setOnItemClickListener(new CarPublishCameraRcyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CarPicItem picItem = mAdapter.getItem(position);
                // Tapping the item that is already selected commits any open cover edit, clears
                // the preview image and toggles the selection off, which moves the shooting target
                // to the first empty template slot.
                if (picItem.isSelected) {
                    if (mIsCoverShow) {
                        mCoverView.hideBg(true);
                        // The snapshot of the edit area, taken with the cover background hidden,
                        // is handed to the edit controller as the confirmed edit.
                        Bitmap bitmap = ImageUtils.getBtmFromView(mEditRl);
                        mPicEditCtrl.confirmEdit(bitmap, true);
                        hideCoverView();
                    }

                    mPicViewIv.setImageBitmap(null);
                    setSelected(position);

                    mZheDangIv.setSelected(false);
                    mZheDangTv.setTextColor(Color.parseColor("#999999"));
                } else {
                    // An unselected item that holds a local file is decoded at the preview view's
                    // measured size and cached by path, so tapping it again reuses the bitmap.
                    if (!TextUtils.isEmpty(picItem.path)) {
                        if (mWeakBitmapMap.get(picItem.path) == null) {
                            Bitmap bitmap = BitmapUtils.readBitmapFromFileDescriptor(picItem.path, mPicViewIv.getMeasuredWidth(), mPicViewIv.getMeasuredHeight());
                            mWeakBitmapMap.put(picItem.path,bitmap);
                        }
                        mBitmap = mWeakBitmapMap.get(picItem.path);
                        updatePicView();
                        setSelected(position);

                        if (mIsCoverShow) {
                            hideCoverView();
                        }

                        mZheDangIv.setSelected(true);
                        mZheDangTv.setTextColor(Color.parseColor("#FF552E"));
                    } else if (!TextUtils.isEmpty(picItem.serverPath)) {
                        updatePicView(picItem.serverPath);
                        setSelected(position);

                        if (mIsCoverShow) {
                            hideCoverView();
                        }

                        mZheDangIv.setSelected(true);
                        mZheDangTv.setTextColor(Color.parseColor("#FF552E"));
                    } else {
                        if (mIsCoverShow) {
                            mCoverView.hideBg(true);
                            Bitmap bitmap = ImageUtils.getBtmFromView(mEditRl);
                            mPicEditCtrl.confirmEdit(bitmap, true);
                            hideCoverView();
                        }

                        mZheDangIv.setSelected(false);
                        mZheDangTv.setTextColor(Color.parseColor("#999999"));

                        updateMode(position);
                    }
                }
            }
        });


        mGallery.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        mGallery.setAdapter(mAdapter);

    }

    private void monitorSelectEvent() {
        mSelectSubscription = RxDataManager.getBus().observeEvents(CarPublishAlbumSelectEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<CarPublishAlbumSelectEvent, Boolean>() {
                    @Override
                    public Boolean call(CarPublishAlbumSelectEvent carPublishAlbumSelectEvent) {
                        // Null events are dropped here so onNext never sees one.
                        if (carPublishAlbumSelectEvent != null) {
                            return true;
                        }
                        return false;
                    }
                })
                .subscribe(new RxWubaSubsriber<CarPublishAlbumSelectEvent>() {
                    @Override
                    public void onNext(CarPublishAlbumSelectEvent carPublishAlbumSelectEvent) {

                        // Only delete events are acted on: the first item whose local path equals
                        // the event path is removed through handleDelete; items with only a server
                        // path never match.
                        if (carPublishAlbumSelectEvent.isDelete) {
                            for (int i = 0; i < mPicItems.size(); i++) {
                                CarPicItem carPicItem = mPicItems.get(i);
                                if (!TextUtils.isEmpty(carPicItem.path) && carPicItem.path.equals(carPublishAlbumSelectEvent.path)) {
                                    int position = mPicItems.indexOf(carPicItem);
                                    handleDelete(position);
                                    break;
                                }
                            }
                        }

                    }
                });
    }

    /**
     * Shows mBitmap in the preview view when it is set; a null bitmap leaves the current image in
     * place.
     */
    private void updatePicView() {

        Matrix matrix = new Matrix();
        int mW = mPicViewIv.getMeasuredWidth();
        int mH = mPicViewIv.getMeasuredHeight();

        if (mBitmap != null) {
            mPicViewIv.setImageBitmap(mBitmap);
        }
    }

    private void updatePicView(String serverPath) {
        mPicViewIv.setImageURL(serverPath);
    }

    private void setSelected(int position) {
        // Positions at or past the adapter count are ignored, which covers the mPicItems.size()
        // value that setCurSelectedPicItem uses for the extra-shot slot.
        if (position >= mAdapter.getItemCount()) {
            return;
        }

        // Keeps at most one item selected: every other item is cleared, then the target's flag is
        // flipped, so calling this on a selected item deselects it.
        for (int i = 0; i < mAdapter.getItemCount(); ++i) {
            if (i != position) {
                mAdapter.getItem(i).isSelected = false;
            }
        }

        CarPicItem picItem = mAdapter.getItem(position);
        picItem.isSelected = !picItem.isSelected;
        if (picItem.isSelected) {
            mModeTips.setVisibility(View.VISIBLE);
            mCurSelectedPicItem = position;
        } else {

            mModLayerIv.setImageDrawable(null);
            mModeTips.setVisibility(View.GONE);
            mCaptureTips.setVisibility(View.GONE);
            // With nothing selected, the shooting target falls back to the first empty template
            // slot.
            setCurSelectedPicItem();
        }

        mAdapter.notifyDataSetChanged();
    }


    private void updateMode(int position) {
        updateMode(position, false);
    }

    @SuppressWarnings("unchecked")
    private void handleIntent() {
        // Argument keys read here: the album list, the publish flag, the flow data used for the
        // maximum count, and the edit source and reupload position in handleEditIntent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAllPicList = (ArrayList<PicItem>) bundle.getSerializable("extra_camera_album_path");

            mIsPublish = bundle.getBoolean("is_pubish", false);

            if (mAllPicList == null) {
                getActivity().finish();
            }
            PicFlowData data = AlbumUtils.parsePicFlowData(bundle);
            String publishMode = data.getExtras().getString("publishMode");
            String templateMode = data.getExtras().getString("templateMode");
            maxImageSize = data.getMaxImageSize();
            max_cnt.setText("/" + maxImageSize);
            // The selected counter starts at the number of album items passed in, before any shot
            // is taken.
            select_cnt.setText(String.valueOf(mAllPicList.size()));
        }

        handleEditIntent(bundle);

        // mPicItems is empty at this point, so the template slots become its first entries, in the
        // same order as mPicModeItems.
        getPicModItems();
        mPicItems.addAll(mPicModeItems);
    }

    private void handleEditIntent(Bundle bundle) {
        mEditFrom = bundle.getString("edit_from");
        mReuploadPosition = bundle.getString("reuploadPosition");
    }

    /**
     * 获取模板类型
     */
    private void getPicModItems() {
        // Loops over every enum value except the last one; each album item whose mode matches adds
        // a filled slot, and a mode with no match gets one empty placeholder.
        for (int i = 0; i < CameraTemplateNewMode.values().length - 1; i++) {
            CameraTemplateNewMode mode = CameraTemplateNewMode.values()[i];
            boolean hasSameModel = false;
            for (int j = 0; j < mAllPicList.size(); j++) {
                PicItem picItem = mAllPicList.get(j);
                // A mode can match several album items, and each match adds its own slot, copying
                // the local path, server path, position and process status.
                if (mode == picItem.getImgMode(picItem.position)) {
                    hasSameModel = true;
                    CarPicItem carPicItem = new CarPicItem(picItem.path, 1);
                    carPicItem.setTemplateNewMode(mode);
                    carPicItem.path = picItem.path;
                    carPicItem.position = picItem.getPosition();

                    carPicItem.serverPath = picItem.serverPath;
                    carPicItem.processStatus = picItem.processStatus;
                    mPicModeItems.add(carPicItem);
                }
            }

            if (!hasSameModel) {
                CarPicItem carPicItem = new CarPicItem("", 1);
                carPicItem.setTemplateNewMode(mode);
                carPicItem.position = carPicItem.getPosition(carPicItem.getTemplateNewMode().value);
                // The empty template whose position equals the reupload position takes the initial
                // index. Otherwise the first empty template does, once only. Example: with modes
                // A, B and C where only A has a photo, B sets the index to 1 and marks it taken,
                // and C replaces it with 2 only if C matches the reupload position.
                if (carPicItem.position.equals(mReuploadPosition)) {//根据ID找到模版位置（跟位置相关）
                    mInitScrollToIndex = i;
                    mHasInitScrollToIndex = true;
                } else if (mInitScrollToIndex == 0 && !mHasInitScrollToIndex) {
                    mInitScrollToIndex = i;
                    mHasInitScrollToIndex = true;
                }
                mPicModeItems.add(carPicItem);
            }
        }
        // Sorted by CarPicItem's own ordering; mInitScrollToIndex keeps the enum index i set
        // before the sort.
        Collections.sort(mPicModeItems);
    }

    /**
     * 获取权限
     */
    private void requestPermission() {
        PermissionUtils.getInstance().requestPermission(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                21862, new PermissionUtils.PermissionCallBack() {
                    @Override
                    public void onPermissionResult(String[] permissions, int[] grantResults) {
                        // Success requires more than one result and the first one, CAMERA,
                        // granted. The camera is then opened and the preview started.
                        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            onResumeCamera();
                        }
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the preview stops here; the camera stays open until onDestroy, and a preview start
        // in surfaceCreated or onResumeCamera resumes it.
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * Opens the camera if needed and starts the preview; it also restarts the preview after each
     * capture, since the platform stops the preview when takePicture runs.
     */
    private void onResumeCamera() {
        if (mCamera == null) {
            mCamera = CameraUtils.getCamera();
            if (mCamera == null) {
                // Without an open camera, a toast is shown and the preview is not started.
                ShadowToast.show(Toast.makeText(getContext(), "相机不支持，请检查相机权限", Toast.LENGTH_SHORT));
                return;
            }
        }
        if (mSurfaceHolder != null) {
            startPreview(mCamera, mSurfaceHolder);
        }
    }

    private void startPreview(Camera camera, SurfaceHolder mSurfaceHolder) {
        if (camera == null) {
            return;
        }
        try {
            // The parameters are set up against the field holder, then the holder passed in is
            // attached, and the preview is started; an IOException is only logged.
            initCamera(this.mSurfaceHolder);
            camera.setPreviewDisplay(mSurfaceHolder);
            camera.startPreview();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    private int mTargetWidth;
    private int mTargetHeight;

    /**
     * Chooses the preview and picture sizes, turns on continuous-picture focus when supported, and
     * turns the preview display by 90 degrees for portrait use.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        Camera.Parameters params = mCamera.getParameters();
        params.set("orientation", "portrait");

        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        mTargetWidth = mPreviewLayout.getMeasuredWidth();
        // The target is a 3:4 portrait frame based on the preview layout's measured width; for
        // example, a width of 1080 gives a height of 1440. Both values are later passed to the
        // save step of each shot.
        mTargetHeight = (int) (mTargetWidth * 4f / 3f);
        // Height is passed before width, matching the 90-degree display rotation set at the end of
        // this method.
        Camera.Size previewSize = CameraUtils.getFullOptimalSize(previewSizes, mTargetHeight, mTargetWidth);


        params.setPreviewSize(previewSize.width, previewSize.height);

        // The picture size is picked from the chosen preview size, so captured and previewed
        // frames are meant to share a shape.
        Camera.Size pictureSize = CameraUtils.getBestPictureSize(params.getSupportedPictureSizes(), previewSize.width, previewSize.height);

        params.setPictureSize(pictureSize.width, pictureSize.height);

        if (params.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.setParameters(params);

        try {
            mCamera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        mCamera.setDisplayOrientation(90);
    }

    private void setPreviewScape() {

    }

    private void setCameraState(PublishCameraActivity.CameraState state) {
        mCameraState = state;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The surface can appear before the camera is opened, so it is opened here if needed;
        // startPreview returns early if this still yields null.
        if (mCamera == null) {
            mCamera = CameraUtils.getCamera();
        }

        startPreview(mCamera, surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    private void showCameraExceptionDialog() {
        surfaceView.setVisibility(View.INVISIBLE);

    }


    /**
     * Clears the overlay first, so out-of-range positions leave no overlay at all; the
     * shouldScroll flag is not read.
     */
    private void updateMode(int position, boolean shouldScroll) {
        mModLayerIv.setImageDrawable(null);
        if (position >= mAdapter.getItemCount() || position < 0) {
            return;
        }

        mPicViewIv.setImageBitmap(null);
        CarPicItem carPicItem = mPicItems.get(position);
        mModLayerIv.setVisibility(View.VISIBLE);
        mCaptureTips.setVisibility(View.VISIBLE);
        // Items without a template mode get neither tip text nor an overlay image, but are still
        // selected below.
        if (carPicItem.getTemplateNewMode() != null) {
            mModeTips.setText("拍摄" + carPicItem.getTemplateNewMode().value);

            // Paired templates share one overlay image; any mode outside the listed cases hides
            // the capture tip and leaves the overlay empty.
            switch (carPicItem.getTemplateNewMode()) {
                case CEMIAN_1:
                case CEMIAN_2:
                    mModLayerIv.setImageResource(R.drawable.car_camera_template_new_cemian);
                    break;

                case BEIMIAN:
                case ZHENGMIAN:
                    mModLayerIv.setImageResource(R.drawable.car_camera_template_new_zhengmian);
                    break;
                case ZUOQIAN_45:
                    mModLayerIv.setImageResource(R.drawable.car_camera_template_new_zuoqian);
                    break;
                case YOUQIAN_45:
                    mModLayerIv.setImageResource(R.drawable.car_camera_template_new_youqian);
                    break;
                default:
                    mCaptureTips.setVisibility(View.GONE);
            }
        }

        // Callers pass an item that is not selected, so the toggle in setSelected leaves it
        // selected.
        setSelected(position);
    }

    private void handleDelete(int position) {
        CarPicItem picItem = mAdapter.getItem(position);
        // Positions past the template slots are extra shots and are removed from the list
        // outright; template slots are kept and only their paths are cleared, so the strip's
        // template order never changes.
        if (position >= mPicModeItems.size()) {
            mPicItems.remove(picItem);
        } else {
            if (picItem.getTemplateNewMode() != null) {
                picItem.path = "";
                picItem.serverPath = "";
                if (position < mPicModeItems.size()) {
                    mPicModeItems.get(position).path = "";
                    mPicModeItems.get(position).serverPath = "";
                }

                // When the cleared slot is the current one, its flag is cleared first so that
                // updateMode's toggle selects it again and shows its overlay.
                if (mCurSelectedPicItem == position) {
                    mPicViewIv.setImageBitmap(null);
                    mAdapter.getItem(position).isSelected = false;
                    updateMode(position);
                }
            }
        }
        // After any delete, the target moves to the first empty template slot, the strip is
        // redrawn and the count and album are synced.
        setCurSelectedPicItem();
        mAdapter.notifyDataSetChanged();
        updateData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.takeshot_camera) {
            takePic();
        } else if (v.getId() == R.id.finish) {
            CarCameraAlbumActivity activity = (CarCameraAlbumActivity) getActivity();
            activity.handleSelectPicsResult();
        } else if (v.getId() == R.id.back_btn) {
            getActivity().finish();
        } else if (v.getId() == R.id.zhedang_ll) {
            // setCurSelectedPicItem can set the index to mPicItems.size(), the extra-shot slot,
            // and no photo exists there to cover, so a toast asks the user to pick one.
            if (mCurSelectedPicItem >= mAdapter.getItemCount()) {
                ShadowToast.show(Toast.makeText(getContext(), "您需要先选中一张图片", Toast.LENGTH_SHORT));
                return;
            }
            // The cover opens only over a slot holding a local or server photo and closes on a
            // second tap.
            if (!mIsCoverShow) {
                if (!TextUtils.isEmpty(mPicItems.get(mCurSelectedPicItem).path) || !TextUtils.isEmpty(mPicItems.get(mCurSelectedPicItem).serverPath)) {
                    showCoverView();
                }
            } else {
                hideCoverView();
            }
        } else if (v.getId() == R.id.cancel) {
            hideCoverView();

        } else if (v.getId() == R.id.rotate) {
            mCoverView.rotate();

        } else if (v.getId() == R.id.logo) {
            // The logo button flips the visibility of the cover's background.
            mCoverView.hideBg(!mCoverView.isBgVisible());
        }
    }

    private void takePic() {
        // mSelectedSize counts every non-empty item, so shooting stops at maxImageSize whether the
        // photos came from the album or the camera.
        if (mSelectedSize >= maxImageSize) {
            ShadowToast.show(Toast.makeText(getContext(), "已达到最大数量", Toast.LENGTH_SHORT));
            return;
        }

        if (mIsCoverShow) {
            hideCoverView();
        }
        // An index past the strip is recomputed first, falling back to the first empty template
        // slot.
        if (mCurSelectedPicItem >= mAdapter.getItemCount()) {
            setCurSelectedPicItem();
        }
        CarPicItem item = mAdapter.getItem(mCurSelectedPicItem);
        if (item != null) {
            // If the current slot already holds a photo, it is deselected and the target moves to
            // the first empty slot, which is then selected so the overlay tracks it.
            if (!TextUtils.isEmpty(item.path) || !TextUtils.isEmpty(item.serverPath)) {
                item.isSelected = false;
                setCurSelectedPicItem();
                setSelected(mCurSelectedPicItem);
            }
        }
        if (mCamera == null) {
            mCamera = CameraUtils.getCamera();
        }
        if (mCamera == null) {
            return;
        }
        if (safeToTakePicture) {
            try {
                // The flag is cleared only after takePicture returns; if the call throws, the
                // exception is swallowed and the flag stays set, so the user can try again.
                mCamera.takePicture(null, null, new JpegPictureCallback());
                safeToTakePicture = false;


            } catch (Exception e) {

            }
        }
    }


    private final class JpegPictureCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            // The flag is reset before any check, so every early return below still lets the next
            // capture start.
            safeToTakePicture = true;
            if (data == null) {
                ShadowToast.show(Toast.makeText(getContext(), R.string.camera_retry, Toast.LENGTH_SHORT));
                return;
            }

            File result_file = ImageUtils.getImageFile(getContext());
            Uri target = Uri.fromFile(result_file);

            // The JPEG is written to a new image file using the last rounded orientation and the
            // 3:4 target size worked out in initCamera.
            File file = CameraHolder.instance().saveCameraDataInPublish(true, mLastOrientation,
                    data, target, mTargetWidth, mTargetHeight);
            if (file == null) {
                ShadowToast.show(Toast.makeText(getContext(), R.string.camera_retry, Toast.LENGTH_SHORT));
                onResumeCamera();
                return;
            }
            String path = file.getPath();
            CarLogger.w("@@@-takepic", "path: " + path);

            // A shot fills the current slot only when that slot is in range and holds neither a
            // local nor a server photo.
            if (mCurSelectedPicItem >= 0 && mCurSelectedPicItem < mPicItems.size() && TextUtils.isEmpty(mPicItems.get(mCurSelectedPicItem).path) &&
                    TextUtils.isEmpty(mPicItems.get(mCurSelectedPicItem).serverPath)) {
                mPicItems.get(mCurSelectedPicItem).path = path;
                mPicItems.get(mCurSelectedPicItem).isSelected = false;
                // The overlay for the next slot is shown unless the filled slot was the last
                // template slot, marked in the source comment as the 'other' slot. For example,
                // with 8 template slots, filling index 7 gives false.
                needUpdateMode = (mCurSelectedPicItem != mPicModeItems.size() - 1);   //修改为其他不请求最新模板
                mAdapter.notifyItemChanged(mCurSelectedPicItem);

            } else { //此处应该为其他

                // When the target is past the template slots, which is how setCurSelectedPicItem
                // marks that none is empty, the shot is appended as a new QITA item;
                // needUpdateMode then keeps its previous value.
                if (mCurSelectedPicItem >= mPicModeItems.size()) {
                    CarPicItem carPicItem = new CarPicItem(path, 1);
                    carPicItem.path = path;
                    carPicItem.setTemplateNewMode(CameraTemplateNewMode.QITA);
                    carPicItem.position = carPicItem.getPosition(carPicItem.getTemplateNewMode().value);
                    mPicItems.add(carPicItem);
                    mAdapter.notifyDataSetChanged();
                }
            }

            // After each shot, the target moves to the first empty template slot, or to
            // mPicItems.size() when none is empty.
            setCurSelectedPicItem();

            if (mCurSelectedPicItem < mPicModeItems.size()) {
                mGallery.scrollToPosition(mCurSelectedPicItem);
            } else {
                // The extra-shot index is one past the end, so the strip scrolls to the last real
                // item instead; for example, with 10 items the target is 10 and the strip scrolls
                // to 9.
                mGallery.scrollToPosition(mCurSelectedPicItem - 1);
            }
            //当精选模块且不为其他时，需要获取动态图片
            if (needUpdateMode) {
                updateMode(mCurSelectedPicItem);
            } else {
                mModLayerIv.setImageDrawable(null);
                mPicViewIv.setImageBitmap(null);
            }
            updateData();

            // takePicture stops the preview, so it is restarted for the next shot.
            onResumeCamera();
        }
    }


    @Override
    public void onConfirmEdited(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The edited file replaces the local path of the slot recorded when the cover was
            // opened, and the count and album are then synced.
            mPicItems.get(mCoverIndex).path = path;
            mAdapter.notifyItemChanged(mCoverIndex);
            updateData();
        }
    }

    @Override
    public void showRotateView() {

    }

    @Override
    public void showMasaicView() {

    }

    @Override
    public void showCropView() {

    }

    @Override
    public void rotate() {

    }

    @Override
    public void switchToLandscape() {

    }

    @Override
    public void switchToPortrait() {

    }

    @Override
    public void onConfirmMasaic() {

    }

    @Override
    public void onConfirmCrop() {

    }

    @Override
    public void onSetAsCover(String coverPath) {

    }


    /**
     * Returns the first template slot with neither a local nor a server path. When every slot is
     * filled, it returns mPicItems.size(), one past the end, which takePic and the JPEG callback
     * treat as an extra shot. For example, with 3 filled slots and 2 extras, the result is 5.
     */
    private int setCurSelectedPicItem() {
        mCurSelectedPicItem = -1;
        for (int i = 0; i < mPicModeItems.size(); ++i) {
            if (TextUtils.isEmpty(mPicModeItems.get(i).path) && TextUtils.isEmpty(mPicModeItems.get(i).serverPath)) {
                mCurSelectedPicItem = i;
                break;
            }
        }

        if (mCurSelectedPicItem < 0) {
            mCurSelectedPicItem = mPicItems.size(); // 若空了，把“其他”模式激活
        }
        return mCurSelectedPicItem;
    }

    /**
     * Walks the template slots and keeps the last one that is selected and whose adapter item has
     * no local path; if none qualifies, the stored index is returned as is.
     */
    private int getCurSelectedPicItem() {
        for (int i = 0; i < mPicModeItems.size(); ++i) {
            mCurSelectedPicItem = (mPicModeItems.get(i).isSelected
                    && TextUtils.isEmpty(mAdapter.getItem(i).path)) ? i
                    : mCurSelectedPicItem;
        }

        return mCurSelectedPicItem;
    }


    @NotNull
    private ArrayList<PicItem> getRealPicItems() {
        ArrayList<PicItem> realPicItems = new ArrayList<>();
        for (CarPicItem picItem : mPicItems) {
            if (TextUtils.isEmpty(picItem.path) && TextUtils.isEmpty(picItem.serverPath)) {
                continue;
            }

            PicItem item = new PicItem(picItem.path, PicItem.TYPE_CAMERA);
            item.serverPath = picItem.serverPath;
            item.processStatus = picItem.processStatus;
            item.position = picItem.getPosition();
            realPicItems.add(item);
        }

        return realPicItems;
    }

    /**
     * 拍照时更新数据
     */
    private void updateData() {
        // The count and the album always receive the same filtered list, so the counter matches
        // what the host activity holds.
        ArrayList<PicItem> realPicItems = getRealPicItems();
        setSelectCount(realPicItems);
        sycSelectToAlbum(realPicItems);
    }

    /**
     * 初始化相册时更新数据
     */
    public void updateSelectPics(ArrayList<PicItem> data) {
        // A null list is ignored and leaves the strip as it is.
        if (data == null) {
            return;
        }
        select_cnt.setText(String.valueOf(data.size()));
        mAllPicList = data;
        mSelectedSize = mAllPicList.size();

        // The template slots are rebuilt from the new album data and put back at the front, while
        // extra camera shots that follow them keep their order.
        mPicItems.removeAll(mPicModeItems);
        mPicModeItems.clear();
        getPicModItems();
        mPicItems.addAll(0, mPicModeItems);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置选中数量
     *
     * @param realPicItems
     */
    private void setSelectCount(ArrayList<PicItem> realPicItems) {
        mSelectedSize = realPicItems.size();
        select_cnt.setText(String.valueOf(mSelectedSize));
    }

    /**
     * 相机拍摄的图片添加到相册里
     *
     * @param picItems
     */
    private void sycSelectToAlbum(ArrayList<PicItem> picItems) {
        // The cast requires the host to be a CarCameraAlbumActivity; updateTakePic gives it the
        // full current list of photos.
        CarCameraAlbumActivity activity = (CarCameraAlbumActivity) getActivity();
        if (picItems != null) {
            activity.updateTakePic(picItems);//刷新相册
        }
    }

    @Override
    public boolean isAllowBackPressed() {
        return false;
    }


    @Override
    public void onDestroy() {
        // Cleanup order: the bus subscription is stopped, orientation updates are turned off, and
        // the camera is released and set to null so later calls do not use a released instance.
        super.onDestroy();
        if (mSelectSubscription != null) {
            mSelectSubscription.unsubscribe();
        }
        if (mOrientation != null) {
            mOrientation.disable();
        }
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }
}
