/*
 * Gets a photo from the camera or the gallery, lets the user crop it in a CropLayout, and returns
 * the path of the saved crop. launch starts it for result with PAGE_TYPE, and onCreate immediately
 * opens the chosen source through handleData. onActivityResult turns the returned file or Uri into
 * a path. fillData then decodes it off the main thread into the crop view. The cancel button
 * reopens the source; the select button clips, saves a JPEG, and finishes with the path under
 * CROP_PATH. mCameraFile carries the camera's target file from pickUpCamera to onActivityResult.
 */
package com.dortefen.activity.publish;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.mainframe.R;
import com.dortefen.publish.resume.ResumeImageUtil;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.IOStreamUtils;
import com.dortefen.utils.WubaProvider;
import com.dortefen.tribe.utils.PicSizeUtil;
import com.dortefen.views.crop.CropLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CropActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String CROP_PATH = "crop_path";

    /**
     * PAGE_TYPE values. A missing extra falls back to CAMERA_TYPE in handleData.
     */
    public static final int ALBUM_TYPE = 1;
    public static final int CAMERA_TYPE = 0;
    public static final String PAGE_TYPE = "page_type";
    private static final String TAG = CropActivity.class.getCanonicalName();

    private CropLayout mCropView;
    private Button mCancelBtn;
    private Button mSelectBtn;
    private LinearLayout mBgLl;

    /**
     * Created before the camera is launched; onActivityResult reads the image the camera wrote
     * there.
     */
    private File mCameraFile;
    private int mType = CAMERA_TYPE;

    private static final int ALBUM_REQUEST_CODE = 101;
    private static final int CAMERA_REQUEST_CODE = 100;

    public static void launch(Fragment fragment, int requestCode, int type) {
        Intent intent = new Intent(fragment.getActivity(), CropActivity.class);
        intent.putExtra(PAGE_TYPE, type);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        mBgLl = findViewById(R.id.ll_crop_bg);
        mCropView = findViewById(R.id.crop_layout);
        mCancelBtn = findViewById(R.id.btn_cancel);
        mSelectBtn = findViewById(R.id.btn_select);
        mCancelBtn.setOnClickListener(this);
        mSelectBtn.setOnClickListener(this);
        handleData();
    }

    private void handleData() {
        mType = getIntent().getIntExtra(PAGE_TYPE,CAMERA_TYPE);
        // The crop view stays hidden on a transparent background until an image arrives, so only
        // the picker is visible.
        mBgLl.setBackgroundColor(Color.TRANSPARENT);
        mCropView.setVisibility(View.INVISIBLE);

        // Any PAGE_TYPE other than the two constants opens no picker and leaves an empty screen.
        if (mType == CAMERA_TYPE){
            mCancelBtn.setText(R.string.retake_camera);
            mSelectBtn.setText(R.string.use_photo);
            pickUpCamera();
        }else if (mType == ALBUM_TYPE){
            mCancelBtn.setText(R.string.cancel);
            mSelectBtn.setText(R.string.select_take);
            pickUpAlbum();
        }

    }

    private void fillData(String file){

        mBgLl.setBackgroundColor(Color.BLACK);
        mCropView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(file)) {
            finish();
        }
        new PicSizeUtil(this);
        Observable.just(file).map(new Func1<String, Bitmap>() {
            @Override
            public Bitmap call(String file) {
                // Decoding runs on the io scheduler and the bitmap arrives on the main thread,
                // where the crop view is updated.
                return PicUtils.makeNormalBitmap(file, -1, 640 * 1440, Bitmap.Config.ARGB_8888);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<Bitmap>() {
            @Override
            public void onNext(Bitmap bitmap) {
                // A failed decode (null bitmap) closes the activity without a result.
                if (bitmap == null){
                    finish();
                    return;
                }
                mCropView.setCropImage(bitmap);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Cancel relaunches the same source, acting as a retake, rather than leaving the screen.
        if (v.getId() == R.id.btn_cancel) {
            if (mType == CAMERA_TYPE){
                pickUpCamera();
            }else if (mType == ALBUM_TYPE){
                pickUpAlbum();
            }
        } else if (v.getId() == R.id.btn_select) {
            // The launching intent is reused as the result, so its extras, PAGE_TYPE included,
            // come back with CROP_PATH. saveImage returns an empty string on failure, and
            // RESULT_OK is still set.
            Intent intent = getIntent();
            Bitmap bitmap = mCropView.clip();
            intent.putExtra(CROP_PATH, saveImage(generateCameraPath().getAbsolutePath(),bitmap));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, a retake included, finishes the whole activity. Other result codes
        // are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST_CODE) {//拍照返回
                if (mCameraFile != null) {
                    // Clears the previous crop state before the new image is loaded.
                    mCropView.resetSubViews();
                    fillData(mCameraFile.getAbsolutePath());
                }
            } else if (requestCode == ALBUM_REQUEST_CODE) {//相册返回
                if (data != null) {
                    String picpath = getImagePath(data.getData());
                    if (!TextUtils.isEmpty(picpath)) {
                        mCropView.resetSubViews();
                        fillData(picpath);
                    }
                }
            }
        }else if (resultCode == RESULT_CANCELED){
            finish();
        }
    }

    /**
     * 选择相册
     */
    private void pickUpAlbum() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, ALBUM_REQUEST_CODE);
        } catch (Exception e) {
            LOGGER.e(TAG, "#pickUpAlbum#", e);
        }
    }

    /**
     * 打开相机拍照
     */
    private void pickUpCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        mCameraFile = ResumeImageUtil.generateFile();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = WubaProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", mCameraFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(mCameraFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    /**
     * 根据Uri获取文件path
     */
    private String getImagePath(Uri uri) {
        // Returns "" when the Uri is null, the query fails, or no row is found; the caller treats
        // empty as "nothing picked". file Uris give their path directly, and others are resolved
        // through the DATA column.
        String path = "";
        if (uri != null) {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                path = uri.getPath();
            } else {
                Cursor cursor = null;
                try {
                    String[] projection = new String[]{MediaStore.Images.Media.DATA};
                    cursor = getContentResolver().query(uri, projection, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        path = cursor.getString(columnIndex);
                    }
                } catch (Exception e) {
                    LOGGER.e(TAG, e.toString());
                } finally {
                    IOStreamUtils.closeCursor(cursor);
                }
            }
        }
        return path;
    }

    private File generateCameraPath() {
        // Millisecond-precision timestamp names keep successive saves from overwriting each other.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd_HH.mm.ss.SSS");
        Date date = new Date(System.currentTimeMillis());
        String filename = formatter.format(date) + ".jpg";
        File cacheDir = new File(Environment.getExternalStorageDirectory(),
                "wuba/camera/");
        // The mkdirs result is ignored. If the folder can't be made, the stream in saveImage fails
        // and an empty path is returned.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File file = new File(cacheDir, filename);

        return file;
    }

    private String saveImage(String path, Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            fos = new FileOutputStream(file);
            // A null bitmap still leaves an empty file and returns its path.
            if (bitmap != null) {
                // JPEG at quality 80.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            }
            return path;
        } catch (Exception e) {
            return "";
        } finally {
            IOStreamUtils.closeQuietly(fos);
        }
    }

    @Override
    public AssetManager getAssets() {
        // Split-install resources are loaded before handing out assets or resources, so this
        // activity can use resources from installed modules.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

}
