package com.dortefen.tribe.publish.camera.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.dortefen.tribe.publish.album.PicFlowData;

/**
 * Album helpers of the tribe publish pages: the picture-flow parcel rides from page to page under
 * "pic_flow_data" (the key the big-picture preview reads it back under).
 */
public class AlbumUtils {

    public static final String PIC_FLOW_DATA = "pic_flow_data";

    /**
     * Puts the picture-flow parcel into an intent or a bundle.
     */
    public static void wrappPicFlowData(Parcelable intent, PicFlowData data) {
        if (intent instanceof Intent) {
            ((Intent) intent).putExtra(PIC_FLOW_DATA, data);
        } else if (intent instanceof Bundle) {
            ((Bundle) intent).putParcelable(PIC_FLOW_DATA, data);
        }
    }
}
