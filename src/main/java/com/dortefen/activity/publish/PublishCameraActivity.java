/*
 * Runs a full-screen camera screen for a publishing flow: it opens the device camera on a surface,
 * takes JPEG shots, saves them in the background and shows them in a thumbnail strip until the
 * caller's picture limit is reached. The camera lifecycle follows the surface callbacks and
 * onResume/onPause, while a CameraState value gates every key press, click and control. Each shot
 * goes from JpegPictureCallback through an RxJava chain that saves on an IO thread, then to
 * imageSavedAndUpdateUI on the main thread, which adds the thumbnail and restarts the preview. On
 * exit, the pictures passed in plus the new shots, or the uploaded results, return to the caller
 * through activity result codes.
 */
package com.dortefen.activity.publish;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseActivity;
import com.dortefen.tribe.publish.camera.activity.BigPicPreviewActivity;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.album.PicUploadManager;
import com.dortefen.album.SimplePicUploadListener;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.mainframe.R;
import com.dortefen.utils.BuriedPointUtils;
import com.dortefen.utils.PicItem;
import com.dortefen.utils.camera.ICameraManager;
import com.dortefen.views.FixedGallery;
import com.dortefen.views.NativeLoadingLayout;
import com.dortefen.views.PreviewFrameLayout;
import com.dortefen.views.RotateImageView;
import com.dortefen.views.RotateTextView;
import com.dortefen.views.WubaDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Activity that receives surface events and view clicks itself; CameraHolder.instance() is the
 * shared camera driver that every method here talks to.
 */
public final class PublishCameraActivity extends BaseActivity implements SurfaceHolder.Callback,View.OnClickListener {

    private static final String TAG = LogUtil.makeLogTag(PublishCameraActivity.class);

    /**
     * 相机退出，把拍摄到的图片通知相册使用
     */
    public static final String ALBUM_NEW_ADDED_CAMERA_LIST = "album_new_added_camera_list";

    public static final int MSG_HIDE_SELECT_FLASH_PANEL = 7;

    /**
     * Requested capture size passed to openDriver, and the shortest-screen-side threshold onCreate
     * uses to choose the minimum saved image size.
     */
    private static final int SCREEN_WIDTH = 640;

    private static final int SCREEN_HEIGHT = 853;

    /**
     * Translucent black backdrop for the thumbnail strip, used only while at least one shot
     * exists.
     */
    private static final int IMAGE_PANE_BG_COLOR = Color.parseColor("#64000000");

    private SurfaceHolder mSurfaceHolder;

    /**
     * Set by surfaceChanged and cleared by surfaceDestroyed; onResume reopens the camera only
     * while this is true.
     */
    private boolean mIsSurfaceCreated = false;

    /**
     * Current phase of the camera; change it only through setCameraState so the controls are
     * enabled or disabled to match.
     */
    private CameraState mCameraState = CameraState.CAMERA_NOT_OPEN;

    private ImageView mFocus;

    private PublishCameraAdapter mAdapter;

    /**
     * Last rounded device orientation, passed to autofocus and to the save step so saved pictures
     * use it.
     */
    private int mLastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

    private OrientationEventListener mOrientation;

    private RotateImageView mTakePhotoBtn;

    private RotateTextView mPhotoFinish;

    private RotateTextView mPhotoCancel;

    private RotateTextView mPhotoCountTv;

    private FixedGallery mGallery;

    private SurfaceView surfaceView;

    private ImageButton mCameraSwitchCamera;

    private ProgressDialog mProgressDialog;

    /**
     * Active save pipeline; while it is still subscribed, JpegPictureCallback ignores any further
     * picture data.
     */
    private Subscription mSubscription;

    /** 最大拍摄数 */
    private int CAMERA_SIZE;

    private Dialog mCameraDialog;

    private Dialog mCameraExceptionDialog;

    /**
     * Shots taken in this session that are shown in the strip; removals and preview results edit
     * this list directly.
     */
    private List<CameraPicItem> mPicItems = new ArrayList<>();

    /**
     * Paths of saved shots, newest first; quitCamera returns this list so the caller can learn
     * about files already written.
     */
    private ArrayList<String> mCameraList = new ArrayList<>();

    /**
     * Pictures the caller passed in; they count toward the displayed total but never appear in the
     * strip.
     */
    private ArrayList<PicItem> mAllPicList = new ArrayList<>();

    private String mAddImageType;

