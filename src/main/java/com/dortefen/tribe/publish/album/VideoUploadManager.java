/*
 * Turns a picked video into an upload: it reads the video's size, rotation, bit rate and duration,
 * decides whether to send the file as it is or re-encode it first, then saves a cover frame and
 * hands both to WosManager. startUpload chains three steps with concatMap on an IO thread and
 * delivers results on the main thread. rxAssemble yields a ready path or null, rxCompress passes a
 * ready path through or runs an Editor export, and execUpload saves the cover and uploads. The
 * metadata, target size and bit rate are instance fields written by the first steps and read by
 * later ones, and mCompressVideoPath remembers each source's compressed output so repeats skip
 * encoding and cleanup can delete it. Instances come from Builder, whose filter must be set;
 * cancelUpload and destroy release the editor, stop the chain and remove compressed files.
 */
package com.dortefen.tribe.publish.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.wbvideo.editor.Editor;
import com.wbvideo.editor.EditorCodecManager;
import com.wbvideo.editor.ExportConfig;
import com.wbvideo.editor.IEditorListener;
import com.wbvideo.tools.WBVideoUtils;
import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.tribe.floatwindow.FloatWindowManager;
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow;
import com.dortefen.tribe.platformhybrid.beans.CommonVideoSelectBean;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.platformvideo.wos.CoverUploader;
import com.dortefen.tribe.platformvideo.wos.WosConfig;
import com.dortefen.tribe.platformvideo.wos.WosManager;
import com.dortefen.tribe.platformvideo.wos.upload.FileConfig;
import com.dortefen.tribe.platformvideo.wos.upload.SimpleUploadListener;
import com.dortefen.tribe.platformvideo.wos.upload.UploadResult;
import com.dortefen.tribe.publish.album.uploadstrategy.HardCodeStrategy;
import com.dortefen.tribe.publish.album.uploadstrategy.SoftCodeStrategy;
import com.dortefen.tribe.utils.FileUtils;
import com.dortefen.tribe.utils.NetUtils;
import com.dortefen.tribe.utils.UploadImg;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoUploadManager {
    /**
     * Read once when the class loads: 6,000,000 while the float window manager reports test mode,
     * else 960,000. It is the target bit rate whenever the filter gives none, and it is compared
     * with the source bit rate to decide whether to compress.
     */
    private static final int COMPRESS_EXPORT_BIT_RATE = FloatWindowManager.INSTANCE.isTest() ? 1200000 * 5 : 960000;
    private static final String KEY_TAG = "VideoUploadManager";
    /**
     * Duration threshold in milliseconds, the unit METADATA_KEY_DURATION reports: in test mode a
     * source shorter than 40,000 ms is uploaded without compression.
     */
    private static final int FORTY_SECOND = 40000;
    /**
     * Maps a source path to the path of its compressed output. It is written from the editor's
     * export callback, read by getCompressPath and cleared on an IO thread, hence a concurrent
     * map; an entry lets a repeated upload of the same source skip encoding until the entry is
     * deleted.
     */
    private final ConcurrentHashMap<String, String> mCompressVideoPath = new ConcurrentHashMap<>();
    private File mCoverFile;
    private Context mContext;
    /**
     * Target bit rate chosen in getCompressPath and read both by computeResolution and by the
     * export config.
     */
    private int mCompressBitRate;
    private CommonVideoSelectBean mFilterBean;
    private SimpleUploadListener mUploadListener;
    private String mSaveVideoPath;
    private CompressListener mCompressListener;
    /**
     * Source fields are refilled by retrieveMetaData at the start of every upload; width and
     * height are already swapped for rotation.
     */
    private int mSourceVideoWidth;
    private int mSourceVideoHeight;
    private int mSourceBitRate;
    /**
     * Output size: set to the source size when dpi is empty, otherwise by computeResolution; it is
     * also the frame size used for the cover.
     */
    private int mCompressVideoWidth;
    private int mCompressVideoHeight;
    private int mSourceDuration;
    private Editor mEditor;
    /**
     * Both subscriptions are kept so cancelUpload can stop the upload chain and any pending
     * background deletion.
     */
    private Subscription mUploadSubscription;
    private Subscription mDeleteSubscription;
    /**
     * Handed to the WOS upload as its way to send the cover image; each call goes through
     * UploadImg and returns what publishPic returns.
     */
    private final CoverUploader mCoverUploader = new CoverUploader() {
        @Override
        public Observable<String> upload(File file) {
            return new UploadImg(mContext).publishPic(file.getAbsolutePath());
        }
    };

    /**
     * Copies the builder's values without checks, so a missing filter or listener shows up only
     * when an upload runs.
     */
    private VideoUploadManager(Builder builder) {
        this.mContext = builder.context;
        this.mFilterBean = builder.filter;
        this.mSaveVideoPath = builder.saveVideoPath;
        this.mUploadListener = builder.uploadListener;
        this.mCompressListener = builder.mCompressListener;
    }

    /**
     * Any earlier chain is unsubscribed first, so each instance has one active upload. concatMap
     * keeps the steps in order: compression starts only after the path decision, and the upload
     * only after compression emits its path.
     */
    public void startUpload(String sourcePath) {
        RxUtils.unsubscribeIfNotNull(mUploadSubscription);
        mUploadSubscription = rxAssemble(sourcePath)
                .concatMap(execCompress(sourcePath))
                .concatMap(execUpload())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadResult>() {
                    @Override
                    public void onCompleted() {
                        // After success, the compressed file for this source is removed only in
                        // test mode; otherwise it stays in the map and on disk for a later upload
                        // of the same source.
                        if (FloatWindowManager.INSTANCE.isTest()) {
                            deleteFile(sourcePath);
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // Failure is reported with a result built from an empty id; outside test
                        // mode the compressed output is then deleted, so a retry compresses again.
                        String uuid = "";

                        UploadResult uploadResult = new UploadResult.Builder(uuid).build();
                        mUploadListener.onError(uploadResult, e);
                        if (!FloatWindowManager.INSTANCE.isTest()) {
                            deleteFile(sourcePath);
                        }
                    }

                    // Single results are ignored; progress and success reach the caller through
                    // the upload listener given to WosManager.
                    @Override
                    public void onNext(UploadResult result) {
                    }
                });
    }

    /**
     * Emits one item and completes: the path to upload as it is, or null meaning compression is
     * needed. It fails before reading any metadata when there is no network.
     */
    private Observable<String> rxAssemble(final String sourceVideoPath) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                if (!NetUtils.isConnect(mContext)) {
                    subscriber.onError(new Exception("Network is something wrong,please have a retry!"));
                    return;
                }
                String compressPath = assembleCompress(sourceVideoPath);
                if (!TextUtils.isEmpty(compressPath)) {
                    subscriber.onNext(compressPath);
                } else {
                    // Empty text is turned into null, so the next step sees a single marker for
                    // "compress".
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Metadata is read first because getCompressPath compares the source bit rate, duration and
     * size set here; mFilterBean must be non-null.
     */
    private String assembleCompress(String videoPath) {
        retrieveMetaData(videoPath);
        return getCompressPath(mFilterBean.dpi, videoPath);
    }

    private void retrieveMetaData(String videoPath) {
        // Cleared first, so no value of an earlier video is used.
        mSourceVideoWidth = mSourceVideoHeight = mSourceBitRate = mSourceDuration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // A missing height or width gives null and parseInt throws; the catch only logs. A
            // missing rotation or duration counts as 0 and a missing bit rate as above any target.
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int rotation = parseMetaInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
            mSourceBitRate = parseMetaInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE), Integer.MAX_VALUE);
            mSourceDuration = parseMetaInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0);
            // A 90 or 270 rotation means the frames are stored sideways, so the sides are swapped
            // to get the displayed size: a 1920x1080 stream with rotation 90 becomes width 1080,
            // height 1920.
            if (rotation == 90 || rotation == 270) {
                mSourceVideoWidth = height;
                mSourceVideoHeight = width;
            } else {
                mSourceVideoWidth = width;
                mSourceVideoHeight = height;
            }
        } catch (Exception e) {
            LOGGER.e(KEY_TAG, "upload()", e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                LOGGER.e(KEY_TAG, "release MediaMetadataRetriever exception", e);
            }
        }
    }

    /**
     * Returns the fallback for null or non-numeric text, since parseInt throws
     * NumberFormatException for both.
     */
    private static int parseMetaInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // Returns the path to upload as is, or null when the video still has to be compressed.
    private String getCompressPath(String dpi, String sourcePath) {
        // Check order matters: a .mov file always goes to compression, whatever its dpi or bit
        // rate; the bit rate is still set because the export needs it.
        if (sourcePath.contains(".")) {
            String suffixName = sourcePath.substring(sourcePath.lastIndexOf(".") + 1);
            if (suffixName.equalsIgnoreCase("mov")) {
                mCompressBitRate = TextUtils.isEmpty(mFilterBean.bitRate) ? COMPRESS_EXPORT_BIT_RATE : Integer.parseInt(mFilterBean.bitRate);
                return null;
            }
        }
        // With no dpi the output size is the source size and, outside test mode, the source is
        // uploaded directly; in test mode the remaining checks still run.
        if (TextUtils.isEmpty(dpi)) {
            mCompressVideoHeight = mSourceVideoHeight;
            mCompressVideoWidth = mSourceVideoWidth;
            if (!FloatWindowManager.INSTANCE.isTest()) {
                return sourcePath;
            }
        }
        // A source compressed earlier by this instance reuses its stored output instead of being
        // encoded again.
        if (mCompressVideoPath.containsKey(sourcePath) && !TextUtils.isEmpty(mCompressVideoPath.get(sourcePath))) {
            return mCompressVideoPath.get(sourcePath);
        }
        if (FloatWindowManager.INSTANCE.isTest()) {
            LOGGER.d("BLNR-1216", "原视频时长：" + mSourceDuration + "毫秒");
            if (mSourceDuration < FORTY_SECOND) {
                return sourcePath;
            }
        }
        // Example outside test mode with no bit rate in the filter: the target is 960,000, so a
        // source at 800,000 is uploaded as it is and one at 2,000,000 returns null and is
        // compressed. A source with no bit-rate metadata holds Integer.MAX_VALUE and is always
        // compressed.
        mCompressBitRate = TextUtils.isEmpty(mFilterBean.bitRate) ? COMPRESS_EXPORT_BIT_RATE : Integer.parseInt(mFilterBean.bitRate);
        LOGGER.d("BLNR-1216", "原视频码率：" + mSourceBitRate + "，控制压缩码率：" + mCompressBitRate);
        if (mSourceBitRate <= mCompressBitRate) {
            return sourcePath;
        }
        return null;
    }

    /**
     * Adapts rxCompress to concatMap, keeping the original source path beside the emitted one,
     * which may be null.
     */
    private Func1<String, Observable<String>> execCompress(final String sourcePath) {
        return new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String path) {
                return rxCompress(sourcePath, path);
            }
        };
    }

    /**
     * Emits the path to upload. A ready path passes through unchanged. Otherwise, if the strategy
     * for the filter's codec supports the file, the Editor exports it and the saved path is
     * emitted later from the export callback; an unsupported file is uploaded uncompressed.
     */
    private Observable<String> rxCompress(final String sourcePath, final String compressPath) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }

                if (!TextUtils.isEmpty(compressPath)) {
                    LOGGER.i("codec_log", "该视频已经经过编码, 编码路径为: " + compressPath);

                    // onCompressStop gets null in both skip cases, so listeners see a stop event
                    // even when no export ran.
                    mCompressListener.onCompressStop(null);
                    subscriber.onNext(compressPath);
                    subscriber.onCompleted();

                    return;
                }
                LOGGER.i("codec_log", "编码策略开始, 视频路径为: " + sourcePath);
                if (!isSupportCompress(sourcePath)) {
                    mCompressListener.onCompressStop(null);

                    mUploadListener.onVideoCompress("wu");

                    subscriber.onNext(sourcePath);
                    subscriber.onCompleted();

                    return;
                }
                // Reports which encoder is used, chosen by whether the editor's current codec type
                // is MEDIACODEC.
                String codecType = EditorCodecManager.getCurrentCodecType() == EditorCodecManager.CodecType.MEDIACODEC
                        ? "ying" : "ruan";
                mUploadListener.onVideoCompress(codecType);


                EditorExportListener listener = new EditorExportListener() {
                    @Override
                    public void onExportStarted() {
                        mCompressListener.onCompressStart();
                    }

                    @Override
                    public void onExporting(int progress) {
                        mCompressListener.onCompressProgress(progress);
                    }

                    @Override
                    public void onExportStopped(JSONObject json) {
                        // The output path is stored before the network check, so cleanup can still
                        // find and delete the file when that check fails.
                        String compressPath = json.optString("videoSavePath");
                        mCompressVideoPath.put(sourcePath, compressPath);
                        mCompressListener.onCompressStop(json);

                        if (!NetUtils.isConnect(mContext)) {
                            subscriber.onError(new Exception("Network is something wrong,please have a retry!"));
                            return;
                        }
                        // Checked because the export can finish after cancelUpload has
                        // unsubscribed the chain.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(compressPath);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new Exception(message));
                        }
                    }
                };
                // A false return from compress is turned into an error so the chain ends instead
                // of waiting for an export callback.
                if (!doCompressProgress(listener, sourcePath)) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new Exception("Execute compress failed,please check the error message,then try again!"));
                    }
                }
            }
        });
    }

    /**
     * Codec 0 selects the hardware strategy and any other value the software one; only its
     * isSupport answer is used.
     */
    private boolean isSupportCompress(String path) {
        return (mFilterBean.codec == 0 ? new HardCodeStrategy() : new SoftCodeStrategy()).isSupport(path);
    }

    /**
     * Computes the output size first, then keeps the Editor in a field so cancelUpload can release
     * it during an export.
     */
    private boolean doCompressProgress(IEditorListener listener, String sourcePath) {
        computeResolution();

        mEditor = new Editor(mContext, null, null, listener);

        ExportConfig config = new ExportConfig.Builder()
                .setWidth(mCompressVideoWidth)
                .setHeight(mCompressVideoHeight)
                .setBitRate(mCompressBitRate)
                .setEncoderFormat(1)
                .setVideoSavePath(mSaveVideoPath)
                .build();
        return mEditor.compress(sourcePath, config);
    }

    // Fits the target size of the selected dpi to the source aspect ratio.
    private void computeResolution() {
        if (mSourceVideoHeight < mCompressVideoWidth && mSourceVideoWidth < mCompressVideoHeight) {
            mCompressVideoWidth = mSourceVideoWidth;
            mCompressVideoHeight = mSourceVideoHeight;
            return;
        }
        // Each dpi maps to a 16:9 frame held as short side (compressHeight) and long side
        // (compressWidth); an unknown or empty dpi falls back to 360 by 640.
        int compressHeight;
        int compressWidth;

        String dpi = mFilterBean.dpi;
        if ("480P".equalsIgnoreCase(dpi)) {
            compressHeight = 480;
            compressWidth = 854;
        } else if ("540P".equalsIgnoreCase(dpi)) {
            compressHeight = 540;
            compressWidth = 960;
        } else if ("720P".equalsIgnoreCase(dpi)) {
            compressHeight = 720;
            compressWidth = 1280;
        } else if ("1080P".equalsIgnoreCase(dpi)) {
            compressHeight = 1080;
            compressWidth = 1920;
        } else {
            compressHeight = 360;
            compressWidth = 640;
        }
        // A source narrower than the target short side whose bit rate is still above the target
        // keeps its own size, so only the bit rate drops.
        if (mSourceVideoWidth < compressHeight && mSourceBitRate > mCompressBitRate) {
            mCompressVideoHeight = mSourceVideoHeight;
            mCompressVideoWidth = mSourceVideoWidth;
            return;
        }

        // Example with 720P (720 by 1280): a portrait 1080x2340 source has ratio 2.17, above 1.78,
        // so height becomes 1280 and width (int)(1280 / 2.17) = 590. A landscape 1920x1080 source
        // has ratio 0.5625, so the sides swap and the else branch gives width 1280, height
        // (int)(1280 * 0.5625) = 720.
        float ratio = mSourceVideoHeight * 1.0f / mSourceVideoWidth;
        float compressRatio = compressWidth * 1.0f / compressHeight;
        if (ratio < 1) {
            int temp = compressHeight;
            compressHeight = compressWidth;
            compressWidth = temp;
        }
        if (ratio > compressRatio) {
            mCompressVideoHeight = compressWidth;
            mCompressVideoWidth = (int) (compressWidth / ratio);
        } else {
            mCompressVideoWidth = compressHeight;
            mCompressVideoHeight = (int) (compressHeight * ratio);
        }
    }

    /**
     * The cover is saved synchronously before the upload observable is built, so mCoverFile is set
     * when rxUploadVideo reads it; this runs on whichever thread emitted the path.
     */
    private Func1<String, Observable<UploadResult>> execUpload() {
        return new Func1<String, Observable<UploadResult>>() {
            @Override
            public Observable<UploadResult> call(String path) {
                saveVideoCoverFile(path);
                return rxUploadVideo(path);
            }
        };
    }

    /**
     * Removes the compressed output of one source and its map entry, so the next upload of that
     * source is compressed again; a source with no entry is left alone.
     */
    private void deleteFile(String sourcePath) {
        if (mCompressVideoPath.containsKey(sourcePath) && !TextUtils.isEmpty(mCompressVideoPath.get(sourcePath))) {
            try {
                File file = new File(mCompressVideoPath.get(sourcePath));
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                LOGGER.e(KEY_TAG, "deleteFile failed", e);
            }
            mCompressVideoPath.remove(sourcePath);
        }
    }

    /**
     * The bucket defaults to "video" and the upload host comes from the filter or the platform
     * service. The cover is passed as a new File with the same path, and test mode is passed on as
     * the gray-user flag on the config from getFileConfig.
     */
    private Observable<UploadResult> rxUploadVideo(String videoPath) {
        final WosConfig wosConfig = new WosConfig.Builder()
                .appId(mFilterBean.appid)
                .bucket(createWosBucket(mFilterBean.bucket))
                .authServer(mFilterBean.signServer)
                .uploadServer(createWosServer())
                .build();
        return WosManager.getFileConfig(new File(videoPath))
                .concatMap(fileConfig -> WosManager.upload(fileConfig.newBuilder()
                        .wosConfig(wosConfig)
                        .listener(VideoUploadManager.this.mUploadListener)
                        .coverUploader(VideoUploadManager.this.mCoverUploader)
                        .coverFile(mCoverFile == null ? null : new File(mCoverFile.getAbsolutePath()))
                        .isTargetGrayUser(FloatWindowManager.INSTANCE.isTest())
                        .build()));
    }

    private String createWosBucket(String bucket) {
        if (TextUtils.isEmpty(bucket)) {
            return "video";
        } else {
            return bucket;
        }
    }

    private String createWosServer() {
        if (TextUtils.isEmpty(mFilterBean.wosurl)) {
            return PlatFormServiceRegistry.getIWosConfigService().getWosUploadServerHost();
        } else {
            // A configured URL gets a format template with three %s placeholders appended; the
            // platform host is returned unchanged.
            return mFilterBean.wosurl + "/%s/%s/%s";
        }
    }

    private void saveVideoCoverFile(String videoPath) {
        // Takes a frame at time 60, falling back to time 1 when that yields no bitmap, scaled to
        // the output size. The cover file is named by a timestamp to the millisecond, and its path
        // is also given to the upload float window.
        Bitmap bitmap = WBVideoUtils.getFrameAtTime(videoPath, 60L, mCompressVideoWidth, mCompressVideoHeight);
        if (bitmap == null) {
            bitmap = WBVideoUtils.getFrameAtTime(videoPath, 1L, mCompressVideoWidth, mCompressVideoHeight);
        }
        CharSequence now = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS").format(new Date(System.currentTimeMillis()));
        String fileName = now + ".jpg";

        mCoverFile = FileUtils.createFile(mContext, "wuba/videoupload", fileName);
        FileUtils.saveImage(mCoverFile.getAbsolutePath(), bitmap);
        UploadFloatWindow.INSTANCE.setCoverFilePath(mCoverFile.getAbsolutePath());
    }

    /**
     * Deletes every stored compressed file on an IO scheduler. Entries with an empty key or value
     * are skipped and stay in the map; others are removed through the iterator, which
     * ConcurrentHashMap allows while other threads change the map.
     */
    private void deleteFile() {
        mDeleteSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Iterator<String> iterator = mCompressVideoPath.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    String value = mCompressVideoPath.get(key);
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    try {
                        File file = new File(value);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        LOGGER.e(KEY_TAG, "deleteFile failed", e);
                    }
                    iterator.remove();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Cancels first, which already starts one deletion pass, then starts another, drops both
     * listeners and deletes the last cover file on the calling thread.
     */
    public void destroy() {
        cancelUpload();
        deleteFile();
        mUploadListener = null;
        mCompressListener = null;
        if (mCoverFile != null && mCoverFile.exists()) {
            mCoverFile.delete();
        }
    }

    /**
     * Releases the editor of the last export first; the earlier deletion pass is unsubscribed
     * before a new one starts, so the field tracks only the latest. The upload chain is
     * unsubscribed last.
     */
    public void cancelUpload() {
        if (mEditor != null) {
            mEditor.release();
        }
        RxUtils.unsubscribeIfNotNull(mDeleteSubscription);
        deleteFile();
        RxUtils.unsubscribeIfNotNull(mUploadSubscription);
    }

    public SimpleUploadListener getUploadListener() {
        return mUploadListener;
    }

    /**
     * Receives the editor's export events; onCompressStop gets the editor's result JSON, or null
     * when compression was skipped.
     */
    public interface CompressListener {
        void onCompressStart();

        void onCompressProgress(int progress);

        void onCompressStop(JSONObject json);
    }

    public static class Builder {
        private Context context;
        private CommonVideoSelectBean filter;
        private SimpleUploadListener uploadListener;
        private CompressListener mCompressListener;
        private String saveVideoPath;

        /**
         * The export directory is fixed here from the context; no setter changes it.
         */
        public Builder(Context context) {
            this.context = context;
            saveVideoPath = FileUtils.getFileDir(context, "wuba/videoupload");
        }

        /**
         * Required: dpi, bitRate, codec and the upload settings are all read from the filter
         * without a null check.
         */
        public Builder setFilter(CommonVideoSelectBean filter) {
            this.filter = filter;
            return this;
        }

        public Builder setUploadListener(SimpleUploadListener listener) {
            this.uploadListener = listener;
            return this;
        }

        /**
         * Also required: the compress steps call this listener without a null check.
         */
        public Builder setCompressListener(@NonNull CompressListener compressListener) {
            this.mCompressListener = compressListener;
            return this;
        }

        public VideoUploadManager build() {
            return new VideoUploadManager(this);
        }
    }
}
