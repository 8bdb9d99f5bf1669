/*
 * Camera model that the factory builds for category "4". It supplies a title string, an overlay
 * layout and a fixed size of 750 by 1032.
 */
package com.dortefen.car.camera;

import com.dortefen.car.R;
import com.dortefen.car.camera.base.BaseCameraModel;

public class ShenfenAndLicenseModel extends BaseCameraModel{

    /**
     * These fields are package-visible and not final, so code in the same package can change the
     * reported size.
     */
    int width = 750;
    int height = 1032;

    @Override
    public int getTitleResId() {
        return R.string.car_camera_shenfen_license_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car_camera_model_shenfenid_license;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

}
