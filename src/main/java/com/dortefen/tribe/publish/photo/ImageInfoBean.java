/*
 * Describes one entry of the image grid: media attributes plus a viewType choosing a photo tile or
 * the camera-entry tile, built on the fields from BaseBean that the adapter and factory use, such
 * as path, check state, server URL and upload status.
 */
package com.dortefen.tribe.publish.photo;

import com.dortefen.tribe.publish.camera.bean.BigPicBean;
import com.dortefen.tribe.publish.entity.BaseBean;

import java.io.Serializable;

public class ImageInfoBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final int IMGAE_NROMAL = 0;
    public static final int IMGAE_CAMERA = 1;
    public String bucketDisplayName;
    public String title;
    public String mimeType;
    public String fileSize;
    /**
     * Read by the adapter as the RecyclerView view type; it defaults to 0, so new beans show as
     * photo tiles.
     */
    public int viewType; //IMGAE_NROMAL, IMGAE_CAMERA
    public int width;
    public int height;
    public String bucketId;

    /**
     * Builds an already-checked bean from an upload item state, copying its server URL, local
     * path, state and id; viewType stays at IMGAE_NROMAL.
     */
    static ImageInfoBean createSelectedDataFromPic(BigPicBean.UploadItemState state) {
        ImageInfoBean bean = new ImageInfoBean();
        bean.serverUrl = state.getServerUrl();
        bean.localPath = state.getPath();
        bean.status = state.getState();
        bean.id = state.getId();
        bean.isChecked = true;
        return bean;
    }
}
