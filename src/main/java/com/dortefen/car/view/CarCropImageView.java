package com.dortefen.car.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.publish.edit.cropper.cropwindow.CropOverlayView;
import com.dortefen.hybrid.publish.edit.cropper.cropwindow.edge.Edge;
import com.dortefen.hybrid.publish.edit.cropper.util.ImageViewUtil;

/**
 * Custom view that provides cropping capabilities to an image.
 */
public class CarCropImageView extends RelativeLayout {

    public static final int DEFAULT_ASPECT_RATIO_X = 1;
    public static final int DEFAULT_ASPECT_RATIO_Y = 1;
    public static final boolean DEFAULT_FIXED_ASPECT_RATIO = false;
    public static final int DEFAULT_GUIDELINES = 2;
    private static final int DEFAULT_IMAGE_RESOURCE = 0;

    private static final String DEGREES_ROTATED = "DEGREES_ROTATED";

    private Context mContext;

    private ImageView mImageView;

    private Bitmap mBitmap;

    private CropOverlayView mCropOverlayView;

    private int mLayoutWidth;

    private int mLayoutHeight;

    private int mDegreesRotated = 0;

    private int mGuidelines = DEFAULT_GUIDELINES;

    private boolean mFixAspectRatio = DEFAULT_FIXED_ASPECT_RATIO;

    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_X;

    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_Y;

    private int mImageResource = DEFAULT_IMAGE_RESOURCE;

    public CarCropImageView(Context context) {
        super(context);
        init(context);
    }

