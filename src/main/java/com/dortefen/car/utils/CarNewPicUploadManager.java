/*
 * Uploads a caller's list of picture and video items one at a time and writes the returned server
 * urls back into them. uploadImage starts a loop on the main thread: executeUploading takes the
 * first pending item that scanOne finds, snapshots it and hands the snapshot to a new
 * UploadPicTask. The task uploads on an io thread, either compressing a picture and posting it to
 * mServerPath or sending a video with its cover through WosManager. It then calls onPostExecute on
 * the main thread, which updates the matching list item and calls executeUploading again. delete
 * cancels a matching in-flight upload, and onDestory stops the loop.
 */
package com.dortefen.car.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.UiThread;

import com.dortefen.album.IMultiPicUploadListener;
import com.dortefen.album.IPicUploadListener2;
import com.dortefen.album.UploadFileTask;
import com.dortefen.car.model.PicItem;
import com.dortefen.commoncode.network.NetworkHook;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.sysextention.exception.ErrorCode;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.utils.BuriedPointUtils;
import com.dortefen.utils.CommonJsonObject;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;
import com.dortefen.tribe.platformvideo.wos.CoverUploader;
import com.dortefen.tribe.platformvideo.wos.WosManager;
import com.dortefen.tribe.platformvideo.wos.upload.UploadListener;
import com.dortefen.tribe.platformvideo.wos.upload.UploadResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Generic over the item type so that listeners receive the caller's own list elements, not the
 * snapshots the upload works on.
 */
public class CarNewPicUploadManager<T extends PicItem> {

    private IMultiPicUploadListener<T> mUploadListener;

    // 上一次做记录的item
    private PicItem mCurrentPicItem;

    private boolean mIsEdit;

    /**
     * Task for the current item. A new one is created per item, and executeUploading starts
     * another only when this one reports it is not executing.
     */
    private UploadPicTask mUploadFileTask;

    private IPicUploadListener2<T> mUploadListener2;

    private Context mContext;

    /**
     * The constructor builds it with width and height 0, so minLength is 0 and it takes the lowest
     * tier: 480 for PIC_MIN_SIZE and 180 for PIC_MAX_MEMORRY_SIZE, which uploadFile passes to the
     * compressor.
     */
    protected CarPicSizeUtil mPicSizeUtil;

    /**
     * The caller's list, held by reference. scanOne and getRealPicItemByUploading read it on every
     * step, so items the caller removes or edits are seen at the next scan.
     */
    private List<T> mAllPicList;

    /**
     * 删除视频时，自动取消上传
     */
    private CompositeSubscription mDeleteSubscription = RxUtils.createCompositeSubscriptionIfNeed(new CompositeSubscription());

    /**
     * While true, executeUploading does nothing; uploadImage resets it.
     */
    private boolean mPause = false;

    /**
     * 已经完成（成功、失败）
     */
    private boolean mIsCompleted = false;

    // 当前上传的图片是否为heif/heic转换得到的临时jpg
    private boolean isHeif;

    /**
     * scanOne counts an attempt before it starts, so an item is tried at most ten times and is
     * then marked FAIL.
     */
    public static final int MAX_RETRY_TIME = 10; // 重传次数 10次

    /**
     * Wall-clock bounds of a run. The elapsed time is reported only when both are set and the end
     * is not before the start.
     */
    private long startTime = 0;
    private long endTime = 0;

    // 接口地址
    public static final String DEFAULT_UPLOAD_URL = UrlUtils.newUrl("https://app.example/api/log/", "api/infopostpic/addpic/");
    /**
     * Upload target. Any value other than the default switches exectUpload to a base64 form post.
     */
    private String mServerPath = DEFAULT_UPLOAD_URL;

    // 上传图片参数
    private String mExtend;
    
    public CarNewPicUploadManager(Application context, boolean isEdit, List<T> allPicList, IMultiPicUploadListener<T> uploadListener) {
        this(context, isEdit, allPicList, "", uploadListener);
    }

    public CarNewPicUploadManager(Application context, boolean isEdit, List<T> allPicList, String serverPath, IMultiPicUploadListener<T> uploadListener) {
        this(context, isEdit, allPicList, serverPath, "", uploadListener);
    }

