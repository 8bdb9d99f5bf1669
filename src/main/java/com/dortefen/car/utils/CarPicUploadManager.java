package com.dortefen.car.utils;

import android.app.Activity;

import com.dortefen.album.IMultiPicUploadListener;
import com.dortefen.car.model.PicItem;

import java.util.List;

/**
 * Uploads the pictures a car publish page picked, from that page: the car picture uploader on the
 * page's application.
 */
public class CarPicUploadManager extends CarNewPicUploadManager {

    public CarPicUploadManager(Activity activity, boolean isEdit, List<PicItem> allPicList, String serverPath,
                               String extend, IMultiPicUploadListener<PicItem> uploadListener) {
        super(activity.getApplication(), isEdit, allPicList, serverPath, extend, uploadListener);
    }
}
