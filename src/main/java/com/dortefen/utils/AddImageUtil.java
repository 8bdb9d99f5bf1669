package com.dortefen.utils;

import android.app.Activity;
import android.webkit.URLUtil;

import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.tribe.publish.album.PicFlowData;

import java.util.ArrayList;

/**
 * Opens the add-image page (AlbumUtils.startPublishAddImage) for a result: at most maxCount
 * pictures, the given paths already picked. The page answers requestCode with the picked
 * pictures under "extra_camera_album_path".
 */
public class AddImageUtil {

    public static void addImage(Activity activity, int requestCode, int maxCount, ArrayList<String> selectedPaths) {
        PicFlowData flowData = new PicFlowData();
        flowData.setMaxImageSize(maxCount);
        ArrayList<PicItem> picked = new ArrayList<>();
        if (selectedPaths != null) {
            for (String path : selectedPaths) {
                picked.add(new PicItem(path, URLUtil.isNetworkUrl(path) ? PicItem.TYPE_NETWORK : PicItem.TYPE_ALBUM));
            }
        }
        AlbumUtils.startPublishAddImage(activity, requestCode, flowData, picked);
    }
}
