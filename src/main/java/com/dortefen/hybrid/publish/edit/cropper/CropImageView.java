package com.dortefen.hybrid.publish.edit.cropper;

import android.content.Context;
import android.util.AttributeSet;

import com.dortefen.car.view.CarCropImageView;

/**
 * The crop view of the publish edit pages; it is the car edit page's crop view.
 */
public class CropImageView extends CarCropImageView {

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
