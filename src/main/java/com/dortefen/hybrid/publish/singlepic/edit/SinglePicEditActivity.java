/*
 * Lets the user crop one local picture, saves the crop as a JPEG and uploads it, then returns the
 * server path to the caller. A caller starts it through launch with a local image path. onCreate
 * wires the buttons and loading view, then the path is decoded off the main thread and handed to
 * the crop view. Select clips the crop, writes it to a timestamped file in external storage and
 * passes that file to the upload manager. A successful upload puts the remote and original paths
 * in the result and finishes, while cancel returns RESULT_CANCELED. Resource and asset lookups go
 * through the split-install helper.
 */
package com.dortefen.hybrid.publish.singlepic.edit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.album.PicUploadManager;
import com.dortefen.album.SimplePicUploadListener;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.publish.singlepic.crop.CropLayout;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.PicItem;
import com.dortefen.views.NativeLoadingLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SinglePicEditActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String EXTRA_KEY_FULL_PATH = "full_path";
    private static final String EXTRA_KEY_IMG_ORIGIN_PATH = "origin_path"; // 本地手机路径
    public static final String RESULT_KEY_IMG_REMOTE_PATH = "result_remote_path"; // 远程服务器图片路径
    /**
     * Result extra carrying back the local path that was passed in at launch.
     */
    public static final String RESULT_KEY_IMG_ORIGIN_PATH = "result_origin_path";
    private static final String TAG = "SinglePicEditActivity";
    private RelativeLayout mBgLl;
    private Button mCancelBtn;
    private Button mSelectBtn;
    private CropLayout mCropView;
    /**
     * Local source path read from the launch intent, also returned under
     * RESULT_KEY_IMG_ORIGIN_PATH on success.
     */
    private String mImgPath;
    /**
     * Only used as the last argument of the action log written after a successful upload.
     */
    private String mFullpath;
    private NativeLoadingLayout mLoading;

    /**
     * Starts the editor for a result. The outcome arrives in the caller's onActivityResult under
     * requestCode, and RESULT_OK carries both RESULT_KEY extras.
     */
    public static void launch(Activity activity, int requestCode, String originPath, String fullPath) {
        Intent intent = new Intent(activity, SinglePicEditActivity.class);
        intent.putExtra(EXTRA_KEY_IMG_ORIGIN_PATH, originPath);
        intent.putExtra(EXTRA_KEY_FULL_PATH, fullPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_edit);

        mBgLl = (RelativeLayout) findViewById(R.id.ll_crop_bg);
        mCropView = (CropLayout) findViewById(R.id.crop_layout);

        mCancelBtn = (Button) findViewById(R.id.btn_cancel);
        mSelectBtn = (Button) findViewById(R.id.btn_select);
        mCancelBtn.setOnClickListener(this);
        mSelectBtn.setOnClickListener(this);

        mLoading = (NativeLoadingLayout) findViewById(R.id.progress);

        // The views must be looked up before this call, since handleData and fillData write to
        // them.
        handleData();
    }

    private void handleData() {
        mImgPath = getIntent().getStringExtra(EXTRA_KEY_IMG_ORIGIN_PATH);
        mFullpath = getIntent().getStringExtra(EXTRA_KEY_FULL_PATH);
        mBgLl.setBackgroundColor(Color.TRANSPARENT);
        mCropView.setVisibility(View.INVISIBLE);
        mCancelBtn.setText("重选");
        mSelectBtn.setText("选取");

        fillData(mImgPath);
    }

    private void fillData(String imgPath) {
        mBgLl.setBackgroundColor(Color.BLACK);
        mCropView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(imgPath)) {
            this.finish();
        }
        // Decoding runs on the io scheduler and the bitmap is delivered on the main thread, where
        // the crop view may be touched.
        Observable.just(imgPath)
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String s) {
                        return PicUtils.makeNormalBitmap(s, -1, 1280 * 720, Bitmap.Config.ARGB_8888);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        if (bitmap == null) {
                            SinglePicEditActivity.this.finish();
                        }
                        mCropView.setCropImage(bitmap);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Cancel returns RESULT_CANCELED with no extras, and overridePendingTransition(0, 0) after
        // finish turns off the exit animation.
        if (v.getId() == R.id.btn_cancel) {
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(0, 0);
        } else if (v.getId() == R.id.btn_select) {
            // Clips the current crop area, writes it to a new timestamped file and uploads that
            // file. A failed write only shows a toast and leaves the activity open.
            Bitmap bitmap = mCropView.clip();
            String path = saveImage(generateCameraPath().getAbsolutePath(), bitmap);
            // saveImage reports any write failure as an empty string rather than null.
            if (TextUtils.isEmpty(path)) {
                ShadowToast.show(Toast.makeText(SinglePicEditActivity.this, "图片保存失败", Toast.LENGTH_SHORT));
                return;
            }
            uploadCropImg(path);
        }
    }

    private void uploadCropImg(String path) {
        // The loading view stays visible until the listener's complete callback hides it.
        mLoading.setVisibility(View.VISIBLE);
        // The saved crop is wrapped in a one-element list because the upload manager is built from
        // a list of items.
        PicItem picItem = new PicItem(path, PicItem.TYPE_ALBUM);
        List<PicItem> picItems = new ArrayList<>();
        picItems.add(picItem);
        PicUploadManager manager = new PicUploadManager.Builder(this)
                .picList(picItems)
                .uploadListener(new SimplePicUploadListener<PicItem>() {
                    @Override
                    public void start() {
                    }

                    @Override
                    public void multiComplete(List<PicItem> successList) {
                    }

                    @Override
                    public void complete(PicItem result) {
                        // A non-empty serverPath is the only success test. The result extras are
                        // added to the launch intent itself, so the caller also gets back the
                        // original extras.
                        if (result != null && !TextUtils.isEmpty(result.serverPath)) {
                                ActionLogUtils.writeActionLogNC(SinglePicEditActivity.this, "newpost", "photofinish", mFullpath);
                                ShadowToast.show(Toast.makeText(SinglePicEditActivity.this, "上传成功", Toast.LENGTH_SHORT));
                                Intent intent = getIntent();
                                intent.putExtra(RESULT_KEY_IMG_REMOTE_PATH, result.serverPath);
                                intent.putExtra(RESULT_KEY_IMG_ORIGIN_PATH, mImgPath);
                                setResult(RESULT_OK, intent);
                                finish();
                        } else {
                            ShadowToast.show(Toast.makeText(SinglePicEditActivity.this, "上传失败", Toast.LENGTH_SHORT));
                        }
                        // Hidden on both branches, whether the upload succeeded or not.
                        mLoading.setVisibility(View.GONE);
                    }
                })
                .build();
        // The upload starts here, and its outcome comes back only through the complete callback
        // above.
        manager.uploadImage();
    }

    /**
     * Builds a file name from the current time to the millisecond. For example, a clock reading of
     * 14:05:09.123 gives a name ending in _14.05.09.123.jpg. The file sits under a fixed folder in
     * external storage, which is created on first use.
     */
    private File generateCameraPath() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS");
        String timeStamp = fmt.format(new Date(System.currentTimeMillis()));
        String fileName = timeStamp + ".jpg";
        File cacheDir = new File(Environment.getExternalStorageDirectory(), "wuba/camera/");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new File(cacheDir, fileName);
    }

    /**
     * Writes bmp as a JPEG at quality 80 and returns path, or an empty string when opening or
     * writing throws. A null bmp still leaves an empty file and returns path.
     */
    private String saveImage(String path, Bitmap bmp) {
        File f = new File(path);
        FileOutputStream out = null;
        try {
            File parent = f.getParentFile();
            // The parent folder is checked again here, so saveImage also works for paths that did
            // not come from generateCameraPath.
            if (!parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(f);
            if (bmp != null) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return path;
        } catch (Exception e) {
            // any failure while writing yields an empty path
            LOGGER.e(TAG, e.toString());
        } finally {
            // The stream is closed on every exit. A close error is only logged and does not change
            // the returned value.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LOGGER.e(TAG, e.toString());
                }
            }
        }
        return "";
    }

    /**
     * Both overrides load split-install resources into this activity before each lookup, so
     * layouts and resource ids from an installed split resolve here.
     */
    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
