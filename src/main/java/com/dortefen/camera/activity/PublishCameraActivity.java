/*
 * Runs a full-screen camera screen that adds new photos to a list of images the caller already
 * holds, never letting the total go past the caller's maximum. The surface callbacks and the
 * lifecycle methods open and close the shared CameraHolder camera. Each state change goes through
 * setCameraState, which enables or disables the controls. The shutter asks CameraHolder to
 * autofocus, and the JPEG then comes back through JpegPictureCallback, is saved off the main
 * thread and is added to mPicItems and the bottom gallery. The screen returns its result through
 * the intent: the merged list on finish, or only the newly shot paths on cancel.
 */
package com.dortefen.camera.activity;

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
import com.dortefen.basicbusiness.R;
import com.dortefen.camera.CameraHolder;
import com.dortefen.camera.ICameraManager;
import com.dortefen.camera.PicFlowData;
import com.dortefen.camera.adapter.PublishCameraAdapter;
import com.dortefen.camera.util.AlbumUtils;
import com.dortefen.camera.views.FixedGallery;
import com.dortefen.camera.views.PreviewFrameLayout;
import com.dortefen.camera.views.RotateImageView;
import com.dortefen.camera.views.RotateTextView;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.utils.PicItem;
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
 * Listens to its own preview surface and to every button, and routes clicks through one onClick
 * that only acts while the camera is idle or not open.
 */
public final class PublishCameraActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {


    /**
     * Message code whose handler schedules the flash panel to hide after a delay rather than
     * hiding it at once.
     */
    public static final int MSG_HIDE_SELECT_FLASH_PANEL = 7;
    /**
     * This pair is the size requested from CameraHolder.openDriver for every camera it opens, and
     * it is not tied to the real screen.
     */
    private static final int SCREEN_WIDTH = 640;
    private static final int SCREEN_HEIGHT = 853;
    private static final String TAG = LogUtil.makeLogTag(PublishCameraActivity.class);

    /**
     * Result extra that cancel and back use to carry the paths shot in this session, newest first.
     */
    private static final String ALBUM_NEW_ADDED_CAMERA_LIST = "album_new_added_camera_list";
    private static final int IMAGE_PANE_BG_COLOR = Color.parseColor("#64000000");

    private OrientationEventListener mOrientation;

    /**
     * Target size for saved photos, chosen in onCreate from the screen's shorter side and passed
     * to saveCameraDataInPublish.
     */
    private int Min_Width;
    private int Min_Height;

    private RotateImageView mTakePhotoBtn;
    private RotateTextView mPhotoCancel;
    private RotateTextView mPhotoFinish;
    private RotateTextView mPhotoCountTv;
    private View mCameraFlashSelectPanel;

    private ImageButton mCameraSwitchCamera;
    private Button mCameraFlashStateImgBtn;
    private Button mCameraFlashOnImgBtn;
    private Button mCameraFlashOffImgBtn;
    private Button mCameraFlashAutoImgBtn;
    private PublishCameraAdapter mAdapter;
    private Dialog mCameraDialog;

    private SurfaceView surfaceView;
    private SurfaceHolder mSurfaceHolder;
    private FixedGallery mGallery;

    /**
     * mAddImageType and mIsEdit are read from PicFlowData, but no code in this class reads them
     * again.
     */
    private String mAddImageType;
    private boolean mIsEdit;
    private boolean mIsPublish;
    /**
     * Number of new photos still allowed: the caller's maximum minus the images it already passed
     * in, computed in handleIntent.
     */
    private int CAMERA_SIZE;
    /**
     * The caller's overall maximum, used only in the limit toast shown by the shutter button.
     */
    private int mMaxTakeSize;
    /**
     * Every transition goes through setCameraState so the controls match it, and onClick and
     * onKeyDown ignore input unless the state is CAMERA_NOT_OPEN or IDLE.
     */
    private CameraState mCameraState = CameraState.CAMERA_NOT_OPEN;

    /**
     * Last rounded device orientation, sent with autofocus requests and used when the saved JPEG
     * is rotated.
     */
    private int mLastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

