/*
 * Edits one image, given by the "path" extra, in one of three modes chosen by the edit_type extra:
 * rotate, crop with a fixed 4:3 or 3:4 frame, or mosaic painting. The crop view is always created
 * and loaded first; mosaic mode builds a mosaic view from the crop view's bitmap and puts it in
 * the crop view's place. Confirming takes a bitmap and an edited flag from the active view, logs
 * the action and passes both to a PicEditController built with this activity as its view. The
 * result callbacks onConfirmEdited and onSetAsCover end in setResultInternal, which sets the
 * activity result and finishes.
 */
package com.dortefen.hybrid.publish.edit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.tribe.publish.FunctionType;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.publish.edit.cropper.CropImageView;
import com.dortefen.hybrid.publish.edit.util.PicSizeUtil;
import com.dortefen.hybrid.publish.edit.view.MosaicView;

public class PicEditActivity extends BaseActivity implements View.OnClickListener, IPicEditView {

    public static final String EDIT_TYPE = "edit_type";

    public static final int PUBLISH_EDIT_REQUEST_CODE = 7;

    private static final String TAG = "PicEditActivity";

    public static final int TYPE_ROTATE = 0;
    public static final int TYPE_CROP = 1;
    public static final int TYPE_MOSAIC = 2;

    private static final int ROTATE_NINETY_DEGREES = 90;

    private TextView mConfirmBtn = null, mCancelBtn = null;

    private LinearLayout mEditViewParent = null;

    private CropImageView mCropImageView = null;
    private MosaicView mMosaicImageView;
    private PicSizeUtil mPicSizeUtil = null;
    //图片路径
    private String mOrignPath = "", mCateID = "", mCateType = "";
    private PicEditController mPicEditCtrl = null;
    private FunctionType mFunctionType;

