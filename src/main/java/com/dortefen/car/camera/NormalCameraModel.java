package com.dortefen.car.camera;

import com.dortefen.car.R;
import com.dortefen.car.camera.base.BaseCameraModel;

/**
 * The plain publish camera: a 3:4 frame with no template over the preview and no title.
 */
public class NormalCameraModel extends BaseCameraModel {

    int width = 750;
    int height = 1000;

    @Override
    protected int getLayoutId() {
        return R.layout.car_camera_model_normal;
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
