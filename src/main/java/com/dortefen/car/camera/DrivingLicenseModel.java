package com.dortefen.car.camera;

import com.dortefen.car.R;
import com.dortefen.car.camera.base.BaseCameraModel;

/**
 * The driving-licence camera: the frame shows where the licence goes, titled so.
 */
public class DrivingLicenseModel extends BaseCameraModel {

    int width = 750;
    int height = 1032;

    @Override
    public int getTitleResId() {
        return R.string.car_camera_driving_license_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car_camera_model_driving_license;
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