    public CarNewPicUploadManager(Application context, boolean isEdit, List<T> allPicList, String serverPath,
                                  String extend, IMultiPicUploadListener<T> uploadListener) {
        // Keeps the application context, which is used later for the cache directory and the
        // network type checks.
        this.mContext = context.getApplicationContext();
        this.mIsEdit = isEdit;
        this.mPicSizeUtil = new CarPicSizeUtil(0, 0);
        this.mAllPicList = allPicList;
        // A null or empty serverPath falls back to the default url, as the shorter constructors
        // rely on.
        this.mServerPath = TextUtils.isEmpty(serverPath) ? DEFAULT_UPLOAD_URL : serverPath;
        this.mExtend = extend;
        this.mUploadListener = uploadListener;
    }

    public void setUploadListener2(IPicUploadListener2<T> uploadListener2) {
        this.mUploadListener2 = uploadListener2;
    }

    /**
     * Resets the completion and pause flags and starts timing. Calling it again after completion
     * rescans the list, so items that failed but still have attempts left are retried and
     * successful ones are skipped.
     */
    @UiThread
    public void uploadImage() {
        this.mIsCompleted = false;
        this.mPause = false;
        this.startTime = System.currentTimeMillis();
        BuriedPointUtils.doPerformanceBuriedPoint("autotest_album", "uploadpic_start");
        executeUploading();
    }

    /**
     * True once the scan finds nothing left to upload, or after onDestory.
     */
    public boolean IsTaskCompleted() {
        return mIsCompleted;
    }

    @UiThread
    private void executeUploading() {
        // Only one upload runs at a time: a new item is picked only when no task exists or the
        // last one has finished, so onPostExecute drives the loop forward.
        if (!this.mPause && (this.mUploadFileTask == null || !this.mUploadFileTask.isExecuting())) {
            // 逐张上传，查询待上传项
            T picItem = scanOne();
            // No item is left, so every item has either succeeded or used all its attempts; timing
            // is reported and multiComplete receives the whole list.
            if (picItem == null) {
                mCurrentPicItem = null;
                this.endTime = System.currentTimeMillis();
                BuriedPointUtils.doPerformanceBuriedPoint("autotest_album", "uploadpic_end");
                if (0 != this.startTime && 0 != this.endTime && this.endTime >= this.startTime) {
                    BuriedPointUtils.albumsEditBuriedPoint("picupload", "time", this.mIsEdit, "" + (endTime - startTime));
                }
                mIsCompleted = true;
                if (mUploadListener != null) {
                    mUploadListener.multiComplete(mAllPicList);
                }
                return;
            }

            // picItem is the live list element. start() fires once per attempt, so retries of the
            // same item fire it again.
            picItem.state = PicItem.PicState.UPLOADING; // 上传开始，传入状态
            if (this.mUploadListener != null) {
                this.mUploadListener.start();
            }

            IPicUploadListener2<T> uploadListener2 = this.mUploadListener2;
            if (uploadListener2 != null) {
                uploadListener2.onStart(picItem);
            }

            // A fresh task per item, so its scheduleNextRef starts out false.
            mUploadFileTask = new UploadPicTask();
            /**
             * 上传过程中本地的path可能被更换，上传回调回来后再去查找uploadingItem得到的结果是不对的。
             *
             * 所以生成一个快照进行请求。
             */
            PicItem picSnapShotItem = new PicItem(picItem.itemType);
            // The snapshot carries the requestCount that scanOne has just raised, and
            // onPostExecute compares that count with MAX_RETRY_TIME.
            picSnapShotItem.state = picItem.state;
            picSnapShotItem.path = picItem.path;
            picSnapShotItem.editPath = picItem.editPath;
            picSnapShotItem.serverPath = picItem.serverPath;
            picSnapShotItem.videoPath = picItem.videoPath;
            picSnapShotItem.videoServerPath = picItem.videoServerPath;
            picSnapShotItem.fromType = picItem.fromType;
            picSnapShotItem.requestCount = picItem.requestCount;
            this.mCurrentPicItem = picSnapShotItem;
            mUploadFileTask.executeTask(picSnapShotItem);
        }
    }

