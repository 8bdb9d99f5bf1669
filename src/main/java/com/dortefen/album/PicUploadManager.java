package com.dortefen.album;

import android.app.Application;
import android.content.Context;

import com.dortefen.car.utils.CarNewPicUploadManager;
import com.dortefen.car.utils.CarPicSizeUtil;
import com.dortefen.tribe.utils.DeviceInfoUtils;
import com.dortefen.utils.PicItem;

import java.util.List;

/**
 * Uploads the pictures (and videos, through WOS) of a publish page one by one, in list order, with
 * up to {@link #MAX_RETRY_TIME} attempts each; the items are updated in place (state, requestCount,
 * serverPath, videoServerPath). It is the car trade line's uploader over the publish PicItem, with
 * size rules that follow the screen.
 */
public class PicUploadManager extends CarNewPicUploadManager<PicItem> {

    public PicUploadManager(Context context, boolean isEdit, List<PicItem> allPicList, IMultiPicUploadListener<PicItem> uploadListener) {
        this(context, isEdit, allPicList, "", uploadListener);
    }

    public PicUploadManager(Context context, boolean isEdit, List<PicItem> allPicList, String serverPath, IMultiPicUploadListener<PicItem> uploadListener) {
        this(context, isEdit, allPicList, serverPath, "", uploadListener);
    }

    /**
     * A null or empty serverPath falls back to DEFAULT_UPLOAD_URL. The size rules follow the
     * screen. allPicList is held, not copied, so the caller's list is what gets scanned and updated.
     */
    public PicUploadManager(Context context, boolean isEdit, List<PicItem> allPicList, String serverPath,
                            String extend, IMultiPicUploadListener<PicItem> uploadListener) {
        super((Application) context.getApplicationContext(), isEdit, allPicList, serverPath, extend, uploadListener);
        this.mPicSizeUtil = new CarPicSizeUtil(DeviceInfoUtils.getScreenWidth(context), DeviceInfoUtils.getScreenHeight(context));
    }

    /**
     * build passes serverUrl to the constructor, which maps null or empty to DEFAULT_UPLOAD_URL;
     * extend is always "" on this path.
     */
    public static class Builder {
        private Context context;

        private boolean isEdit;

        private String uploadPath;

        private List<PicItem> picList;

        private String serverUrl = DEFAULT_UPLOAD_URL;

        private IMultiPicUploadListener<PicItem> uploadListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder uploadPath(String uploadPath) {
            this.uploadPath = uploadPath;
            return this;
        }

        public Builder serverUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder isEdit(boolean isEdit) {
            this.isEdit = isEdit;
            return this;
        }

        public Builder picList(List<PicItem> picList) {
            this.picList = picList;
            return this;
        }

        public Builder uploadListener(IMultiPicUploadListener<PicItem> uploadListener) {
            this.uploadListener = uploadListener;
            return this;
        }

        public PicUploadManager build() {
            return new PicUploadManager(context, isEdit, picList, serverUrl, uploadListener);
        }

    }

}