    /**
     * Photos shot in this session, in capture order, and the backing list of the gallery adapter.
     */
    private List<CameraPicItem> mPicItems = new ArrayList<>();
    private Subscription mSubscription;
    private ProgressDialog mProgressDialog;
    private Dialog mCameraExceptionDialog;
    /**
     * Paths saved in this session, newest at index 0, returned by quitCamera.
     */
    private ArrayList<String> mCameraList = new ArrayList<>();
    /**
     * Images the caller already had, counted toward the total and put first in the finish result.
     */
    private ArrayList<PicItem> mAllPicList = new ArrayList<>();
    /**
     * Set by surfaceChanged and cleared by surfaceDestroyed, so onResume only reopens the camera
     * once a surface exists.
     */
    private boolean mIsSurfaceCreated = false;
    /**
     * Updated by the preview size callback and passed to the save step so the image is oriented to
     * match the preview.
     */
    private boolean mIsPreviewHeightMoreWidth = true;

    /**
     * Remembered flash mode, applied again whenever camera index 0 is opened, because reopening
     * the driver does not keep it.
     */
    private CameraHolder.FlashState mFlashState = CameraHolder.FlashState.FLASH_AUTO;

    private ImageView mFocus;

    /**
     * Posted with a delay by mHandler, and removed again by hideFlashPanelImmediately so a manual
     * hide cancels the pending one.
     */
    Runnable hideFlashSelectPanelThread = new Runnable() {
        @Override
        public void run() {
            hideFlashPanelImmediately();
        }
    };

    /**
     * Only IDLE enables the controls, and every other state disables them through
     * enableCameraControls.
     */
    public enum CameraState {
        CAMERA_NOT_OPEN,
        IDLE,
        /*是否处于切换摄像头的时候 */
        SWITCHING_CAMERA,

        FOCUSING,

        /*是否处于拍照进行中 */
        SNAPSHOT_IN_PROGRESS,

        /*是否处于保存的过程中 */
        SAVING_IMAGE
    }


    /**
     * A saved photo. The uri is filled only by generatePhotoUriForSystem, and items built from
     * returned or saved paths carry only path.
     */
    public static class CameraPicItem {
        public String path;
        public Uri uri;
    }


    /**
     * Handler whose isFinished reports isFinishing(), and which only turns the hide message into a
     * delayed post of the hide runnable.
     */
    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            return isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_SELECT_FLASH_PANEL:
                    if (null == hideFlashSelectPanelThread)return;
                    // Five seconds after the panel opens, the panel hides itself unless a flash
                    // choice or another hide has removed this callback first.
                    mHandler.postDelayed(hideFlashSelectPanelThread, 5000);
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Inflating the layout can run out of memory, and in that case the screen shows the
        // exception dialog and skips all further setup.
        try {
            setContentView(R.layout.pub_camera);
        } catch (OutOfMemoryError e) {
            LOGGER.d("58", "" + e.getMessage());
            showCameraExceptionDialog();
            return;
        }
        int minWidth = DeviceInfoUtils.getScreenWidth(this);
        int minHeight = DeviceInfoUtils.getScreenHeight(this);
        // Uses the smaller screen side, so portrait and landscape pick the same size. Example: a
        // 720 by 1280 screen gives 720, which is at least 640, so 640 by 854 is chosen; a 480 by
        // 800 screen gives 480 by 640.
        minWidth = minWidth < minHeight ? minWidth : minHeight;

        if (minWidth >= SCREEN_WIDTH) {
            Min_Width = SCREEN_WIDTH;
            Min_Height = 854;
        } else {
            Min_Width = 480;
            Min_Height = 640;
        }

