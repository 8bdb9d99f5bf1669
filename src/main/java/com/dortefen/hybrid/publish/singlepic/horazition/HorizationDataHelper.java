package com.dortefen.hybrid.publish.singlepic.horazition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.album.PicUploadManager;
import com.dortefen.album.SimplePicUploadListener;
import com.dortefen.hybrid.publish.singlepic.AddSingleImgUtils;
import com.dortefen.hybrid.publish.singlepic.viewholder.HorizationViewHolder;
import com.dortefen.utils.PicItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Turns a default picture of the single-picture page into an uploaded one: a server picture
 * (REMOTE) is already uploaded; a picture built into the app (INNER, "res:///id") is written to
 * a file and uploaded.
 */
public class HorizationDataHelper {

    private static final String RES_SCHEME = "res";

    /**
     * Emits the picture with its server path (an empty server path when the upload failed).
     */
    public static Observable<PicItem> uploadCropImg(final Context context,
                                                    final HorizationViewHolder.OnItemClickListener.ItemType itemType,
                                                    final String picPath) {
        return Observable.create(new Observable.OnSubscribe<PicItem>() {
            @Override
            public void call(final Subscriber<? super PicItem> subscriber) {
                if (itemType == HorizationViewHolder.OnItemClickListener.ItemType.REMOTE) {
                    PicItem item = new PicItem(picPath, PicItem.TYPE_NETWORK);
                    item.serverPath = picPath;
                    subscriber.onNext(item);
                    subscriber.onCompleted();
                    return;
                }
                String localPath = saveInnerImage(context, picPath);
                if (TextUtils.isEmpty(localPath)) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                List<PicItem> picItems = new ArrayList<>();
                picItems.add(new PicItem(localPath, PicItem.TYPE_ALBUM));
                new PicUploadManager.Builder(context)
                        .picList(picItems)
                        .uploadListener(new SimplePicUploadListener<PicItem>() {
                            @Override
                            public void complete(PicItem result) {
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(result);
                                    subscriber.onCompleted();
                                }
                            }
                        })
                        .build()
                        .uploadImage();
            }
        });
    }

    /**
     * Writes the app's picture ("res:///id", or a local file path) to a new file in the camera
     * folder; "" when it can't be read or written.
     */
    private static String saveInnerImage(Context context, String picPath) {
        if (TextUtils.isEmpty(picPath)) {
            return "";
        }
        Uri uri = Uri.parse(picPath);
        if (!RES_SCHEME.equals(uri.getScheme())) {
            return picPath;
        }
        Bitmap bitmap;
        try {
            int resId = Integer.parseInt(uri.getLastPathSegment());
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (RuntimeException e) {
            return "";
        }
        if (bitmap == null) {
            return "";
        }
        String path = AddSingleImgUtils.generateCameraTargetFile("default_" + System.currentTimeMillis()).getAbsolutePath();
        return AddSingleImgUtils.saveImage(path, bitmap);
    }
}
