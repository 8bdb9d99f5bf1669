/*
 * Lets the user rotate, crop and mosaic one image file given by path, then saves the edited bitmap
 * as a JPEG in the cache directory and returns its path to the caller. One container holds either
 * a CropImageView or a MosaicView at a time. The confirm and cancel buttons carry a tag ("crop",
 * "mosaic" or "rotate"), and onClick reads it to decide whether to leave a sub-mode or to finish
 * the whole activity. Entering a mode sets both tags, and leaving it resets both to "rotate", so
 * the two tags must stay in step.
 */
package com.dortefen.activity.publish;

import com.dortefen.tribe.publish.FunctionType;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.StoragePathUtils;
import com.dortefen.hybrid.publish.edit.cropper.CropImageView;
import com.dortefen.hybrid.publish.edit.view.MosaicView;
import com.dortefen.tribe.utils.PicSizeUtil;
import com.dortefen.mainframe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditImageActivity extends BaseActivity implements View.OnClickListener {
    private CropImageView mCropImageView;
    //用户多图编辑裁剪图
    private View mLanAndPorView, mRotAndCropView;
    //横屏裁剪按钮
    private View mLandscapeBtn;
    //竖屏裁剪按钮
    private View mPortraitBtn;
    //编辑布局容器
    private LinearLayout mEditViewParent;
    //旋转90度
    private static final int ROTATE_NINETY_DEGREES = 90;
    /**
     * Source image path from the "path" extra; read once in onCreate and handed to the crop view
     * in initData.
     */
    private String mPath;
    //默认裁剪宽高比值
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
    //裁剪Tag标识
    private static final String CROP_TAG = "crop", ROTATE_TAG = "rotate";
    //裁剪宽高保存key
    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X", ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
    /**
     * Both start at 10; onSaveInstanceState and onRestoreInstanceState carry them across activity
     * recreation under the ASPECT_RATIO keys.
     */
    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES, mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
    private TextView mTitleText, mCancelBtn, mConfirmBtn;
    private View mRotateBtn, mCropBtn;
    private PicSizeUtil mPicSizeUtil;
    /**
     * onCreate overwrites this default from the "function_type" extra, so it is null when the
     * extra is absent; writeActionLog only compares it with EditFromHasPublish, so null logs like
     * a normal publish.
     */
    private FunctionType mFunctionType = FunctionType.NormalPublish;

    /**
     * Latches true once a confirmed mosaic pass changed the image; together with isCrop and the
     * crop view's rotation, it decides whether the final confirm writes a file.
     */
    private boolean isMosaic = false;
    private boolean isCrop = false;
    //马赛克编辑视图
    private MosaicView mMosaicImageView;
    //马赛克BTN布局
    private View mMosaicView, mMosaicRestore, mMosaicCancel;
    private ImageView mMosaicPaintLittle, mMosaicPaintMiddle, mMosaicPaintBig;
    private static final String MOSAIC_TAG = "mosaic";
    public static final String ACTION_INIT = "action_init";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ASPECT_RATIO_X, mAspectRatioX);
        outState.putInt(ASPECT_RATIO_Y, mAspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The keys were written by onSaveInstanceState above; a missing key would yield 0.
        mAspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X);
        mAspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before the layout is built; startEditForResult is the helper that
        // supplies them.
        mPath = getIntent().getStringExtra("path");
        mFunctionType = (FunctionType) getIntent().getSerializableExtra("function_type");
        setContentView(R.layout.publish_edit_image_layout);
        mPicSizeUtil = new PicSizeUtil(this);
        initView();
        initData();
    }

    private void initView() {
        mEditViewParent = findViewById(R.id.edit_view_parent);
        mTitleText = findViewById(R.id.title);
        mRotAndCropView = findViewById(R.id.btn_view);
        mLanAndPorView = findViewById(R.id.crop_view);

        mLandscapeBtn = findViewById(R.id.landscape_btn);
        mPortraitBtn = findViewById(R.id.portrait_btn);
        // The crop view is created in code and added as a full-size child; mosaic mode swaps it
        // out for the mosaic view and back.
        mCropImageView = new CropImageView((this));
        mCropImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEditViewParent.addView(mCropImageView);

        mCancelBtn = findViewById(R.id.cancel);
        mConfirmBtn = findViewById(R.id.confirm);
        mRotateBtn = findViewById(R.id.Button_rotate);
        mCropBtn = findViewById(R.id.Button_crop);
        mMosaicBtn = findViewById(R.id.Button_mosaic);
        mMosaicView = findViewById(R.id.mosaic_view);
        mMosaicCancel = findViewById(R.id.mosaic_cancel);
        mMosaicRestore = findViewById(R.id.mosaic_restore);
        mMosaicPaintLittle = findViewById(R.id.mosaic_paint_little);
        mMosaicPaintMiddle = findViewById(R.id.mosaic_paint_middle);
        mMosaicPaintBig = findViewById(R.id.mosaic_paint_big);
    }

    private void initData() {
        mTitleText.setText("图片编辑器");
        mCropImageView.setOverlayVisibility(View.GONE);
        // Loads the image from the file path within PicSizeUtil's size limits; later crop and
        // mosaic results replace it through the Bitmap overload instead.
        mCropImageView.setImageBitmap(mPath, mPicSizeUtil.PIC_MIN_SIZE, mPicSizeUtil.PIC_MAX_PIXELS);

        mRotateBtn.setOnClickListener(this);
        mCropBtn.setOnClickListener(this);
        mPortraitBtn.setOnClickListener(this);
        mLandscapeBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);

        mMosaicBtn.setOnClickListener(this);
        mMosaicPaintBig.setOnClickListener(this);
        mMosaicPaintLittle.setOnClickListener(this);
        mMosaicPaintMiddle.setOnClickListener(this);
        mMosaicRestore.setOnClickListener(this);
        mMosaicCancel.setOnClickListener(this);

        // The small brush starts selected, matching the radio-style selection done in onClick.
        mMosaicPaintLittle.setSelected(true);
    }

    /**
     * When the editor was opened for an already published item, the action gets an "edit" prefix,
     * e.g. "pictureturn" becomes "editpictureturn"; otherwise it is logged unchanged.
     */
    private void writeActionLog(String page, String action, String... arg) {
        if (mFunctionType == FunctionType.EditFromHasPublish) {
            ActionLogUtils.writeActionLogNC(this, page, "edit" + action, arg);
        } else {
            ActionLogUtils.writeActionLogNC(this, page, action, arg);
        }
    }

    /**
     * Dispatches on view id; cancel and confirm then branch again on their tag, so the same button
     * means different things per mode.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Button_rotate) {
            //旋转
            mCropImageView.rotateImage(ROTATE_NINETY_DEGREES);
            writeActionLog("publish", "pictureturn");
        } else if (v.getId() == R.id.Button_crop) {
            //裁剪
            mConfirmBtn.setTag(CROP_TAG);
            mCancelBtn.setTag(CROP_TAG);
            mRotAndCropView.setVisibility(View.GONE);
            mMosaicView.setVisibility(View.GONE);
            mLanAndPorView.setVisibility(View.VISIBLE);
            mTitleText.setText("裁剪");
            mCropImageView.setOverlayVisibility(View.VISIBLE);
            mCropImageView.setFixedAspectRatio(true);
            // Crop mode always opens with a fixed 4:3 frame, the same ratio the landscape button
            // sets.
            mCropImageView.setAspectRatio(4, 3);
            writeActionLog("publish", "picturecut");
        } else if (v.getId() == R.id.landscape_btn) {
            mCropImageView.setFixedAspectRatio(true);
            mCropImageView.setAspectRatio(4, 3);
            writeActionLog("publish", "picturecut4");
        } else if (v.getId() == R.id.portrait_btn) {
            mCropImageView.setFixedAspectRatio(true);
            mCropImageView.setAspectRatio(3, 4);
            writeActionLog("publish", "picturecut3");
        } else if (v.getId() == R.id.cancel) {
            // Cancel in crop mode only hides the overlay and restores the main buttons; the image
            // is untouched because no cropped bitmap was taken.
            if (CROP_TAG.equals(v.getTag())) {
                writeActionLog("publish", "cutcancel");
                mConfirmBtn.setTag(ROTATE_TAG);
                v.setTag(ROTATE_TAG);
                mRotAndCropView.setVisibility(View.VISIBLE);
                mLanAndPorView.setVisibility(View.GONE);
                mMosaicView.setVisibility(View.GONE);
                mTitleText.setText("图片编辑器");
                mCropImageView.setOverlayVisibility(View.GONE);
            } else if (MOSAIC_TAG.equals(v.getTag())) {
                writeActionLog("publish", "picmosaicno");
                mConfirmBtn.setTag(ROTATE_TAG);
                v.setTag(ROTATE_TAG);
                mRotAndCropView.setVisibility(View.VISIBLE);
                mLanAndPorView.setVisibility(View.GONE);
                mMosaicView.setVisibility(View.GONE);
                mTitleText.setText("图片编辑器");
                // The crop view's bitmap was never replaced during mosaic mode, so removing and
                // resetting the mosaic view discards its strokes.
                mEditViewParent.removeView(mMosaicImageView);
                mMosaicImageView.reset();
                mEditViewParent.addView(mCropImageView);
            } else {
                // Cancel in the main mode ends the editor with RESULT_CANCELED, the same path as
                // the back button.
                writeActionLog("publish", "turncancel");
                setResult(Activity.RESULT_CANCELED);
                finishAndRecycle();
            }
        } else if (v.getId() == R.id.confirm) {
            if (CROP_TAG.equals(v.getTag())) {
                v.setTag(ROTATE_TAG);
                mCancelBtn.setTag(ROTATE_TAG);
                writeActionLog("publish", "cutfinish");
                mRotAndCropView.setVisibility(View.VISIBLE);
                mLanAndPorView.setVisibility(View.GONE);
                mMosaicView.setVisibility(View.GONE);
                mTitleText.setText("图片编辑器");
                mCropImageView.setOverlayVisibility(View.GONE);
                // The image is replaced only when the crop frame was changed; the cropped bitmap
                // then becomes the base for later rotation, mosaic and the final save.
                if (mCropImageView.isChanged()) {
                    isCrop = true;
                    Bitmap mCroppedBitmap = mCropImageView.getCroppedImage();
                    mCropImageView.setImageBitmap(mCroppedBitmap);
                }
            } else if (MOSAIC_TAG.equals(v.getTag())) {
                writeActionLog("publish", "picmosaicyes");
                v.setTag(ROTATE_TAG);
                mCancelBtn.setTag(ROTATE_TAG);
                mRotAndCropView.setVisibility(View.VISIBLE);
                mLanAndPorView.setVisibility(View.GONE);
                mMosaicView.setVisibility(View.GONE);
                mTitleText.setText("图片编辑器");
                // Once true, the flag stays true, so a later mosaic pass with no strokes cannot
                // clear the mark left by an earlier one.
                if (!isMosaic) {
                    isMosaic = mMosaicImageView.isChanged();
                }
                // The crop view takes the mosaic view's bitmap before that view is reset and
                // removed; the final save reads only from the crop view.
                mCropImageView.setImageBitmap(mMosaicImageView.getBitmap());
                mMosaicImageView.reset();
                mEditViewParent.removeView(mMosaicImageView);
                mEditViewParent.addView(mCropImageView);
            } else {
                writeActionLog("publish", "turnfinish");
                // A file is saved only if something changed, e.g. a single rotation makes
                // isRotated true and triggers a save, while confirming with no edits returns
                // RESULT_CANCELED.
                boolean result = isCrop || mCropImageView.isRotated() || isMosaic;
                LOGGER.d("zzp", "the image is editted:" + result);
                if (result) {
                    String path = saveBitmap(mCropImageView.getBitmap());
                    // If saving failed, no result is set here, so the caller gets whatever was set
                    // before, by default RESULT_CANCELED.
                    if (path != null) {
                        // The caller receives result code 42 with the new file path under
                        // "editted_path".
                        setResult(42, new Intent().putExtra("editted_path", path));
                    }
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
                finishAndRecycle();
            }
        } else if (v.getId() == R.id.Button_mosaic) {
            writeActionLog("publish", "picmosaic");
            mConfirmBtn.setTag(MOSAIC_TAG);
            mCancelBtn.setTag(MOSAIC_TAG);
            mTitleText.setText("马赛克");
            mRotAndCropView.setVisibility(View.GONE);
            mLanAndPorView.setVisibility(View.GONE);
            mMosaicView.setVisibility(View.VISIBLE);
            // The mosaic view is created lazily on first entry and reused on later entries;
            // leaving mosaic mode resets it.
            if (mMosaicImageView == null) {
                mMosaicImageView = new MosaicView(this);
            }
            // It is detached from any earlier parent first, because addView throws if the child
            // still has one.
            ViewGroup vp = (ViewGroup) mMosaicImageView.getParent();
            if (null != vp) {
                vp.removeView(mMosaicImageView);
            }
            if (null != mCropImageView) {
                // The mosaic view starts from the crop view's current bitmap, so earlier crops and
                // rotations carry over.
                mMosaicImageView.setBitmap(mCropImageView.getBitmap());
                mEditViewParent.removeView(mCropImageView);
            }
            mEditViewParent.addView(mMosaicImageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (v.getId() == R.id.mosaic_cancel) {
            writeActionLog("publish", "picmosaiccancel");
            // Changes only the mosaic view's state; the mode and the button tags stay in mosaic.
            mMosaicImageView.fakeClear();
            mMosaicImageView.setErase(false);
        } else if (v.getId() == R.id.mosaic_restore) {
            writeActionLog("publish", "picmosaicrestore");
            mMosaicImageView.restoreClear();
        } else if (v.getId() == R.id.mosaic_paint_little) {
            // The three brush buttons act as a radio group: exactly one is selected, and its
            // PathStatus width goes to the mosaic view.
            mMosaicPaintLittle.setSelected(true);
            mMosaicPaintMiddle.setSelected(false);
            mMosaicPaintBig.setSelected(false);
            mMosaicImageView.setPathWidth(MosaicView.PathStatus.SMALL);
        } else if (v.getId() == R.id.mosaic_paint_middle) {
            mMosaicPaintLittle.setSelected(false);
            mMosaicPaintMiddle.setSelected(true);
            mMosaicPaintBig.setSelected(false);
            mMosaicImageView.setPathWidth(MosaicView.PathStatus.MIDDLE);
        } else if (v.getId() == R.id.mosaic_paint_big) {
            mMosaicPaintLittle.setSelected(false);
            mMosaicPaintMiddle.setSelected(false);
            mMosaicPaintBig.setSelected(true);
            mMosaicImageView.setPathWidth(MosaicView.PathStatus.LARGE);
        }
    }

    /**
     * Returns null for a null bitmap, on a write error, or if closing fails; otherwise returns the
     * path of a new quality-100 JPEG named "edit_" plus the current milliseconds in an imagescache
     * folder under the external cache dir.
     */
    public String saveBitmap(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        String fileDirPath = StoragePathUtils.getExternalCacheDir() + "/wuba/imagescache/";
        File file = new File(fileDirPath);
        if (!file.exists()) {
            // The mkdirs result is not checked; if the folder is missing, opening the stream
            // throws, and the method returns null.
            file.mkdirs();
        }
        String filePath = fileDirPath + "edit_" + System.currentTimeMillis() + ".jpg";
        FileOutputStream fos = null;
        try {
            File myCaptureFile = new File(filePath);
            fos = new FileOutputStream(myCaptureFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            filePath = null;
        }
        // Closing happens outside the try, so the stream is also closed after a failed write.
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return filePath;
    }


    /**
     * Every exit (cancel, final confirm, back) goes through here, releasing the crop view's bitmap
     * and resetting the mosaic view before finish.
     */
    private void finishAndRecycle() {
        mCropImageView.recycle();
        if (mMosaicImageView != null) {
            mMosaicImageView.reset();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        writeActionLog("publish", "turncancel");
        setResult(Activity.RESULT_CANCELED);
        finishAndRecycle();
    }

    private View mMosaicBtn;

    public static final int PUBLISH_EDIT_REQUEST_CODE = 7;

    /**
     * Starts the editor with request code 7; the caller's onActivityResult sees either 42 with
     * "editted_path" or RESULT_CANCELED.
     */
    public static void startEditForResult(Activity activity, String path, FunctionType functionType) {
        Intent intent = new Intent(activity, EditImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("function_type", functionType);
        activity.startActivityForResult(intent, PUBLISH_EDIT_REQUEST_CODE);
    }

    @Override
    public AssetManager getAssets() {
        // Loads the resources of installed split modules into this context on every lookup, so
        // this activity's layout, ids and strings resolve; getResources below does the same.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
