/*
 * Shows a full-screen overlay where the user rotates, crops (fixed 4:3 or 3:4) or paints a mosaic
 * over one picture, then hands the result to a listener. The constructor inflates the layout, adds
 * it hidden to the parent and registers click handlers. One CarCropImageView, loaded from the
 * original path, serves both the rotate and crop modes. The MosaicView is created on first use
 * from that view's current bitmap. Landscape, portrait and rotate clicks are forwarded to a
 * PicEditController built with this object as its IPicEditView. showEdit must run before confirm
 * or cancel, since both read the edit type it records.
 */
package com.dortefen.car.activity.publish;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.car.view.CarCropImageView;
import com.dortefen.hybrid.publish.edit.IPicEditView;
import com.dortefen.hybrid.publish.edit.PicEditController;
import com.dortefen.hybrid.publish.edit.PicEditDataManager;
import com.dortefen.hybrid.publish.edit.util.PicSizeUtil;
import com.dortefen.hybrid.publish.edit.view.MosaicView;

public class CarPicEditVM implements View.OnClickListener, IPicEditView {

    private final Activity mContext;
    private String mOrignPath;
    private final View mView;
    /**
     * Holds whichever image view is active; every show method removes its children before adding
     * one back.
     */
    private final RelativeLayout mEditRl;
    private final TextView mTitle;
    private View mCropView;
    private View mRotateView;
    private View mMosiaView;
    private MosaicView mMosaicImageView;
    private CarCropImageView mCropImageView;
    private final PicSizeUtil mPicSizeUtil;
    private final RelativeLayout mParentView;
    private OnConfirmListener mOnConfirmListener;
    private final PicEditController mPicEditCtrl;
    /**
     * Set only by showEdit; confirm picks its result from it, and cancel checks it for rotate
     * undo.
     */
    private EditType mEditType;
    /**
     * Number of 90-degree turns since the rotate panel was last opened; showRotateView and cancel
     * reset it to zero.
     */
    private int mRotateCount;

    public enum EditType {
        EDIT_TYPE_COVER(0),
        EDIT_TYPE_MOSIAC(1),
        EDIT_TYPE_ROTATE(2),
        EDIT_TYPE_CORP(3);

        private final int value;

        EditType(int value) {
            this.value = value;
        }
    }

    /**
     * parent must be a RelativeLayout or the cast throws ClassCastException.
     */
    public CarPicEditVM(Activity context, String orignPath, View parent, PicEditController picEditController) {
        this.mContext = context;
        this.mOrignPath = orignPath;
        this.mParentView = (RelativeLayout) parent;
        mPicSizeUtil = new PicSizeUtil(mContext);
        mPicEditCtrl = new PicEditController(new PicEditDataManager(), this);
        mView = View.inflate(context, R.layout.car_publish_camera_edit_vm_layout, null);
        mEditRl = (RelativeLayout) mView.findViewById(R.id.edit_rl);
        mParentView.addView(mView);
        // The overlay stays hidden until a show method makes it visible.
        mView.setVisibility(View.GONE);

        // Registering the root makes it clickable, so taps on the overlay background stop at it;
        // onClick has no branch for its id, so they do nothing.
        mView.setOnClickListener(this);
        mView.findViewById(R.id.cancel_btn).setOnClickListener(this);

        mView.findViewById(R.id.confirm_btn).setOnClickListener(this);

        mTitle = (TextView) mView.findViewById(R.id.title);

        initCropView();
        initRotateView();
        initMosiView();

        initRotateView();
    }

    private void initMosiView() {
        mMosiaView = mView.findViewById(R.id.mosaic_view);
        mView.findViewById(R.id.mosaic_paint_little).setOnClickListener(this);
        mView.findViewById(R.id.mosaic_paint_middle).setOnClickListener(this);
        mView.findViewById(R.id.mosaic_paint_big).setOnClickListener(this);
        mView.findViewById(R.id.mosaic_cancel).setOnClickListener(this);

        mView.findViewById(R.id.mosaic_restore).setOnClickListener(this);

    }

    private void initRotateView() {
        mRotateView = mView.findViewById(R.id.rotate_view);
        mRotateView.setOnClickListener(this);
    }

