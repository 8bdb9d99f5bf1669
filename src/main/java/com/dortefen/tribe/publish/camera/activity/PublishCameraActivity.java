/*
 * Runs a full-screen camera screen that takes photos in a loop, shows them in a strip, and returns
 * them to the caller together with the pictures it was given. onCreate reads the limits from the
 * intent, wires the views and registers CameraHolder's preview-size callback. The camera is opened
 * from surfaceChanged or onResume and closed in onPause. Each click and key handler is gated by
 * mCameraState, and setCameraState enables or disables the controls. A shutter press asks
 * CameraHolder to focus. The JPEG callback then saves the bytes on an IO thread and calls
 * imageSavedAndUpdateUI on the main thread, which adds the photo and returns the state to IDLE.
 * Results go back with code 38 (finish) or 37 (quit).
 */
package com.dortefen.tribe.publish.camera.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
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
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.tribe.R;
import com.dortefen.tribe.base.activity.BaseActivity;
import com.dortefen.tribe.base.utils.WubaHandler;
import com.dortefen.views.WubaDialog;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.publish.camera.CameraHolder;
import com.dortefen.tribe.publish.camera.ICameraManager;
import com.dortefen.tribe.publish.camera.PicFlowData;
import com.dortefen.tribe.publish.camera.adapter.PublishCameraAdapter;
import com.dortefen.tribe.publish.camera.util.AlbumUtils;
import com.dortefen.tribe.publish.camera.views.FixedGallery;
import com.dortefen.tribe.publish.camera.views.PreviewFrameLayout;
import com.dortefen.tribe.publish.camera.views.RotateImageView;
import com.dortefen.tribe.publish.camera.views.RotateTextView;
import com.dortefen.tribe.utils.DeviceInfoUtils;
import com.dortefen.tribe.utils.PicItem;
import com.dortefen.tribe.utils.StringUtils;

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
 * 拍照界面
 * 
 */
