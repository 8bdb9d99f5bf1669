package com.dortefen.tribe.publish.entity;

import java.io.Serializable;

/**
 * A picture or video picked for a post: where it lies on the device, where it was uploaded to and
 * its upload status ("1" once uploaded). Edit data comes from a post being edited and may already
 * hold its server address.
 */
public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String localPath;
    public String serverUrl;
    public String status;
    public boolean isChecked;
    public boolean isEditData;
    /** Upload progress as a fraction ("0.75"), set while the media upload runs. */
    public String progress;

    /**
     * The local path, the key the picked and uploaded items are kept under.
     */
    public String getPath() {
        return localPath;
    }
}