    /**
     * 搜寻未上传的图片
     *
     * @return 第一个未上传成功的item
     */
    @UiThread
    private T scanOne() {
        if (mAllPicList == null) {
            return null;
        }

        T item = null;

        // Returns the first item in list order that is not uploaded and still has attempts left,
        // and marks FAIL any exhausted items it passes on the way. Example: counts [10, 3] with
        // neither item uploaded marks the first FAIL and returns the second with its count raised
        // to 4.
        for (T picItem : mAllPicList) {
            if (picItem.isUploadSuccess()) {
                // 图片已上传成功，跳过
                continue;
            }
            // The count is raised here, before the upload. A failing item stays the first eligible
            // one, so it is picked again right away until its count reaches 10.
            if (picItem.requestCount < MAX_RETRY_TIME) {
                // 仍可重传，每次+1
                picItem.requestCount++;
                picItem.state = PicItem.PicState.UPLOADING;
                item = picItem;
                break;
            } else {
                // 不可重传 ， 标记失败
                if (picItem.state != PicItem.PicState.FAIL) {
                    // 原来不是失败状态，修改状态
                    picItem.state = PicItem.PicState.FAIL;
                }
            }
        }
        return item;
    }

    /**
     * 删除操作
     *
     * @param picItem
     */
    @UiThread
    public void delete(PicItem picItem) {
        // Acts only while an item is in flight. A deleted item that matches the snapshot by type,
        // source and the three paths has its upload unsubscribed. doOnUnsubscribe then runs
        // onPostExecute, which finds no list element if the caller has already removed it and
        // moves on to the next item.
        if (picItem == null) {
            return;
        }
        Subscription subscription = null;
        if (mCurrentPicItem != null) {
            if (picItem.itemType == mCurrentPicItem.itemType &&
                    picItem.fromType == mCurrentPicItem.fromType &&
                    TextUtils.equals(picItem.path, mCurrentPicItem.path) && TextUtils.equals(picItem.editPath, mCurrentPicItem.editPath) &&
                    TextUtils.equals(picItem.videoPath, mCurrentPicItem.videoPath)) {
                // 为了确保和当前item一致，判断videoPath,path,editPath是否一致
                subscription = mUploadFileTask != null ? mUploadFileTask.getSubscription() : null;
                RxUtils.unsubscribeIfNotNull(subscription);
            }

            // Utils.deleteWosVideo runs whenever some upload is under way, whether or not the item
            // matched. Its subscription is kept so that onDestory can cancel it.
            subscription = Utils.deleteWosVideo(picItem);
        }
        if (subscription != null) {
            mDeleteSubscription.add(subscription);
        }
    }