public final class PublishCameraActivity extends BaseActivity implements
		SurfaceHolder.Callback, View.OnClickListener {

	private static final String TAG = "PublishCameraActivity";

	/**
	 * Passed to CameraHolder.openDriver as the requested screen size. It is also the threshold
	 * that picks the save size in onCreate.
	 */
	private static final int SCREEN_WIDTH = 640;

	private static final int SCREEN_HEIGHT = 853;

	/**
	 * Only IDLE enables the controls. onClick and onKeyDown ignore input in every state other than
	 * IDLE and CAMERA_NOT_OPEN.
	 */
	private CameraState mCameraState = CameraState.CAMERA_NOT_OPEN;

	private SurfaceHolder mSurfaceHolder;

	private SurfaceView surfaceView;

    private RotateImageView mTakePhotoBtn;

    private RotateTextView mPhotoCancel;

    private RotateTextView mPhotoFinish;

    private RotateTextView mPhotoCountTv;

	private ImageButton mCameraSwitchCamera;

	private Button mCameraFlashStateImgBtn;

	private Button mCameraFlashOnImgBtn;

	private Button mCameraFlashOffImgBtn;

	private Button mCameraFlashAutoImgBtn;

	private OrientationEventListener mOrientation;

	private Dialog mCameraExceptionDialog;

	private Dialog mCameraDialog;

	private ProgressDialog mProgressDialog;

	/**
	 * The in-flight save of a captured JPEG. While it is active, a further picture callback is
	 * ignored. onDestroy unsubscribes it.
	 */
	private Subscription mSubscription;

	/**
	 * 界面当前的朝向
	 */
	private int mLastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

	private FixedGallery mGallery;

	private PublishCameraAdapter mAdapter;

	public static final int MSG_HIDE_SELECT_FLASH_PANEL = 7;

	/**
	 * Photos taken on this screen, in strip order. It backs mAdapter, so every change must be
	 * followed by notifyDataSetChanged.
	 */
	private List<CameraPicItem> mPicItems = new ArrayList<CameraPicItem>();

	/**
	 * Paths saved on this screen, newest first. quitCamera returns it under
	 * ALBUM_NEW_ADDED_CAMERA_LIST.
	 */
	private ArrayList<String> mCameraList = new ArrayList<String>();

	/**
	 * Pictures added before this screen opened, read from the intent. They count toward the
	 * displayed total and are returned first on finish.
	 */
	private ArrayList<PicItem> mAllPicList = new ArrayList<PicItem>();

	/**
	 * Target width passed to saveCameraDataInPublish together with Min_Height; both are chosen in
	 * onCreate from the screen's shorter side.
	 */
	private int Min_Width;

	private int Min_Height;

	private boolean mIsSurfaceCreated = false;

	/**
	 * Set from the preview size reported by CameraHolder and passed to the save step.
	 */
	private boolean mIsPreviewHeightMoreWidth = true;

	private CameraHolder.FlashState mFlashState = CameraHolder.FlashState.FLASH_AUTO;

	private static final int IMAGE_PANE_BG_COLOR = Color.parseColor("#64000000");

	private static final String ALBUM_NEW_ADDED_CAMERA_LIST = "album_new_added_camera_list";

	private boolean mIsPublish;

	private View mCameraFlashSelectPanel;

	/**
	 * 聚焦图片
	 */
	private ImageView mFocus;

	/**
	 * How many more photos may be taken: the maximum minus the pictures already added. For
	 * example, a maximum of 9 with 3 already added gives 6.
	 */
	private int CAMERA_SIZE;

	/**
	 * The full maximum, used only in the limit-reached toast on the shutter button.
	 */
	private int mMaxTakeSize;

	private String mAddImageType;

	private boolean mIsEdit;

	/**
	 * Lifecycle of the camera used to gate input; see setCameraState for which states lock the
	 * controls.
	 */
	public enum CameraState {
		CAMERA_NOT_OPEN,
		IDLE,
		SWITCHING_CAMERA,
		FOCUSING,
		SNAPSHOT_IN_PROGRESS,
		SAVING_IMAGE,
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		try {
			setContentView(R.layout.pub_camera_tribe);
		} catch (final OutOfMemoryError e) {
			LOGGER.d(TAG, "" + e.getMessage());
			showCameraExceptionDialog();
			return;
		}

		int width = DeviceInfoUtils.getScreenWidth(this);
		int height = DeviceInfoUtils.getScreenHeight(this);
		// Uses the shorter side so the choice does not depend on rotation. For example, a 720x1280
		// screen gives 720, which is at least 640, so photos are saved at 640x854. A 480x800
		// screen gives 480x640.
		int mMininum = width >= height ? height : width;
		if (mMininum >= SCREEN_WIDTH) {
			Min_Width = 640;
			Min_Height = 854;
		} else {
			Min_Width = 480;
			Min_Height = 640;
		}

		// Must run before initView. The adapter and showSelectedNum read mAllPicList, and the
		// limits come from the intent.
		handleIntent();
		initView();

		/**
		 * 朝向加90度补偿后取整到区域，区域变化时更新界面
		 */
		mOrientation = new OrientationEventListener(this) {

			public void onOrientationChanged(int orientation) {
				if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
					return;
				orientation += 90;
				// The region comes from CameraHolder.roundOrientation. setOrientationIndicator
				// runs only when the region changes, not on every sensor tick.
				int orientationRegion = CameraHolder.roundOrientation(orientation);
				if (orientationRegion != mLastOrientation) {
					mLastOrientation = orientationRegion;
					setOrientationIndicator(mLastOrientation);
				}
			}
		};
	}

	private void initView() {
		mFocus = (ImageView) findViewById(R.id.preview_focus);

		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		mSurfaceHolder = surfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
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
		mGallery.setShowImageCount(4);
		// The callback records whether the preview is taller than wide and sizes the preview frame
		// to exactly the reported dimensions.
		CameraHolder.instance().init(getApplicationContext(), new ICameraManager() {
			@Override
			public void onPreviewSizeChanged(int width, int height) {
				LOGGER.d(TAG, "width = " + width + ", height = " + height);
				mIsPreviewHeightMoreWidth = height > width;
				final PreviewFrameLayout previewFrameLayout = (PreviewFrameLayout) findViewById(R.id.preview_layout);
				previewFrameLayout.setExactBounds(width, height);
			}
		});

		// The delete listener relies on each delete view's tag holding its Integer position in
		// mPicItems.
		mAdapter = new PublishCameraAdapter(this, mPicItems, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int position = (Integer) v.getTag();
				mPicItems.remove(position);
				mAdapter.notifyDataSetChanged();
				showSelectedNum();

				// Re-applies the current state so that enableCameraControls re-evaluates the photo
				// count after the removal.
				setCameraState(mCameraState);
			}
		});

		mGallery.setAdapter(mAdapter);
		showSelectedNum();
		int lastSelectedIndex = 0;
		if (mPicItems.size() > 0) {
			lastSelectedIndex = mPicItems.size() - 1;
		}
		// Jumps the strip to the last photo, or to index 0 when the list is empty.
		mGallery.instantToChild(lastSelectedIndex);

		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView,
									View view, int position, long id) {
				final CameraPicItem picItem = mPicItems.get(position);
				if (picItem == null) {
					return;
				}
				ArrayList<String> list = new ArrayList<String>();
				for (CameraPicItem item : mPicItems) {
					list.add(item.path);
				}
				// The preview screen receives only this session's paths, but the count includes
				// the pictures that were already added.
				int mSelectCount = mAllPicList.size() + list.size();
				BigPicPreviewActivity.startActivityForResult(PublishCameraActivity.this, list, picItem.path, mSelectCount,mIsPublish);
			}
		});

		if (!CameraHolder.instance().isSupportFacingFront()) {
			mCameraSwitchCamera.setEnabled(false);
		}
	}

	/**
	 * Stores the state and then enables controls only for IDLE. Every busy state, and
	 * CAMERA_NOT_OPEN, disables them.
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

	@SuppressWarnings("deprecation")
	private void enableCameraControls(boolean enable) {
		hideFlashPanelImmediately();
		if (CameraHolder.instance().isSupportFacingFront()) {
			mCameraSwitchCamera.setVisibility(View.VISIBLE);
		} else {
			mCameraSwitchCamera.setVisibility(View.INVISIBLE);
		}
		// Once the number of photos taken reaches CAMERA_SIZE, the buttons are enabled whatever
		// the state, so the user can still finish or cancel. The shutter handler then shows the
		// limit toast instead of shooting.
		if (getCurrentSize() >= CAMERA_SIZE) {
            enable = true;
		}
        mTakePhotoBtn.setEnabled(enable);
        mPhotoFinish.setEnabled(enable);
        mPhotoCancel.setEnabled(enable);
		mCameraFlashSelectPanel.setEnabled(enable);
		// Refreshes the finish button and count afterwards, because they depend on the total
		// rather than on the state.
		showSelectedNum();
	}

	/**
	 * Sets every rotating control and the strip to 0 degrees; the degree argument is not used.
	 */
	protected void setOrientationIndicator(int degree) {
        mTakePhotoBtn.setDegreeAnimation(0);
        mPhotoFinish.setDegreeAnimation(0);
        mPhotoCancel.setDegreeAnimation(0);
        mPhotoCountTv.setDegreeAnimation(0);
        mAdapter.setDegree(mGallery, 0);
	}

	/**
	 * Without extras nothing is read, so CAMERA_SIZE stays 0 and getCurrentSize() >= CAMERA_SIZE
	 * holds from the start.
	 */
	private void handleIntent() {
		final Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			final Bundle bundle = intent.getExtras();
			mAllPicList = (ArrayList<PicItem>) bundle
					.getSerializable("extra_camera_album_path");
			mIsPublish = bundle.getBoolean("is_pubish", false);
			// A missing list schedules finish(), but setup continues with an empty list so later
			// code still sees a non-null value.
			if (mAllPicList == null) {
				mAllPicList = new ArrayList<PicItem>();
				this.finish();
			}
			PicFlowData picFlowData = AlbumUtils.parsePicFlowData(bundle);
			mAddImageType = picFlowData.getAddImageType();
			mIsEdit = picFlowData.isEdit();
			CAMERA_SIZE = picFlowData.getMaxImageSize() -mAllPicList.size();
			mMaxTakeSize = picFlowData.getMaxImageSize();
		}
	}

	/**
	 * The strip gets a translucent background only when it holds photos. The finish button and
	 * counter reflect earlier and new pictures together; for example, 2 already added plus 1 taken
	 * shows 3.
	 */
	private void showSelectedNum() {

		if (mPicItems.size() > 0) {
			mGallery.setBackgroundColor(IMAGE_PANE_BG_COLOR);
		} else {
			mGallery.setBackgroundColor(Color.TRANSPARENT);
		}

		int mSelectedNum = mAllPicList.size() + mPicItems.size();

		if (mSelectedNum > 0) {
			mPhotoFinish.setEnabled(true);
			mPhotoFinish.setSelected(true);
            mPhotoCountTv.setVisibility(View.VISIBLE);
			mPhotoCountTv.setText(mSelectedNum + "");
		} else {
			mPhotoFinish.setEnabled(false);
			mPhotoFinish.setSelected(false);
            mPhotoCountTv.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * surface已创建但相机未打开时，需要重新open camera
		 */
		mOrientation.enable();
		// If the surface does not exist yet, surfaceChanged opens the camera instead. This avoids
		// opening it twice on the first resume.
		if (mIsSurfaceCreated && (mCameraState == CameraState.CAMERA_NOT_OPEN)) {
			initCamera(mSurfaceHolder, CameraHolder.instance().getCurrentCameraType());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mOrientation.disable();
		// Stops the preview and releases the camera on every pause. Setting CAMERA_NOT_OPEN lets
		// onResume or surfaceChanged reopen it.
		CameraHolder.instance().stopPreview();
		CameraHolder.instance().closeDriver();
		setCameraState(CameraState.CAMERA_NOT_OPEN);
	}

	@Override
	protected void onStop() {
		super.onStop();
		LOGGER.d(TAG, "onStop()");
	}

	/**
	 * Entry point for callers: it packs the flow data, the already-added pictures and the publish
	 * flag under the same keys that handleIntent reads, and slides the screen in from the bottom.
	 */
	public static void showForResult(Fragment fragment, PicFlowData picFlowData, ArrayList<PicItem> alreadyAddPicList, int requestCode, boolean isPublish) {
		Intent intent = new Intent(fragment.getActivity(), PublishCameraActivity.class);
		AlbumUtils.wrappPicFlowData(intent, picFlowData);
		intent.putExtra("extra_camera_album_path", alreadyAddPicList);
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
		// Stops an unfinished save so its main-thread callback cannot touch the views after
		// destroy.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows every key while focusing, shooting, saving or switching, so that Back cannot
		// leave mid-capture.
		if ((mCameraState != CameraState.CAMERA_NOT_OPEN)
				&& (mCameraState != CameraState.IDLE)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With no photos taken on this screen, Back quits at once; otherwise the user must
			// confirm before they are dropped.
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
				ShadowToast.show(Toast.makeText(this,
						getString(R.string.tribe_publishImage,CAMERA_SIZE), Toast.LENGTH_SHORT));
			} else {
				if (checkSdCard(this)) {
					System.gc();
					// The camera key requests focus like the shutter button but leaves the state
					// as it is.
					CameraHolder.instance().requestAutoFocus(mLastOrientation);
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if ((mCameraState != CameraState.CAMERA_NOT_OPEN)
				&& (mCameraState != CameraState.IDLE)) {
			return;
		}

        final int id = v.getId();
        if (id == R.id.switch_camera) {
            // The state is set first so the controls lock during the switch; initCamera sets IDLE
            // on success.
            setCameraState(CameraState.SWITCHING_CAMERA);
            // 0为后置摄像头，1为前置摄像头
            initCamera(mSurfaceHolder, CameraHolder.instance().getCurrentCameraType() != 0 ? 0 : 1);

        } else if (id == R.id.finish_camera) {// 完成相机，返回
            final boolean finishClick = mIsPublish;

            // Earlier pictures come first, then this screen's photos, each wrapped as a PicItem
            // with type 1.
            final ArrayList<PicItem> list = new ArrayList<>();
            list.addAll(mAllPicList);
            for (CameraPicItem item : mPicItems) {
                list.add(new PicItem(item.path, 1));
            }

            final Intent intent = getIntent();
            intent.putExtra("extra_camera_album_path", list);
            setResult(38, intent);
            finish();

        } else if (id == R.id.cancel_camera) {// 返回按钮
            quitCamera();

        } else if (id == R.id.takeshot_camera) {// 拍照按钮
            if (getCurrentSize() >= CAMERA_SIZE) {
                ShadowToast.show(Toast.makeText(this,
                        getString(R.string.select_max, mMaxTakeSize), Toast.LENGTH_SHORT));
            } else {
                final boolean takeClick = mIsPublish;
                if (checkSdCard(this)) {
                    System.gc();
                    boolean isSuccess = CameraHolder.instance().requestAutoFocus(mLastOrientation);
                    // The state moves to SNAPSHOT_IN_PROGRESS only if focus was requested.
                    // Otherwise it returns to IDLE so the user can try again.
                    setCameraState(isSuccess ? CameraState.SNAPSHOT_IN_PROGRESS : CameraState.IDLE);
                }
            }

        } else if (id == R.id.camera_current_flash_state) {
            if (mCameraFlashSelectPanel != null) {
                mCameraFlashSelectPanel.setVisibility(View.VISIBLE);
                if (mCameraFlashStateImgBtn != null) {
                    mCameraFlashStateImgBtn.setVisibility(View.INVISIBLE);
                }

                if(mHandler != null) {
                    // Starts the 5-second auto-hide of the flash panel through mHandler.
                    mHandler.sendEmptyMessage(MSG_HIDE_SELECT_FLASH_PANEL);
                }
            }

        } else if (id == R.id.camera_flash_off
                || id == R.id.camera_flash_on
                || id == R.id.camera_flash_auto) {
            setFlashState(v.getId());
        }
	}

	/**
	 * Maps an enum value to the matching button id so the single id-based method applies it.
	 * initCamera uses this to restore the last mode.
	 */
	private void setFlashState(CameraHolder.FlashState state) {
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
		default:
			break;
			}
	}

	/**
	 * Each branch updates the label, closes the panel, pushes the mode to CameraHolder and
	 * remembers it in mFlashState so it survives reopening the camera. Nothing is applied when the
	 * label button is null.
	 */
	private void setFlashState(int id) {
		if (id == R.id.camera_flash_off) {
			if (mCameraFlashStateImgBtn != null) {
				mCameraFlashStateImgBtn.setText(R.string.tribe_camera_flash_off);
				hideFlashPanelImmediately();

				CameraHolder.instance().setFlashState(CameraHolder.FlashState.FLASH_OFF);
				mFlashState = CameraHolder.FlashState.FLASH_OFF;
			}
		} else if (id == R.id.camera_flash_on) {
			if (mCameraFlashStateImgBtn != null) {
				mCameraFlashStateImgBtn.setText(R.string.tribe_camera_flash_on);
				hideFlashPanelImmediately();
				CameraHolder.instance().setFlashState(CameraHolder.FlashState.FLASH_ON);
				mFlashState = CameraHolder.FlashState.FLASH_ON;
			}
		} else if (id == R.id.camera_flash_auto) {
			if (mCameraFlashStateImgBtn != null) {
				mCameraFlashStateImgBtn.setText(R.string.tribe_camera_auto_flash);
				hideFlashPanelImmediately();
				CameraHolder.instance().setFlashState(CameraHolder.FlashState.FLASH_AUTO);
				mFlashState = CameraHolder.FlashState.FLASH_AUTO;
			}
		}
	}

	private void hideFlashPanelImmediately() {
		// The flash button is shown only for a rear camera that supports auto flash.
		if (!CameraHolder.instance().isFacingFront() && CameraHolder.instance().isSupportAutoFlash()) {
			mCameraFlashStateImgBtn.setVisibility(View.VISIBLE);
		} else {
			mCameraFlashStateImgBtn.setVisibility(View.INVISIBLE);
		}
		mCameraFlashSelectPanel.setVisibility(View.INVISIBLE);
		// Cancels a pending auto-hide so an earlier timer cannot close a panel reopened later.
		mHandler.removeCallbacks(hideFlashSelectPanelThread);
	}

	Runnable hideFlashSelectPanelThread = new Runnable() {
		@Override
		public void run() {
			hideFlashPanelImmediately();
		}
	};

	private void recycleBitmap() {
		// Releases the adapter's resources and empties the list it was showing.
		mAdapter.destory();
		mPicItems.clear();
		System.gc();
	}

	/**
	 * Given to CameraHolder.openDriver as the JPEG callback and invoked with the captured bytes.
	 */
	private final class JpegPictureCallback implements Camera.PictureCallback {

		@Override
		public void onPictureTaken(final byte[] jpegData, Camera camera) {
			if (jpegData == null) {
				// 没有拍到数据，作为容错，重置状态
				setCameraState(CameraState.IDLE);
				ShadowToast.show(Toast.makeText(PublishCameraActivity.this, R.string.tribe_camera_retry,
						Toast.LENGTH_SHORT));
				return;
			} else {
				// Only one save runs at a time; a callback that arrives while a save is active is
				// dropped.
				if (mSubscription == null || mSubscription.isUnsubscribed()) {
					setCameraState(CameraState.SAVING_IMAGE);
					if (mProgressDialog == null) {
						mProgressDialog = new ProgressDialog(PublishCameraActivity.this);
					}
					mProgressDialog.setMessage(getText(R.string.tribe_camera_taking));
					mProgressDialog.show();

					mSubscription = Observable.just(jpegData)
							.map(new Func1<byte[], Uri>() {
								@Override
								public Uri call(byte[] bytes) {
									// The save runs on the IO scheduler with the current
									// orientation, the preview shape and the Min_Width by
									// Min_Height target. It writes to a new timestamped file.
									return CameraHolder.instance()
											.saveCameraDataInPublish(mIsPreviewHeightMoreWidth,
													mLastOrientation, bytes, generatePhotoUriForSystem(), Min_Width,
													Min_Height);
								}
							})
							.map(new Func1<Uri, String>() {
								@Override
								public String call(Uri uri) {
									// A null Uri becomes an empty path, which
									// imageSavedAndUpdateUI treats as a failure.
									if (uri == null) {
										return "";
									}
									return uri.getPath();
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
									// An error takes the same path as an empty result, so the
									// dialog closes and the preview restarts.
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
	}


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LOGGER.d(TAG, "surfaceDestroyed");
		// Cleared so that onResume does not try to open the camera on a surface that no longer
		// exists.
		mIsSurfaceCreated = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Opens the camera only when it is closed or switching, so later surface resizes do not
		// reopen a running camera.
		if ((mCameraState == CameraState.CAMERA_NOT_OPEN)
				|| (mCameraState == CameraState.SWITCHING_CAMERA)) {
			initCamera(holder, CameraHolder.instance().getCurrentCameraType());
		}

		mIsSurfaceCreated = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 10 from the preview screen returns the picked paths straight to the caller.
		// They are appended to the earlier pictures with code 38, and this screen closes.
		if (resultCode == 10) {
			if (data == null) {
				return;
			}

			final ArrayList<String> pathList = data.getStringArrayListExtra("key_select_list");

			final Intent intent = getIntent();
            final ArrayList<PicItem> list = new ArrayList<PicItem>();
            for (String path : pathList) {
                list.add(new PicItem(path, 1));
            }
            mAllPicList.addAll(list);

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
				for (String item : list) {
					CameraPicItem cameraPicItem = new CameraPicItem();
					cameraPicItem.path = item;
					mPicItems.add(cameraPicItem);
				}
			}
			mAdapter.notifyDataSetChanged();
			showSelectedNum();
			// Re-applies the current state so the controls reflect the new photo count.
			setCameraState(mCameraState);
		}
	}

	private void initCamera(SurfaceHolder holder, int cameraType) {
		try {
			// Opening, starting the preview and applying the flash form one try block. Any
			// exception leaves the camera marked closed and shows the exit dialog.
			CameraHolder.instance().openDriver(this, holder, mFocus,
					null, new JpegPictureCallback(), cameraType, SCREEN_WIDTH, SCREEN_HEIGHT);
			CameraHolder.instance().startPreview();
			setCameraState(CameraState.IDLE);
			// 后置摄像头才设置闪光灯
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
		// Hides the preview before the dialog so no stale frame stays visible.
		if (surfaceView != null) {
			surfaceView.setVisibility(View.INVISIBLE);
		}
		// The dialog is built once and reused. Its only button closes the screen.
		if (mCameraExceptionDialog != null) {
			mCameraExceptionDialog.show();
		} else {
            WubaDialog.Builder builder = new WubaDialog.Builder(this);
            mCameraExceptionDialog = builder.setTitle("提示")
                    .setMessage(R.string.tribe_dialog_exception_prompt)
					.setPositiveButton(R.string.tribe_quit_dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									PublishCameraActivity.this.finish();
								}
							}).create();
			mCameraExceptionDialog.setCanceledOnTouchOutside(false);
			mCameraExceptionDialog.show();
		}
	}

	/**
	 * 保存图片之后同步UI数据
	 * 
	 * @param path
	 */
	private void imageSavedAndUpdateUI(String path) {
		// Closes the progress dialog that the picture callback showed before starting the save.
		mProgressDialog.dismiss();

		if (!StringUtils.isEmpty(path)) {
			CameraPicItem cameraPicItem = new CameraPicItem();
			cameraPicItem.path = path;
			mPicItems.add(cameraPicItem);

			mAdapter.notifyDataSetChanged();

			showSelectedNum();
			// Scrolls the strip to the photo just added. The media scan makes the file visible to
			// other apps.
			mGallery.scrollToChild(mPicItems.size() - 1);
			AlbumUtils.notifyMediaScanFile(this, path);
			mCameraList.add(0, path);
		} else {
			ShadowToast.show(Toast.makeText(this, R.string.tribe_camera_falitrue,
					Toast.LENGTH_SHORT));
		}
		// Restarts the preview after every capture, successful or not, and returns to IDLE.
		CameraHolder.instance().startPreview();
		setCameraState(CameraState.IDLE);
	}

	/* 通过系统Camera保存文件时，生成拍摄图片uri */
	public Uri generatePhotoUriForSystem() {
		String cameraDir = AlbumUtils.getSystemAlbumDir();
		// The file is named from the current time down to milliseconds and placed in the system
		// album directory.
		String picName = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS").format(new Date(System.currentTimeMillis()))
				+ ".jpg";
		return Uri.fromFile(new File(cameraDir, picName));
	}

	/**
	 * Counts only photos taken on this screen, not the pictures passed in.
	 */
	private int getCurrentSize() {
		return mPicItems.size();
	}

	/**
	 * Fails with a toast when external storage is removed or shared. Any other storage state is
	 * accepted.
	 */
	private boolean checkSdCard(Context context) {
		System.gc();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_REMOVED)) {
			ShadowToast.show(Toast.makeText(context, context.getResources()
					.getText(R.string.tribe_info_error_camera_nonSDcard),
					Toast.LENGTH_SHORT));
			return false;
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_SHARED)) {
			ShadowToast.show(Toast.makeText(context, context.getResources()
					.getText(R.string.tribe_info_error_camera_sdcardshared),
					Toast.LENGTH_SHORT));
			return false;
		} else {
			return true;
		}
	}

	private void quitCamera() {

		final Intent intent = getIntent();
		intent.putExtra(ALBUM_NEW_ADDED_CAMERA_LIST, mCameraList);
		// Quitting returns code 37 with only the paths saved here, not the selection list.
		setResult(37, intent);
		finish();
	}

	private void confirmQuit() {
		// Built once and reused. Confirming quits; cancelling only dismisses the dialog.
		if (mCameraDialog != null) {
			mCameraDialog.show();
		} else {
            WubaDialog.Builder builder = new WubaDialog.Builder(this);
            mCameraDialog = builder.setTitle("提示")
                    .setMessage(R.string.tribe_dialog_quit_publish_camera)
					.setPositiveButton(R.string.tribe_quit_dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									quitCamera();
								}
							})
					.setNegativeButton(R.string.tribe_quit_dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							}).create();
			mCameraDialog.setCanceledOnTouchOutside(false);
			mCameraDialog.show();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every exit slides the screen out to the bottom, matching the slide-in used by
		// showForResult.
		overridePendingTransition(0, R.anim.slide_out_bottom);
	}

    @Override
    public AssetManager getAssets() {
        // Loads the resources of installed split modules on each lookup so this screen's layouts
        // and strings resolve.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    public static class CameraPicItem {
		public String path;
	}

	/**
	 * Handles only MSG_HIDE_SELECT_FLASH_PANEL. It schedules the panel to hide after 5000 ms, and
	 * hideFlashPanelImmediately cancels that schedule. isFinished reports isFinishing().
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
				if (hideFlashSelectPanelThread != null) {
					mHandler.postDelayed(hideFlashSelectPanelThread, 5000);
				}
				break;

			default:
				break;
			}
		}

	};
}
