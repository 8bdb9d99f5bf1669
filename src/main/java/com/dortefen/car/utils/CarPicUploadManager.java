package com.dortefen.car.utils;

import android.app.Activity;

import com.dortefen.album.IMultiPicUploadListener;
import com.dortefen.album.PicUploadManager;
import com.dortefen.utils.PicItem;

import java.util.List;

/**
 * Uploads the pictures a car publish page picked (the shared publish PicItem list), from that page:
 * the publish picture uploader on the page's application.
 */
public class CarPicUploadManager extends PicUploadManager {

    public CarPicUploadManager(Activity activity, boolean isEdit, List<PicItem> allPicList, String serverPath,
                               String extend, IMultiPicUploadListener<PicItem> uploadListener) {
        super(activity.getApplication(), isEdit, allPicList, serverPath, extend, uploadListener);
    }
}
