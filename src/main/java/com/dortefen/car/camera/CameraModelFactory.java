/*
 * Hands out one BaseCameraModel per category string from a single shared factory instance. The
 * first request for a category builds the model through a switch on that string and caches it in a
 * WeakHashMap, so later calls with an equal key reuse the same instance. Empty, null or
 * unrecognised categories fall back to the normal camera model.
 */
package com.dortefen.car.camera;

import android.text.TextUtils;

import com.dortefen.car.camera.base.BaseCameraModel;

import java.util.WeakHashMap;

public class CameraModelFactory {

    private static final CameraModelFactory factory = new CameraModelFactory();

    /**
     * Keys are held weakly, so an entry can disappear once its key string is no longer strongly
     * reachable, and the next request then builds a fresh model.
     */
    private WeakHashMap<String, BaseCameraModel> mModelMap;

    private CameraModelFactory() {
        mModelMap = new WeakHashMap<>();
    }

    public static CameraModelFactory getInstance() {
        return factory;
    }

    public BaseCameraModel getCameraModel(String modelCategory) {
        // A null category works here: WeakHashMap accepts a null key, and createModel treats null
        // as empty.
        if (mModelMap.containsKey(modelCategory)) {
            return mModelMap.get(modelCategory);
        }
        BaseCameraModel model = createModel(modelCategory);
        mModelMap.put(modelCategory, model);
        return model;
    }

    private BaseCameraModel createModel(String modelCategory) {
        if (TextUtils.isEmpty(modelCategory)) {
            return new NormalCameraModel();
        }
        BaseCameraModel model;
        // Both "0" and any unlisted value, for example "5", produce a NormalCameraModel.
        switch (modelCategory) {
            case "2"://行驶证
                model = new DrivingLicenseModel();
                break;
            case "3"://车架号
                model = new LicenseCodeModel();
                break;
            case "4"://身份证及驾照
                model = new ShenfenAndLicenseModel();
                break;
            case "0"://普通相机
            default:
                model = new NormalCameraModel();
                break;
        }
        return model;
    }
}