    public CarCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize attribute fields with values from attributes
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CropImageView, 0, 0);
        try {
            mGuidelines = ta.getInteger(R.styleable.CropImageView_guidelines, DEFAULT_GUIDELINES);
            mFixAspectRatio =
                    ta.getBoolean(R.styleable.CropImageView_fixAspectRatio, DEFAULT_FIXED_ASPECT_RATIO);
            mAspectRatioX = ta.getInteger(R.styleable.CropImageView_aspectRatioX, DEFAULT_ASPECT_RATIO_X);
            mAspectRatioY = ta.getInteger(R.styleable.CropImageView_aspectRatioY, DEFAULT_ASPECT_RATIO_Y);
            mImageResource = ta.getResourceId(R.styleable.CropImageView_imageResource, DEFAULT_IMAGE_RESOURCE);
        } finally {
            ta.recycle();
        }

        init(context);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt(DEGREES_ROTATED, mDegreesRotated);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mDegreesRotated = bundle.getInt(DEGREES_ROTATED);
            int tempDegrees = mDegreesRotated;
            rotateImage(mDegreesRotated);
            mDegreesRotated = tempDegrees;

            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mBitmap != null) {
            // Force adjust the crop window to fit into the new size.

            final Rect bitmapRect = ImageViewUtil.getBitmapRectCenterInside(mBitmap, this);
            mCropOverlayView.setBitmapRect(bitmapRect);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        /*
         * Calculate the new Bitmap location here after the layout is measured.
         */

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        if (mBitmap != null) {

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int bitmapWidth = mBitmap.getWidth();
            int bitmapHeight = mBitmap.getHeight();

            // Calculate the max size in the specified direction
            int desiredWidth;
            int desiredHeight;

            double viewToBitmapWidthRatio = Double.POSITIVE_INFINITY;
            double viewToBitmapHeightRatio = Double.POSITIVE_INFINITY;

            // Checks if either width or height needs to be fixed
            if (widthSize < bitmapWidth) {
                viewToBitmapWidthRatio = (double) widthSize / (double) bitmapWidth;
            }
            if (heightSize == 0) {
                heightSize = mBitmap.getHeight();
            }
            if (heightSize < bitmapHeight) {
                viewToBitmapHeightRatio = (double) heightSize / (double) bitmapHeight;
            }

            // If either needs to be fixed, choose smallest ratio and
            // calculate from there
            if (viewToBitmapWidthRatio != Double.POSITIVE_INFINITY
                    || viewToBitmapHeightRatio != Double.POSITIVE_INFINITY) {
                if (viewToBitmapWidthRatio <= viewToBitmapHeightRatio) {
                    desiredWidth = widthSize;
                    desiredHeight = (int) (bitmapHeight * viewToBitmapWidthRatio);
                } else {
                    desiredHeight = heightSize;
                    desiredWidth = (int) (bitmapWidth * viewToBitmapHeightRatio);
                }
            } else {
                // Otherwise just use the bitmap dimensions (Bitmap
                // smaller
                // than view in both directions)
                desiredWidth = bitmapWidth;
                desiredHeight = bitmapHeight;
            }
            width = getOnMeasureSpec(widthMode, widthSize, desiredWidth);
            height = getOnMeasureSpec(heightMode, heightSize, desiredHeight);
            mLayoutWidth = width;
            mLayoutHeight = height;
            final Rect bitmapRect = ImageViewUtil.getBitmapRectCenterInside(mBitmap.getWidth(),
                    mBitmap.getHeight(), mLayoutWidth, mLayoutHeight);
            mCropOverlayView.setBitmapRect(bitmapRect);
            setMeasuredDimension(mLayoutWidth, mLayoutHeight);
        } else {
            setMeasuredDimension(widthSize, heightSize);

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Apply the dimensions computed in onMeasure()
        if (mLayoutWidth > 0 && mLayoutHeight > 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = mLayoutWidth;
            lp.height = mLayoutHeight;
            setLayoutParams(lp);
        }
    }

    /**
     * @return the image resource id
     */
    public int getImageResource() {
        return mImageResource;
    }

    /**
     * Sets the Bitmap Image to be used in the crop image view. The previous bitmap is recycled.
     *
     * @param bitmap the bitmap to show
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (mBitmap != null && mBitmap != bitmap) {
            mBitmap.recycle();
        }
        mBitmap = bitmap;
        mImageView.setImageBitmap(mBitmap);

        if (mCropOverlayView != null) {
            mCropOverlayView.resetCropOverlayView();
        }
    }

    /**
     * Sets a Bitmap decoded from the given resource id.
     *
     * @param imagePath resource id of the image
     */
    public void setImageResource(int imagePath) {
        if (imagePath != 0) {
            Bitmap picture = BitmapFactory.decodeResource(getResources(), imagePath);
            setImageBitmap(picture);
        }
    }

    /**
     * Loads the image from a URL for http paths, otherwise from a local file path.
     */
    public void setImageBitmap(String imagePath, int width, int height) {
        if (!TextUtils.isEmpty(imagePath) && imagePath.startsWith("http")) {
            setImgUrl(imagePath, width, height);
        } else {
            //本地文件
            if (imagePath != null)
                setImageBitmap(PicUtils.makeNormalBitmap(imagePath, width, height, Bitmap.Config.ARGB_8888, true));
        }
    }

    public void setImgUrl(String url, int reqWidth, int reqHeight) {
        if (!TextUtils.isEmpty(url)) {

            // 先清空内存缓存
            FrescoWubaCore.getImagePipeline().clearMemoryCaches();

            ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(url));
            DataSource<CloseableReference<CloseableImage>> dataSource = FrescoWubaCore.getImagePipeline().fetchDecodedImage(imageRequest, mContext);

            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                    if (null == bitmap || bitmap.isRecycled()) {
                        return;
                    } else {
                        CarLogger.i("@@@", "isRecycled: " + bitmap.isRecycled());
                    }
                    setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    LOGGER.d("CarCropImageView", "load image failed: " + dataSource.getFailureCause());
                }

            }, CallerThreadExecutor.getInstance());

            if (mCropOverlayView != null) {
                mCropOverlayView.resetCropOverlayView();
            }
        }
    }

    /**
     * Checks whether the crop window size differs from the full bitmap size.
     *
     * @return true if the image is cropped
     */
    public boolean isCropped() {
        if (mBitmap == null) {
            return false;
        }

        Rect bitmapRect = ImageViewUtil.getBitmapRectCenterInside(mBitmap, mImageView);

        float bitmapWidth = mBitmap.getWidth();
        float scaleX = bitmapWidth / bitmapRect.width();
        float bitmapHeight = mBitmap.getHeight();
        float scaleY = bitmapHeight / bitmapRect.height();

        float cropWidth = Edge.getWidth();
        float height = Edge.getHeight() * scaleY;

        if (Math.abs(bitmapWidth - cropWidth * scaleX) >= 1e-08 ||
                Math.abs(bitmapHeight - height) >= 1e-08) {
            return true;
        }
        return false;
    }

    public boolean isChanged(){
        return isCropped() || isRotated();
    }

    /**
     * Gets the cropped image based on the current crop window.
     *
     * @return a new Bitmap representing the cropped image
     */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }

        Rect bitmapRect = ImageViewUtil.getBitmapRectCenterInside(mBitmap, mImageView);

        Bitmap croppedBitmap = null;
        float bitmapLeft = bitmapRect.left;
        float bitmapTop = bitmapRect.top;
        float cropWindowLeft;
        float cropWindowTop;

        float scaleX = (float) mBitmap.getWidth() / bitmapRect.width();
        float scaleY = (float) mBitmap.getHeight() / bitmapRect.height();

        cropWindowLeft = Edge.LEFT.getCoordinate() - bitmapLeft;
        cropWindowTop = Edge.TOP.getCoordinate() - bitmapTop;

        float cropWidth = Edge.getWidth();
        float cropHeight = Edge.getHeight();
        float x = cropWindowLeft * scaleX;
        float y = cropWindowTop * scaleY;
        float width = cropWidth * scaleX;
        float height = cropHeight * scaleY;

        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }

        try {
            croppedBitmap = Bitmap.createBitmap(mBitmap, (int) x, (int) y, (int) width, (int) height);
        } catch (Exception e) {

        }
        return croppedBitmap;
    }

    public Bitmap getBitmap() {
        if (null != mBitmap && !mBitmap.isRecycled()) {
            mImageView.setDrawingCacheEnabled(true);
            Bitmap bitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
            mImageView.setDrawingCacheEnabled(false);
            return bitmap;
        } else {
            mBitmap = mImageView.getDrawingCache();
        }
        return mBitmap;
    }

    /**
     * Set whether aspect ratio is fixed or not; true fixes the aspect ratio, while false allows it to be changed
     * dynamically by drag operations.
     *
     * @param fixAspectRatio
     */
    public void setFixedAspectRatio(boolean fixAspectRatio) {
        mCropOverlayView.setFixedAspectRatio(fixAspectRatio);
    }

    /**
     * Sets the guidelines for the CropOverlayView to be either on, off, or to show when resizing the
     * application.
     *
     * @param guidelines Integer that signals whether the guidelines should be on, off, or only showing
     *                   when resizing.
     */
    public void setGuidelines(int guidelines) {
        mCropOverlayView.setGuidelines(guidelines);
    }

    /**
     * Sets the both the X and Y values of the aspectRatio.
     *
     * @param aspectRatioX New X value of the aspect ratio.
     * @param aspectRatioY New Y value of the aspect ratio.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mCropOverlayView.setAspectRatioX(mAspectRatioX);

        mAspectRatioY = aspectRatioY;
        mCropOverlayView.setAspectRatioY(mAspectRatioY);
    }

    /**
     * Rotates image by the specified number of degrees clockwise.
     * <br>
     * Negative values represent counterclockwise rotations.
     *
     * @param degrees Integer specifying the number of degrees to rotate.
     */
    public void rotateImage(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            Bitmap originalBitmap = mBitmap;
            setImageBitmap(Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true));

            mDegreesRotated += degrees;
            mDegreesRotated = mDegreesRotated % 360;
        }
    }

    /**
     * Initialize the CropImageView by inflating the layout and setting the image and crop overlay view
     * settings.
     *
     * @param context the context used to inflate the layout of this view
     */
    private void init(Context context) {
        mContext = context;
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View v = inflater.inflate(com.dortefen.car.R.layout.car_edit_pic_crop_image_view, this, true);

        mImageView = (ImageView) v.findViewById(com.dortefen.car.R.id.ImageView_image);
        mImageView.setDrawingCacheEnabled(true);

        setImageResource(mImageResource);
        mCropOverlayView = (CropOverlayView) v.findViewById(com.dortefen.car.R.id.CropOverlayView);
        mCropOverlayView.setInitialAttributeValues(mGuidelines, mFixAspectRatio, mAspectRatioX, mAspectRatioY);
    }

    /**
     * Determines the specs for the onMeasure function. Calculates the width or height depending on
     * the mode.
     *
     * @param measureSpecMode The mode of the measured width or height.
     * @param measureSpecSize The size of the measured width or height.
     * @param desiredSize     The desired size of the measured width or height.
     * @return The final size of the width or height.
     */
    private static int getOnMeasureSpec(int measureSpecMode, int measureSpecSize, int desiredSize) {

        int spec;
        if (measureSpecMode == MeasureSpec.EXACTLY) {
            // Must be this size
            spec = measureSpecSize;
        } else if (measureSpecMode == MeasureSpec.AT_MOST) {
            // Can't be bigger than the given size
            spec = Math.min(desiredSize, measureSpecSize);
        } else {
            // Be whatever you want
            spec = desiredSize;
        }

        return spec;
    }


    /**
     * 设置蒙层的可见性
     */
    public void setOverlayVisibility(int visibility) {
        mCropOverlayView.setVisibility(visibility);
    }

    /**
     * 图片是否发生了旋转
     */
    public boolean isRotated() {
        LOGGER.d("CarCropImageView"," the image is rotated:" + (mDegreesRotated != 0));
        return mDegreesRotated != 0;
    }

    /**
     * 回收bitmap
     */
    public void recycle() {
        if (mBitmap != null) {
            mBitmap.recycle();
        }
    }
}
