package com.dortefen.car.camera;

import com.dortefen.car.R;

/**
 * The VIN (frame number) camera: the frame shows the strip where the number goes, titled so. Same picture size as the ID card/licence camera.
 */
public class LicenseCodeModel extends ShenfenAndLicenseModel {

    @Override
    public int getTitleResId() {
        return R.string.car_camera_license_code_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car_camera_model_license_code;
    }
}
