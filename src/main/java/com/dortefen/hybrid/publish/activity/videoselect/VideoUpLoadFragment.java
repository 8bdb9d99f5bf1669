/*
 * Uploads one local video and returns the upload result to the hosting activity. The fragment
 * reads a video path and a CommonVideoSelectBean from its arguments, then starts upload straight
 * away. One Rx chain first measures the source and, when bean.dpi is set, compresses it with
 * Editor. It then reads the metadata of the file it will send, saves a cover frame, and uploads
 * both through WosManager. Compression fills the first half of the progress bar and upload the
 * second half. A success or cancel result goes back through setResult with code 2, and the
 * compressed file and cover are deleted in onDestroy.
 */
package com.dortefen.hybrid.publish.activity.videoselect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wbvideo.editor.Editor;
import com.wbvideo.editor.ExportConfig;
import com.wbvideo.editor.IEditorListener;
import com.wbvideo.tools.WBVideoUtils;
import com.dortefen.WubaSetting;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.beans.CommonVideoSelectBean;
import com.dortefen.tribe.utils.FileUtils;
import com.dortefen.tribe.utils.UploadImg;
import com.dortefen.hybrid.publish.activity.videoselect.view.VideoUploadStatusView;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.views.WubaDialog;
import com.dortefen.tribe.platformvideo.wos.CoverUploader;
import com.dortefen.tribe.platformvideo.wos.WosConfig;
import com.dortefen.tribe.platformvideo.wos.WosManager;
import com.dortefen.tribe.platformvideo.wos.upload.FileConfig;
import com.dortefen.tribe.platformvideo.wos.upload.SimpleUploadListener;
import com.dortefen.tribe.platformvideo.wos.upload.UploadListenerAdapter;
import com.dortefen.tribe.platformvideo.wos.upload.UploadResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Besides click handling, it implements IinterceptBack so a back press during upload or after an
 * error asks the user before leaving.
 */
public class VideoUpLoadFragment extends Fragment implements View.OnClickListener,IinterceptBack {

