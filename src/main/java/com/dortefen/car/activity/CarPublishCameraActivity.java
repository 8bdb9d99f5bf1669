/*
 * Full-screen back-camera screen that shows a template overlay over a live preview, takes one
 * photo, crops and compresses it to a file, and hands the file path onward. The template is chosen
 * by the "mode_key" intent extra. onCreate reads the mode, then either builds the views at once or
 * waits for the camera permission callback before running initView and initData; until then
 * mSurfaceHolder stays null. The surface callbacks and onResume open the camera and start the
 * preview, while onPause, surfaceDestroyed and onDestroy release it through stopCamera, so mCamera
 * is null whenever no camera is held. takePic triggers the capture, handlerImg turns the JPEG
 * bytes into a cropped file, and setResultImg sends the path to an upload service, an event bus or
 * the caller's result before finishing.
 */
package com.dortefen.car.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.car.CarUploadService;
import com.dortefen.car.R;
import com.dortefen.car.camera.CameraModelFactory;
import com.dortefen.car.camera.base.BaseCameraModel;
import com.dortefen.car.event.SelectEvent;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.car.utils.CameraUtils;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.car.utils.ImageUtils;
import com.dortefen.car.utils.PermissionUtils;
import com.dortefen.car.utils.PhoneUtils;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.car.utils.PublishUtils;
import com.dortefen.home.utils.StatusBarUtil;
import com.dortefen.car.youxin.utils.ScreenUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.PicItem;
import com.dortefen.views.WubaDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every button and as the SurfaceHolder callback, so button
 * handling and the preview lifecycle are both driven from methods of this class.
 */
public final class CarPublishCameraActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback {
    private static final String TAG = LogUtil.makeLogTag(CarPublishCameraActivity.class);

    private FrameLayout mFlMode;
    private FrameLayout mFlBtn;
    private ImageView mFlashIv;
    private TextView mTvTitle;

    //展示的模板
    private BaseCameraModel mCurModel;

    //相机操作
    private Camera mCamera;
    /**
     * Torch state as last chosen by openLight; it is flipped before the new flash mode is written.
     */
    private boolean isOpenLight = false;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;

    //当前模板类型
    private String mTempleteMode;

    //相机容器
    private View mSurfaceContainer;

    /**
     * Screen width in pixels from getScreenWidth; it is used as the overlay and preview width and,
     * with mCameraHeight, as the aspect ratio for cropping the captured photo.
     */
    private int mCameraWidth;