    /**
     * Updated from the preview size callback and passed to the save step together with the
     * orientation.
     */
    private boolean mIsPreviewHeightMoreWidth = true;

    /**
     * Remembered flash choice; initCamera reapplies it each time the back camera is opened.
     */
    private CameraHolder.FlashState mFlashState = CameraHolder.FlashState.FLASH_AUTO;

    /** 闪光灯状态栏 */
    private Button mCameraFlashStateImgBtn;

    private Button mCameraFlashOffImgBtn;

    private Button mCameraFlashOnImgBtn;

    /** 闪光灯选择--自动打开 */
    private Button mCameraFlashAutoImgBtn;

    /** 闪光灯选择面板 */
    private View mCameraFlashSelectPanel;

    /**
     * Only IDLE enables the capture controls; every other state disables them, and key and click
     * handling act only in IDLE or CAMERA_NOT_OPEN.
     */
    public static enum CameraState {
        /** 相机还未打开*/
        CAMERA_NOT_OPEN,
        IDLE,
        /** 切换前置、后置摄像头*/
        SWITCHING_CAMERA,
        FOCUSING,
        /** 拍照中*/
        SNAPSHOT_IN_PROGRESS,
        /** 保存图片中*/
        SAVING_IMAGE
    }

    /**
     * Minimum saved image width and height handed to the save step; chosen once in onCreate from
     * the screen size.
     */
    private int Min_Width;

    private int Min_Height;

    private boolean mIsPublish,mIsEdit;

    private NativeLoadingLayout mLoadingLayout;