    private VideoUploadStatusView videoUploadStatusView;
    private WubaDialog wubaDialog;
    /**
     * Subscription of the current upload chain; it is replaced on every call to upload, and the
     * old one is unsubscribed first.
     */
    private Subscription mUploadSubscription;
    /**
     * Compression engine for the current run; a new one is built per compression, the previous one
     * is released, and onDestroy releases the last.
     */
    private Editor mEditor;
    /**
     * Target size for compression; it also sets the size of the cover frame, and equals the source
     * size when no compression is done.
     */
    private int compressVideoWidth;
    private int compressVideoHeight;
    /**
     * Display width of the source after rotation is taken into account; it is set inside the
     * upload chain on an io thread.
     */
    private int sourceVideoWidth;
    private String sourceVideoPath;
    /**
     * Output of a finished compression; it is kept across retries so a later upload call sends
     * this file without compressing again.
     */
    private String compressVideoPath;
    private String saveVideoPath;
    /**
     * Set when bean.dpi is not empty; it decides how upload progress is mapped and whether
     * deleteFile removes the compressed file.
     */
    private boolean needCompress = false;
    /**
     * Height, width, duration and mime of the uploaded file as strings, sent back under data.meta
     * on success.
     */
    private JSONObject compressVideoMeta;
    private static String TAG = VideoUpLoadFragment.class.getSimpleName();
    private View backBtn;
    /**
     * Cover image written before each upload and deleted in onDestroy.
     */
    private File coverFile;
    /**
     * Caller config read from the "config" argument; dpi, wosurl, bucket, appid, signServer and
     * callback are all read from it, so it must be present.
     */
    private CommonVideoSelectBean bean;
    private int sourceVideoHeight;
    // Message that shows the "still uploading" toast after a delay
    private final static int WHAT_MSG = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.wb_fragment_videoupload_layout, null);
        videoUploadStatusView = mView.findViewById(R.id.video_upload_status);
        backBtn = mView.findViewById(R.id.title_left_btn);
        // A missing "config" argument leaves bean null, and the later reads of bean.dpi and
        // bean.callback then fail.
        bean = (CommonVideoSelectBean) getArguments().getSerializable("config");

        // Retry restarts the whole chain from the source path; if compression already finished,
        // compressVideoPath short-circuits it.
        videoUploadStatusView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload(getContext(),sourceVideoPath);
            }
        });

        backBtn.setOnClickListener(this);
        sourceVideoPath = getArguments().getString("videopath");
        // Directory where Editor writes compressed output.
        saveVideoPath = FileUtils.getFileDir(getContext(),"wuba/videoupload");
        upload(getContext(),sourceVideoPath);

        return mView;
    }

    public void upload(final Context context,final String sourceVideoPath){

        // Drops any earlier chain so a retry does not leave two uploads reporting to the same
        // status view.
        RxUtils.unsubscribeIfNotNull(mUploadSubscription);
        // Restarts the reminder: if no success or error clears WHAT_MSG within 20 seconds, the
        // handler shows the still-uploading toast.
        handler.removeMessages(WHAT_MSG);
        handler.sendEmptyMessageDelayed(WHAT_MSG,20000);
        videoUploadStatusView.setProgress(0);
        mUploadSubscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // Without a network connection the chain fails at once, and the final subscriber
                // shows the error state.
                if (!NetUtils.isConnect(getContext())) {
                    subscriber.onError(new Throwable("netWork error"));
                    return;
                }

                MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
                String videoOrientation = null;
                try {
                    mMediaMetadataRetriever.setDataSource(sourceVideoPath);
                    // Despite its name, videoOrientation holds the height string.
                    videoOrientation = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String videoWidth = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    // 有些视频裁剪过后有旋转的属性，这种视频的宽高需要反着来。
                    String rotate = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

                    // If any metadata value is missing or not numeric, the parse throws and the
                    // exception is logged. The source size then keeps its earlier values, which
                    // are 0 on the first run.
                    int height = Integer.valueOf(videoOrientation);
                    int width = Integer.valueOf(videoWidth);
                    int r = Integer.valueOf(rotate);

                    // 视频被旋转了90或270度
                    if (r == 90 || r == 270) {
                        sourceVideoWidth = height;
                        sourceVideoHeight = width;
                    } else {
                        sourceVideoWidth = width;
                        sourceVideoHeight = height;
                    }
                } catch (Exception e) {
                    LOGGER.e(e);
                } finally {
                    try {
                        mMediaMetadataRetriever.release();
                    } catch (Exception e) {
                    }
                }

                // No dpi means no compression: the source path is emitted as is, and the compress
                // size copies the source size for the cover frame.
                if(TextUtils.isEmpty(bean.dpi)){
                    compressVideoPath = null;
                    needCompress = false;
                    compressVideoHeight = sourceVideoHeight;
                    compressVideoWidth = sourceVideoWidth;
                    subscriber.onNext(sourceVideoPath);
                    subscriber.onCompleted();
                }else{
                    needCompress = true;
                    // A compression from an earlier attempt is reused, and its path is emitted
                    // without running Editor again.
                    if (!TextUtils.isEmpty(compressVideoPath)) {
                        subscriber.onNext(compressVideoPath);
                        subscriber.onCompleted();
                        return;
                    }

                    IEditorListener compressListener = new IEditorListener() {
                        @Override
                        public void onPlayStarted() {

                        }

                        @Override
                        public void onExporting(int progress) {
                            LOGGER.e(TAG,"压缩进度"+progress+"%");
                            // Compression owns the first half of the bar: an export progress of 40
                            // shows as 20.
                            videoUploadStatusView.setProgress((int)(progress*1.0/100*50));
                        }

                        @Override
                        public void onExportStarted() {

                        }

                        @Override
                        public void onPlayStopped() {

                        }

                        @Override
                        public void onPlayPrepared() {

                        }

                        @Override
                        public void onExportStopped(JSONObject volume) {
                            videoUploadStatusView.setProgress(50);
                            try {
                                compressVideoPath = volume.getString("videoSavePath");
                                subscriber.onNext(compressVideoPath);
                                subscriber.onCompleted();
                            } catch (JSONException e) {
                                subscriber.onError(e);
                            }
                        }

                        @Override
                        public void onJsonParsed(JSONObject volume) {

                        }

                        @Override
                        public void onAudioTrackStarted() {

                        }

                        @Override
                        public void onPlaying(long time) {

                        }

                        @Override
                        public void onPlayFinished() {

                        }

                        @Override
                        public void onExportCanceled() {

                        }

                        @Override
                        public void onPlayPaused() {

                        }

                        @Override
                        public void onPlayResumed() {

                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            // Compression failure stops the reminder and shows the error state
                            // before the chain errors.
                            handler.removeMessages(WHAT_MSG);
                            videoUploadStatusView.setErrorStatus();
                            subscriber.onError(new Throwable(msg));
                        }
                    };

                    // Needs sourceVideoWidth and sourceVideoHeight from the metadata step above.
                    calculatCompressWH();
                    if (mEditor != null) {
                        mEditor.release();
                    }
                    mEditor = new Editor(getContext(), null, null, compressListener);
                    ExportConfig mExportConfig = new ExportConfig.Builder()
                            .setWidth(compressVideoWidth)
                            .setHeight(compressVideoHeight)
                            .setBitRate(1200000)
                            .setEncoderFormat(1)
                            .setVideoSavePath(saveVideoPath)
                            .build();

                    // On true, nothing is emitted here; the path arrives later through
                    // onExportStopped or onError on compressListener. Only a false return fails
                    // the chain synchronously.
                    boolean compress = mEditor.compress(sourceVideoPath, mExportConfig);
                    if (!compress) {
                        subscriber.onError(new Throwable("compress error"));
                    }

                }



            }
        }).subscribeOn(Schedulers.io())
                .concatMap(new Func1<String,Observable<UploadResult>>() {
                    @Override
                    public Observable<UploadResult> call(String path) {
                        // Metadata is read from the path actually uploaded, compressed or
                        // original. If the read fails, compressVideoMeta keeps its previous value,
                        // which may be null.
                        MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                            mMediaMetadataRetriever.setDataSource(path);
                            String videoHeight = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            String videoWidth = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            String videoLength = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            String mimeType = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);

                            try{
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("height",videoHeight);
                                jsonObject.put("width",videoWidth);
                                jsonObject.put("duration",videoLength);
                                jsonObject.put("mime",mimeType);
                                compressVideoMeta = jsonObject;
                            }catch (Exception e){
                                LOGGER.e(e);
                            }

                        } catch (Exception e) {
                        } finally {
                            try {
                                mMediaMetadataRetriever.release();
                            } catch (Exception e) {
                            }
                        }
                        // Upload callbacks update the status view and, on success, finish the
                        // activity with the result.
                        final UploadListenerAdapter listenerAdapter = new SimpleUploadListener() {
                            @Override
                            public void onProgress(UploadResult file, int percent) {
                                LOGGER.e(TAG,"上传进度"+percent+"%");
                                int vidioRealPrecent = percent;
                                if(needCompress){
                                    // With compression, upload fills 50 to 100: an upload percent
                                    // of 60 shows as 50 + 30 = 80. Without compression, the
                                    // percent is shown unchanged.
                                    vidioRealPrecent = 50+(int)(percent*1.0/100*50);
                                }
                                videoUploadStatusView.setProgress(vidioRealPrecent);
                            }
                            @Override
                            public void onError(UploadResult file, Throwable error) {
                                // Stops the reminder toast and shows the error state, from which
                                // the retry listener can restart.
                                handler.removeMessages(WHAT_MSG);
                                videoUploadStatusView.setErrorStatus();
                            }

                            @Override
                            public void onStart(UploadResult file) {

                            }

                            @Override
                            public void onVideoCompress(String videoPath) {
                            }

                            @Override
                            public void onSuccess(UploadResult result) {
                                videoUploadStatusView.setSuccessStatus();
                                handler.removeMessages(WHAT_MSG);
                                // Result JSON: status 0, message "success", and data with poster
                                // (cover URL), path (the original source path even when a
                                // compressed file was sent), url and meta.
                                JSONObject res = new JSONObject();
                                try {
                                    res.put("status",0);
                                    res.put("message","success");
                                    JSONObject data = new JSONObject();
                                    data.put("poster",result.coverUrl);
                                    data.put("path",sourceVideoPath);
                                    data.put("url",result.fileUrl);
                                    data.put("meta",compressVideoMeta);
                                    res.put("data",data);
                                }catch (Exception e){
                                    LOGGER.e(e);
                                }

                                Intent intent = new Intent();
                                intent.putExtra("data",res.toString());
                                intent.putExtra("callback",bean.callback);
                                // Uses the same result code 2 as cancelUpload; callers tell the
                                // two apart by the status field in data.
                                getActivity().setResult(2,intent);
                                getActivity().finish();
                            }

                            @Override
                            public void onCancel(UploadResult file) {

                            }

                            @Override
                            public void onComplete(UploadResult file) {

                            }
                        };
                        // Takes a frame at 60 and falls back to 1 when none is returned, scaled to
                        // the compress size.
                        Bitmap bitmap = WBVideoUtils.getFrameAtTime(path, 60, compressVideoWidth, compressVideoHeight);
                        if(bitmap == null){
                            bitmap = WBVideoUtils.getFrameAtTime(path, 1, compressVideoWidth, compressVideoHeight);
                        }
                        // The file name is a millisecond timestamp, so covers from separate
                        // attempts get separate files.
                        String fileName = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS").format(new Date(System.currentTimeMillis()))+".jpg";
                        coverFile = FileUtils.createFile(context,"wuba/videoupload",fileName);
                        FileUtils.saveImage(coverFile.getAbsolutePath(),bitmap);

                        final String serveraddrs;
                        // Without a caller wosurl, the template is chosen by server environment.
                        // Otherwise three "%s" slots are appended to wosurl, matching the shape of
                        // the built-in templates.
                        if(TextUtils.isEmpty(bean.wosurl)){
                            serveraddrs = WubaSetting.getServerHostByEnv(WubaSetting.SERVER_ENVIRONMENT,
                                    "http://test.wos.example/%s/%s/%s",
                            "http://test.wos.example/%s/%s/%s",
                            "http://test.wos.example/%s/%s/%s",
                                    "http://app.wos.example/%s/%s/%s");
                        }else{
                            serveraddrs = bean.wosurl+"/%s/%s/%s";
                        }

                        // The bucket falls back to "video" when the caller gives none.
                        String bucket = TextUtils.isEmpty(bean.bucket)?"video":bean.bucket;

                        final WosConfig wosConfig = new WosConfig.Builder()
                                .appId(bean.appid)
                                .bucket(bucket)
                                .authServer(bean.signServer)
                                .uploadServer(serveraddrs)
                                .build();

                        // WosManager first builds a FileConfig for the file, which is then
                        // extended with the server config, progress listener, cover uploader and
                        // cover file before upload.
                        return  WosManager.getFileConfig(new File(path)).concatMap(new Func1<FileConfig, Observable<UploadResult>>() {
                            @Override
                            public Observable<UploadResult> call(FileConfig fileConfig) {
                                return  WosManager.upload(fileConfig.newBuilder().wosConfig(wosConfig)
                                        .listener(listenerAdapter)
                                        .coverUploader(mCoverUploader)
                                        .coverFile(coverFile == null ? null :new File(coverFile.getAbsolutePath()))
                                        .build());
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadResult>() {
                    // Completion only logs; success handling lives in the upload listener's
                    // onSuccess.
                    @Override
                    public void onCompleted() {
                        LOGGER.d(TAG,"onCompleted");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LOGGER.d(TAG,throwable.toString());
                        handler.removeMessages(WHAT_MSG);
                        videoUploadStatusView.setErrorStatus();
                    }

                    @Override
                    public void onNext(UploadResult uploadResult) {
                        LOGGER.d(TAG,uploadResult.coverUrl);
                    }
                });
    }

    // Fits the compressed size to the chosen dpi while keeping the source aspect ratio
    private void calculatCompressWH(){
        // These defaults, 360 by 640, apply to "360P" and to any dpi value not matched below.
        int compressHeight = 360;
        int compressWidth = 640;

        if("360P".equalsIgnoreCase(bean.dpi)){
            compressHeight = 360;
            compressWidth = 640;
        }else if("480P".equalsIgnoreCase(bean.dpi)){
            compressHeight = 480;
            compressWidth = 854;

        }else if("540p".equalsIgnoreCase(bean.dpi)){
            compressHeight = 540;
            compressWidth = 960;
        }


        // sourceRatio is height over width; dstRatio is the long side over the short side of the
        // target, for example 854 / 480 ≈ 1.779 at 480P.
        float sourceRatio = sourceVideoHeight*1.0f/sourceVideoWidth;
        float dstRatio = compressWidth*1.0f/compressHeight;
        // Portrait or square source: the target's long side limits the height. A source smaller
        // than the target in both sides keeps its own size.
        if (sourceRatio >= 1) {
            if(sourceVideoHeight < compressWidth && sourceVideoWidth < compressHeight){
                compressVideoWidth = sourceVideoWidth;
                compressVideoHeight = sourceVideoHeight;
                return;
            }else{
                // Example at 360P: a 720x2000 source has ratio ≈ 2.78, more than 1.78, so height
                // becomes 640 and width becomes (int)(640 / 2.78) = 230.
                if (sourceRatio > dstRatio) {
                    compressVideoHeight = compressWidth;
                    compressVideoWidth = (int) (compressWidth*1.0f/sourceRatio);
                } else {
                    // Example at 480P: a 1080x1920 source has ratio ≈ 1.7778, under 1.7792, so
                    // width becomes 480 and height becomes (int)(480 × 1.7778) = 853.
                    compressVideoWidth = compressHeight;
                    compressVideoHeight = (int) (compressHeight*1.0f * sourceRatio);
                }
            }
        } else {
            // Landscape source: the target's long side limits the width. Example at 360P:
            // 1920x1080 has ratio 0.5625, so width becomes 640 and height becomes (int)(640 ×
            // 0.5625) = 360.
            if(sourceVideoHeight < compressHeight && sourceVideoWidth < compressWidth){
                compressVideoWidth =sourceVideoWidth;
                compressVideoHeight = sourceVideoHeight ;
                return;
            }else{
                if (sourceRatio > dstRatio) {
                    compressVideoHeight = compressHeight;
                    compressVideoWidth = (int) (compressVideoHeight*1.0f / sourceRatio);
                } else {
                    compressVideoWidth = compressWidth;
                    compressVideoHeight = (int) (compressVideoWidth * sourceRatio);
                }
            }


        }

    }

    /**
     * Removes temporary files only: the compressed output when one was made, and the cover image.
     * The caller's source video is never deleted.
     */
    private void deleteFile(){
        if(compressVideoPath!=null && needCompress){
            File file = new File(compressVideoPath);
            if(file.exists()){
                file.delete();
            }
        }

        if(coverFile != null){
            if(coverFile.exists()){
                coverFile.delete();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.unsubscribeIfNotNull(mUploadSubscription);
        if(mEditor != null){
            mEditor.release();
        }
        deleteFile();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {

            if(videoUploadStatusView!=null){

                if(videoUploadStatusView.getCurrentState()==VideoUploadStatusView.STATE_UPLOADING
                        ||videoUploadStatusView.getCurrentState()==VideoUploadStatusView.STATE_ERROR){
                    showCancelDialog();
                }else{
                    cancelUpload();
                }
            }else{
                cancelUpload();
            }
        }
    }

    private void showCancelDialog() {
        // A new dialog is built only when none is showing, so repeated back presses do not stack
        // dialogs.
        if(wubaDialog==null||!wubaDialog.isShowing()){
            wubaDialog = new WubaDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("你还没发布视频，确定不发布了吗？")
                    .setNegativeButton("残忍离开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelUpload();
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("优雅等会", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            wubaDialog.setCancelable(true);
            wubaDialog.show();
        }

    }

    private void cancelUpload(){
        // With no attached activity there is nothing to return a result to.
        if(getActivity()==null){
            return;
        }
        JSONObject res = new JSONObject();
        try {
            // Cancel result: status 2 and message "cancel", with the caller's callback, sent with
            // result code 2 like a success.
            res.put("status",2);
            res.put("message","cancel");
        }catch (Exception e){
            LOGGER.e(e);
        }

        Intent intent = new Intent();
        intent.putExtra("data",res.toString());
        intent.putExtra("callback",bean.callback);
        getActivity().setResult(2,intent);
        getActivity().finish();
    }

    @Override
    public boolean interceptBack() {
        if(videoUploadStatusView!=null){
            if(videoUploadStatusView.getCurrentState()==VideoUploadStatusView.STATE_UPLOADING ||videoUploadStatusView.getCurrentState()==VideoUploadStatusView.STATE_ERROR){
                showCancelDialog();
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Posts the delayed still-uploading reminder. It counts as finished once the fragment is
     * detached or the activity is finishing.
     */
    WubaHandler handler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            if (getActivity() == null) {
                return true;
            }
            return getActivity().isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message shows the reminder toast, and WHAT_MSG is the only message this fragment
            // sends. It does nothing once detached.
            if (getActivity() == null) {
                return;
            }
            Toast toast = Toast.makeText(getActivity(), "视频正在上传哦，请稍后", Toast.LENGTH_LONG);
            ShadowToast.show(toast);


        }
    };
    /**
     * Passed to every WosManager upload to send the cover image through UploadImg; the Observable
     * it returns carries the result as a string.
     */
    private final CoverUploader mCoverUploader = new CoverUploader() {

        @Override
        public Observable<String> upload(File file) {
            UploadImg uploadImg = new UploadImg(getActivity());
            return uploadImg.publishPic(file.getAbsolutePath());
        }
    };

}