    private View mRotateView, mCropView, mMosaicView;
    private View mMosaicCancel, mMosaicRestore;
    private View mLandscapeBtn, mPortraitBtn;
    private ImageView mMosaicPaintLittle, mMosaicPaintMiddle, mMosaicPaintBig;
    private int mEditType;
    private boolean mIsCover;
    private TitlebarHolder mTitlebarHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_activity_pic_edit);
        mPicEditCtrl = new PicEditController(new PicEditDataManager(), this);
        // dealIntent must run before initView, because initView loads mOrignPath into the crop
        // view and picks the panel from mEditType.
        dealIntent();
        initView();
    }

    private void dealIntent() {
        mOrignPath = getIntent().getStringExtra("path");
        mFunctionType = (FunctionType) getIntent().getSerializableExtra("function_type");
        mCateID = getIntent().getStringExtra("cateid");
        mCateType = getIntent().getStringExtra("cate_type");
        // A missing edit_type falls back to rotate.
        mEditType = getIntent().getIntExtra(EDIT_TYPE, TYPE_ROTATE);
    }

    private void initView() {
        mTitlebarHolder = new TitlebarHolder(this);
        mTitlebarHolder.mTitleTextView.setText("图片编辑器");
        mCancelBtn = findViewById(R.id.cancel_btn);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn = findViewById(R.id.confirm_btn);
        mConfirmBtn.setOnClickListener(this);

        mRotateView = findViewById(R.id.rotate_view);//旋转
        mRotateView.setOnClickListener(this);
        mCropView = findViewById(R.id.crop_view);//裁剪
        mLandscapeBtn = findViewById(R.id.landscape_btn);//裁剪：横屏
        mPortraitBtn = findViewById(R.id.portrait_btn);//裁剪：竖屏

        mPicSizeUtil = new PicSizeUtil(this);
        mCropImageView = new CropImageView(this);
        mCropImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //裁剪提示线
        mCropImageView.setOverlayVisibility(View.GONE);
        // Loads the image from the path, with limits from PicSizeUtil on size and pixel count.
        mCropImageView.setImageBitmap(mOrignPath, mPicSizeUtil.PIC_MIN_SIZE, mPicSizeUtil.PIC_MAX_PIXELS);

        mEditViewParent = findViewById(R.id.edit_view_parent);
        mEditViewParent.addView(mCropImageView);//默认添加裁剪控件

        mMosaicView = findViewById(R.id.mosaic_view);//马赛克
        mMosaicCancel = findViewById(R.id.mosaic_cancel);
        mMosaicRestore = findViewById(R.id.mosaic_restore);
        mMosaicPaintLittle = findViewById(R.id.mosaic_paint_little);
        mMosaicPaintMiddle = findViewById(R.id.mosaic_paint_middle);
        mMosaicPaintBig = findViewById(R.id.mosaic_paint_big);

        mPortraitBtn.setOnClickListener(this);
        mLandscapeBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mMosaicPaintBig.setOnClickListener(this);
        mMosaicPaintLittle.setOnClickListener(this);
        mMosaicPaintMiddle.setOnClickListener(this);
        mMosaicRestore.setOnClickListener(this);
        mMosaicCancel.setOnClickListener(this);

        mMosaicPaintLittle.setSelected(true);//默认小画笔选中

        showEditView();//按编辑类型显示对应操作布局
    }

    private void showEditView() {
        // An unknown type shows no tool panel, which leaves only the crop view and the title bar
        // buttons.
        switch (mEditType) {
            case TYPE_ROTATE:
                showRotateView();
                break;
            case TYPE_CROP:
                showCropView();
                break;
            case TYPE_MOSAIC:
                showMasaicView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The mosaic buttons call into mMosaicImageView, which exists only after showMasaicView
        // has run.
        if (view.getId() == R.id.rotate_view) {//旋转
            mPicEditCtrl.rotate();
        } else if (view.getId() == R.id.landscape_btn) {//画幅裁剪 横屏
            mPicEditCtrl.switchToLandscape();
        } else if (view.getId() == R.id.portrait_btn) {//画幅裁剪 竖屏
            mPicEditCtrl.switchToPortrait();
        } else if (view.getId() == R.id.cancel_btn) {
            onBackPressed();
        } else if (view.getId() == R.id.confirm_btn) {
            confirm();
        } else if (view.getId() == R.id.mosaic_cancel) {//马赛克 撤销
            mMosaicImageView.fakeClear();
            mMosaicImageView.setErase(false);
        } else if (view.getId() == R.id.mosaic_restore) {//马赛克 恢复
            mMosaicImageView.restoreClear();
        } else if (view.getId() == R.id.mosaic_paint_little) {//马赛克 画笔小
            // Exactly one of the three size buttons stays selected, matching the width handed to
            // the mosaic view.
            mMosaicPaintLittle.setSelected(true);
            mMosaicPaintMiddle.setSelected(false);
            mMosaicPaintBig.setSelected(false);
            mMosaicImageView.setPathWidth(MosaicView.PathStatus.SMALL);
        } else if (view.getId() == R.id.mosaic_paint_middle) {//马赛克 画笔中
            mMosaicPaintLittle.setSelected(false);
            mMosaicPaintMiddle.setSelected(true);
            mMosaicPaintBig.setSelected(false);
            mMosaicImageView.setPathWidth(MosaicView.PathStatus.MIDDLE);
        } else if (view.getId() == R.id.mosaic_paint_big) {//马赛克 画笔大
            mMosaicPaintLittle.setSelected(false);
            mMosaicPaintMiddle.setSelected(false);
            mMosaicPaintBig.setSelected(true);
            mMosaicImageView.setPathWidth(MosaicView.PathStatus.LARGE);
        }
    }

    private void confirm() {
        Bitmap bitmap;
        String actionName;
        boolean edited;
        // Each mode picks its own output: rotate takes the whole bitmap, crop takes only the
        // framed region, and mosaic takes the painted bitmap. The edited flag tells the controller
        // whether anything changed. Unknown types are treated as rotate.
        switch (mEditType) {
            case TYPE_ROTATE:
                actionName = "xuanzhuansuccessclick";
                bitmap = mCropImageView.getBitmap();
                edited = mCropImageView.isRotated();
                break;
            case TYPE_CROP:
                actionName = "caijiansuccessclick";
                bitmap = mCropImageView.getCroppedImage();
                edited = mCropImageView.isCropped();
                break;
            case TYPE_MOSAIC:
                actionName = "masaikesuccessclick";
                bitmap = mMosaicImageView.getBitmap();
                edited = mMosaicImageView.isChanged();
                break;
            default:
                bitmap = mCropImageView.getBitmap();
                edited = mCropImageView.isRotated();
                actionName = "xuanzhuansuccessclick";
                break;
        }
        // The action is logged before the hand-off, with the category id and type read from the
        // intent, which may be null.
        ActionLogUtils.writeActionLogNC(this, "newpost", actionName, mCateID, mCateType);
        mPicEditCtrl.confirmEdit(bitmap, edited);
    }

    private void finishAndRecycle() {
        // The crop view always exists, while the mosaic view is reset only if mosaic mode created
        // it.
        mCropImageView.recycle();
        if (mMosaicImageView != null) {
            mMosaicImageView.reset();
        }
        finish();
        // Zero animations make the activity close without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        String actionName;
        switch (mEditType) {
            case TYPE_ROTATE:
                actionName = "xuanzhuanquitclick";
                break;
            case TYPE_CROP:
                actionName = "caijianquitclick";
                break;
            case TYPE_MOSAIC:
                actionName = "masaikequitclick";
                break;
            default:
                actionName = "xuanzhuanquitclick";
                break;
        }
        ActionLogUtils.writeActionLogNC(this, "newpost", actionName, mCateID, mCateType);
        setResult(RESULT_CANCELED);
        finishAndRecycle();
    }

    @Override
    public void onConfirmCrop() {
    }

    @Override
    public void onConfirmMasaic() {

    }

    @Override
    public void onConfirmEdited(String path) {
        setResultInternal(path, mIsCover);
    }

    private void setResultInternal(String path, boolean cover) {
        // An empty or null path cancels. Otherwise the result code is 42, with the path under
        // editted_path, and the cover extra is added only when cover is true. Both branches finish
        // the activity.
        if (TextUtils.isEmpty(path)) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra("editted_path", path);
            if (cover) {
                intent.putExtra("cover", true);
            }
            setResult(42, intent);
        }
        finishAndRecycle();
    }

    @Override
    public void rotate() {
        // Each tap asks the crop view for another 90-degree turn.
        mCropImageView.rotateImage(ROTATE_NINETY_DEGREES);
    }

    @Override
    public void showRotateView() {
        mRotateView.setVisibility(View.VISIBLE);
        mCropView.setVisibility(View.GONE);
        mMosaicView.setVisibility(View.GONE);

        mTitlebarHolder.mTitleTextView.setText("旋转");
    }

    @Override
    public void showCropView() {
        mRotateView.setVisibility(View.GONE);
        mCropView.setVisibility(View.VISIBLE);
        mMosaicView.setVisibility(View.GONE);

        mTitlebarHolder.mTitleTextView.setText("裁剪");

        //裁剪界面
        mCropImageView.setOverlayVisibility(View.VISIBLE);
        // The frame overlay hidden in initView is shown above. The crop starts locked to landscape
        // 4:3, the same ratio the landscape button sets.
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setAspectRatio(4, 3);
    }

    @Override
    public void showMasaicView() {
        mRotateView.setVisibility(View.GONE);
        mCropView.setVisibility(View.GONE);
        mMosaicView.setVisibility(View.VISIBLE);

        mTitlebarHolder.mTitleTextView.setText("马赛克");

        if (mMosaicImageView == null) {//如果多次点击马赛克，则不需要new
            mMosaicImageView = new MosaicView(this);
        }

        // The mosaic view starts from the crop view's current bitmap and then replaces the crop
        // view in the same parent, so only one editor is displayed.
        mMosaicImageView.setBitmap(mCropImageView.getBitmap());
        mEditViewParent.removeView(mCropImageView);
        mEditViewParent.addView(mMosaicImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void switchToLandscape() {
        // Landscape and portrait both lock the ratio; they differ only in using 4:3 or 3:4.
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setAspectRatio(4, 3);
    }

    @Override
    public void switchToPortrait() {
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setAspectRatio(3, 4);
    }

    @Override
    public void onSetAsCover(String path) {
        // An empty path falls back to the original image, so setting a cover still returns a
        // result instead of cancelling, unless the original path is empty too.
        path = TextUtils.isEmpty(path) ? mOrignPath : path;
        setResultInternal(path, true);
    }

    /**
     * Sends only the path and the edit type, with request code 7, so dealIntent reads null for
     * function_type, cateid and cate_type.
     */
    public static void startForResult(Activity context, String path, int type) {
        Intent intent = new Intent(context, PicEditActivity.class);
        intent.putExtra("path", path);
        intent.putExtra(EDIT_TYPE, type);
        context.startActivityForResult(intent, PUBLISH_EDIT_REQUEST_CODE);
    }

    @Override
    public AssetManager getAssets() {
        // Loads the resources of installed Play Core split APKs into this activity before
        // returning the assets, so layouts and drawables from a dynamic feature module resolve.
        // This runs on every access.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // The same split-resource loading as getAssets, run before returning the resources.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
