/*
 * Starts one of two image pickers, chosen by the params key, and reads the chosen path list when
 * the first picker returns. Without params, or with another key, nothing happens.
 */
package com.dortefen.rn.modules.dev;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.utils.AddImageUtil;
import com.dortefen.utils.PicItem;

import java.util.ArrayList;

public class ImageCmd implements NativeCommand<Void> {

    private static final String IMAGE_KEY_CHOOSE = "image_choose";
    private static final String IMAGE_KEY_PUBLISH = "image_publish";

    @Override
    public Void execute(Activity activity, @NonNull String cmd, @Nullable ReadableMap params) {
        if (params == null) {
            return null;
        }
        String key = params.getString("key");
        if (IMAGE_KEY_CHOOSE.equals(key)) {
            // Request code 222 is what onActivityResult checks; results come here only because
            // DevPostman forwards activity results to every cached command.
            AddImageUtil.addImage(activity, 222, 2, new ArrayList<String>());
        } else if (IMAGE_KEY_PUBLISH.equals(key)) {
            AlbumUtils.startPublishAddImage(activity, 12, new PicFlowData(), new ArrayList<PicItem>());
        }
        return null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent intent) {
        // Only the 222 request with data is handled; the path list is read from the
        // extra_camera_album_path extra.
        if (requestCode == 222 && intent != null) {
            ArrayList<String> pathList = (ArrayList<String>) intent.getSerializableExtra("extra_camera_album_path");
            int size = pathList.size();
        }
    }
}
