/*
 * Mutable state for one video-selection page: paging counters that start at -1, the duration
 * filter, the draft and flags, plus the request code AddVideoFragment checks before reloading
 * videos.
 */
package com.dortefen.tribe.publish.video;

import com.dortefen.tribe.platformhybrid.beans.CommonVideoSelectBean;
import com.dortefen.tribe.publish.data.DraftDict;

/**
 * 视频选择的会话状态
 */
public class VideoSession {

    /**
     * 视频选择请求代码
     */
    public final static int TRIBE_VIDEO_REQUEST_CODE = 10000;

    /**
     * 最大选择数
     */
    public static final int SELECT_MAX_SIZE = 1;

    public int curPageIndex = -1;
    public int lastRequestSize = -1;

    public CommonVideoSelectBean filter;

    public boolean isJumpCamera;

    public DraftDict draftDict;

    public boolean isNeedReloadOnResume;

    public boolean hasInitManager;
}
