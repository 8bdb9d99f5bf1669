package com.dortefen.car.camera;

import com.dortefen.car.R;

/**
 * The driving-licence camera: the frame shows where the licence goes, titled so. Same picture size as the ID card/licence camera.
 */
public class DrivingLicenseModel extends ShenfenAndLicenseModel {

    @Override
    public int getTitleResId() {
        return R.string.car_camera_driving_license_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car_camera_model_driving_license;
    }
}
