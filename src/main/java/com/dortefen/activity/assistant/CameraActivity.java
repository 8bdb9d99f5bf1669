/*
 * Lets the user fill a fixed number of photo slots, either by taking a picture through the shared
 * CameraManager or by importing one from the gallery, and then hands the slot URIs and tags back
 * to the caller. The slots come from the "template_capture_extra" array in the launching intent.
 * The arrays mPhotoUriArray, mPhotoBitmapArray, mCaptured and mTags are all indexed by slot, and
 * mLastSelected names the slot that receives the next image. A new surface opens the camera and
 * schedules MSG_HIDE_LOADING, which builds one thumbnail view per slot. A shot travels from
 * JpegPictureCallback to SnapSaveThread and returns to the main thread as MSG_BITMAP_SAVED and
 * then MSG_FINISH; gallery picks arrive through onActivityResult as MSG_PICTURE_IMPORTED.
 */
package com.dortefen.activity.assistant;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.Constant;
import com.dortefen.WubaSetting;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.file.FileUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.StoragePathUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.mainframe.R;
import com.dortefen.utils.camera.CameraManager;
import com.dortefen.utils.camera.ICameraManager;
import com.dortefen.views.CustomDialog;
import com.dortefen.views.ImagePicker;
import com.dortefen.views.PreviewFrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

 /**
  * Acts as its own surface callback and click listener. onCreate must have run before any handler
  * message is processed, because every message branch dereferences the views and slot arrays that
  * onCreate and initArray set up.
  */
 public final class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, OnClickListener {
     /**
      * Message codes handled by mHandler. MSG_HIDE_ALERT and MSG_FINISH both restart the preview
      * after a save attempt; the first is used on failure and the second on success.
      */
     public static final int MSG_HIDE_ALERT = 1;
     public static final int MSG_HIDE_LOADING = 2;
     public static final int MSG_CREATE_SURFACE = 3;
     public static final int MSG_BITMAP_SAVED = 4;
     public static final int MSG_FINISH = 5;
     public static final int MSG_PICTURE_IMPORTED = 6;
     private static final String TAG = "CameraActivity";
     /**
      * Upper bound in bytes for an imported picture. MSG_PICTURE_IMPORTED rejects anything larger
      * with a toast and leaves the slot unchanged.
      */
     public static final int MAX_PHOTO_FILE_SIZE = 10000000;

     private boolean mIsFacingFront;
     /**
      * True between surfaceCreated and surfaceDestroyed. onResume uses it to decide whether the
      * camera can be opened at once or must wait for surfaceCreated.
      */
     private boolean mIAattachHolder;
     /**
      * Last orientation reading in degrees. Unknown readings are skipped, so it keeps the previous
      * value; SnapSaveThread passes it to saveCameraImage.
      */
     private int mLastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

     private ImageButton mPhotoCamera;
     private ImageButton mPhotoSdcard;
     private ImageButton mPhotoBack;
     private Button mPhotoFinish;
     private ImageButton mAutoFlash;
     private SurfaceHolder mSurfaceHolder;
     private OrientationEventListener mOrientation;

     private Context mContext;
     /**
      * The slot arrays are sized together in initArray, all with length mUsableSize. A non-null
      * entry in mPhotoUriArray means the slot holds a picture, and getCurrentSize counts exactly
      * those entries.
      */
     private String[] mPhotoStringArray;
     private Bitmap[] mPhotoBitmapArray;
     private Uri[] mPhotoUriArray;
     /**
      * Blocks a second gallery launch while one is pending. It is cleared in onActivityResult or
      * when the launch throws.
      */
     private boolean mIsOnImportPhoto;

     private boolean mIsInitCameraManager;
     /**
      * Set when the caller supplied no EXTRA_OUTPUT. Each later save target then comes from
      * generatePhotoUri4System instead of generatePhotoUri.
      */
     private boolean mIsSaveUriNULL;
     /**
      * mRecreate is set by onRestoreInstanceState. It makes MSG_HIDE_LOADING rebuild the slot
      * views and put focus back on mRecreateSelected.
      */
     private boolean mRecreate;
     private int mRecreateSelected;
     /**
      * While false, the next MSG_HIDE_LOADING builds the slot views and reloads pictures. The
      * first pass sets it true, onActivityResult sets it true, and quitting resets it.
      */
     private boolean mNoNeedLonding;
     private Uri mSaveUri;
     /**
      * True when the caller's tag array is treated as absent. This suppresses tag delete icons and
      * tag prompts in updateFocus.
      */
     private boolean mNoTag;

     /**
      * The value 1 switches several behaviours: every slot is visible from the start, duplicate
      * imports are allowed, tag prompts are shown and the finish action is logged. Any other value
      * hides empty slots.
      */
     private int mFrom;
     private String[] mTags;
     /**
      * Slot requested by the caller through "last_selected", or -1. MSG_HIDE_LOADING applies it
      * once and then resets it to -1.
      */
     private int mInitSelected;
     private int mLastSelected;
     private ImagePicker mImagePicker;
     private int mPictureWidth = 0;
     private int mPictureHeight = 0;

     private TextView mImagePickerDesc;
     private TextView mPrompt;
     private RelativeLayout mImageViewLayout;
     private ImageButton mHide;
     private int mUsableSize;
     /**
      * False once every slot is filled. The camera key then only shows the limit toast.
      */
     private boolean mCanBeCaptured = true;
     private boolean[] mCaptured;
     private Dialog dialog;
     /**
      * mIsInSave and mIsInCapturing make onClick, and in the case of mIsInSave also onKeyDown,
      * ignore input while a shot is being taken or written.
      */
     private boolean mIsInSave;
     private boolean mIsInCapturing;

     private View mLeftArrowView;
     private View mRightArrowView;

     private CustomDialog mCameraDialog;
     private CustomDialog mCameraExceptionDialog;

     /**
      * The scroll that is waiting to run, kept so a newer updateFocus or onPause can cancel it
      * before it runs.
      */
     private Runnable mScrollRunnable;

     /**
      * Main-thread handler that drives loading, saving and importing. isFinished reports whether
      * the activity is finishing.
      */
     private WubaHandler mHandler = new WubaHandler() { 
         @Override
         public boolean isFinished() {
             return CameraActivity.this == null || CameraActivity.this.isFinishing();
         }

         @Override
         public void handleMessage(Message msg) {
             switch (msg.what) {
                 case MSG_CREATE_SURFACE:
                     // Same one-time initialisation as in onResume. The flag limits
                     // getSupportFacingFrontState to a single call per activity instance.
                     if (!mIsInitCameraManager) {
                         CameraManager.get().getSupportFacingFrontState();
                         mIsInitCameraManager = true;
                     }
                     mSurfaceHolder.addCallback(CameraActivity.this);
                     mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                     break;
                 case MSG_HIDE_ALERT:
                     // Restarts the preview after a failed save. If even that throws, the screen
                     // cannot work, so the user gets a toast and the activity finishes.
                     try {
                         CameraManager.get().startPreview();
                     } catch (Exception e) {
                         ShadowToast.show(Toast.makeText(mContext, R.string.camera_preview_error, Toast.LENGTH_SHORT));
                         finish();
                         return;
                     }
                     mIsInSave = false;
                     break;
                 case MSG_HIDE_LOADING:
                     // Builds the thumbnail views on the first load or after recreation. Each
                     // view's id is its slot index; the click listeners read it back through
                     // getParent().getId(), and findViewById(index) relies on it throughout the
                     // class.
                     if ((!mNoNeedLonding) || mRecreate) {
                         mImagePicker.removeAllViews();
                         LayoutInflater inflater =
                                 (LayoutInflater) CameraActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                         for (int i = 0; i < mUsableSize; i++) {
                             View viewItem = inflater.inflate(R.layout.camera_img_item, mImagePicker, false);
                             viewItem.setId(i);
                             ImageView imgView = (ImageView) viewItem.findViewById(R.id.camera_imgView);
                             imgView.setOnClickListener(new OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     // A slot that already holds a picture cannot take focus. Only
                                     // empty slots become the target for the next image.
                                     int newIndex = ((View) v.getParent()).getId();
                                     if (!mCaptured[newIndex]) {
                                         updateFocus(mLastSelected, newIndex);
                                         mLastSelected = newIndex;
                                     }
                                 }

                             });
                             ImageView imgDelete = (ImageView) viewItem.findViewById(R.id.camera_deleteView);
                             imgDelete.setOnClickListener(new OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     // Deleting empties the slot, re-enables import and capture if
                                     // below capacity, and moves focus to the freed slot so the
                                     // next image fills it.
                                     int newIndex = ((View) v.getParent()).getId();
                                     resetImagePicker(newIndex);
                                     setImageImportEnable();
                                     updateFocus(mLastSelected , newIndex);
                                     mLastSelected = newIndex;
                                 }

                             });

                             final TextView tagText = (TextView) viewItem.findViewById(R.id.camera_tagView);
                             tagText.setText(mTags[i]);

                             final ImageView tagDelete = (ImageView) viewItem.findViewById(R.id.camera_deleteTagView);
                             tagDelete.setOnClickListener(new OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     // Clears only this slot's tag. Because mTags is returned to
                                     // the caller, the cleared tag is reported back as null.
                                     int index = ((View) v.getParent()).getId();
                                     mTags[index] = null;
                                     v.setVisibility(View.INVISIBLE);
                                     tagText.setText(mTags[index]);
                                     updateFocus(mLastSelected, index);
                                     mLastSelected = index;
                                 }
                             });

                             // Outside mode 1, a slot stays invisible until updateImagePicker
                             // fills it and makes it visible.
                             if (mFrom != 1) {
                                 viewItem.setVisibility(View.INVISIBLE);
                             }
                             mImagePicker.addView(viewItem);
                         }
                         // Focus starts on slot 0 before pictures are restored. Each restored
                         // picture then calls nextSelected, which moves focus past filled slots.
                         updateFocus(mLastSelected, 0);
                     }

                     // Restores pictures into the slots. A string entry takes priority; otherwise
                     // an existing URI is redrawn. The posted variant defers decodeImage, which
                     // sizes the bitmap from the ImageView's width and height, instead of running
                     // it on views that were just added.
                     if (null != mPhotoStringArray && (!mNoNeedLonding || mRecreate)) {
                         for (int i = 0; i < mPhotoStringArray.length; i++) {
                             if (mPhotoStringArray[i] != null) {
                                 mPhotoUriArray[i] = Uri.parse(mPhotoStringArray[i]);
                                 postUpdateImagePicker(i, mPhotoUriArray[i]);
                             } else if (mPhotoUriArray[i] != null) {
                                 postUpdateImagePicker(i, mPhotoUriArray[i]);
                             }
                         }

                         // Recomputes the finish, import and capture buttons. With every slot
                         // already filled, this disables import and capture and shows the limit
                         // toast.
                         setImageImportFailure();
                         // Outside mode 1, if nothing has been restored, the thumbnail strip is
                         // collapsed.
                         if (mFrom != 1 && getCurrentSize() == 0) {
                             hide();
                         }

                     }

                     if (!mNoNeedLonding) {
                         mNoNeedLonding = true;
                     }

                     // Puts focus back on the saved slot, then moves to the next empty one after
                     // it. Example: with 3 slots, a saved selection of 0 and slots 0 and 1 filled,
                     // focus ends on 2.
                     if (mRecreate) {
                         LOGGER.d(TAG, "mRecreate");
                         updateFocus(mLastSelected, mRecreateSelected);
                         mLastSelected = mRecreateSelected;
                         nextSelected();
                     }
                     mRecreate = false;

                     // A slot requested by the caller overrides the choices above. It is then
                     // reset to -1 so later loading passes do not apply it again.
                     if (mInitSelected != -1) {
                         LOGGER.d(TAG, "mInitSelected != -1");
                         updateFocus(mLastSelected, mInitSelected);
                         mLastSelected = mInitSelected;
                         mInitSelected = -1;
                     }
                     break;
                 // Result posted by SnapSaveThread. obj holds the saved URI, or null when saving
                 // failed.
                 case MSG_BITMAP_SAVED:
                     Uri uri = (Uri) msg.obj;
                     if (null != dialog) {
                         dialog.dismiss();
                         dialog = null;
                     }

                     if (uri != null) {
                         Message msgSaved = mHandler.obtainMessage(MSG_FINISH);
                         msgSaved.obj = uri;
                         // The slot is only filled when the URI resolves to a real file path. In
                         // every case a fresh mSaveUri is generated so the next shot does not
                         // write over this file.
                         if (!StringUtils.isEmpty(PicUtils.getRealPathFromURI(CameraActivity.this, uri))) {
                             mPhotoUriArray[mLastSelected] = uri;
                             updateImagePicker(mLastSelected , uri);
                         }
                         if (!mIsSaveUriNULL) {
                             mSaveUri = generatePhotoUri();
                         } else {
                             mSaveUri = generatePhotoUri4System();
                         }
                         setImageImportFailure();
                         // On success the preview restarts after 200 ms through MSG_FINISH. On
                         // failure it restarts after 1000 ms through MSG_HIDE_ALERT.
                         mHandler.sendMessageDelayed(msgSaved, 200);
                     } else {
                         ShadowToast.show(Toast.makeText(CameraActivity.this, R.string.camera_falitrue,
                             Toast.LENGTH_SHORT));
                         Message msgDelay = mHandler.obtainMessage(MSG_HIDE_ALERT);
                         mHandler.sendMessageDelayed(msgDelay, 1000);
                     }
                     break;
                 case MSG_FINISH:
                     mIsInSave = false;
                     CameraManager.get().startPreview();
                     break;
                 // Gallery pick, checked in this order: null URI, size above MAX_PHOTO_FILE_SIZE,
                 // non-image path, then duplicate. Only a pick that passes all four is stored in
                 // the focused slot.
                 case MSG_PICTURE_IMPORTED:
                     final Uri imageUri = (Uri) msg.obj;
                     if (imageUri == null) {
                         return;
                     }
                     String fileName = PicUtils.getRealPathFromURI(CameraActivity.this, imageUri);
                     long imageSize = PicUtils.getFileSize(CameraActivity.this, imageUri, 1);
                     if (imageSize > MAX_PHOTO_FILE_SIZE) {
                         ShadowToast.show(Toast.makeText(mContext, R.string.camera_allsize, Toast.LENGTH_SHORT));
                         return;
                     } else if (!FileUtils.isImage(fileName)) {
                         ShadowToast.show(Toast.makeText(mContext, R.string.publish_info_error_addPic_notPic,
                             Toast.LENGTH_SHORT));
                         return;
                     }

                     if (isImageExist(imageUri)) {
                         ShadowToast.show(Toast.makeText(mContext, R.string.publish_info_error_addPic_multiplicity,
                             Toast.LENGTH_SHORT));
                         return;
                     } else {
                         mPhotoUriArray[mLastSelected] = imageUri;
                         // While mRecreate is set, the restore loop in MSG_HIDE_LOADING draws
                         // slots from mPhotoUriArray, so here the URI is only stored.
                         if (!mRecreate) {
                             updateImagePicker(mLastSelected, imageUri);
                         }
                     }

                     // A new save target is made after an import too, matching the camera path.
                     if (!mIsSaveUriNULL) {
                         mSaveUri = generatePhotoUri();
                     } else {
                         mSaveUri = generatePhotoUri4System();
                     }

                     setImageImportFailure();
                     break;
             }
         }
     };

     /**
      * Separate handler used only for the delayed scroll runnables. removeCallbacks on it
      * therefore cancels scroll work and nothing else.
      */
     private WubaHandler mScrollHandler = new WubaHandler() {

         @Override
         public boolean isFinished() {
             return CameraActivity.this == null || CameraActivity.this.isFinishing();
         }

     };

     /**
      * Collapses the thumbnail strip, swaps the toggle icon to its "show" state and hides the
      * empty-hint text. display undoes this.
      */
     private void hide() {
         mImageViewLayout.setVisibility(View.GONE);
         mHide.setImageResource(R.drawable.btn_xianshi_selector);
         mImagePickerDesc.setVisibility(View.GONE);
     }

     private void display() {
         mImageViewLayout.setVisibility(View.VISIBLE);
         mHide.setImageResource(R.drawable.btn_yincang_selector);
         toggleImagePickerDesc();
     }

     /**
      * The hint appears only outside mode 1 and only while no slot holds a picture.
      */
     private void toggleImagePickerDesc() {
         if (mFrom != 1) {
             if (getCurrentSize() == 0) {
                 mImagePickerDesc.setVisibility(View.VISIBLE);
             } else {
                 mImagePickerDesc.setVisibility(View.GONE);
             }
         }
     }

     /**
      * Scrolls the strip to one slot. After running it clears mScrollRunnable, so removeCallbacks
      * has nothing left to cancel.
      */
     private class ScrollRunnable implements Runnable {
         private int newIndex;

         public ScrollRunnable(int newIndex) {
            this.newIndex = newIndex;
         }

         public void run() {
              mImagePicker.smoothScrollToIndexChild(newIndex);
              mScrollRunnable = null;
         }
     }

     /**
      * Turns auto flash off visually and stops the button from responding. Used when the device
      * cannot flash or the camera fails to open.
      */
     private void disableAutoFlash() {
         mAutoFlash.setEnabled(false);
         mAutoFlash.setBackgroundResource(R.drawable.btn_autooff_bg);
     }

     /**
      * Sizes every slot array from the length of "template_capture_extra"; a missing array gives
      * zero slots. Entries that are already present become URIs, so those slots start out filled.
      */
     private void initArray(Bundle bundle) {

         mPhotoStringArray = bundle.getStringArray("template_capture_extra");
         if (mPhotoStringArray == null) {
            mPhotoStringArray = new String[0];
         }

         mUsableSize = mPhotoStringArray.length;
         mCaptured = new boolean[mUsableSize];

         mPhotoBitmapArray = new Bitmap[mUsableSize];
         mPhotoUriArray = new Uri[mUsableSize];
         for (int i = 0; i < mPhotoStringArray.length; i++) {
             if (mPhotoStringArray[i] != null) {
                 mPhotoUriArray[i] = Uri.parse(mPhotoStringArray[i]);
             }
         }

         mTags = new String[mUsableSize];
         String[] tempArray = bundle.getStringArray("capture_extra_tags");
         // Tags count as absent when the array is missing or empty, or when its second entry is
         // null. Example: {"a", null, "c"} sets mNoTag, while {"a"} is accepted. Extra tags past
         // the slot count are dropped, and missing ones stay null.
         if (tempArray == null || tempArray.length == 0 || (tempArray.length > 1 && tempArray[1] == null)) {
            mNoTag = true;
         }
         if (null != tempArray && (!mNoTag)) {
             for (int i = 0; i < mUsableSize; i++) {
                 if (i < tempArray.length) {
                     mTags[i] = tempArray[i];
                 } else {
                     mTags[i] = null;
                 }
             }
         }

         // Defaults to -1 when the caller did not request a starting slot.
         mInitSelected = bundle.getInt("last_selected", -1);

     }

     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         // Keeps the display on for as long as this window is shown.
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

         // If inflating the layout runs out of memory, the error dialog is shown and setup stops.
         // The button fields are not yet assigned at this point, so the null checks keep this path
         // from throwing.
         try {
             setContentView(R.layout.camera_land);
         } catch (OutOfMemoryError e) {
             LOGGER.d("58", "" + e.getMessage());
             if (mAutoFlash != null) {
                 disableAutoFlash();
             }
             if (mPhotoCamera != null) {
                 mPhotoCamera.setEnabled(false);
             }
             showCameraExceptionDialog();
             return;

         }

         mContext = getApplicationContext();
         mSurfaceHolder =
                 ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
         mRecreate = false;
         Bundle bundle = getIntent().getExtras();
         if (bundle != null) {

             mSaveUri = bundle.getParcelable(MediaStore.EXTRA_OUTPUT);

             // Without EXTRA_OUTPUT the first target is a file under DCIM/Camera. Its name is the
             // current time to the second plus ".jpg", the same format generatePhotoUri4System
             // uses.
             if (mSaveUri == null) {
                 mIsSaveUriNULL = true;
                 String dirPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
                 String fileName = DateFormat.format("yyyy-MM-dd kk.mm.ss", System.currentTimeMillis())
                         .toString() + ".jpg";

                 mSaveUri = Uri.fromFile(new File(dirPath, fileName));

             }

             // getInt gives 0 when "outputX" or "outputY" is absent. Both values go to openDriver
             // and saveCameraImage.
             mPictureWidth = bundle.getInt("outputX");

             mPictureHeight = bundle.getInt("outputY");

             mFrom = bundle.getInt("from", 0);

             initArray(bundle);
         }

         // Tracks device rotation only between onResume and onPause, where the listener is enabled
         // and disabled.
         mOrientation = new OrientationEventListener(mContext) {

             @Override
             public void onOrientationChanged(int orientation) {

                 if (orientation == ORIENTATION_UNKNOWN) {
                     return;
                 } else {
                     mLastOrientation = orientation;
                 }
             }
         };

         mPhotoCamera = (ImageButton) findViewById(R.id.takeshot_camera);
         mPhotoCamera.setOnClickListener(CameraActivity.this);

         mPhotoSdcard = (ImageButton) findViewById(R.id.file_camera);
         mPhotoSdcard.setOnClickListener(CameraActivity.this);

         mPhotoFinish = (Button) findViewById(R.id.finish_camera);
         mPhotoFinish.setOnClickListener(CameraActivity.this);

         mPhotoBack = (ImageButton) findViewById(R.id.cancel_camera);
         mPhotoBack.setOnClickListener(CameraActivity.this);

         mAutoFlash = (ImageButton) findViewById(R.id.auto_flash);
         mPrompt = (TextView) findViewById(R.id.camera_prompt);

         mImagePicker = (ImagePicker) findViewById(R.id.image_picker);
         // The left and right arrows follow the scroll position that ImagePicker reports.
         mImagePicker.setIImagePicker(new ImagePicker.IImagePicker() {
             @Override
             public void OnScrollerFinished(Boolean isHasLeft, Boolean isHasRight, int leftLast) {
                 if (isHasLeft) {
                     mLeftArrowView.setVisibility(View.VISIBLE);
                 } else {
                     mLeftArrowView.setVisibility(View.INVISIBLE);
                 }

                 if (isHasRight) {
                     mRightArrowView.setVisibility(View.VISIBLE);
                 } else {
                     mRightArrowView.setVisibility(View.INVISIBLE);
                 }

             }
         });
         mImagePicker.setUsableSize(mUsableSize);
         mImagePickerDesc = (TextView) findViewById(R.id.image_picker_description);

         mHide = (ImageButton) findViewById(R.id.hide);
         mHide.setOnClickListener(CameraActivity.this);

         mImageViewLayout = (RelativeLayout) findViewById(R.id.imageView);

         mLeftArrowView = findViewById(R.id.leftArrow);
         mRightArrowView = findViewById(R.id.rightArrow);

         // In mode 1 with more than 4 slots, the right arrow is shown before any scroll has
         // happened.
         if (mFrom == 1) {
             if (mUsableSize > 4) {
                 mRightArrowView.setVisibility(View.VISIBLE);
             }
             mImagePicker.setIsAssistant(true);
         }

         PreviewFrameLayout previewFrameLayout = (PreviewFrameLayout) findViewById(R.id.preview_layout);
         // Starting ratio of 4:3, used until CameraManager reports the real preview size.
         previewFrameLayout.setAspectRatio((double) 4 / 3);

         // The callback resizes the preview frame to the reported width over height; for example,
         // 1280 by 720 gives about 1.78.
         CameraManager.init(getApplicationContext(), 0, new ICameraManager() {

             @Override
             public void onPreviewSizeChanged(int width, int height) {
                 PreviewFrameLayout previewFrameLayout = (PreviewFrameLayout) findViewById(R.id.preview_layout);
                 previewFrameLayout.setAspectRatio((double) width / height);
             }
         });

     }

     @Override
     protected void onResume() {
         super.onResume();
         mOrientation.enable();
         if (mIAattachHolder) {
             initCamera(mSurfaceHolder, mIsFacingFront);
         } else {
             if (!mIsInitCameraManager) {
                 CameraManager.get().getSupportFacingFrontState();
                 mIsInitCameraManager = true;
             }
             mSurfaceHolder.addCallback(this);
             mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
         }
     }

     @Override
     protected void onPause() {
         super.onPause();
         removeCallbacks();
         mOrientation.disable();
         CameraManager.get().stopPreview();
         CameraManager.get().closeDriver();
     }

     @Override
     protected void onStop() {
         super.onStop();
         LOGGER.d(TAG, "onStop()");
     }

     @Override
     protected void onDestroy() {
         super.onDestroy();
         if (null != dialog) {
             dialog.dismiss();
             dialog = null;
         }
         recycleBitmap();
     }

     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
         if (CameraManager.get().isFocusing() || mIsInSave) {
             return true;
         } else if (keyCode == KeyEvent.KEYCODE_BACK) {
             if (getCurrentSize() == 0) {
                 quitCamera();
             } else {
                 confirmQuit();
             }
             return true;
         } else if (keyCode == KeyEvent.KEYCODE_FOCUS) {
             return true;
         } else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
             if (!mCanBeCaptured) {
                 ShadowToast.show(Toast.makeText(mContext,getString(R.string.publishImage, mUsableSize),Toast.LENGTH_SHORT));
             } else {
                 if (checkSdCard(CameraActivity.this)) {
                     System.gc();
                     CameraManager.get().requestAutoFocus();
                 }
             }
             return true;
         }

         return super.onKeyDown(keyCode, event);
     }

     /**
      * Returns with result code 37. The launching intent is reused, so the caller gets its own
      * extras back with the slot strings and tags updated.
      */
     private void quitCamera() {
         mNoNeedLonding = false;
         Intent intent = getIntent();
         intent.putExtra("template_capture_extra", uriToString());
         intent.putExtra("capture_extra_tags", mTags);
         CameraActivity.this.setResult(37, intent);
         CameraActivity.this.finish();
     }

     private void confirmQuit() {
         // The dialog is built once and reused. If a resource lookup fails, it stays null, nothing
         // is shown and the user stays on this screen.
         if (mCameraDialog == null) { 
             try {
                 mCameraDialog =
                         new CustomDialog(CameraActivity.this, R.string.quit_dialog_ok, R.string.quit_dialog_cancel,
                             R.string.quit_dialog_ok, R.string.dialog_prompt, true, false);
                 mCameraDialog.setOnButtonClickListener(new CustomDialog.OnButtonClickListener() {
                     @Override
                     public void onRightClick() {
                         mCameraDialog.dismiss();
                     }
 
                     @Override
                     public void onLeftClick() {
                         mCameraDialog.dismiss();
                         quitCamera();
                     }
 
                     @Override
                     public void onButtonClick() {
                         mCameraDialog.dismiss();
                         quitCamera();
                     }
                 });

             } catch (Resources.NotFoundException e) {
                 LOGGER.d("58", "" + e.getMessage());
             }
         }

         if (mCameraDialog != null) {
             mCameraDialog.show();
         }

     }

     @Override
     public void onClick(View v) {
         if (CameraManager.get().isFocusing() || mIsInSave || mIsInCapturing) {
             return;
         }
         if (v.getId() == R.id.takeshot_camera) {
             if (checkSdCard(CameraActivity.this)) {
                 System.gc();
                 // mIsInCapturing blocks further clicks until JpegPictureCallback clears it.
                 CameraManager.get().requestAutoFocus();
                 mIsInCapturing = true;
             }
         }
         if (v.getId() == R.id.cancel_camera) {
             if (getCurrentSize() == 0) {
                 quitCamera();
             } else {
                 confirmQuit();
             }
         }

         if (v.getId() == R.id.file_camera) {
             if (mIsOnImportPhoto) {
                 return;
             } else {
                 System.gc();
             }
             mIsOnImportPhoto = true;
             try {
                 Intent intent = new Intent(Intent.ACTION_PICK);
                 intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                 // Request code 1 is the one onActivityResult matches for gallery picks.
                 startActivityForResult(intent, 1);
             } catch (ActivityNotFoundException e) {
                 LOGGER.d("58", "" + e.getMessage());
                 mIsOnImportPhoto = false;
                 ShadowToast.show(Toast.makeText(mContext, R.string.camera_file_error, Toast.LENGTH_SHORT));
             }
         }

         if (v.getId() == R.id.finish_camera) {
             // The action is logged only in mode 1.
             if (mFrom == 1) {
                 ActionLogUtils.writeActionLogNC(this, "cloudcamera", "finish");
             }
             mNoNeedLonding = false;

             Intent intent = getIntent();
             intent.putExtra("template_capture_extra", uriToString());
             intent.putExtra("capture_extra_tags", mTags);

             // Result code 38 marks a finish, as opposed to 37 for a quit. Both hand back the same
             // extras.
             CameraActivity.this.setResult(38, intent);
             CameraActivity.this.overridePendingTransition(0, 0);
             CameraActivity.this.finish();
         }

         if (v.getId() == R.id.auto_flash) {
             // Toggles auto flash and its icon. This listener is only attached when initCamera
             // found flash support.
             if (CameraManager.get().isAutoFlash()) {
                 mAutoFlash.setBackgroundResource(R.drawable.btn_autooff_bg);
                 CameraManager.get().setAutoFlash(false);
             } else {
                 mAutoFlash.setBackgroundResource(R.drawable.btn_auto_bg);
                 CameraManager.get().setAutoFlash(true);
             }
         }

         if (v.getId() == R.id.hide) {
             if (mImageViewLayout != null) {
                 if (mImageViewLayout.getVisibility() == View.VISIBLE) {
                     hide();
                 } else {
                     display();
                 }
             }

         }

     }

     /**
      * Releases every slot bitmap. Called from onDestroy.
      */
     private void recycleBitmap() {
         for (int i = 0; i < mPhotoBitmapArray.length; i++) {
             recycleBitmap(i);
         }
         System.gc();
     }

     private void recycleBitmap(int index) {
         if (mPhotoBitmapArray[index] != null) {
             if (!mPhotoBitmapArray[index].isRecycled()) {
                 mPhotoBitmapArray[index].recycle();
             }
         }
         // The entry is cleared even when the bitmap was already recycled, so decodeImage can fill
         // the slot again.
         mPhotoBitmapArray[index] = null;
     }

     @Override
     public void onConfigurationChanged(Configuration newConfig) {
         super.onConfigurationChanged(newConfig);
     }

     @Override
     public void surfaceCreated(SurfaceHolder holder) {
         LOGGER.d(TAG, "surfaceCreated");
         if (!mIAattachHolder) {
             mIAattachHolder = true;
             initCamera(holder, mIsFacingFront);
             mHandler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 200L);
         }
     }

     @Override
     public void surfaceDestroyed(SurfaceHolder holder) {
         LOGGER.d(TAG, "surfaceDestroyed");
         mIAattachHolder = false;
     }

     @Override
     public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
         LOGGER.d("58","surfaceChanged: holder = " + holder + "; format = " + format + "; " + width + ", " + height);

         SurfaceView previewView = (SurfaceView) findViewById(R.id.preview_view);
         ViewGroup.LayoutParams params = previewView.getLayoutParams();
         LOGGER.d("58","surfaceChanged: LayoutParams width = " + params.width + " , params.height = " + height);
         if (params.width != width || params.height != height) {
             params.width = DeviceInfoUtils.getScreenWidth(CameraActivity.this);
             params.height = DeviceInfoUtils.getScreenHeight(CameraActivity.this);

             previewView.setLayoutParams(params);

         }

     }

     /**
      * Opens the camera with JpegPictureCallback and the requested output size, then starts the
      * preview. Auto flash is switched on by default only when the device reports a flash and
      * CameraManager supports auto flash. An IOException also disables the shutter button and
      * shows the error dialog; any other exception only disables flash.
      */
     private void initCamera(SurfaceHolder surfaceHolder, boolean isFacingFront) {
         try {
             CameraManager.get().openDriver(surfaceHolder, null, new JpegPictureCallback(), isFacingFront,
                 mPictureWidth, mPictureHeight);
             CameraManager.get().startPreview();

             if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                     && CameraManager.get().isSupportAutoFlash()) {
                 mAutoFlash.setOnClickListener(CameraActivity.this);
                 CameraManager.get().setAutoFlash(true);
                 mAutoFlash.setBackgroundResource(R.drawable.btn_auto_bg);
             } else {
                 disableAutoFlash();
                 CameraManager.get().setAutoFlash(false);
             }
         } catch (IOException e) {
             LOGGER.d(TAG, "" + e.getMessage());
             disableAutoFlash();
             mPhotoCamera.setEnabled(false);
             showCameraExceptionDialog();
             return;

         } catch (Exception e) {
             LOGGER.d(TAG, "" + e.getMessage());
             disableAutoFlash();
             return;
         }
     }

     /**
      * Builds and shows the dialog only on the first call. Because show sits inside the null
      * check, later calls do nothing.
      */
     private void showCameraExceptionDialog() {
         if (mCameraExceptionDialog == null) {
             try {
                 mCameraExceptionDialog =
                         new CustomDialog(CameraActivity.this, 0, 0, R.string.quit_dialog_ok,
                             R.string.dialog_exception_prompt, true, true);
                 mCameraExceptionDialog.setOnButtonClickListener(new CustomDialog.OnButtonClickListener() {
                     @Override
                     public void onRightClick() {
                         mCameraExceptionDialog.dismiss();
                     }

                     @Override
                     public void onLeftClick() {
                         mCameraExceptionDialog.dismiss();
                     }

                     @Override
                     public void onButtonClick() {
                         mCameraExceptionDialog.dismiss();
                     }
                 });

             } catch (Resources.NotFoundException e) {
                 LOGGER.d("58", "" + e.getMessage());
             }

             if (mCameraExceptionDialog != null) {
                 mCameraExceptionDialog.show();
             }
         }
     }

     /**
      * Receives the JPEG bytes from the camera. With null data it clears the saving flag and asks
      * for a retry; otherwise it shows a progress dialog and hands the bytes to a background
      * thread.
      */
     private final class JpegPictureCallback implements Camera.PictureCallback {
         public void onPictureTaken(byte[] jpegData, Camera camera) {
             mIsInCapturing = false;
             mIsInSave = true;
             dialog = new ProgressDialog(CameraActivity.this);
             if (jpegData == null) {
                 mIsInSave = false;
                 ShadowToast.show(Toast.makeText(mContext, R.string.camera_retry, Toast.LENGTH_SHORT));
                 return;
             } else {
                 ((ProgressDialog) dialog).setMessage(getText(R.string.camera_taking));
                 dialog.show();
                 new SnapSaveThread(jpegData).start();
             }
         }
     }

     /**
      * Writes the picture off the main thread and posts the result as MSG_BITMAP_SAVED, so all UI
      * updates happen back on the main thread. mLastOrientation and mSaveUri are read when the
      * thread runs.
      */
     private final class SnapSaveThread extends Thread {
         byte[] mJpegData;

         public SnapSaveThread(byte[] jpegData) {
             this.mJpegData = jpegData;
         }

         public void run() {
             Message msg = mHandler.obtainMessage(MSG_BITMAP_SAVED);

             msg.obj = CameraManager.get().saveCameraImage(mLastOrientation, mJpegData, mSaveUri,
                 mPictureWidth,

                 mPictureHeight);
             mHandler.sendMessage(msg);
         }
     }

     /**
      * Builds a file URI under DCIM/Camera named after the current second. Two calls within the
      * same second therefore return equal URIs.
      */
     public Uri generatePhotoUri4System() {
         String dirPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
         String fileName = DateFormat.format("yyyy-MM-dd kk.mm.ss", System.currentTimeMillis())
                 .toString() + ".jpg";
         return Uri.fromFile(new File(dirPath, fileName));

     }

     /**
      * Builds a file URI in a subfolder of the external cache directory, creating the folder if
      * needed. The name uses the shared date format from Constant.CameraConstant.
      */
     public Uri generatePhotoUri() {
         Date date = new Date();
         String fileName = "58Android_" + Constant.CameraConstant.sSimpleDateFormat.format(date) + ".jpg";
         String dirPath = StoragePathUtils.getExternalCacheDir()+"/" + WubaSetting.PUBLISH_CAMERA_IMAGE_STORAGE;
         File photoDir = new File(dirPath);
         if (!photoDir.exists()) {
             photoDir.mkdirs();
         }

         return Uri.fromFile(new File(photoDir, fileName));
     }

     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         LOGGER.d(TAG, "capture::requestCode = " + requestCode + "; resultCode = " + resultCode + "; data = " + data);
         if (requestCode == 1) {
             mIsOnImportPhoto = false;
             mNoNeedLonding = true;
             if (resultCode == RESULT_OK) {
                 if (data == null) {
                     return;
                 }
                 Uri imgageUri = data.getData();
                 Message msg = new Message();
                 msg.obj = imgageUri;
                 msg.what = MSG_PICTURE_IMPORTED;
                 mHandler.sendMessage(msg);
             }
         }
     }

     /**
      * Finish is enabled once at least one slot is filled. When the count reaches mUsableSize,
      * import and capture are disabled with a toast. Example: with 3 slots, the third picture
      * gives 3 > 2. With zero slots the test is 0 > -1, so both are disabled at once.
      */
     private void setImageImportFailure() {
         int currentSize = getCurrentSize();
         mPhotoFinish.setEnabled(currentSize > 0);

         if (currentSize > mUsableSize - 1) {

            ShadowToast.show(Toast.makeText(mContext, getString(R.string.publishImage, mUsableSize),Toast.LENGTH_SHORT));
             mPhotoSdcard.setEnabled(false);
             mPhotoCamera.setEnabled(false);
             mCanBeCaptured = false;
         }
     }

     /**
      * Counterpart after a deletion: below capacity, import and capture become usable again.
      */
     private void setImageImportEnable() {
         int currentSize = getCurrentSize();
         mPhotoFinish.setEnabled(currentSize > 0);
         if (currentSize < mUsableSize) {
             mPhotoSdcard.setEnabled(true);
             mPhotoCamera.setEnabled(true);
             mCanBeCaptured = true;
         }
     }

     /**
      * Mode 1 accepts duplicates. Otherwise the new URI is compared with Uri.equals against every
      * slot, and empty slots never match.
      */
     public boolean isImageExist(Uri newUri) {
         if (mFrom == 1) {
             return false;
         }
         for (int i = 0; i < mPhotoUriArray.length; i++) {
                 if (newUri.equals(mPhotoUriArray[i])) {
                     return true;
                 }
         }
         return false;
     }

     /**
      * Turns each URI into its string form, keeping list order.
      */
     public static String[] map2StringArray(List<Uri> imageList) {
         String[] arr = new String[imageList.size()];
         int index = 0;
         for (Uri uri : imageList) {
             arr[index++] = uri.toString();
         }
         return arr;
     }

     /**
      * Returns an array of length totalCount, filled from the list and padded with nulls. A list
      * longer than totalCount throws ArrayIndexOutOfBoundsException.
      */
     public static Uri[] map2UriArray(List<Uri> imageList, int totalCount) {
         Uri[] arr = new Uri[totalCount];
         int index = 0;
         for (Uri uri : imageList) {
             arr[index++] = uri;
         }
         return arr;
     }

     /**
      * Marks the slot as filled, shows its view, hides its tag and shows its delete icon. The
      * thumbnail is decoded at once or posted, and focus then moves to the next empty slot with
      * the strip shown. It needs the slot view whose id equals index to exist.
      */
     private void updateImagePicker(int index, Uri uri, boolean isPost) {
         View viewImageItem = mImagePicker.findViewById(index);
         viewImageItem.setVisibility(View.VISIBLE);
         mCaptured[index] = true;
         mImagePicker.setCurrentSize(getCurrentSize());

         ImageView newImg = (ImageView) viewImageItem.findViewById(R.id.camera_imgView);
         ImageView imageDelete = (ImageView) viewImageItem.findViewById(R.id.camera_deleteView);

         if (isPost) {
             newImg.post(new PostRefreshImageRunnable(newImg, index, uri));
         } else {
             decodeImage(newImg, index, uri);
         }

         viewImageItem.setBackgroundResource(0);

         imageDelete.setVisibility(View.VISIBLE);
         TextView tagText = (TextView) viewImageItem.findViewById(R.id.camera_tagView);
         tagText.setVisibility(View.INVISIBLE);
         ImageView tagIcon = (ImageView) findViewById(R.id.camera_deleteTagView);
         tagIcon.setVisibility(View.INVISIBLE);

         // Clears the tag prompt that updateFocus may have shown for this slot.
         mPrompt.setText(null);

         nextSelected();
         display();
     }

     /**
      * Captures a slot index and URI at post time for a deferred decodeImage. Its mLastSelected
      * field is the slot being drawn, not the activity's field of the same name.
      */
     private class PostRefreshImageRunnable implements Runnable {
         private ImageView mImgView;
         private int mLastSelected;
         private Uri mUri;

         public PostRefreshImageRunnable(ImageView newImg, int index, Uri uri) {
             this.mImgView = newImg;
             this.mLastSelected = index;
             this.mUri = uri;
         }

         @Override
         public void run() {
             decodeImage(mImgView, mLastSelected, mUri);
         }
     }

     /**
      * Decodes the file behind the URI, limited by the smaller of the ImageView's width and
      * height, and keeps the bitmap so recycleBitmap can release it. The URI is stored as the
      * view's tag.
      */
     private void decodeImage(ImageView newImg, int index, Uri uri) {
         String fileName = PicUtils.getRealPathFromURI(CameraActivity.this, uri);
         mPhotoBitmapArray[index] =
                 PicUtils.makeNormalBitmap(fileName, Math.min(newImg.getWidth(), newImg.getHeight()), -1);
         newImg.setImageBitmap(mPhotoBitmapArray[index]);
         newImg.setTag(uri);
     }

     private void updateImagePicker(int index, Uri uri) {
         updateImagePicker(index, uri, false);
     }

     private void postUpdateImagePicker(int index, Uri uri) {
         updateImagePicker(index, uri, true);
     }

     /**
      * Reverses updateImagePicker: clears the URI and flag, restores the empty background and tag
      * text, and recycles the bitmap. Outside mode 1 the slot is hidden again and the empty hint
      * is re-evaluated.
      */
     private void resetImagePicker(int index) {
         View viewImageItem = mImagePicker.findViewById(index);

         mCaptured[index] = false;
         mImagePicker.setCurrentSize(getCurrentSize());

         mPhotoUriArray[index] = null;

         ImageView newImg = (ImageView) viewImageItem.findViewById(R.id.camera_imgView);
         ImageView imgDelete = (ImageView) viewImageItem.findViewById(R.id.camera_deleteView);
         newImg.setImageResource(0);
         viewImageItem.setBackgroundResource(R.drawable.pic_default_bg);
         imgDelete.setVisibility(View.INVISIBLE);

         TextView tagText = (TextView) viewImageItem.findViewById(R.id.camera_tagView);
         tagText.setVisibility(View.VISIBLE);

         ImageView tagIcon = (ImageView) findViewById(R.id.camera_deleteTagView);
         tagIcon.setVisibility(View.INVISIBLE);

         recycleBitmap(index);
         if (mFrom != 1) {
             viewImageItem.setVisibility(View.INVISIBLE);
             toggleImagePickerDesc();
         }
     }

     /**
      * Writes the current URIs into mPhotoStringArray in place and returns that same array, with
      * null for empty slots. Both arrays must have the same length.
      */
     private String[] uriToString() {
         for (int i = 0; i < mPhotoUriArray.length; i++) {
             if (mPhotoUriArray[i] != null) {
                 mPhotoStringArray[i] = mPhotoUriArray[i].toString();
             } else {
                 mPhotoStringArray[i] = null;
             }
         }

         return mPhotoStringArray;
     }

     /**
      * Number of filled slots. Returns 0 when the slot arrays were never created.
      */
     private int getCurrentSize() {
         if (mPhotoUriArray == null) {
             return 0;
         }
         int currentSize = 0;
         for (int i = 0; i < mPhotoUriArray.length; i++) {
             if (mPhotoUriArray[i] != null) {
                 currentSize++;
             }
         }
         return currentSize;

     }

     /**
      * Scans forward from the focused slot, wrapping around, for at most mCaptured.length steps.
      * Example: with 4 slots, focus on 1, slot 2 filled and slot 3 empty, the result is 3. When
      * every slot is filled, the scan comes back to the starting slot.
      */
     private void nextSelected() {
         int newIndex = mLastSelected;
         for (int i = 0; i < mCaptured.length; i++) {
             newIndex++;
             newIndex = newIndex % mUsableSize;
             if (!mCaptured[newIndex]) {
                 break;
             }
         }

         updateFocus(mLastSelected, newIndex);
         mLastSelected = newIndex;
     }

     /**
      * Hides the old slot's tag delete icon. The new slot shows it only when tags are in use, the
      * slot is empty and its tag text is non-empty. An empty new slot gets the highlight
      * background and, in mode 1, a prompt naming its tag. A scroll is then scheduled.
      */
     private void updateFocus(int oldIndex, int newIndex) {
         LOGGER.d(TAG, "updateFocus oldIndex = " + oldIndex + "," + "newIndex = " + newIndex);
         ImageView oldTagIcon = (ImageView) mImagePicker.findViewById(oldIndex).findViewById(R.id.camera_deleteTagView);
         oldTagIcon.setVisibility(View.INVISIBLE);

         View newLayout = mImagePicker.findViewById(newIndex);
         ImageView newTagIcon = (ImageView) newLayout.findViewById(R.id.camera_deleteTagView);
         TextView newTagText = (TextView) newLayout.findViewById(R.id.camera_tagView);
         if (!mNoTag && !mCaptured[newIndex] && !TextUtils.isEmpty(newTagText.getText())) {
             newTagIcon.setVisibility(View.VISIBLE);
         }

         if (mPhotoUriArray[oldIndex] == null) {
             View oldLayout = mImagePicker.findViewById(oldIndex);
             if (mFrom == 1) {
                 oldLayout.setBackgroundResource(R.drawable.pic_default_bg);
             }
         }

         if (mPhotoUriArray[newIndex] == null) {
             View currentLayout = mImagePicker.findViewById(newIndex);
             currentLayout.setBackgroundResource(R.drawable.pic_default_bg_hl);

             if (mFrom == 1 && (!mNoTag)) {
                 if (!TextUtils.isEmpty(mTags[newIndex])) {
                     mPrompt.setText(getString(R.string.camera_tag_prompt, mTags[newIndex]));
                 } else {
                     mPrompt.setText(null);
                 }
             }
         }

         postScroll(newIndex);

     }

     /**
      * Cancels any scroll still waiting, so rapid focus changes scroll only to the last slot, 100
      * ms after the final change.
      */
     private void postScroll(int newIndex) {
         removeCallbacks();
         mScrollRunnable = new ScrollRunnable(newIndex);
         mScrollHandler.postDelayed(mScrollRunnable, 100);

     }

     private void removeCallbacks() {
         if (mScrollRunnable != null) {
             mScrollHandler.removeCallbacks(mScrollRunnable);
         }
     }

     /**
      * Returns false with a toast when external storage is removed or shared over USB. Every other
      * state counts as usable.
      */
     private boolean checkSdCard(Context context) {
         System.gc();
         if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
             ShadowToast.show(Toast.makeText(context, context.getResources().getText(R.string.info_error_camera_nonSDcard),
                 Toast.LENGTH_SHORT));
             return false;
         }
         if (!Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)) {
             return true;
         } else {
             ShadowToast.show(Toast.makeText(context, context.getResources().getText(R.string.info_error_camera_sdcardshared),
                 Toast.LENGTH_SHORT));
             return false;
         }
     }

     @Override
     protected void onRestoreInstanceState(Bundle inState) {
         super.onRestoreInstanceState(inState);
         mRecreate = true;
         mPhotoStringArray = inState.getStringArray("PhotoStringArray");
         mTags = inState.getStringArray("Tags");
         mRecreateSelected = inState.getInt("RecreateSelected");
     }

     @Override
     protected void onSaveInstanceState(Bundle outState) {
         super.onSaveInstanceState(outState);
         outState.putStringArray("PhotoStringArray", uriToString());
         outState.putStringArray("Tags", mTags);
         outState.putInt("RecreateSelected", mLastSelected);
     }

     public interface ICamera {
         public void OnDeleteImgSuccess(List<Uri> listDelete);

         public void OnCreateCamer();
     }

     @Override
     public Resources getResources() {
         SplitInstallHelper.loadResources(this, super.getResources());
         return super.getResources();
     }

     @Override
     public AssetManager getAssets() {
         SplitInstallHelper.loadResources(this, super.getResources());
         return super.getAssets();
     }

 }
