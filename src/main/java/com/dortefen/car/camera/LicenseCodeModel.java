package com.dortefen.car.camera;

import com.dortefen.car.R;
import com.dortefen.car.camera.base.BaseCameraModel;

/**
 * The VIN (frame number) camera: the frame shows the strip where the number goes, titled so.
 */
public class LicenseCodeModel extends BaseCameraModel {

    int width = 750;
    int height = 1032;

    @Override
    public int getTitleResId() {
        return R.string.car_camera_license_code_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car_camera_model_license_code;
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