    /**
     * 在数组中寻找正在上传的图片，返回防止上传成功时无法唯一标记PicItem
     *
     * @param picItem 正在上传的图片
     * @return 图片对象
     */
    public T getRealPicItemByUploading(PicItem picItem) {
        if (mAllPicList == null) {
            return null;
        }

        // Maps a snapshot back to the live element by itemType, fromType, path, editPath and
        // videoPath; serverPath and state are not compared because the upload changes them. The
        // first match wins, so two items with equal paths resolve to the earlier one. The result
        // is null when the item was removed or its paths changed.
        for (T item : mAllPicList) {
            // 与 UploadPicTask ExecuteTask 输入的 PicItem 相同，返回引用
            if (item.itemType == picItem.itemType &&
                    item.fromType == picItem.fromType &&
                    TextUtils.equals(item.path, picItem.path) && TextUtils.equals(item.editPath, picItem.editPath) && TextUtils.equals(item.videoPath, picItem.videoPath)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 将图片转为jpg格式
     *
     * @param path
     * @return
     */
    private String convertToJpg(String path) {
        // The source path, with its extension swapped for jpg, is nested under the cache
        // directory: /a/b/x.heic becomes cacheDir/a/b/x.jpg, which is why the parent dirs are
        // created. A path with no dot gives lastIndexOf -1, so the name becomes just "jpg".
        File file = new File(mContext.getCacheDir(), path.substring(0, path.lastIndexOf('.') + 1) + "jpg");
        String newJpgPath = file.getPath();
        // An existing jpg is reused without decoding again.
        if (file.exists()) {
            return newJpgPath;
        }
        // Below API 27 no conversion is tried. The null result makes uploadFile fail on an empty
        // path, which counts as a failed attempt.
        if (Build.VERSION.SDK_INT >= 27) {
            BufferedOutputStream bos = null;
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    LOGGER.d("PImage", "heif图片转换失败");
                    return null;
                }
                file.getParentFile().mkdirs();
                bos = new BufferedOutputStream(new FileOutputStream(newJpgPath));
                // A false return from compress becomes an IOException, so the catch deletes the
                // partial file and returns null.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                    bos.flush();
                } else {
                    throw new IOException("compress failed");
                }
            } catch (IOException e) {
                LOGGER.d("PImage", "heif图片转换失败");
                file.delete();
                newJpgPath = null;
            } finally {
                // A failed close is handled like a failed write: the file is deleted and null is
                // returned. The decoded bitmap is recycled in every case.
                try {
                    if (bos != null) {
                        bos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                    newJpgPath = null;
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }

            }
        } else {
            return null;
        }

        return newJpgPath;
    }

    /**
     * Marks the run finished so that onPostExecute does not schedule another item, and drops both
     * listeners. It then cancels the in-flight upload and any pending deletions.
     */
    public void onDestory() {
        this.mIsCompleted = true;
        if (this.mUploadListener != null) {
            this.mUploadListener = null;
        }
        if (this.mUploadListener2 != null) {
            this.mUploadListener2 = null;
        }

        RxUtils.unsubscribeIfNotNull(mUploadFileTask != null ? mUploadFileTask.getSubscription() : null);
        RxUtils.unsubscribeIfNotNull(mDeleteSubscription);
    }

    /**
     * 逐张上传图片或视频的任务
     */
    private class UploadPicTask extends UploadFileTask<PicItem, Integer, PicItem> {
        /**
         * Subscription of the current upload chain, exposed so that delete and onDestory can
         * cancel it.
         */
        private Subscription subscription;
        /**
         * Set by whichever of onNext, onError or doOnUnsubscribe fires first. onNext and onError
         * call unsubscribe, which triggers doOnUnsubscribe as well, so the flag keeps
         * onPostExecute to one call per task.
         */
        private AtomicBoolean scheduleNextRef = new AtomicBoolean(false);
        /**
         * True from executeTask until onPostExecute; executeUploading checks it so that uploads do
         * not overlap.
         */
        private boolean executing;

        @Override
        protected void onPreExecute() {
        }

        @Override
        public Subscription getSubscription() {
            return subscription;
        }

        @Override
        public boolean isExecuting() {
            return executing;
        }

        @Override
        protected void executeTask(final PicItem uploadingPicItem) {
            executing = true;

            // 上传编辑过的图片
            String path = uploadingPicItem.fromType == PicItem.TYPE_EDIT ? uploadingPicItem.editPath : uploadingPicItem.path;

            // For a video, path is its cover image; for a picture, it is the file that gets
            // uploaded.
            Observable<PicItem> observable;
            if (uploadingPicItem.itemType == PicItem.ITEM_TYPE_VIDEO) {
                File coverFile = null;
                CoverUploader coverUploader = null;
                // A cover is sent only if its file exists; otherwise WosManager receives a null
                // cover and a null uploader.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    coverFile = new File(path);
                    coverUploader = new CoverUploader() {
                        @Override
                        public Observable<String> upload(File file) {
                            // A cover url the snapshot already holds is reused instead of
                            // uploading the cover again.
                            return TextUtils.isEmpty(uploadingPicItem.serverPath) ? publishPic(file.getAbsolutePath()) : Observable.just(uploadingPicItem.serverPath);
                        }
                    };
                }
                LOGGER.d("CarNewPicUploadManager", "picItem=" + uploadingPicItem + ", coverFile=" + coverFile + ", coverUploader=" + coverUploader);

                observable = WosManager.upload(new File(uploadingPicItem.videoPath), coverFile, coverUploader, (UploadListener) null).map(new Func1<UploadResult, PicItem>() {
                    @Override
                    public PicItem call(UploadResult uploadResult) {
                        // Codes 0 and -66 both take the returned urls. Any other code leaves the
                        // snapshot unchanged, and onPostExecute decides the outcome through
                        // isUploadSuccess.
                        if (uploadResult.code == 0 || uploadResult.code == -66) {
                            uploadingPicItem.serverPath = uploadResult.coverUrl;
                            uploadingPicItem.videoServerPath = uploadResult.fileUrl;
                        }
                        return uploadingPicItem;
                    }
                });
            } else {
                // For a picture, the url emitted by publishPic becomes the snapshot's serverPath.
                observable = publishPic(path).map(new Func1<String, PicItem>() {
                    @Override
                    public PicItem call(String url) {
                        uploadingPicItem.serverPath = url;
                        return uploadingPicItem;
                    }
                });
            }

            // The chain subscribes on an io thread and delivers on the main thread, where
            // onPostExecute touches the list. doOnUnsubscribe covers cancellation from delete or
            // onDestory by passing the snapshot on, so the loop continues.
            subscription = observable.subscribeOn(Schedulers.io()).doOnUnsubscribe(new Action0() {
                @Override
                public void call() {
                    if (!scheduleNextRef.get()) {
                        scheduleNextRef.set(true);
                        onPostExecute(uploadingPicItem); // 撤销上传的回调 上传失败处理
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberAdapter<PicItem>() {

                @Override
                public void onNext(PicItem picItem) {
                    if (!scheduleNextRef.get()) {
                        scheduleNextRef.set(true);
                        onPostExecute(picItem);
                        unsubscribe();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    if (!scheduleNextRef.get()) {
                        scheduleNextRef.set(true);
                        onPostExecute(uploadingPicItem);
                        unsubscribe();
                    }

                }
            });
        }

        @Override
        protected void onPostExecute(PicItem result) {
            LOGGER.k("上传图片并返回结果", "picItem=" + result, "result=" + result);
            executing = false;
            // result is a snapshot, so the live element has to be looked up before it can be
            // updated.
            T picItem = getRealPicItemByUploading(result);    // 找到当前上传的item
            // No live match means the item was deleted or its paths changed. Nothing is recorded,
            // and the next item is scheduled.
            if (picItem == null) {
                // 撤销上传，即删除当前数据
                executeUploading();
                return;
            }

            // Success copies both urls and marks the item SUCCESS, and a failure on the tenth
            // attempt marks it FAIL; both report complete. A failure with attempts left reports
            // nothing and leaves the state UPLOADING, so the next scan retries the same item.
            if (result.isUploadSuccess()) {
                // 上传成功，设置serverUrl
                picItem.serverPath = result.serverPath;
                picItem.videoServerPath = result.videoServerPath;
                picItem.state = PicItem.PicState.SUCCESS;

                if (mUploadListener != null) {
                    mUploadListener.complete(picItem);
                }

                if (mUploadListener2 != null) {
                    mUploadListener2.onComplete(picItem);
                }

            } else if (result.requestCount >= MAX_RETRY_TIME) {
                // 上传失败，且已达到最大重传次数
                picItem.state = PicItem.PicState.FAIL;

                if (mUploadListener != null) {
                    mUploadListener.complete(picItem);
                }

                if (mUploadListener2 != null) {
                    mUploadListener2.onComplete(picItem);
                }
            }

            // Set by onDestory and by the final empty scan; while it is false the loop continues.
            if (!mIsCompleted) {
                executeUploading();
            }
        }

        /**
         * Names ending in "heif" or "heic" are matched by case-sensitive suffix and converted to a
         * jpg under the cache directory on the io thread. isHeif then tells uploadFile to delete that jpg after the
         * request.
         */
        private Observable<String> publishPic(String path) {
            return Observable.just(path)
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String path) {
                            LOGGER.d("PImage", "判断" + path);
                            if (path.endsWith("heif") || path.endsWith("heic")) {
                                isHeif = true;
                                String newPath = convertToJpg(path);
                                return newPath;
                            } else {
                                isHeif = false;
                            }
                            return path;
                        }

                    }).subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String path) {
                            return uploadFile(path);
                        }
                    });
        }

        private Observable<String> uploadFile(final String uploadPath) {
            return Observable.create(new Observable.OnSubscribe<byte[]>() {
                @Override
                public void call(Subscriber<? super byte[]> subscriber) {
                    // An empty path, for example from a failed heif conversion, or a lost
                    // connection fails the attempt before any compression.
                    if (TextUtils.isEmpty(uploadPath)) {
                        subscriber.onError(new RuntimeException("picPath is empty or null."));
                        subscriber.onCompleted();
                    } else if (!NetworkHook.getInstance().isConnected()) {
                        subscriber.onError(new RuntimeException("network not connect"));
                        subscriber.onCompleted();
                    } else {
                        // Compression quality depends on the network: 100 on wifi or 3G and 70
                        // otherwise. The size limits come from mPicSizeUtil, which is 480 and 180
                        // here.
                        int jpgQuality = 70;
                        if (NetUtils.isNetTypeWifiOr3G(mContext)) {
                            jpgQuality = 100;
                        }

                        // 尝试获取图片并压缩图片
                        int[] imgArray = {0, 0, 0, 0, 0, 0};
                        byte[] uploadImageByte = PicUtils.getUploadImageByte(uploadPath,
                                jpgQuality,
                                mPicSizeUtil.PIC_MIN_SIZE,
                                mPicSizeUtil.PIC_MAX_MEMORRY_SIZE,
                                imgArray);

                        // The six ints filled in by getUploadImageByte are reported in two groups
                        // of three, under filebegin and fileend, as "a|b|c".
                        String arrayString = "" + imgArray[0] + "|" + imgArray[1] + "|" + imgArray[2];
                        BuriedPointUtils.albumsEditBuriedPoint("picupzip", "filebegin", mIsEdit, arrayString);
                        arrayString = "" + imgArray[3] + "|" + imgArray[4] + "|" + imgArray[5];
                        BuriedPointUtils.albumsEditBuriedPoint("picupzip", "fileend", mIsEdit, arrayString);

                        subscriber.onNext(uploadImageByte);
                        subscriber.onCompleted();
                    }
                }
            }).concatMap(new Func1<byte[], Observable<String>>() {
                @Override
                public Observable<String> call(byte[] bytes) {
                    return exectUpload(bytes, uploadPath);
                }
            }).concatMap(new Func1<String, Observable<? extends String>>() {
                @Override
                public Observable<? extends String> call(String response) {
                    // The temp jpg is deleted as soon as a response arrives and before that
                    // response is checked, so it goes whether or not the server accepted it. When
                    // exectUpload emits an error, this step does not run.
                    if (isHeif) {
                        File file = new File(uploadPath);
                        if (file.exists() && file.delete()) {
                            LOGGER.d("PImage", "删除临时文件成功" + uploadPath);
                        }
                    }
                    if (TextUtils.isEmpty(response)) {
                        return Observable.error(new RuntimeException("upload file " + uploadPath + " fail."));
                    }

                    try {
                        // Success needs infocode 0 and a non-empty result. That result string is
                        // the server url that the map in executeTask stores.
                        CommonJsonObject object = new CommonJsonObject(response, (String) null, false, true);
                        int infocode = ErrorCode.parseInt(object.getString("infocode"));
                        String result = object.getString("result");
                        if (infocode == 0 && !TextUtils.isEmpty(result)) {
                            return Observable.just(result);
                        }
                    } catch (Throwable e) {
                        return Observable.error(e);
                    }

                    return Observable.error(new RuntimeException("upload file " + uploadPath + " fail; result=" + response));
                }
            });
        }

    }

    private Observable<String> exectUpload(byte[] bytes, String path) {
        // Example: /x/y/a.jpg gives picName a.jpg and fileType jpg.
        String picName = path.substring(path.lastIndexOf("/") + 1);
        String fileType = path.substring(path.lastIndexOf(".") + 1, path.length());
        Map<String, String> map = new HashMap<>();
        // 拓展参数
        if (!TextUtils.isEmpty(mExtend)) {
            try {
                JSONObject extendObj = new JSONObject(mExtend);
                Iterator<String> itor = extendObj.keys();
                while (itor.hasNext()) {
                    String key = itor.next();
                    String value = extendObj.optString(key);
                    map.put(key, value);
                }
            } catch (Throwable e) {
            }
        }

        // Plain string equality decides the format. The default url gets a multipart body with the
        // bytes under file1; any other url gets the image as base64 in the file field, together
        // with the user id.
        if (DEFAULT_UPLOAD_URL.equals(mServerPath)) { // 上传到默认接口
            RxRequest request = new RxRequest<>()
                    .setUrl(mServerPath)
                    .setMethod(1)
                    .addParam("fileType", fileType)
                    .addParamMap(map)
                    .addBytes("file1", picName, bytes, "application/octet-stream")
                    .setParser(new RxStringParser());
            return RxDataManager.getHttpEngine().exec(request);
        } else {
            String base64Img = Base64.encodeToString(bytes, Base64.DEFAULT);
            // 后台直传文件
            map.put("userId", LoginPreferenceUtils.getUserId());
            map.put("file", base64Img);
            RxRequest request = new RxRequest<>()
                    .setUrl(mServerPath)
                    .setMethod(1)
                    .addParamMap(map)
                    .setParser(new RxStringParser());
            return RxDataManager.getHttpEngine().exec(request);
        }
    }

    /**
     * Builds a manager typed on PicItem with no extra parameters. serverUrl starts as the default,
     * and the constructor also maps a null or empty value to the default.
     */
    public static class Builder {
        private Application context;

        private boolean isEdit;

        private String uploadPath;

        private List<PicItem> picList;

        private String serverUrl = DEFAULT_UPLOAD_URL;

        private IMultiPicUploadListener<PicItem> uploadListener;

        public Builder(Application context) {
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

        public CarNewPicUploadManager<PicItem> build() {
            return new CarNewPicUploadManager<>(context, isEdit, picList, serverUrl, uploadListener);
        }

    }

}
