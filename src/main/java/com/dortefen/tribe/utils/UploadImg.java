/*
 * Uploads one local image to an HTTP upload endpoint and emits the path the server returns for it.
 * publishPic runs on the io scheduler. A path ending in heif or heic is first re-encoded to a JPEG
 * beside the original, and the isHeif field records this so the upload stage can delete that
 * temporary JPEG afterwards. uploadFile then checks the path and network connectivity, compresses
 * the image to bytes at a quality chosen by network type, and posts it as multipart field file1
 * with a fileType parameter plus any extra parameters from mExtend. Finally it maps the server
 * reply either to the picture path or to an error.
 */
package com.dortefen.tribe.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.dortefen.commoncode.network.NetworkHook;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.sysextention.exception.ErrorCode;
import com.dortefen.rx.RxDataManager;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.publish.album.PicUploadManager;
import com.dortefen.tribe.utils.picture.PicUtils;
import com.dortefen.utils.BuriedPointUtils;
import com.dortefen.utils.CommonJsonObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UploadImg {

    /**
     * Upload URL; it starts as the shared default and changes only through setServerPath.
     */
    private String mServerPath = PicUploadManager.DEFAULT_UPLOAD_URL;

    /**
     * Supplies the minimum size and the memory ceiling that are handed to the compression helper.
     */
    private PicSizeUtil mPicSizeUtil;

    /**
     * Written by the path-mapping stage of publishPic and read by the reply stage of uploadFile,
     * which uses it to decide whether the uploaded file was a temporary JPEG that should be
     * deleted.
     */
    private boolean isHeif;

    private Context mContext;
    /**
     * A JSON object string; each of its keys becomes an extra form parameter of the upload
     * request. An empty string means no extra parameters.
     */
    private String mExtend;
    /**
     * Passed through unchanged to the two compression analytics events.
     */
    private boolean mIsEdit;

    public UploadImg(Context context) {
        mPicSizeUtil = new PicSizeUtil(context);
        mContext = context;
        mExtend = "";
        mIsEdit = false;
    }

    /**
     * The server the pictures go to; empty keeps the default one.
     */
    public UploadImg setServerPath(String serverPath) {
        if (!TextUtils.isEmpty(serverPath)) {
            mServerPath = serverPath;
        }
        return this;
    }

    public Observable<String> publishPic(String localPath) {
        return Observable.just(localPath)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String localPath) {
                        LOGGER.d("PImage", "判断" + localPath);
                        // The suffix check is case-sensitive and looks only at the end of the
                        // string, so "a.HEIC" is uploaded as it is, while "/p/a.heic" is converted
                        // to "/p/a.jpg".
                        if (localPath.endsWith("heif") || localPath.endsWith("heic")) {
                            isHeif = true;
                            // convertToJpg returns null when decoding or encoding fails, or when
                            // the API level is below 27. That null then reaches uploadFile, whose
                            // empty-path check turns it into onError.
                            return convertToJpg(localPath);
                        } else {
                            isHeif = false;
                            return localPath;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String newImgPath) {
                        return uploadFile(newImgPath);
                    }
                });
    }

    private Observable<String> uploadFile(final String uploadPath) {
        return Observable
                .create(new Observable.OnSubscribe<byte[]>() {
                    @Override
                    public void call(Subscriber<? super byte[]> subscriber) {
                        // An empty path here also covers a failed HEIF conversion, because
                        // convertToJpg returns null on failure.
                        if (TextUtils.isEmpty(uploadPath)) {
                            subscriber.onError(new RuntimeException("picPath is empty or null."));
                            subscriber.onCompleted();
                            return;
                        }

                        if (!NetworkHook.getInstance().isConnected()) {
                            subscriber.onError(new RuntimeException("network not connect"));
                            subscriber.onCompleted();
                            return;
                        }

                        //根据不同的网络类型，获取不同的按压缩图片，
                        int quality = 70;
                        if (NetUtils.isNetTypeWifiOr3G(mContext)) {
                            quality = 100;
                        }

                        // 记录数据值
                        int[] numValues = new int[] {0,0,0,0,0,0};
                        byte[] mStreamData = null;
                        mStreamData = PicUtils.
                                getUploadImageByte(uploadPath,
                                        quality, mPicSizeUtil.PIC_MIN_SIZE,
                                mPicSizeUtil.PIC_MAX_MEMORRY_SIZE,
                                        numValues);
                        // 用户使用图片时候埋点
                        String value = numValues[0] + "|" + numValues[1] + "|" + numValues[2];
                        BuriedPointUtils.albumsEditBuriedPoint(
                                "picupzip",
                                "filebegin", mIsEdit,
                                value);
                        value = numValues[3] + "|" + numValues[4] + "|" + numValues[5];
                        BuriedPointUtils.albumsEditBuriedPoint(
                                "picupzip",
                                "fileend", mIsEdit,
                                value);

                        subscriber.onNext(mStreamData);
                        subscriber.onCompleted();
                    }
                })
                .concatMap(new Func1<byte[], Observable<String>>() {
                    @Override
                    public Observable<String> call(byte[] picData) {
                        final String PROTOCAL_TYPE_KEY = "fileType";
                        // The file name and type come from the path itself: "/p/a.jpg" gives the
                        // file name "a.jpg" and the fileType "jpg". If the path has no dot,
                        // lastIndexOf returns -1 and fileType becomes the whole path.
                        int index = uploadPath.lastIndexOf("/");
                        String filName = uploadPath.substring(index + 1);
                        String fileType = uploadPath.substring(uploadPath.lastIndexOf(".") + 1, uploadPath.length());

                        Map<String, String> paramMapFromExtend = new HashMap<>();

                        // Every value is read with optString, so numbers and booleans are sent as
                        // strings. A string that does not parse as a JSON object is ignored, and
                        // the request then carries no extra parameters.
                        if (!TextUtils.isEmpty(mExtend)) {
                            try {
                                final JSONObject extendObj = new JSONObject(mExtend);
                                final Iterator keyIterator = extendObj.keys();
                                while (keyIterator.hasNext()) {
                                    final String key = (String) keyIterator.next();
                                    paramMapFromExtend.put(key, extendObj.optString(key));
                                }
                            } catch (final Throwable throwables) {
                            }
                        }

                        RxRequest request = new RxRequest<String>().setUrl(mServerPath)
                                .setMethod(0x1) // POST
                                .addParam(PROTOCAL_TYPE_KEY, fileType)
                                .addParamMap(paramMapFromExtend)
                                .addBytes("file1", filName, picData, "application/octet-stream")
                                .setParser(new RxStringParser());

                        return RxDataManager.getHttpEngine().exec(request);
                    }
                })
                .concatMap(new Func1<String, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(String result) {
                        // The temporary JPEG is removed before the reply is inspected, so it is
                        // deleted whether or not the server accepted the upload. The original HEIF
                        // file is never touched.
                        if(isHeif){
                            File filea = new File(uploadPath);
                            if(filea.exists()){
                                if(filea.delete()){
                                    LOGGER.d("PImage","删除临时文件成功" + uploadPath);
                                }
                            }
                        }
                        if (TextUtils.isEmpty(result)) {
                            return Observable.error(new RuntimeException("upload file " + uploadPath + " fail."));
                        }
                        try {
                            // A reply counts as success only when infocode parses to 0 and result
                            // holds a non-empty path. Any other reply becomes an error carrying
                            // the raw text, and a parse exception is passed on as the error
                            // itself.
                            CommonJsonObject obj = new CommonJsonObject(result, null, false, true);
                            int code = ErrorCode.parseInt(obj.getString("infocode"));
                            String picPath = obj.getString("result");

                            if (code == 0 && !TextUtils.isEmpty(picPath)) {
                                return Observable.just(picPath);
                            }

                        } catch (Throwable e) {
                            return Observable.error(e);
                        }

                        return Observable.error(new RuntimeException("upload file " + uploadPath + " fail; result=" + result));
                    }
                });
    }

    private String convertToJpg(String localPath) {
        // Everything after the last dot is replaced with jpg, so "/p/a.heic" becomes "/p/a.jpg".
        String outPath = localPath.substring(0, localPath.lastIndexOf('.') + 1) + "jpg";
        File file = new File(outPath);
        // An existing file with that name is kept, and the JPEG is written under a new name.
        if (file.exists()) {
            // The trailing "jpg" is cut off and the current time in milliseconds plus ".jpg" is
            // appended, so "/p/a.jpg" becomes "/p/a.<millis>.jpg".
            outPath = outPath.substring(0, outPath.length() - 3) + System.currentTimeMillis() + ".jpg";
        }

        // Conversion runs only on API 27 and above. Older versions get null, which makes the
        // upload fail with the empty-path error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            Bitmap bitmap = BitmapFactory.decodeFile(localPath);
            // A file that BitmapFactory cannot decode also yields null, and no output file is
            // created in that case.
            if (bitmap == null) {
                return null;
            }
            BufferedOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new BufferedOutputStream(new FileOutputStream(outPath));
                // The image is encoded at JPEG quality 100. If encoding fails, the partial file is
                // deleted and null is returned, so the upload fails instead of reading it.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                    fileOutputStream.flush();
                } else {
                    throw new IOException("compress failed");
                }
            } catch (IOException e) {
                LOGGER.d("PImage", "heif图片转换失败");
                new File(outPath).delete();
                return null;
            } finally {
                // The stream is closed whether or not encoding succeeded, and the bitmap is
                // recycled in every case once the attempt is over.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                bitmap.recycle();
            }
            return outPath;

        } else {
            return null;
        }

    }
}