    /**
     * 初始化裁剪View
     */
    private void initCropView() {
        mCropView = mView.findViewById(R.id.crop_view);

        // Built in code and placed in mEditRl; the crop frame stays off until showCropView turns
        // it on.
        mCropImageView = new CarCropImageView(mContext);
        mCropImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCropImageView.setOverlayVisibility(View.GONE);
        // The image is decoded within the min-size and max-pixel limits from PicSizeUtil;
        // setOriginPath reloads it with the same limits.
        mCropImageView.setImageBitmap(mOrignPath, mPicSizeUtil.PIC_MIN_SIZE, mPicSizeUtil.PIC_MAX_PIXELS);
        mEditRl.addView(mCropImageView);
        mView.findViewById(R.id.landscape_btn).setOnClickListener(this);

        mView.findViewById(R.id.portrait_btn).setOnClickListener(this);

    }

    public View getLayout() {
        return mView;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.mOnConfirmListener = onConfirmListener;
    }

    @Override
    public void onConfirmEdited(String path) {
        CarLogger.i("@@@-onConfirmEdited","path: " + path);

    }

    @Override
    public void onSetAsCover(String path) {
        CarLogger.i("@@@-onSetAsCover","path: " + path);
        // Called without a null check, so a listener must be set before this callback arrives.
        mOnConfirmListener.onSetAsCover(path);
    }

    @Override
    public void onConfirmCrop() {

    }

    @Override
    public void onConfirmMasaic() {

    }

    @Override
    public void rotate() {
        // Each turn is counted so cancel can undo the session: three turns give mRotateCount 3,
        // and cancel rotates by -270.
        mCropImageView.rotateImage(90);
        mRotateCount++;
    }