        // 获取相关数据
        handleIntent();
        initView();
        // Created here but only enabled between onResume and onPause.
        mOrientation = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Shifts the raw sensor angle by 90 before CameraHolder rounds it, and forwards
                // the result only when the rounded value changes, so small tilts do not cause
                // updates.
                orientation = CameraHolder.roundOrientation(orientation + 90);
                if (orientation != mLastOrientation) {
                    mLastOrientation = orientation;
                    setOrientationIndicator(mLastOrientation);
                }
            }
        };
    }

    /**
     * Binds the controls and starts CameraHolder with a callback that resizes the preview frame to
     * the preview size chosen by the camera.
     */
    private void initView() {
        mFocus = (ImageView) findViewById(R.id.preview_focus);

        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        mSurfaceHolder = surfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        // Push-buffer surfaces are what the legacy Camera preview needs on older platform
        // versions.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mTakePhotoBtn = (RotateImageView) findViewById(R.id.takeshot_camera);
        mTakePhotoBtn.setOnClickListener(this);
        mPhotoCancel = (RotateTextView) findViewById(R.id.cancel_camera);
        mPhotoCancel.setOnClickListener(this);
        mPhotoFinish = (RotateTextView) findViewById(R.id.finish_camera);
        mPhotoCountTv = (RotateTextView) findViewById(R.id.camera_count);
        mPhotoFinish.setOnClickListener(this);
        mCameraSwitchCamera = (ImageButton) findViewById(R.id.switch_camera);
        mCameraSwitchCamera.setOnClickListener(this);
        mCameraFlashStateImgBtn = (Button) findViewById(R.id.camera_current_flash_state);
        mCameraFlashStateImgBtn.setOnClickListener(this);
        mCameraFlashOnImgBtn = (Button) findViewById(R.id.camera_flash_off);
        mCameraFlashOnImgBtn.setOnClickListener(this);
        mCameraFlashOffImgBtn = (Button) findViewById(R.id.camera_flash_on);
        mCameraFlashOffImgBtn.setOnClickListener(this);
        mCameraFlashAutoImgBtn = (Button) findViewById(R.id.camera_flash_auto);
        mCameraFlashAutoImgBtn.setOnClickListener(this);
        mCameraFlashSelectPanel = findViewById(R.id.camera_flash_select_panel);
        mGallery = (FixedGallery) findViewById(R.id.fixed_gallery);
        // The gallery strip shows four thumbnails at once.
        int perNum = 4;
        mGallery.setShowImageCount(perNum);
        CameraHolder.instance().init(getApplicationContext(), new ICameraManager() {

            @Override
            public void onPreviewSizeChanged(int width, int height) {
                LOGGER.d(TAG, "width = " + width + ", height = " + height);
                mIsPreviewHeightMoreWidth = height > width;
                PreviewFrameLayout frameLayout = PreviewFrameLayout.class.cast(findViewById(R.id.preview_layout));
                frameLayout.setExactBounds(width, height);
            }
        });

        // Delete callback for a thumbnail: the view's tag holds its list index, and reapplying the
        // current state refreshes which controls are enabled now that the count has dropped.
        mAdapter = new PublishCameraAdapter(this, mPicItems, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
                mPicItems.remove(pos);
                mAdapter.notifyDataSetChanged();
                showSelectedNum();
                setCameraState(mCameraState);
            }
        });

        mGallery.setAdapter(mAdapter);

        showSelectedNum();

        // Scrolls to the last thumbnail, or to index 0 when the list is empty, so the index is
        // never negative.
        mGallery.instantToChild(mPicItems.size() > 0 ? mPicItems.size() - 1 : 0);
        // Tapping a thumbnail opens the full preview with all session paths, the tapped one
        // selected, and a size limit equal to existing plus session photos.
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                CameraPicItem item = mPicItems.get(position);
                if (item == null) {
                    return;
                }
                ArrayList<String> photoList = new ArrayList<>();
                for (CameraPicItem item1 : mPicItems) {
                    photoList.add(item1.path);
                }

                int maxImageSize = mAllPicList.size() + photoList.size();
                BigPicPreviewActivity.startActivityForResult(PublishCameraActivity.this, photoList, item.path, maxImageSize, mIsPublish);
            }
        });


        // Devices without a front camera cannot switch cameras.
        if (!CameraHolder.instance().isSupportFacingFront()) {
            mCameraSwitchCamera.setEnabled(false);
        }
    }

    /**
     * Every constant is listed, so the suppressed warning only concerns the switch style, not a
     * missing case.
     */
    @SuppressWarnings("incomplete-switch")
    private void setCameraState(CameraState state) {
        mCameraState = state;
        switch (state) {
            case CAMERA_NOT_OPEN:
            case SNAPSHOT_IN_PROGRESS:
            case FOCUSING:
            case SAVING_IMAGE:
            case SWITCHING_CAMERA: {
                enableCameraControls(false);
                break;
            }
            case IDLE: {
                enableCameraControls(true);
                break;
            }
        }
    }

    /**
     * Hides the flash panel, shows the switch button only when a front camera exists, and then
     * sets the enabled state of the shutter, finish and cancel controls.
     */
    private void enableCameraControls(boolean enable) {
        hideFlashPanelImmediately();
        if (CameraHolder.instance().isSupportFacingFront()) {
            mCameraSwitchCamera.setVisibility(View.VISIBLE);
        } else {
            mCameraSwitchCamera.setVisibility(View.INVISIBLE);
        }
        // Once the session reaches CAMERA_SIZE photos the controls are forced on in every state,
        // so the user can always reach finish and see the limit toast.
        if (getCurrentSize() >= CAMERA_SIZE) {
            enable = true;
        }
        mTakePhotoBtn.setEnabled(enable);
        mPhotoFinish.setEnabled(enable);
        mPhotoCancel.setEnabled(enable);

        mCameraFlashSelectPanel.setEnabled(enable);
        // Must come after the setEnabled calls, because it sets the finish button again from the
        // total photo count and overrides the value set above.
        showSelectedNum();
    }

    /**
     * Every rotating control and thumbnail is set to 0 degrees, so the buttons keep one fixed
     * orientation.
     */
    protected void setOrientationIndicator(int degree) {
        mTakePhotoBtn.setDegreeAnimation(0);
        mPhotoFinish.setDegreeAnimation(0);
        mPhotoCancel.setDegreeAnimation(0);
        mPhotoCountTv.setDegreeAnimation(0);
        mAdapter.setDegree(mGallery, 0);
    }

    /**
     * 接收外部传入的准入判断条件
     **/
    private void handleIntent() {
        // Without extras every limit stays at its default, so CAMERA_SIZE is 0 and the shutter
        // shows the limit toast straight away.
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        mAllPicList = (ArrayList<PicItem>) bundle.getSerializable("extra_camera_album_path");

        mIsPublish = bundle.getBoolean("is_pubish", false);

        // A missing list is replaced with an empty one before finishing, because the code below
        // still runs and dereferences it.
        if (mAllPicList == null) {
            mAllPicList = new ArrayList<>();
            finish();
        }

        PicFlowData picFlowData = AlbumUtils.parsePicFlowData(bundle);
        mAddImageType = picFlowData.getAddImageType();

        mIsEdit = picFlowData.isEdit();

        // Example: a maximum of 9 with 3 images passed in leaves room for 6 new photos, and a
        // caller that is already full gets 0 or less.
        CAMERA_SIZE = picFlowData.getMaxImageSize() - mAllPicList.size();

        mMaxTakeSize = picFlowData.getMaxImageSize();

    }

    /**
     * Tints the gallery only while session photos exist, and enables the finish button and shows
     * the count badge whenever existing plus session photos add up to more than zero.
     */
    private void showSelectedNum() {
        if (mPicItems.size() > 0) {
            mGallery.setBackgroundColor(IMAGE_PANE_BG_COLOR);
        } else {
            mGallery.setBackgroundColor(Color.TRANSPARENT);
        }
        int count = mAllPicList.size() + mPicItems.size();
        if (count > 0) {
            mPhotoFinish.setEnabled(true);
            mPhotoFinish.setSelected(true);
            mPhotoCountTv.setVisibility(View.VISIBLE);
            mPhotoCountTv.setText("" + count);
        } else {
            mPhotoFinish.setEnabled(false);
            mPhotoFinish.setSelected(false);
            mPhotoCountTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mOrientation.enable();
        // Reopens the camera after a pause only if the surface survived. Otherwise surfaceChanged
        // opens it once the surface is ready.
        if (mIsSurfaceCreated && mCameraState == CameraState.CAMERA_NOT_OPEN) {
            initCamera(mSurfaceHolder, CameraHolder.instance().getCurrentCameraType());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mOrientation.disable();
        // Stopping the preview and closing the driver frees the camera for other apps, and the
        // CAMERA_NOT_OPEN state lets onResume or surfaceChanged open it again.
        CameraHolder.instance().stopPreview();
        // 关闭摄像头
        CameraHolder.instance().closeDriver();

        setCameraState(mCameraState = CameraState.CAMERA_NOT_OPEN);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LOGGER.d(TAG, "onStop()");
    }

    /**
     * Starts this screen from a fragment, putting the flow data, the existing image list and the
     * publish flag where handleIntent reads them back.
     */
    public static void showForResult(Fragment fragment, PicFlowData picFlowData, ArrayList<PicItem> list, int requestCode, boolean isPublish) {
        Intent intent = new Intent(fragment.getActivity(), PublishCameraActivity.class);
        AlbumUtils.wrappPicFlowData(intent, picFlowData);
        intent.putExtra("extra_camera_album_path", list);

        intent.putExtra("is_pubish", isPublish);

        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        // Unsubscribing stops a save still in progress from delivering its result to a destroyed
        // activity.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // Clears the adapter and session list, then releases CameraHolder's resources.
        recycleBitmap();
        CameraHolder.instance().recycle();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In busy states the method returns true for every key, back included, so nothing
        // interrupts a focus, capture or save.
        if (mCameraState == CameraState.CAMERA_NOT_OPEN
                || mCameraState == CameraState.IDLE) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back leaves at once when nothing was shot, and otherwise asks for confirmation
                // first.
                if (getCurrentSize() == 0) {
                    quitCamera();
                } else {
                    confirmQuit();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_FOCUS) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
                // The hardware camera key applies the same limit as the shutter button, but it
                // only requests focus and does not move the state to SNAPSHOT_IN_PROGRESS.
                if (getCurrentSize() >= CAMERA_SIZE) {
                    ShadowToast.show(Toast.makeText(
                            PublishCameraActivity.this,
                            getString(R.string.publishImage, CAMERA_SIZE),
                            Toast.LENGTH_SHORT));
                    return true;
                }
                if (checkSdCard(this)) {
                    System.gc();
                    CameraHolder.instance().requestAutoFocus(mLastOrientation);
                }
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (mCameraState == CameraState.CAMERA_NOT_OPEN
                || mCameraState == CameraState.IDLE) {
            if (v.getId() == R.id.switch_camera) {
                // The state is set to SWITCHING_CAMERA before opening the other camera so that a
                // surfaceChanged arriving in between also reopens it. Any camera index other than
                // 0 switches to 0, and 0 switches to 1.
                setCameraState(mCameraState = CameraState.SWITCHING_CAMERA);
                // 0 为后置摄像头，1 为前置摄像头
                initCamera(
                        mSurfaceHolder,
                        CameraHolder.instance().getCurrentCameraType() != 0 ? 0 : 1);
            } else if (v.getId() == R.id.finish_camera) {
                boolean isSelected = mIsPublish;

                // Result list: the caller's images first, then each session photo wrapped as a
                // PicItem with the code 1.
                ArrayList<PicItem> lists = new ArrayList<>();

                lists.addAll(mAllPicList);

                for (CameraPicItem item : mPicItems) {
                    lists.add(new PicItem(item.path, 1));
                }
                Intent intent = getIntent();
                intent.putExtra("extra_camera_album_path", lists);
                setResult(38, intent);
                finish();
            } else if (v.getId() == R.id.cancel_camera) {
                quitCamera();
            } else if (v.getId() == R.id.takeshot_camera) {
                // Refuses to shoot once the session holds CAMERA_SIZE photos and shows the overall
                // maximum instead.
                if (getCurrentSize() >= CAMERA_SIZE) {
                    ShadowToast.show(Toast.makeText(
                            PublishCameraActivity.this,
                            getString(R.string.select_max, mMaxTakeSize),
                            Toast.LENGTH_SHORT));
                    return;
                }
                boolean isSelected = mIsPublish;

                if (checkSdCard(this)) {
                    System.gc();
                    // When autofocus is accepted the state is SNAPSHOT_IN_PROGRESS until
                    // imageSavedAndUpdateUI returns it to IDLE. When autofocus is refused the
                    // screen stays IDLE.
                    setCameraState(CameraHolder.instance().requestAutoFocus(mLastOrientation) ? CameraState.SNAPSHOT_IN_PROGRESS : (mCameraState = CameraState.IDLE));
                }
            } else if (v.getId() == R.id.camera_current_flash_state) {
                // Opening the panel hides the current flash button and starts the timer that hides
                // the panel again.
                if (mCameraFlashSelectPanel != null) {
                    mCameraFlashSelectPanel.setVisibility(View.VISIBLE);
                    if (mCameraFlashStateImgBtn != null) {
                        mCameraFlashStateImgBtn.setVisibility(View.INVISIBLE);
                    }

                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_HIDE_SELECT_FLASH_PANEL);
                    }
                }
            } else if (v.getId() == R.id.camera_flash_off
                    || v.getId() == R.id.camera_flash_on
                    || v.getId() == R.id.camera_flash_auto) {
                setFlashState(v.getId());
            }
        }

    }

    /**
     * Maps a stored flash mode to its button id so one code path updates the label, the camera and
     * mFlashState.
     */
    private void setFlashState(CameraHolder.FlashState flashState) {
        switch (flashState) {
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
     * Each branch sets the button label, closes the panel, sends the mode to CameraHolder and
     * stores it for later reopens. An unknown id changes nothing.
     */
    private void setFlashState(int id) {
        if (id == R.id.camera_flash_off) {
            if (mCameraFlashStateImgBtn != null) {
                mCameraFlashStateImgBtn.setText(R.string.camera_flash_off);
                hideFlashPanelImmediately();
                CameraHolder.instance().setFlashState(CameraHolder.FlashState.FLASH_OFF);
                mFlashState = CameraHolder.FlashState.FLASH_OFF;
            }
        } else if (id == R.id.camera_flash_on) {
            if (mCameraFlashStateImgBtn != null) {
                mCameraFlashStateImgBtn.setText(R.string.camera_flash_on);
                hideFlashPanelImmediately();
                CameraHolder.instance().setFlashState(CameraHolder.FlashState.FLASH_ON);
                mFlashState = CameraHolder.FlashState.FLASH_ON;
            }
        } else if (id == R.id.camera_flash_auto) {
            if (mCameraFlashStateImgBtn != null) {
                mCameraFlashStateImgBtn.setText(R.string.camera_auto_flash);
                hideFlashPanelImmediately();
                CameraHolder.instance().setFlashState(CameraHolder.FlashState.FLASH_AUTO);
                mFlashState = CameraHolder.FlashState.FLASH_AUTO;
            }
        }
    }

    private void hideFlashPanelImmediately() {
        // The flash button is hidden on the front camera or when auto flash is unsupported, so on
        // those cameras the panel cannot be opened.
        if (CameraHolder.instance().isFacingFront() || !CameraHolder.instance().isSupportAutoFlash()) {
            mCameraFlashStateImgBtn.setVisibility(View.INVISIBLE);
        } else {
            mCameraFlashStateImgBtn.setVisibility(View.VISIBLE);
        }

        mCameraFlashSelectPanel.setVisibility(View.INVISIBLE);
        // Cancels any pending auto-hide so it cannot run after the panel was closed by hand.
        mHandler.removeCallbacks(hideFlashSelectPanelThread);
    }

    private void recycleBitmap() {

        mAdapter.destory();
        mPicItems.clear();
        System.gc();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        LOGGER.d(TAG, "surfaceDestroyed");
        mIsSurfaceCreated = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCameraState == CameraState.CAMERA_NOT_OPEN
                || mCameraState == CameraState.SWITCHING_CAMERA) {
            initCamera(holder, CameraHolder.instance().getCurrentCameraType());

        }
        mIsSurfaceCreated = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 10 from the preview adds the returned paths to the caller's images and
        // finishes this screen with the merged list.
        if (resultCode == 10) {
            if (data == null) {
                return;
            }

            ArrayList<String> list = data.getStringArrayListExtra("key_select_list");

            Intent intent = getIntent();


            ArrayList<PicItem> lists = new ArrayList<>();

            for (String item : list) {
                lists.add(new PicItem(item, 1));
            }
            mAllPicList.addAll(lists);

            intent.putExtra("extra_camera_album_path", mAllPicList);
            setResult(38, intent);
            finish();
        } else if (resultCode == 11) {
            if (data == null) {
                return;
            }

            ArrayList<String> list = data.getStringArrayListExtra("key_select_list");
            mPicItems.clear();
            if (list != null && list.size() > 0) {
                for (String string : list) {
                    CameraPicItem item = new CameraPicItem();
                    item.path = string;
                    mPicItems.add(item);
                }

            }
            mAdapter.notifyDataSetChanged();
            showSelectedNum();
            // Reapplying the current state recomputes which controls are enabled for the new
            // count.
            setCameraState(mCameraState);
        }
    }

    /**
     * Opens the given camera with JpegPictureCallback as the picture receiver and starts the
     * preview. Any failure leaves the state CAMERA_NOT_OPEN and shows the exception dialog.
     */
    private void initCamera(SurfaceHolder holder, int cameraIndex) {
        try {
            CameraHolder.instance().openDriver(this, holder, mFocus, null, new JpegPictureCallback(), cameraIndex, SCREEN_WIDTH, SCREEN_HEIGHT);
            CameraHolder.instance().startPreview();
            setCameraState(mCameraState = CameraState.IDLE);

            // The stored flash mode is applied again only for index 0, which the switch code marks
            // as the rear camera.
            if (cameraIndex == 0) {
                setFlashState(mFlashState);
            }
        } catch (Exception e) {
            LOGGER.e("Exception", "", e);
            setCameraState(mCameraState = CameraState.CAMERA_NOT_OPEN);
            showCameraExceptionDialog();
        }
    }

    /**
     * Hides the preview and shows a dialog whose only button closes the screen, reusing the dialog
     * after the first call.
     */
    private void showCameraExceptionDialog() {
        if (surfaceView != null) {
            surfaceView.setVisibility(View.INVISIBLE);
        }
        if (mCameraExceptionDialog != null) {
            mCameraExceptionDialog.show();
            return;
        }
        WubaDialog.Builder builder = new WubaDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage(R.string.dialog_exception_prompt)
                .setPositiveButton(R.string.quit_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        mCameraExceptionDialog = builder.create();
        mCameraExceptionDialog.setCanceledOnTouchOutside(false);
        mCameraExceptionDialog.show();
    }

    private final class JpegPictureCallback implements Camera.PictureCallback {

        /**
         * A null frame returns to IDLE with a retry toast and does not touch storage.
         */
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            if (data == null) {
                setCameraState(CameraState.IDLE);
                ShadowToast.show(Toast.makeText(PublishCameraActivity.this,
                        R.string.camera_retry, Toast.LENGTH_SHORT));
                return;
            }
            // Only one save runs at a time, so a frame that arrives while a save is still active
            // is dropped.
            if (mSubscription == null || mSubscription.isUnsubscribed()) {
                // 设置状态为正在保存中
                setCameraState(CameraState.SAVING_IMAGE);
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(PublishCameraActivity.this);
                }
                mProgressDialog.setMessage(getText(R.string.camera_taking));
                mProgressDialog.show();
                // Saves the JPEG on the io scheduler to a target from generatePhotoUriForSystem,
                // turns a null path into an empty string, and returns to the main thread, where an
                // empty string counts as failure.
                mSubscription = Observable.just(data)
                        .map(new Func1<byte[], CameraPicItem>() {
                            @Override
                            public CameraPicItem call(byte[] bytes) {
                                return CameraHolder.instance().saveCameraDataInPublish(PublishCameraActivity.this,
                                        mIsPreviewHeightMoreWidth,
                                        mLastOrientation,
                                        bytes,
                                        generatePhotoUriForSystem(),
                                        Min_Width,
                                        Min_Height);
                            }
                        }).map(new Func1<CameraPicItem, String>() {
                            @Override
                            public String call(CameraPicItem cameraPicItem) {
                                return cameraPicItem.path == null ? "" : cameraPicItem.path;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                LOGGER.e(TAG, "", e);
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

    /**
     * Adds a successfully saved path to the gallery, scrolls to it, asks the media scanner to
     * index it and records it in mCameraList. An empty path shows the failure toast instead.
     * Either way the preview restarts and the state returns to IDLE.
     */
    private void imageSavedAndUpdateUI(String s) {
        mProgressDialog.dismiss();
        if (!StringUtils.isEmpty(s)) {
            CameraPicItem item = new CameraPicItem();
            item.path = s;
            mPicItems.add(item);
            // 刷新图库
            mAdapter.notifyDataSetChanged();
            showSelectedNum();
            mGallery.scrollToChild(mPicItems.size() - 1);
            // 广播通知图库刷新
            AlbumUtils.notifyMediaScanFile(PublishCameraActivity.this, s);
            mCameraList.add(0, s);
        } else {
            ShadowToast.show(Toast.makeText(PublishCameraActivity.this,
                    R.string.camera_falitrue, Toast.LENGTH_SHORT));
        }
        CameraHolder.instance().startPreview();
        setCameraState(mCameraState = CameraState.IDLE);
    }

    /**
     * Builds a timestamped file name down to milliseconds. Up to API 28 it targets a file URI in
     * the album directory; on later versions it inserts a MediaStore row for the URI and builds
     * the path from the pictures directory with the same name.
     */
    public CameraPicItem generatePhotoUriForSystem() {
        String systemAlbumDir;
        Uri uri;
        String filePath;
        final String IMG_FORMAT = "yyyy-MM-dd_HH.mm.ss.SSS";
        final SimpleDateFormat format = new SimpleDateFormat(IMG_FORMAT);
        final String date = format.format(new Date(System.currentTimeMillis()));
        final String filename = date + ".jpg";
        CameraPicItem item = new CameraPicItem();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            systemAlbumDir = AlbumUtils.getSystemAlbumDir();
            File file = new File(systemAlbumDir, filename);
            uri = Uri.fromFile(file);
            item.uri = uri;
            item.path = item.uri.getPath();
        } else {
            systemAlbumDir = AlbumUtils.getSystemPicturesDirectory();
            final ContentValues cv = new ContentValues();
            cv.put(MediaStore.Images.Media.TITLE, filename);
            cv.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            cv.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
            //需要用文件路径
            filePath = new File(systemAlbumDir, filename).getAbsolutePath();
            item.path = filePath;
            item.uri = uri;
        }
        return item;
    }

    private int getCurrentSize() {
        return mPicItems.size();
    }

    // 检测sd是否可用
    private boolean checkSdCard(Context context) {
        System.gc();
        // A removed card or one shared over USB blocks capture with a matching toast, and every
        // other storage state is allowed.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
            ShadowToast.show(Toast.makeText(context, context.getResources().getText(
                    R.string.info_error_camera_nonSDcard),
                    Toast.LENGTH_SHORT));
            return false;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)) {
            ShadowToast.show(Toast.makeText(context, context.getResources().getText(
                    R.string.info_error_camera_sdcardshared),
                    Toast.LENGTH_SHORT));
            return false;
        }

        return true;
    }

    /**
     * Cancels with result code 37, returning only the paths saved in this session.
     */
    private void quitCamera() {
        Intent intent = getIntent();
        intent.putExtra(ALBUM_NEW_ADDED_CAMERA_LIST, mCameraList);
        setResult(37, intent);
        finish();
    }

    /**
     * Builds the confirmation dialog once and then reuses it. Confirming quits the same way as
     * cancel, and dismissing keeps the session.
     */
    private void confirmQuit() {
        if (mCameraDialog != null) {
            mCameraDialog.show();
            return;
        }
        WubaDialog.Builder builder = new WubaDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage(R.string.dialog_quit_publish_camera)
                .setPositiveButton(R.string.quit_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        quitCamera();
                    }
                }).setNegativeButton(R.string.quit_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mCameraDialog = builder.create();
        mCameraDialog.setCanceledOnTouchOutside(false);
        mCameraDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out animation mirrors the slide-in used by showForResult.
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    @Override
    public AssetManager getAssets() {
        //Runtime Resources
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        //Runtime Resources
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