    // 隐藏闪光灯选择面板
    Runnable hideFlashSelectPanelThread = new Runnable() {
        @Override
        public void run() {
            hideFlashPanelImmediately();
        }
    };

    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            PublishCameraActivity activity = PublishCameraActivity.this;
            // Reports whether the activity is finishing, for the handler base class to consult.
            if (activity == null) {
                return true;
            }
            return activity.isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {

            // The message does not hide the panel at once; it schedules the hide runnable 5000 ms
            // later.
            if (msg.what == MSG_HIDE_SELECT_FLASH_PANEL) {
                if (hideFlashSelectPanelThread != null) {
                    PublishCameraActivity.this.mHandler.postDelayed(
                            hideFlashSelectPanelThread, 5000L);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // If inflating the layout runs out of memory, only the error dialog is shown and setup
        // stops here, leaving mOrientation null; onResume and onPause check for that.
        try {
            setContentView(R.layout.publish_camera);
        } catch (OutOfMemoryError e) {
            LOGGER.d("58", e.getMessage() + "");
            showCameraExceptionDialog();
            return;
        }

        final int WIDTH = DeviceInfoUtils.getScreenWidth(this);
        final int HEIGHT = DeviceInfoUtils.getScreenHeight(this);
        // Example: a 1080x1920 screen has a shortest side of 1080, which is at least 640, so the
        // minimum becomes 640x854; a 480x800 screen gets 480x640.
        final int SCREEN_MIN = WIDTH < HEIGHT ? WIDTH : HEIGHT;
        if (SCREEN_MIN >= SCREEN_WIDTH) {
            Min_Width = SCREEN_WIDTH;
            Min_Height = SCREEN_HEIGHT + 1;
        } else {
            Min_Width = 480;
            Min_Height = 640;
        }

        mFocus = (ImageView) findViewById(R.id.preview_focus);
        // 获得 PreviewView , 去调用一台 Camera
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        mSurfaceHolder = surfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Must run before the gallery and count setup below, since both read mAllPicList and
        // CAMERA_SIZE.
        handleIntent();

        mOrientation = new OrientationEventListener(this) {
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN)
                    return;
                // Raw sensor angles are shifted by 90 and rounded through CameraHolder; only a
                // changed rounded value reaches the indicator, so small wobbles cause no updates.
                orientation = CameraHolder.roundOrientation(orientation + 90);
                if (orientation != mLastOrientation) {
                    mLastOrientation = orientation;
                    setOrientationIndicator(mLastOrientation);
                }
            }
        };

        mTakePhotoBtn = (RotateImageView) findViewById(R.id.takeshot_camera);
        mTakePhotoBtn.setOnClickListener(this);

        mPhotoCancel = (RotateTextView) findViewById(R.id.cancel_camera);
        mPhotoCancel.setOnClickListener(this);

        mPhotoFinish = (RotateTextView) findViewById(R.id.finish_camera);
        mPhotoFinish.setText("完成");

        mPhotoCountTv = (RotateTextView) findViewById(R.id.camera_count);
        mPhotoFinish.setOnClickListener(this);

        mCameraSwitchCamera = (ImageButton) findViewById(R.id.switch_camera);
        mCameraSwitchCamera.setOnClickListener(this);

        mGallery = (FixedGallery) findViewById(R.id.fixed_gallery);
        mGallery.setShowImageCount(4);
        // Delete handler for a thumbnail: the view tag holds its index in mPicItems, and
        // re-applying the current state refreshes the controls and the count after removal.
        mAdapter = new PublishCameraAdapter(this, mPicItems, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsPublish) {
                    BuriedPointUtils.pubishCameraActivityBuriedPoint("delete", mIsEdit);
                }
                int position = (Integer) v.getTag();
                mPicItems.remove(position);
                mAdapter.notifyDataSetChanged();
                showSelectedNum();
                setCameraState(mCameraState);
            }
        });
        mGallery.setAdapter(mAdapter);
        showSelectedNum();
        // Scrolls the strip to its last thumbnail, or to index 0 when it is empty.
        mGallery.instantToChild(mPicItems.size() > 0 ? (mPicItems.size() - 1) : 0);
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CameraPicItem item = mPicItems.get(position);
                if (item == null) {
                    return;
                }
                if (mIsPublish) {
                    BuriedPointUtils.pubishCameraActivityBuriedPoint("pictureview", mIsEdit);
                }
                ArrayList<String> currentPics = new ArrayList<>();
                for (CameraPicItem tempItem : mPicItems) {
                    currentPics.add(tempItem.path);
                }
                // Total count shown in the preview, for example 3 pictures passed in plus 2 new
                // shots gives 5; the preview reports back through onActivityResult.
                int totalSize = mAllPicList.size() + currentPics.size();
                BigPicPreviewActivity.startActivityForResult(PublishCameraActivity.this, currentPics, item.path,
                                                                            totalSize, mIsPublish);
            }
        });

        mCameraFlashStateImgBtn = (Button) findViewById(R.id.camera_current_flash_state);
        mCameraFlashStateImgBtn.setOnClickListener(this);

        mCameraFlashOnImgBtn = (Button) findViewById(R.id.camera_flash_off);
        mCameraFlashOnImgBtn.setOnClickListener(this);

        mCameraFlashOffImgBtn = (Button) findViewById(R.id.camera_flash_on);
        mCameraFlashOffImgBtn.setOnClickListener(this);

        mCameraFlashAutoImgBtn = (Button) findViewById(R.id.camera_flash_auto);
        mCameraFlashAutoImgBtn.setOnClickListener(this);

        mCameraFlashSelectPanel = findViewById(R.id.camera_flash_select_panel);
        // The preview size callback records whether the preview is taller than wide and sizes the
        // preview frame to match.
        CameraHolder.instance().init(getApplicationContext(), new ICameraManager() {

            @Override
            public void onPreviewSizeChanged(int width, int height) {
                LOGGER.d(TAG, "width = " + width + ", height = " + height);
                mIsPreviewHeightMoreWidth = height > width ? true : false;
                PreviewFrameLayout framePreview = (PreviewFrameLayout) findViewById(R.id.preview_layout);
                framePreview.setExactBounds(width, height);
            }
        });
        // Devices without a front camera keep the switch button disabled for the whole session.
        if (!CameraHolder.instance().isSupportFacingFront()) {
            mCameraSwitchCamera.setEnabled(false);
        }

        mLoadingLayout = (NativeLoadingLayout) findViewById(R.id.loading_layout);

        BuriedPointUtils.doPerformanceBuriedPoint("autotest_camera", "camera_end");
    }

    /**
     * Stores the state first, then enables the controls only for IDLE; callers pass the current
     * state again just to refresh the controls after the list changes.
     */
    private void setCameraState(CameraState state) {
        mCameraState = state;
        switch (state) {
            case CAMERA_NOT_OPEN:
            case SNAPSHOT_IN_PROGRESS:
            case FOCUSING:
            case SAVING_IMAGE:
            case SWITCHING_CAMERA:
                enableCameraControls(false);
                break;
            case IDLE:
                enableCameraControls(true);
                break;
        }
    }

    /**
     * Always closes the flash panel and refreshes the switch button and the count, even when
     * enabling.
     */
    private void enableCameraControls(boolean enable) {
        // 恢复初始状态
        hideFlashPanelImmediately();

        if (CameraHolder.instance().isSupportFacingFront()) {
            mCameraSwitchCamera.setVisibility(View.VISIBLE);
        } else {
            mCameraSwitchCamera.setVisibility(View.INVISIBLE);
        }

        // Once the shot count reaches CAMERA_SIZE, the buttons are enabled whatever the state; the
        // click handlers then show the limit message instead of shooting.
        if (getCurrentSize() >= CAMERA_SIZE) {
            enable = true;
        }

        mTakePhotoBtn.setEnabled(enable);
        mPhotoFinish.setEnabled(enable);
        mPhotoCancel.setEnabled(enable);
        mCameraFlashSelectPanel.setEnabled(enable);

        showSelectedNum();
    }

    /**
     * Each indicator view is reset to 0 degrees here, whatever angle is passed in.
     */
    protected void setOrientationIndicator(int degree) {
        mTakePhotoBtn.setDegreeAnimation(0);
        mPhotoFinish.setDegreeAnimation(0);
        mPhotoCancel.setDegreeAnimation(0);
        mPhotoCountTv.setDegreeAnimation(0);
        mAdapter.setDegree(mGallery, 0);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        // The list passed in is read directly from the extras; when it is missing, an empty list
        // is used and finish() is called, but setup still continues.
        mAllPicList = (ArrayList<PicItem>) extras.getSerializable("extra_camera_album_path");
        mIsPublish = extras.getBoolean("is_pubish", false);
        if (mAllPicList == null) {
            mAllPicList = new ArrayList<>();
            finish();
        }
        PicFlowData data = AlbumUtils.parsePicFlowData(extras);
        mAddImageType = data.getAddImageType();
        mIsEdit = data.isEdit();
        // Example: a maximum of 9 with 3 pictures already chosen allows 6 new shots.
        CAMERA_SIZE = data.getMaxImageSize() - mAllPicList.size();
    }

    private void showSelectedNum() {
        // 显示缩略图列表背景
        if (mPicItems.size() > 0) {
            mGallery.setBackgroundColor(IMAGE_PANE_BG_COLOR);
        } else {
            mGallery.setBackgroundColor(0x00000000);
        }
        // The badge counts pictures passed in plus new shots, for example 2 + 1 shows 3; at 0 the
        // finish button is disabled and the badge is hidden.
        int size = mAllPicList.size() + mPicItems.size();
        if (size > 0) {
            mPhotoFinish.setEnabled(true);
            mPhotoFinish.setSelected(true);
            mPhotoCountTv.setVisibility(View.VISIBLE);
            mPhotoCountTv.setText(size + "");
        } else {
            mPhotoFinish.setEnabled(false);
            mPhotoFinish.setSelected(false);
            mPhotoCountTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null only when onCreate stopped after the out-of-memory error, so there is no camera to
        // manage.
        if (mOrientation == null) {
            return;
        }
        mOrientation.enable();
        // Reopens the camera after a pause only when the surface still exists; on first launch,
        // surfaceChanged opens it instead.
        if (mIsSurfaceCreated && mCameraState == CameraState.CAMERA_NOT_OPEN) {
            initCamera(mSurfaceHolder, CameraHolder.instance().getCurrentCameraType());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mOrientation == null) {
            return;
        }
        mOrientation.disable();
        // 停止预览并释放摄像头
        CameraHolder.instance().stopPreview();
        CameraHolder.instance().closeDriver();
        // Marks the camera closed so that onResume or surfaceChanged opens it again.
        setCameraState(CameraState.CAMERA_NOT_OPEN);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LOGGER.d(TAG, "onStop()");
    }

    /**
     * Packs the flow data, the existing pictures and the publish flag into the extras that
     * handleIntent reads, then slides the screen in from the bottom.
     */
    public static void showForResult(Fragment fragment, PicFlowData data,
                                     ArrayList<PicItem> list, int requestCode, boolean isPublish) {
        BuriedPointUtils.doPerformanceBuriedPoint("autotest_camera", "camera_start");
        Intent intent = new Intent(fragment.getActivity(), PublishCameraActivity.class);
        AlbumUtils.wrappPicFlowData(intent, data);
        intent.putExtra("extra_camera_album_path", list);
        intent.putExtra("is_pubish", isPublish);
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(
                R.anim.slide_in_bottom, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        // Stops a save still running so its result is not delivered to the destroyed activity.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        recycleBitmap();
        CameraHolder.instance().recycle();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private final class JpegPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            // No image data: the controls unlock and the user is asked to retry.
            if (data == null) {
                setCameraState(CameraState.IDLE);
                ShadowToast.show(Toast.makeText(PublishCameraActivity.this, R.string.camera_retry, Toast.LENGTH_SHORT));
                return;
            }
            // Only one save runs at a time; if a save is still subscribed, this picture is
            // dropped.
            if (mSubscription == null || mSubscription.isUnsubscribed()) {
                setCameraState(CameraState.SAVING_IMAGE);
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(PublishCameraActivity.this);
                }
                mProgressDialog.setMessage(getText(R.string.camera_taking));
                mProgressDialog.show();
                mSubscription = Observable.just(data).map(
                        new Func1<byte[], CameraPicItem>() {
                            @Override
                            public CameraPicItem call(byte[] bs) {
                                // Runs on the IO thread; generatePhotoUriForSystem picks the
                                // target name and location, and the orientation and minimum sizes
                                // are passed to the save step.
                                return CameraHolder.instance().saveCameraDataInPublish(
                                        PublishCameraActivity.this, mIsPreviewHeightMoreWidth, mLastOrientation, bs,
                                        generatePhotoUriForSystem(), Min_Width, Min_Height);
                            }
                        })
                        .map(new Func1<CameraPicItem, String>() {
                            @Override
                            public String call(CameraPicItem item) {
                                // An empty string marks a failed save, which imageSavedAndUpdateUI
                                // turns into a failure toast.
                                return item.path == null ? "" : item.path;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() { }

                                @Override
                                public void onError(Throwable e) {
                                    // Errors are reported the same way as an empty path, so the
                                    // dialog is dismissed and the preview restarts.
                                    imageSavedAndUpdateUI("");
                                }

                                @Override
                                public void onNext(String s) {
                                    imageSavedAndUpdateUI(s);
                            }
                        });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Outside IDLE or CAMERA_NOT_OPEN every key, including back, is consumed, so the user
        // cannot leave while focusing or saving.
        if (mCameraState == CameraState.CAMERA_NOT_OPEN || mCameraState == CameraState.IDLE) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // With no new shots the screen closes at once; otherwise the user must confirm
                // losing them.
                if (getCurrentSize() == 0) {
                    quitCamera();
                } else {
                    confirmQuit();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_FOCUS) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
                if (getCurrentSize() >= CAMERA_SIZE) {
                    ShadowToast.show(Toast.makeText(PublishCameraActivity.this,
                            getString(R.string.publishImage, CAMERA_SIZE), Toast.LENGTH_SHORT));
                } else {
                    if (checkSdCard(PublishCameraActivity.this)) {
                        System.gc();
                        // The hardware camera key starts autofocus like the shutter button but
                        // leaves the state unchanged.
                        CameraHolder.instance().requestAutoFocus(mLastOrientation);
                    }
                }
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while focusing, shooting, saving or switching.
        if (mCameraState == CameraState.CAMERA_NOT_OPEN ||
                mCameraState == CameraState.IDLE) {

            if (v.getId() == R.id.switch_camera) {
                setCameraState(CameraState.SWITCHING_CAMERA);

                int cameraType = CameraHolder.instance().getCurrentCameraType();
                // 0 为后置摄像头，1 为前置摄像头
                int newCameraType = (cameraType != 0) ? 0 : 1;
                initCamera(mSurfaceHolder, newCameraType);

            } else if (v.getId() == R.id.finish_camera) {
                if (mIsPublish) {
                    BuriedPointUtils.pubishCameraActivityBuriedPoint("nextclick", mIsEdit);
                }
                // 成功，完成整个流程，关闭界面
                ArrayList<PicItem> newAddedPicList = new ArrayList<>();
                // The result list keeps the caller's pictures first, then each new shot tagged
                // TYPE_CAMERA.
                newAddedPicList.addAll(mAllPicList);
                for (CameraPicItem item : mPicItems) {
                    newAddedPicList.add(new PicItem(item.path, PicItem.TYPE_CAMERA));
                }
                // For the "camera" add type, pictures are uploaded first and the result is set
                // only when all uploads complete, with code 41; otherwise the list returns at once
                // with code 38.
                if ("camera".equals(mAddImageType)) {
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    String uploadUrl = getIntent().getStringExtra("image_upload_server_path");
                    new PicUploadManager(PublishCameraActivity.this, mIsEdit, newAddedPicList, uploadUrl,
                            new SimplePicUploadListener<PicItem>() {
                                @Override
                                public void start() { }

                                @Override
                                public void complete(PicItem item) { }

                                @Override
                                public void multiComplete(List<PicItem> list) {
                                    Intent intent = new Intent();
                                    intent.putExtra("extra_camera_album_path", new ArrayList(list));
                                    PublishCameraActivity.this.setResult(41, intent);
                                    finish();
                                }
                            }).uploadImage();

                } else {
                    Intent intent = getIntent();
                    intent.putExtra("extra_camera_album_path", newAddedPicList);
                    setResult(38, intent);

                    finish();
                }
            } else if (v.getId() == R.id.cancel_camera) {
                if (mIsPublish) {
                    BuriedPointUtils.pubishCameraActivityBuriedPoint("cancleclick", mIsEdit);
                }
                quitCamera();
            } else if (v.getId() == R.id.takeshot_camera) {
                if (getCurrentSize() >= CAMERA_SIZE) {
                    ShadowToast.show(Toast.makeText(this, getString(R.string.select_pic_max), Toast.LENGTH_SHORT));
                } else {
                    BuriedPointUtils.doPerformanceBuriedPoint("autotest_camera", "takepic_start");
                    if (mIsPublish) {
                        BuriedPointUtils.pubishCameraActivityBuriedPoint("takeclick", mIsEdit);
                    }
                    if (checkSdCard(this)) {
                        System.gc();

                        // requestAutoFocus reports whether focusing started; if not, the state
                        // goes back to IDLE and no picture is taken.
                        boolean isFocusing = CameraHolder.instance().requestAutoFocus(mLastOrientation);
                        setCameraState(isFocusing ? CameraState.SNAPSHOT_IN_PROGRESS : CameraState.IDLE);
                    }
                }
            } else if (v.getId() == R.id.camera_current_flash_state) {
                if (mCameraFlashSelectPanel != null) {
                    mCameraFlashSelectPanel.setVisibility(View.VISIBLE);
                    if (mCameraFlashStateImgBtn != null) {
                        mCameraFlashStateImgBtn.setVisibility(View.INVISIBLE);
                    }
                    if (mHandler != null) {
                        // Opening the panel also starts its delayed auto-hide through the handler.
                        mHandler.sendEmptyMessage(MSG_HIDE_SELECT_FLASH_PANEL);
                    }
                }
            } else if (v.getId() == R.id.camera_flash_off || v.getId() == R.id.camera_flash_on
                    || v.getId() == R.id.camera_flash_auto) {
                setFlashState(v.getId());
            }
        }
    }

    /**
     * 设置闪光灯状态
     *
     * @param state
     *            状态值
     */
    private void setFlashState(CameraHolder.FlashState state) {
        // Maps the remembered flash state to the matching button id so a single path updates the
        // label, the panel and the driver.
        switch (state) {
            case FLASH_OFF:
                setFlashState(R.id.camera_flash_off);
                break;
            case FLASH_ON:
                setFlashState(R.id.camera_flash_on);
                break;
            case FLASH_AUTO:
                setFlashState(R.id.camera_flash_auto);
                break;
        }
    }

    /**
     * Each branch updates the label, closes the panel, sets the driver's flash and stores the
     * choice; with no flash button, nothing changes.
     */
    private void setFlashState(int resId) {
        if (resId == R.id.camera_flash_off) {
            if (mCameraFlashStateImgBtn != null) {
                mCameraFlashStateImgBtn
                        .setText(R.string.camera_flash_off);
                hideFlashPanelImmediately();
                CameraHolder.instance()
                        .setFlashState(CameraHolder.FlashState.FLASH_OFF);
                mFlashState = CameraHolder.FlashState.FLASH_OFF;
            }

        } else if (resId == R.id.camera_flash_on) {
            if (mCameraFlashStateImgBtn != null) {
                mCameraFlashStateImgBtn.setText(R.string.camera_flash_on);
                hideFlashPanelImmediately();
                CameraHolder.instance().setFlashState(
                        CameraHolder.FlashState.FLASH_ON);
                mFlashState = CameraHolder.FlashState.FLASH_ON;
            }
        } else if (resId == R.id.camera_flash_auto) {
            if (mCameraFlashStateImgBtn != null) {
                mCameraFlashStateImgBtn.setText(R.string.camera_auto_flash);
                hideFlashPanelImmediately();
                CameraHolder.instance().setFlashState(
                        CameraHolder.FlashState.FLASH_AUTO);
                mFlashState = CameraHolder.FlashState.FLASH_AUTO;
            }
        }
    }

    private void hideFlashPanelImmediately() {
        // The flash button is shown only for the back camera on hardware that supports auto flash.
        if (!CameraHolder.instance().isFacingFront() && CameraHolder.instance().isSupportAutoFlash()) {
            mCameraFlashStateImgBtn.setVisibility(View.VISIBLE);
        } else {
            mCameraFlashStateImgBtn.setVisibility(View.INVISIBLE);
        }

        mCameraFlashSelectPanel.setVisibility(View.INVISIBLE);
        mHandler.removeCallbacks(hideFlashSelectPanelThread);

    }

    /**
     * Releases the adapter's resources and empties the shot list; called from onDestroy.
     */
    private void recycleBitmap() {
        if (mAdapter != null) {
            mAdapter.destory();
        }
        mPicItems.clear();
        System.gc();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LOGGER.d(TAG,"surfaceDestroyed");
        mIsSurfaceCreated = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Opens the camera when the surface first gets its size, or after a switch; once the
        // camera is already open, later size changes do nothing.
        if (mCameraState == CameraState.CAMERA_NOT_OPEN
                || mCameraState == CameraState.SWITCHING_CAMERA) {
            initCamera(holder, CameraHolder.instance().getCurrentCameraType());
        }
        mIsSurfaceCreated = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 大图浏览
        if (resultCode == 10) {
            if (data == null)
                return;
            ArrayList<String> pathList = data.getStringArrayListExtra("key_select_list");

            Intent intent = getIntent();
            ArrayList<PicItem> newAddedPicList = new ArrayList<>();
            for (String path : pathList) {
                newAddedPicList.add(new PicItem(path, PicItem.TYPE_CAMERA));
            }
            mAllPicList.addAll(newAddedPicList);
            intent.putExtra("extra_camera_album_path", mAllPicList);
            setResult(38, intent);
            finish();

        } else if (resultCode == 11) {
            if (data == null)
                return;
            ArrayList<String> items = data.getStringArrayListExtra("key_select_list");
            mPicItems.clear();
            if (items != null && items.size() > 0) {
                for (String str : items) {
                    CameraPicItem item = new CameraPicItem();
                    item.path = str;
                    mPicItems.add(item);
                }
            }
            mAdapter.notifyDataSetChanged();
            showSelectedNum();
            setCameraState(mCameraState);
        }
    }

    private void initCamera(SurfaceHolder holder, int cameraType) {
        try {
            // Opens the driver with the requested capture size and the JPEG callback, then starts
            // the preview; only after both succeed does the state become IDLE.
            CameraHolder.instance().openDriver(PublishCameraActivity.this, holder, mFocus, null, new JpegPictureCallback(),
                    cameraType, SCREEN_WIDTH, SCREEN_HEIGHT);
            CameraHolder.instance().startPreview();
            setCameraState(CameraState.IDLE);
            // 只有后置摄像头设置闪光灯
            if (cameraType == 0) {
                setFlashState(mFlashState);
            }
        } catch (Exception e) {
            LOGGER.e("Exception", "", e);
            setCameraState(CameraState.CAMERA_NOT_OPEN);
            showCameraExceptionDialog();
        }
    }

    private void showCameraExceptionDialog() {
        // Hides the preview surface behind the dialog; the dialog is built once and reused, and it
        // ignores outside taps.
        if (surfaceView != null) {
            surfaceView.setVisibility(View.INVISIBLE);
        }
        if (mCameraExceptionDialog != null) {
            mCameraExceptionDialog.show();
        } else {
            WubaDialog.Builder builder = new WubaDialog.Builder(this);
            builder.setTitle("提示").setMessage(R.string.dialog_exception_prompt)
                    .setPositiveButton(R.string.quit_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            PublishCameraActivity.this.finish();
                        }
                    });
            mCameraExceptionDialog = builder.create();
            mCameraExceptionDialog.setCanceledOnTouchOutside(false);
            mCameraExceptionDialog.show();
        }
    }

    private void imageSavedAndUpdateUI(String path) {
        mProgressDialog.dismiss();

        // Success adds the thumbnail, scrolls to it and asks the media scanner to index the new
        // file.
        if (!StringUtils.isEmpty(path)) {

            CameraPicItem item = new CameraPicItem();
            item.path = path;
            mPicItems.add(item);
            mAdapter.notifyDataSetChanged();
            showSelectedNum();
            mGallery.scrollToChild(mPicItems.size() - 1);

            AlbumUtils.notifyMediaScanFile(PublishCameraActivity.this, path);

            // Inserted at the front so the list returned by quitCamera is newest first.
            mCameraList.add(0, path);
            BuriedPointUtils.doPerformanceBuriedPoint("autotest_camera", "takepic_end");
        } else {
            ShadowToast.show(Toast.makeText(PublishCameraActivity.this, R.string.camera_falitrue, Toast.LENGTH_SHORT));
        }

        // 完成一张，可以继续拍了
        if (mCameraState != CameraState.CAMERA_NOT_OPEN) {
            CameraHolder.instance().startPreview();
            // The platform stops the preview after a picture is taken. It is restarted above and the
            // controls are unlocked here, whether or not the save succeeded, unless the camera was
            // closed meanwhile; reopening it then restores both.
            setCameraState(CameraState.IDLE);
        }
    }

    /**
     * Builds a timestamped file name to the millisecond with ".jpg"; up to API 28 it uses a file
     * URI in the album directory, and later versions insert a MediaStore row and keep its content
     * URI.
     */
    public CameraPicItem generatePhotoUriForSystem() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd_HH.mm.ss.SSS");
        String date = dateFormat
                .format(new Date(System.currentTimeMillis()));
        String name = date + ".jpg";

        CameraPicItem item = new CameraPicItem();

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            String currentAlbumPath = AlbumUtils.getSystemAlbumDir();
            item.uri = Uri.fromFile(new File(currentAlbumPath, name));
            item.path = item.uri.getPath();
        } else {
            String currentAlbumName = AlbumUtils.getSystemPicturesDirectory();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, name);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
            item.uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // On newer versions the path is built from the pictures directory and the name,
            // separately from the MediaStore URI.
            item.path = new File(currentAlbumName, name).getAbsolutePath();
        }

        return item;
    }

    /**
     * Counts only shots from this session, not the caller's pictures, matching how CAMERA_SIZE is
     * computed.
     */
    private int getCurrentSize() {
        return mPicItems.size();
    }

    private boolean checkSdCard(Context context) {
        System.gc();
        // Removed or shared storage blocks a shot with a toast; any other state is allowed.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
            ShadowToast.show(Toast.makeText(context, context.getResources().getText(
                    R.string.info_error_camera_nonSDcard),
                    Toast.LENGTH_SHORT));
            return false;
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)) {
            ShadowToast.show(Toast.makeText(context, context.getResources().getText(
                    R.string.info_error_camera_sdcardshared),
                    Toast.LENGTH_SHORT));
            return false;
        }
        return true;
    }

    private void quitCamera() {
        Intent intent = getIntent();
        // Returns only the paths saved in this session, with result code 37, and without the
        // merged picture list.
        intent.putExtra(ALBUM_NEW_ADDED_CAMERA_LIST, mCameraList);
        setResult(37, intent);
        finish();
    }

    private void confirmQuit() {
        // The confirmation dialog is built once and reused; only the positive button quits.
        if (mCameraDialog != null) {
            mCameraDialog.show();
        } else {
            WubaDialog.Builder builder = new WubaDialog.Builder(this);
            builder.setTitle("提示")
                    .setMessage(R.string.dialog_quit_publish_camera)
                    .setPositiveButton(R.string.quit_dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    quitCamera();
                                }
                            })
                    .setNegativeButton(R.string.quit_dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
            mCameraDialog = builder.create();
            mCameraDialog.setCanceledOnTouchOutside(false);
            mCameraDialog.show();
        }

    }

    @Override
    public AssetManager getAssets() {
        // Loads installed split resources into this context before each lookup, so resources from
        // feature splits resolve.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    /**
     * Holds a saved picture's path; uri is filled only by generatePhotoUriForSystem.
     */
    public static class CameraPicItem {
        public String path;
        public Uri uri;
    }

    @Override
    public void finish() {
        super.finish();
        // Slides out to the bottom, the reverse of the slide-in from showForResult.
        this.overridePendingTransition(0, R.anim.slide_out_bottom);
    }
}
