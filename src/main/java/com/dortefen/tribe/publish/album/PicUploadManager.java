package com.dortefen.tribe.publish.album;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.utils.PicItem;
import com.dortefen.tribe.utils.UploadImg;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uploads the pictures of a post one after the other (each through {@link UploadImg}, to the
 * server the builder names). Pictures already uploaded are passed over. The listener hears the
 * start, each picture's end (state SUCCESS with its server path, or FAIL) and the end of the list.
 */
public class PicUploadManager {

    private static final String TAG = "PicUploadManager";

    public static final String DEFAULT_UPLOAD_URL = UrlUtils.newUrl("https://app.example/api/log/", "api/infopostpic/addpic/");

    private final Context mContext;
    private final IMultiPicUploadListener<PicItem> mUploadListener;
    private final String mServerUrl;
    private final List<PicItem> mAllPicList = new ArrayList<>();
    private Subscription mSubscription;

    private PicUploadManager(Builder builder) {
        mContext = builder.context;
        mUploadListener = builder.uploadListener;
        mServerUrl = TextUtils.isEmpty(builder.serverUrl) ? DEFAULT_UPLOAD_URL : builder.serverUrl;
    }

    /**
     * The pictures to upload; replaces the previous list.
     */
    public void setAllPicList(List<PicItem> picList) {
        mAllPicList.clear();
        if (picList != null) {
            mAllPicList.addAll(picList);
        }
    }

    /**
     * Starts uploading the pictures not uploaded yet; an upload still running is cancelled first.
     */
    public void uploadImage() {
        cancelUpload();
        final List<PicItem> pictures = new ArrayList<>(mAllPicList);
        if (mUploadListener != null) {
            mUploadListener.start();
        }
        final UploadImg uploadImg = new UploadImg(mContext).setServerPath(mServerUrl);
        mSubscription = Observable.from(pictures)
                .concatMap(item -> upload(uploadImg, item))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    if (mUploadListener != null) {
                        mUploadListener.complete(item);
                    }
                }, throwable -> LOGGER.e(TAG, "uploadImage", throwable), () -> {
                    if (mUploadListener != null) {
                        mUploadListener.multiComplete(pictures);
                    }
                });
    }

    private Observable<PicItem> upload(UploadImg uploadImg, final PicItem item) {
        if (item.isUploadSuccess()) {
            item.state = PicItem.PicState.SUCCESS;
            return Observable.just(item);
        }
        item.state = PicItem.PicState.UPLOADING;
        return uploadImg.publishPic(item.path)
                .subscribeOn(Schedulers.io())
                .map(serverPath -> {
                    item.serverPath = serverPath;
                    item.state = PicItem.PicState.SUCCESS;
                    return item;
                })
                .onErrorReturn(throwable -> {
                    LOGGER.e(TAG, "upload " + item.path, throwable);
                    item.state = PicItem.PicState.FAIL;
                    return item;
                });
    }

    /**
     * Stops the running upload; the listener hears nothing more of it.
     */
    public void cancelUpload() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = null;
    }

    public static class Builder {
        private final Context context;
        private IMultiPicUploadListener<PicItem> uploadListener;
        private String serverUrl;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder uploadListener(IMultiPicUploadListener<PicItem> listener) {
            this.uploadListener = listener;
            return this;
        }

        public Builder serverUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public PicUploadManager build() {
            return new PicUploadManager(this);
        }
    }
}