    @Override
    public void showRotateView() {
        // Posted through runOnUiThread so callers on any thread may use it; the other show methods
        // change views directly and expect the main thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTitle.setText("旋转");
                mRotateCount = 0;
                mCropView.setVisibility(View.GONE);
                mMosiaView.setVisibility(View.GONE);
                // A view may have only one parent, so the container is emptied before
                // mCropImageView is added again; otherwise addView would throw
                // IllegalStateException.
                mEditRl.removeAllViews();
                mView.setVisibility(View.VISIBLE);
                mRotateView.setVisibility(View.VISIBLE);
                mCropImageView.setOverlayVisibility(View.GONE);
                mEditRl.addView(mCropImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mEditRl.requestLayout();
                CarLogger.i("@@@", "width: "+ mView.getMeasuredWidth() +", height: " + mView.getMeasuredHeight());
                CarLogger.w("@@@", "width: "+ mCropImageView.getMeasuredWidth() +", height: " + mCropImageView.getMeasuredHeight());
            }
        });

    }

    @Override
    public void showCropView() {
        mTitle.setText("裁剪");
        mView.setVisibility(View.VISIBLE);
        mRotateView.setVisibility(View.GONE);
        mCropView.setVisibility(View.VISIBLE);
        mMosiaView.setVisibility(View.GONE);

        // Crop mode turns the frame on and starts at landscape 4:3; the landscape and portrait
        // buttons switch it later.
        mCropImageView.setOverlayVisibility(View.VISIBLE);
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setAspectRatio(4, 3);
        mEditRl.removeAllViews();
        mEditRl.addView(mCropImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEditRl.requestLayout();
    }

    @Override
    public void showMasaicView() {
        // With no decoded bitmap, the mosaic panel is not shown at all.
        if (mCropImageView.getBitmap()==null) return;
        mTitle.setText("马赛克");
        mView.setVisibility(View.VISIBLE);
        mRotateView.setVisibility(View.GONE);
        mCropView.setVisibility(View.GONE);
        mMosiaView.setVisibility(View.VISIBLE);
        // Created once and reused; each time the panel opens it is fed the crop view's current
        // bitmap, so the mosaic starts from the last confirmed rotation or crop.
        if (mMosaicImageView == null) {
            mMosaicImageView = new MosaicView(mContext);
        }
        mMosaicImageView.setBitmap(mCropImageView.getBitmap());
        mEditRl.removeAllViews();
        mEditRl.addView(mMosaicImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void switchToLandscape() {
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setAspectRatio(4, 3);
    }

    @Override
    public void switchToPortrait() {
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setAspectRatio(3, 4);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.landscape_btn) {
            mPicEditCtrl.switchToLandscape();
        } else if (v.getId() == R.id.portrait_btn) {
            mPicEditCtrl.switchToPortrait();
        } else if (v.getId() == R.id.confirm_btn) {
            confirm();
        } else if (v.getId() == R.id.cancel_btn) {
            // Cancel hides the overlay. No listener is called, and rotations made in this rotate
            // session are turned back on mCropImageView.
            if (mEditType == EditType.EDIT_TYPE_ROTATE && mRotateCount != 0) {
                mCropImageView.rotateImage(-90 * mRotateCount);
                mRotateCount = 0;
            }
            mView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.mosaic_paint_little) {
            // The three brush buttons are exclusive: each click selects one and clears the other
            // two before setting the brush width.
            mView.findViewById(R.id.mosaic_paint_little).setSelected(true);
            mView.findViewById(R.id.mosaic_paint_middle).setSelected(false);
            mView.findViewById(R.id.mosaic_paint_big).setSelected(false);
            mMosaicImageView.setPathWidth(MosaicView.PathStatus.SMALL);
        } else if (v.getId() == R.id.mosaic_paint_middle) {
            mView.findViewById(R.id.mosaic_paint_little).setSelected(false);
            mView.findViewById(R.id.mosaic_paint_middle).setSelected(true);
            mView.findViewById(R.id.mosaic_paint_big).setSelected(false);
            mMosaicImageView.setPathWidth(MosaicView.PathStatus.MIDDLE);
        } else if (v.getId() == R.id.mosaic_paint_big) {
            mView.findViewById(R.id.mosaic_paint_little).setSelected(false);
            mView.findViewById(R.id.mosaic_paint_middle).setSelected(false);
            mView.findViewById(R.id.mosaic_paint_big).setSelected(true);
            mMosaicImageView.setPathWidth(MosaicView.PathStatus.LARGE);
        } else if (v.getId() == R.id.mosaic_cancel) {
            mMosaicImageView.fakeClear();
            mMosaicImageView.setErase(false);
        } else if (v.getId() == R.id.mosaic_restore) {
            mMosaicImageView.restoreClear();
        } else if (v.getId() == R.id.rotate_view) {
            mPicEditCtrl.rotate();
        }
    }

    private void confirm() {
        Bitmap bitmap;
        boolean isEdited;
        // Rotate and cover fall to default and return the crop view's whole bitmap, with isEdited
        // taken from whether it was rotated.
        switch (mEditType) {
            case EDIT_TYPE_CORP:
                bitmap = mCropImageView.getCroppedImage();
                isEdited = mCropImageView.isCropped();
                break;

            case EDIT_TYPE_MOSIAC:
                bitmap = mMosaicImageView.getBitmap();
                isEdited = mMosaicImageView.isChanged();
                break;

            default:
                bitmap = mCropImageView.getBitmap();
                isEdited = mCropImageView.isRotated();
                break;

        }

        // All effects depend on a listener being set; without one, the overlay stays open and
        // nothing is stored.
        if (mOnConfirmListener != null) {
            // Writing the result back into the crop view makes the next crop or mosaic session
            // start from it.
            mCropImageView.setImageBitmap(bitmap);
            mOnConfirmListener.onConfirmListener(bitmap, isEdited);
            mPicEditCtrl.setAsCover(bitmap, isEdited);
            mView.setVisibility(View.GONE);
        }
    }

    public void setOriginPath(String orignPath) {
        this.mOrignPath = orignPath;
        // mMosaicImageView is not updated here; it picks up the new image the next time the mosaic
        // panel opens.
        mCropImageView.setImageBitmap(mOrignPath, mPicSizeUtil.PIC_MIN_SIZE, mPicSizeUtil.PIC_MAX_PIXELS);
    }

    public void showEdit(EditType editType) {
        mEditType = editType;
        // EDIT_TYPE_COVER matches no case, so only mEditType changes and nothing is shown.
        switch (editType) {
            case EDIT_TYPE_ROTATE:
                showRotateView();
                break;
            case EDIT_TYPE_CORP:
                showCropView();
                break;
            case EDIT_TYPE_MOSIAC:
                showMasaicView();
                break;
        }
    }

    /**
     * onConfirmListener receives the final bitmap and whether the mode changed it; onSetAsCover
     * receives the path passed to this class's onSetAsCover.
     */
    public interface OnConfirmListener {
        void onConfirmListener(Bitmap bitmap, boolean isEdited);

        void onSetAsCover(String path);
    }
}