    /**
     * Full screen height from ScreenUtils; the preview view is first sized to it, and handlerImg
     * crops to the mCameraWidth to mCameraHeight ratio.
     */
    private int mCameraHeight;
    /**
     * Allows only one capture in flight: it is cleared right after takePicture is issued and set
     * again in onPictureTaken.
     */
    private boolean safeToTakePicture = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_activity_publish_camera);
        /**
         * 华为CAZ-AL10机型，标题栏透明
         */
        String phoneModel = PhoneUtils.getPhoneModel();
        // The transparent status bar applies to one device model string only; equals is called on
        // the returned model, so getPhoneModel must not return null.
        if (phoneModel.equals("HUAWEI CAZ-AL10")) {
            StatusBarUtil.transparencyBar(CarPublishCameraActivity.this);
        }
        //数据初始化
        init();
        //权限处理
        if (!PermissionUtils.getInstance().checkPermission(this, Manifest.permission.CAMERA)) {
            // Without camera permission, view and data setup waits for the permission callback,
            // which finishes the activity if the permission is refused.
            requestPermission();
        }  else {
            //视图初始化
            initView();
            //数据初始化
            initData();
        }
    }

    private void init() {
        // May be null when the extra is absent; the mode checks below use "2".equals(...), which
        // accepts null, and string concatenation then puts the text null into the preference keys.
        mTempleteMode = getIntent().getStringExtra("mode_key");
    }

    private void initView() {
        // Opens the back camera early; getCamera finishes the activity if opening fails and leaves
        // mCamera null.
        if (mCamera == null) {
            mCamera = getCamera();
        }
        mSurfaceView = findViewById(R.id.surface_camera);
        mFlMode = this.<FrameLayout>findViewById(R.id.fl_camera_mode);
        mTvTitle = this.<TextView>findViewById(R.id.tv_title);
        mFlashIv = this.<ImageView>findViewById(R.id.iv_light);
        mSurfaceContainer = findViewById(R.id.surface_container);
        mFlBtn = this.<FrameLayout>findViewById(R.id.fl_btn_container);


        findViewById(R.id.iv_back).setOnClickListener(this);
        mFlashIv.setOnClickListener(this);
        findViewById(R.id.btn_take).setOnClickListener(this);
        findViewById(R.id.btn_help).setOnClickListener(this);

        mSurfaceHolder = mSurfaceView.getHolder();
        // Registering the callback makes surfaceCreated open the camera and start the preview once
        // the surface exists.
        mSurfaceHolder.addCallback(this);
        // Older platform versions need the push-buffer type for a camera preview surface; newer
        // ones set it automatically.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        //处理弹窗
        handlerDialog();
    }

    private void handlerDialog() {
        // Per-mode flag stored under "isLicenseFirst" plus the mode and defaulting to true, so the
        // notice shows once for each template mode.
        boolean firstTime = PrivatePreferencesUtils.getBoolean(this, "isLicenseFirst" + mTempleteMode, true);
        PicFlowData picFlowData = AlbumUtils.parsePicFlowData(getIntent());
        Bundle args = picFlowData.getExtras();
        String publishMode = args.getString("publishMode");
        // The notice appears only for publishMode "2"; only its two buttons clear the flag, so if
        // the dialog is dismissed some other way it shows again on the next visit.
        if(firstTime && publishMode.equals("2")){
            new WubaDialog.Builder(this)
                    .setTitle("车辆实拍")
                    .setMessage("为保证网站信息真实，需对车辆证件进行实拍，暂不支持上传相册照片。")
                    .setPositiveButton(R.string.quit_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PrivatePreferencesUtils.saveBoolean(CarPublishCameraActivity.this, "isLicenseFirst"+mTempleteMode, false);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.quit_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PrivatePreferencesUtils.saveBoolean(CarPublishCameraActivity.this, "isLicenseFirst"+mTempleteMode, false);
                    dialog.dismiss();
                }
            }).create().show();
        }

    }

    private void initData() {
        // Runs only after permission is granted, because it sizes views that initView looked up.
        loadModel(mTempleteMode);
    }

    /**
     * 1. 加载布局
     * 2. 动态设置相机画面宽高
     */
    private void loadModel(String mode) {
        // The factory maps the mode string to a template model whose width and height set the
        // overlay's aspect ratio.
        mCurModel = CameraModelFactory.getInstance().getCameraModel(mode);
        // A title id of 0 means no title; it is checked first because setText(int) with 0 is not a
        // valid resource id.
        if (0 == mCurModel.getTitleResId()) {
            mTvTitle.setText("");
        } else {
            mTvTitle.setText(mCurModel.getTitleResId());
        }

        mCameraWidth = getScreenWidth();
        // The overlay keeps the model's aspect ratio: for example, a screen width of 1080 and a
        // 540x340 model give 1080 / 540 * 340 = 680 pixels of height.
        int flHeight = (int) (mCameraWidth * 1.0 / mCurModel.getWidth() * mCurModel.getHeight());
        // The preview is sized to the full screen height rather than to the overlay height.
        mCameraHeight = ScreenUtils.getScreenHeight(CarPublishCameraActivity.this);
        ViewGroup.LayoutParams layoutParams = mFlMode.getLayoutParams();
        layoutParams.width = mCameraWidth;
        layoutParams.height = flHeight;
        mFlMode.setLayoutParams(layoutParams);
        // Mode "2" shows the help button and a one-time guide panel; the shown flag is saved as
        // soon as the panel is displayed, not when it is closed.
        if("2".equals(mode)) {//行驶证特殊处理
            findViewById(R.id.btn_help).setVisibility(View.VISIBLE);
            findViewById(R.id.license_guide_close).setOnClickListener(this);
            findViewById(R.id.license_guide_btn_tv).setOnClickListener(this);

            //行驶证规则只显示一次
            boolean shown = PrivatePreferencesUtils.getBoolean(this, "license_guide",false);
            if (!shown) {//没显示过
                findViewById(R.id.license_guide_rl).setVisibility(View.VISIBLE);
                // 防止点击屏幕和按钮重叠不可见时出发
                findViewById(R.id.btn_take).setClickable(false);
                findViewById(R.id.iv_back).setClickable(false);
                PrivatePreferencesUtils.saveBoolean(this, "license_guide",true);
            }

        } else if ("4".equals(mode)) {
            // Mode "4" does the same with its own guide panel and preference key, and also anchors
            // the overlay above the button bar.
            findViewById(R.id.btn_help).setVisibility(View.VISIBLE);
            setShenfenLicenseLayout();
            findViewById(R.id.guide_close).setOnClickListener(this);
            findViewById(R.id.guide_btn_tv).setOnClickListener(this);

            //身份证规则只显示一次
            boolean shown = PrivatePreferencesUtils.getBoolean(this, "shenfen_license_guide",false);
            if (!shown) {//没显示过
                findViewById(R.id.guide_rl).setVisibility(View.VISIBLE);
                // 防止点击屏幕和按钮重叠不可见时出发
                findViewById(R.id.btn_take).setClickable(false);
                findViewById(R.id.iv_back).setClickable(false);
                PrivatePreferencesUtils.saveBoolean(this, "shenfen_license_guide",true);
            }
        } else {
            // 添加拍照按钮的者规则
            RelativeLayout.LayoutParams flBtnLayoutParams = (RelativeLayout.LayoutParams) mFlBtn.getLayoutParams();
            flBtnLayoutParams.addRule(RelativeLayout.BELOW, R.id.fl_camera_mode);
            mFlBtn.setLayoutParams(flBtnLayoutParams);
        }
        //SurfaceView高度赋值
        ViewGroup.LayoutParams surfaceParams = mSurfaceView.getLayoutParams();
        // The surface view starts at screen width by screen height; setupCamera resizes it again
        // once the preview size is known.
        surfaceParams.width = mCameraWidth;
        surfaceParams.height = mCameraHeight;
        mSurfaceView.setLayoutParams(surfaceParams);
        // The model fills the overlay container with its template after the container has its
        // final size.
        mCurModel.load(this, mFlMode);

    }

    /**
     *  设置身份模板跟限定拍摄布局变化
     */
    private void setShenfenLicenseLayout() {
        // The cast requires the overlay's parent to be a RelativeLayout; ABOVE pins the overlay's
        // bottom to the top of the button container.
        RelativeLayout.LayoutParams flParams = (RelativeLayout.LayoutParams) mFlMode.getLayoutParams();
        //添加拍照按钮的者规则
        flParams.addRule(RelativeLayout.ABOVE, R.id.fl_btn_container);
        mFlMode.setLayoutParams(flParams);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.iv_light) {
            openLight();
        } else if (v.getId() == R.id.btn_take) {
            takePic();
        } else if (v.getId() == R.id.guide_close || v.getId() == R.id.guide_btn_tv
                || v.getId() == R.id.license_guide_close || v.getId() == R.id.license_guide_btn_tv) {
            // Any guide close control hides both guide panels, whichever one is open, and makes
            // the shutter and back buttons clickable again.
            findViewById(R.id.guide_rl).setVisibility(View.GONE);
            findViewById(R.id.license_guide_rl).setVisibility(View.GONE);
            findViewById(R.id.btn_take).setClickable(true);
            findViewById(R.id.iv_back).setClickable(true);
        } else if(v.getId() == R.id.btn_help) {
            // Help reopens the guide panel that matches the current mode and disables the shutter
            // and back buttons while it is shown.
            if ("4".equals(mTempleteMode)) {
                findViewById(R.id.guide_rl).setVisibility(View.VISIBLE);
            } else if ("2".equals(mTempleteMode)) {
                findViewById(R.id.license_guide_rl).setVisibility(View.VISIBLE);
            }
            // 防止点击屏幕和按钮重叠不可见时出发
            findViewById(R.id.btn_take).setClickable(false);
            findViewById(R.id.iv_back).setClickable(false);
        }
    }

    /**
     * 办证相机拍照
     */
    private void takePic() {

        // The camera may be null after a release or a failed open; getCamera tries again and
        // finishes the activity on failure.
        if (mCamera == null) {
            mCamera = getCamera();
        }
        if (mCamera != null && safeToTakePicture) {
            try {
                // Null shutter and raw callbacks mean only the JPEG callback fires, and it
                // delivers the compressed image bytes. If takePicture throws, the exception is
                // swallowed and the flag stays true, so the user can tap again.
                mCamera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(final byte[] data, Camera camera) {
                        // Capture is allowed again before the image is processed; handlerImg ends
                        // by finishing the activity.
                        safeToTakePicture = true;
                        handlerImg(data);
                    }
                });
                //一次只能拍一张
                safeToTakePicture = false;
            }catch (Exception e){
            }
        }
    }

    private void handlerImg(byte[] data) {

        // Decodes the JPEG bytes from the picture callback. The bitmap is then rotated 90 degrees,
        // because setDisplayOrientation turns only the preview, not the captured image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        //照片重新调整角度
        bitmap = ImageUtils.rotateBitmapByDegree(bitmap, 90);
        int bWidth = bitmap.getWidth();
        // The crop height keeps the screen's aspect ratio: for example, a rotated 1200x2000 photo
        // on a 1080x1620 screen gives 1200 / (1080 / 1620) = 1800, so the top 1800 rows are kept.
        int bHeight = (int) (bitmap.getWidth() / (mCameraWidth * 1.0 / mCameraHeight));
        //生成模板图片
        Bitmap dst;
        // The crop always starts at the top edge; when the photo is shorter than the target
        // height, its full height is used instead.
        if (bitmap.getHeight() > bHeight) {
            dst = Bitmap.createBitmap(bitmap, 0, 0, bWidth, bHeight);
        }else{
            dst = Bitmap.createBitmap(bitmap, 0, 0, bWidth, bitmap.getHeight());
        }

        // ImageUtils supplies the target file; the cropped bitmap is compressed into it with the
        // argument 500, and then its path goes to setResultImg.
        File file = ImageUtils.getImageFile(this);
        //保存压缩图片
        ImageUtils.compressImage2File(dst, file, 500);
        setResultImg(file.getAbsolutePath());
    }

    private void setResultImg(String file) {
        // Reuses the launching intent as the result: the new photo is added to the list it already
        // carries under extra_camera_album_path, so the caller must supply that list.
        Intent intent = getIntent();
        List<PicItem> list = (ArrayList<PicItem>) intent.getSerializableExtra("extra_camera_album_path");
        PicItem picItem = new PicItem(file, PicItem.TYPE_CAMERA);
        list.add(picItem);
        intent.putExtra("extra_camera_album_path", (ArrayList<PicItem>) list);
        // When car_photo_selector_new is set, the whole intent, list included, is forwarded to
        // CarUploadService with need_transf set to true and a fixed action.
        if (intent.getBooleanExtra("car_photo_selector_new", false)) {
            Intent intent2 = new Intent(this, CarUploadService.class);
            intent2.putExtra("need_transf", true);
            intent2.setAction("android.intent.action.RESPOND_VIA_MESSAGE");
            intent2.putExtras(intent);
            startService(intent2);
        } else {
            // Otherwise the picture-flow extras decide whether the result goes out as a
            // SelectEvent on the Rx bus or as result code 38 to the caller.
            PicFlowData picFlowData = AlbumUtils.parsePicFlowData(getIntent());
            Bundle args = picFlowData.getExtras();
            String publishMode = args.getString("publishMode");
            String templateMode = args.getString("templateMode");
            if (PublishUtils.isSendEvent(publishMode, templateMode)) {
                SelectEvent selectEvent = new SelectEvent();
                selectEvent.intent = intent;
                RxDataManager.getBus().post(selectEvent);
            } else {
                setResult(38, intent);
            }
        }
        // Every path ends the activity; onPause and onDestroy then release the camera.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the activity leaves the foreground, so another app can open
        // it in the meantime.
        onPauseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeCamera();
    }

    /**
     * Reopens the camera only if onPause released it. The camera opens and the preview starts only
     * once initView has created the holder, which does not happen until camera permission is granted.
     */
    private void onResumeCamera() {
        if (mCamera == null && mSurfaceHolder != null) {
            mCamera = getCamera();
            if (mSurfaceHolder != null) {
                startPreview(mCamera, mSurfaceHolder);
            }
        }
    }

    /**
     * Applies sizes, attaches the preview surface and starts the frames; if attaching the surface
     * fails, the error is only printed and the preview stays stopped.
     */
    private void startPreview(Camera camera, SurfaceHolder surfaceHolder) {
        if (camera == null) {
            return;
        }
        try {
            setupCamera(camera);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    private void setupCamera(Camera camera) {
        // Uses the surface's current pixel frame as the target. On a portrait screen w is the
        // narrow side, while camera sizes are reported in landscape, which is why preview heights
        // are compared with w below.
        Rect rect = mSurfaceHolder.getSurfaceFrame();
        int w = Math.abs(rect.right - rect.left);
        int h = Math.abs(rect.bottom - rect.top);

        Camera.Parameters params = camera.getParameters();
        //设置预览照片的大小
        Camera.Size previewSize = CameraUtils.getOptimalSize(params.getSupportedPreviewSizes(), w, h);
        // CameraUtils picks the preview size from the supported list for w by h; the picture size
        // is then chosen to match that preview's width and height.
        params.setPreviewSize(previewSize.width, previewSize.height);
        //设置照片大小
        Camera.Size size = CameraUtils.getBestPictureSize(params.getSupportedPictureSizes(), previewSize.width, previewSize.height);
        params.setPictureSize(size.width, size.height);

        // Continuous-picture focus is set only when the device lists it, because setParameters
        // throws on an unsupported mode.
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // Parameters are committed before previewSize is changed below, so the camera keeps the
        // chosen size while these local fields are rescaled for the layout.
        camera.setParameters(params);
        // Scales the landscape preview size so its height equals the surface width: on a 1080-wide
        // surface, 1280x720 becomes 1920x1080 (1280 * 1080 / 720 = 1920). setFixedSize then passes
        // the pair swapped to portrait order.
        if (previewSize.height != w) {
            previewSize.width = (int) ((double) previewSize.width * w / previewSize.height);
            previewSize.height = w;
            mSurfaceHolder.setFixedSize(previewSize.height, previewSize.width);
        } else if (previewSize.width != h) {
            mSurfaceHolder.setFixedSize(previewSize.height, previewSize.width);
        }

        ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
        if (w != previewSize.height) { //宽度确定，高度之后计算
            double ratio = previewSize.height / previewSize.width;
            layoutParams.width = mCameraWidth;
            layoutParams.height = (int) (layoutParams.width / ratio);
        } else {
            // The view takes the portrait swap of the preview size: its width comes from the
            // size's height, and its height from the size's width.
            layoutParams.width = previewSize.height;
            layoutParams.height = previewSize.width;
        }
        mSurfaceView.setLayoutParams(layoutParams);

        // When the sized preview is shorter than the surface frame, the button bar gets a
        // translucent dark background.
        if (layoutParams.height < h) {
            mFlBtn.setBackgroundColor( Color.parseColor("#d9000000"));
        }

        // Turns the preview 90 degrees for the portrait screen; this changes only what is
        // displayed, which is why handlerImg rotates the captured bytes itself.
        mCamera.setDisplayOrientation(90);
    }

    /**
     * 申请相机权限, 申请权限成功之后才能初始化数据，反之finish页面
     */
    private void requestPermission() {
        // PermissionUtils receives the results that onRequestPermissionsResult forwards and then
        // calls this callback.
        PermissionUtils.getInstance().requestPermission(this,
                new String[]{Manifest.permission.CAMERA},
                21862, new PermissionUtils.PermissionCallBack() {
                    @Override
                    public void onPermissionResult(String[] permission, int[] grantResults) {
                        // Only the first entry is checked because one permission is requested. An
                        // empty array, which occurs when the request is interrupted, counts as a
                        // refusal and closes the screen.
                        if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                            //视图初始化
                            initView();
                            //数据初始化
                            initData();
                        } else {
                            finish();
                        }
                    }
                });
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Returns 0 when no window manager is available; the overlay and preview widths would then
        // be 0.
        if (wm == null) {
            return 0;
        }
        Point point = new Point();
        // getSize reports the usable display area, which can exclude system decorations, so it may
        // differ from the physical width.
        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    private void onPauseCamera() {
        stopCamera();
    }

    private Camera getCamera() {
        Camera camera = null;
        try {
            // The back-facing constant is passed as the camera id. Any failure to open, for
            // example when the camera is busy, finishes the activity and returns null, so callers
            // check for null.
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } catch (Exception e) {
            finish();
        }
        return camera;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCamera();
    }

    /**
     * Clears the preview callback, stops the preview and releases the camera, then sets mCamera to
     * null so that onResumeCamera, takePic and surfaceCreated know to reopen it; further calls do
     * nothing.
     */
    public void stopCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void openLight() {
        if (mCamera == null) {
            return;
        }
        // Does nothing while no camera is held; otherwise it writes TORCH or OFF to match the new
        // flag and swaps the icon.
        isOpenLight = !isOpenLight;
        Camera.Parameters parameters = mCamera.getParameters();
        if (isOpenLight) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH); //闪光灯常亮
            mFlashIv.setImageResource(R.drawable.car_camera_template_flash_on);
        } else {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);   //闪光灯熄灭
            mFlashIv.setImageResource(R.drawable.car_camera_template_flash_off);
        }
         mCamera.setParameters(parameters);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface now exists, so the camera is opened if needed and the preview starts on this
        // holder.
        if (mCamera == null) {
            mCamera = getCamera();
        }
        startPreview(mCamera, holder);
    }

    /**
     * Size changes are ignored; all sizing happens in setupCamera when the preview starts.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Without a surface the preview cannot run, so the camera is released; surfaceCreated
        // reopens it when the surface comes back.
        stopCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to PermissionUtils, which dispatches them to the callback
        // registered in requestPermission.
        PermissionUtils.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }


    /**
     * 在支持的照片大小中挑选出最优
     */
    private Camera.Size getBestPictureSize(List<Camera.Size> supportedPictureSizes, int targetWidth, int targetHeight) {

        // Works on a copy because matched entries are removed, which leaves the caller's list
        // unchanged.
        List<Camera.Size> temp = new ArrayList<>(supportedPictureSizes);

        Camera.Size size = null;
        LOGGER.d(TAG, "目标 width = " + targetWidth + ", height = " + targetHeight);
        double targetRatio = targetWidth * 1.0 / targetHeight;
        // Widens the allowed ratio gap by 0.1 on each pass, for four passes (0.1 to about 0.4),
        // and stops at the first pass that finds a size; within a pass, the size whose width is
        // closest to targetWidth wins.
        for (double minRatio = 0.1; minRatio < 0.5 && size == null; minRatio += 0.1) {
            int minDiff = Integer.MAX_VALUE;
            // Iterates backwards so that remove(i) does not shift the indices still to be visited.
            for (int i = temp.size() - 1; i >=0; i--) {
                Camera.Size tempSize = temp.get(i);
                double ratio = calculateRatioDiff(tempSize, targetRatio);

                if (ratio <= minRatio) {
                    LOGGER.d(TAG, "support picture size width =" + tempSize.width + ", height =" + tempSize.height + ", diff = " + ratio);
                    temp.remove(i);
                    int diff = Math.abs(tempSize.width - targetWidth);
                    LOGGER.d(TAG, "sizeDiff = " + diff + ", minSizeDiff = " + minDiff);
                    if (diff < minDiff) {
                        minDiff = diff;
                        size = tempSize;
                    }
                }
            }
        }
        return size;
    }

    /**
     * 在支持的分辨率中筛选分辨率
     */
    private static Camera.Size getOptimalSize(@NonNull List<Camera.Size> list, int w, int h) {
        LOGGER.d(TAG, "目标size w= " + w + "h: " + h);
        // The target is height over width of the portrait surface, compared with each size's
        // landscape width over height: a 1080x2340 surface gives 2.167, which a 1920x1080 size
        // (1.778) misses by more than 0.1.
        double targetRatio = (double) h / w;
        double deltaHeight = Double.MAX_VALUE;
        double deltaRatio = Double.MAX_VALUE;
        Camera.Size result = null;
        for (Camera.Size size: list) {
            CarLogger.i(TAG, "surpport w: " + size.width + ", h: " + size.height);
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > 0.1) {
                continue;
            }
            // Among ratio matches, the size whose height is closest to h wins, but only sizes
            // taller than 1000 pixels are considered.
            if (Math.abs(size.height - h) < deltaRatio && size.height > 1000) {
                deltaRatio = Math.abs(size.height - h);
                result = size;
            }
        }
        // With no ratio match, it falls back to the size whose height is nearest h among sizes
        // wider than 1000 pixels.
        if (result == null) {
            for (Camera.Size size: list) {
                if (Math.abs(size.height - h) < deltaHeight && size.width > 1000) {
                    deltaHeight = Math.abs(size.height - h);
                    result = size;
                }
            }
        }
        CarLogger.i(TAG, "final w: " + result.width + ", h: " + result.height);
        return result;
    }

    /**
     * 在支持的照片大小中挑选出最优
     */
    private Camera.Size getBestPreviewSize(List<Camera.Size> supportedPictureSizes, int targetWidth, int targetHeight) {

        Camera.Size bestWidthSize = null;
        Camera.Size bestHeightSize = null;
        LOGGER.d(TAG, "目标size = " + targetWidth + "x" + targetHeight);
        double targetRatio = targetWidth * 1.0 / targetHeight;
        int minWidthDiff = Integer.MAX_VALUE;
        int minHeightDiff = Integer.MAX_VALUE;

        // Tracks two candidates in one pass, the size nearest in width and the size nearest in
        // height; ties on the difference go to the size with the smaller ratio gap.
        for (Camera.Size tempSize: supportedPictureSizes) {
            //先匹配最小宽度差值
            final int widthDiff = Math.abs(tempSize.width - targetWidth);
            LOGGER.d(TAG, "support preview size = " + tempSize.width + "x" + tempSize.height + ", widthDiff = " + widthDiff + ", minWidthDiff = " + minWidthDiff);
            if (widthDiff < minWidthDiff) {
                minWidthDiff = widthDiff;
                bestWidthSize = tempSize;
            } else if (widthDiff == minWidthDiff) {
                //宽度差值相同，则选择比例偏差最小的
                double currentRatioDiff = calculateRatioDiff(bestWidthSize, targetRatio);
                double tmpRatioDiff = calculateRatioDiff(tempSize, targetRatio);
                if (tmpRatioDiff < currentRatioDiff) {
                    bestWidthSize = tempSize;
                }
            }
            LOGGER.d(TAG, "当前最优宽度size = " + bestWidthSize.width + "x" + bestWidthSize.height);

            //先匹配最小高度差值
            final int heightDiff = Math.abs(tempSize.height - targetHeight);
            LOGGER.d(TAG, "heightDiff = " + heightDiff + ", minHeightDiff = " + minHeightDiff);
            if (heightDiff < minHeightDiff) {
                minHeightDiff = heightDiff;
                bestHeightSize = tempSize;
            } else if (heightDiff == minHeightDiff) {
                //高度差值相同，则选择比例偏差最小的
                double currentRatioDiff = calculateRatioDiff(bestWidthSize, targetRatio);
                double tmpRatioDiff = calculateRatioDiff(tempSize, targetRatio);
                if (tmpRatioDiff < currentRatioDiff) {
                    bestHeightSize = tempSize;
                }
            }

            LOGGER.d(TAG, "当前最优高度size = " + bestHeightSize.width + "x" + bestHeightSize.height);
        }
        // Returns whichever candidate has the smaller ratio gap; on equal gaps the height
        // candidate is returned.
        double texW = calculateRatioDiff(bestWidthSize, targetRatio);
        double texH = calculateRatioDiff(bestHeightSize, targetRatio);

        return texW < texH ? bestWidthSize : bestHeightSize;
    }

    /**
     * The absolute gap between a size's width-to-height ratio and the target: for example,
     * 1920x1080 against 4:3 gives |1.778 - 1.333| = 0.444.
     */
    private double calculateRatioDiff(Camera.Size size, double targetRatio) {
        return Math.abs(size.width * 1.0 / size.height - targetRatio);
    }

    @Override
    public AssetManager getAssets() {
        // Loads the resources of installed splits into this context before every asset or resource
        // lookup, so layouts and strings from those splits resolve here.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
