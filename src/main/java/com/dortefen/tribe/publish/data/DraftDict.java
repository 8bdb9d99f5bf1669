package com.dortefen.tribe.publish.data;

import com.dortefen.tribe.publish.entity.BaseBean;

import java.util.LinkedHashMap;

/**
 * The media draft of a post that the publish menu and the RN page hand to each other: the picked
 * media by local path (in the order picked), the upload state (0 not started, 1 uploading,
 * 2 done) and whether several media are being uploaded together.
 */
public class DraftDict {
    public LinkedHashMap<String, BaseBean> video;
    public int state;
    public boolean multiUploadState;
}
