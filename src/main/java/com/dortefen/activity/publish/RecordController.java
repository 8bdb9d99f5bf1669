/*
 * Runs a dialog that slides in from the bottom, where the user holds a button to record a voice
 * clip, can play a demo clip, and the finished clip is uploaded. Holding the record button for 100
 * ms starts a MediaRecorder, and two handler runnables then animate the level meter and count
 * seconds. Releasing the button, or reaching 120 seconds, stops the recording. A clip of at least
 * 10 seconds is passed to the subclass through onRecordSuccess, the dialog closes and an upload
 * begins, and the server's reply is kept as the network path. The demo button moves through the
 * ButtonState values using DownRecordTask and RecordPlayService. Callers read getAudioState and
 * getPathToWeb afterwards, and can retry with againUploadAudio or reset with clearPath.
 */
package com.dortefen.activity.publish;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.file.FileDownloadUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.frame.parse.beans.PublishAudioShowBean;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.service.RecordPlayService;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.views.TransitionDialog;
import com.dortefen.views.VoiceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Subclasses supply onRecordSuccess; the constructor builds the whole dialog, so the context must
 * be able to host one.
 */
public abstract class RecordController implements TransitionDialog.TransitionDialogListener, View.OnClickListener {

    /**
     * When the cache directory holds this many files or more, prepareCache deletes every file in
     * it before recording or downloading.
     */
    public static int MAX_FILE_NUM = 50;
    /**
     * State of the demo button: PLAY means idle and a click starts a download, LOAD means
     * downloading and clicks are ignored, STOP means playing and a click stops playback.
     */
    enum ButtonState {
        PLAY, LOAD, STOP
    }


    private Context mContext;
    private TransitionDialog mDialog;
    private View mLeadingLayout, mVoiceLayout;
    private VoiceView mVoiceView;
    private TextView mTimeTextView; // 录音时间
    private ProgressBar mLoadingBar; // 播放demo的进度条
    private ImageView mPlayDemoView; // 播放demo按钮
    private TextView mRecordBtnText, mPlayText; // 录音按钮的文本，播放demo按钮的文本
    private View mRecordBtn; // 长按录音按钮

    // 下载录音和上传录音
    public static String DISK_IS_FULL = "disk_is_full";
    /**
     * One directory serves both downloaded demo clips and new recordings, so the cleanup in
     * prepareCache covers both.
     */
    private FileDownloadUtils mFileDownloadUtils;

    private ButtonState mState; //播放demo的状态
    private PublishAudioShowBean mBean;

    private boolean mIsRecordBtnPressed; // 长按录音按钮是否点击
    private boolean mIsCancelRecord; // 是否取消录音
    /**
     * Set only when the 100 ms long-press check fires while the button is still held; ACTION_UP
     * reads it to decide whether a recording was started.
     */
    private boolean mHasPerformedLongPress; // 长按录音按钮是否有效
    private MediaRecorder mRecorder;
    private String mAudioLocalPath; // 本地录音路径
    private String mAudioNetwokPath; // 服务器录音路径

    private PostRecordAsyncTask mUploadRecordTask;
    private DownRecordTask mDownRecordTask;
    /**
     * Incremented once a second by mUpdateTimeRunnable and checked in recordBtnUp against the 10
     * second minimum and the 120 second limit.
     */
    private int mTimeSeconds = 0;

    public RecordController(Context context) {
        this.mContext = context;
        mFileDownloadUtils = new FileDownloadUtils(mContext, FileDownloadUtils.DiskType.External, "wuba/record");
        mLoadingDialog = new RequestLoadingDialog(mContext);

        mDialog = new TransitionDialog(mContext, R.style.Theme_Dialog_Generic);
        mDialog.setBackgroundTransition(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom), AnimationUtils.loadAnimation(mContext, R.anim.slide_out_bottom));
        mDialog.setTransitionDialogListener(this);

        mDialog.setContentView(R.layout.voice_dialog);
        // initContent looks its views up in the dialog, so the content view must be set first.
        initContent();
    }

    private void initContent() {
        mLeadingLayout = mDialog.findViewById(R.id.leading_layout);
        mVoiceLayout = mDialog.findViewById(R.id.voice_layout);
        mVoiceView = (VoiceView) mDialog.findViewById(R.id.voice);
        mTimeTextView = (TextView) mDialog.findViewById(R.id.time_text);
        mLoadingBar = (ProgressBar) mDialog.findViewById(R.id.loading);
        mPlayDemoView = (ImageView) mDialog.findViewById(R.id.play_img);
        mRecordBtnText = (TextView) mDialog.findViewById(R.id.record_btn_text);
        mPlayText = (TextView) mDialog.findViewById(R.id.play_text);

        mDialog.findViewById(R.id.control_layout).setOnClickListener(this);
        mDialog.findViewById(R.id.TransitionDialogBackground).setOnClickListener(this);
        mDialog.findViewById(R.id.close_btn).setOnClickListener(this);
        mDialog.findViewById(R.id.playdemo_btn).setOnClickListener(this);

        mRecordBtn = mDialog.findViewById(R.id.record_btn);
        mRecordBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press shorter than 100 ms never starts recording; a longer one starts it
                // through mCheckLongPressRunnable, and release stops it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mHasPerformedLongPress = false;
                        mIsRecordBtnPressed = true;
                        // The delay makes a quick tap different from a hold; the runnable checks
                        // mIsRecordBtnPressed again before it starts anything.
                        mHandler.postDelayed(mCheckLongPressRunnable, 100);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mIsRecordBtnPressed = false;
                        // On a short tap the pending check is cancelled, so no recorder is ever
                        // created.
                        if (!mHasPerformedLongPress) {
                            mHandler.removeCallbacks(mCheckLongPressRunnable);
                        } else {
                            recordBtnUp();
                        }
                        break;
                }
                // Consuming every event keeps the UP and CANCEL events coming to this listener
                // after DOWN.
                return true;
            }
        });
        mState = ButtonState.PLAY;
    }


    public boolean isShowing() {
        return (mDialog != null && mDialog.isShowing());
    }

    public void show(PublishAudioShowBean bean) {
        this.mBean = bean;
        TextView tipView = (TextView) mDialog.findViewById(R.id.tip);
        tipView.setText(mBean.getTip());
        mLeadingLayout.setVisibility(View.VISIBLE);
        mVoiceLayout.setVisibility(View.GONE);
        // The demo button is reset on every show, whatever state an earlier session left it in.
        statusToStop();
        mDialog.show();
        ActionLogUtils.writeActionLogNC(mContext, "jobpublish", "voicecontrols");
    }

    @Override
    public void showAfterAnimation() {

    }


    @Override
    public boolean onTransitionDialogBack() {
        back();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TransitionDialogBackground || v.getId() == R.id.close_btn) {
            back();
        } else if (v.getId() == R.id.playdemo_btn) {
            dealDemoBtnClick();
        }
    }

    private void dealDemoBtnClick() {
        // LOAD has no case, so clicks during a download do nothing.
        switch (mState) {
            case PLAY:
                ActionLogUtils.writeActionLogNC(mContext, "jobpublish", "playvoice");
                // The demo is not started while the record button is held.
                if (mIsRecordBtnPressed) {
                    return;
                }
                String url = mBean.getDemoUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // The local reference lets the timeout below act on this exact task, even if
                // mDownRecordTask has since been replaced by a newer one.
                final DownRecordTask downTask = new DownRecordTask(url);
                mDownRecordTask = downTask;
                mDownRecordTask.execute();

                // If the download has not finished after 20 seconds, it is cancelled, a toast is
                // shown and the button goes back to PLAY.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (downTask.getStatus() == ConcurrentAsyncTask.Status.FINISHED) {
                            return;
                        }
                        ShadowToast.show(Toast.makeText(mContext, "网络不稳定，请稍候再试", Toast.LENGTH_SHORT));
                        AsyncTaskUtils.cancelTaskInterrupt(downTask);
                        // The field is cleared only if it still points at this task, so a newer
                        // download keeps its reference.
                        if (mDownRecordTask == downTask) {
                            mDownRecordTask = null;
                        }
                        statusToStop();
                    }
                }, 20000);
                break;
            case STOP:
                RecordPlayService.stopRecordPlayService(mContext);
                statusToStop();
                break;
        }
    }

    /**
     * 长按录音按钮触发事件
     */
    private Runnable mCheckLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            // A release before the delay ends leaves the flag false, and nothing happens.
            if (mIsRecordBtnPressed) {
                ActionLogUtils.writeActionLogNC(mContext, "jobpublish", "voice");
                mHasPerformedLongPress = true;
                recordBtnDown();
            }
        }
    };

    /**
     * 录音按钮按住事件
     */
    private void recordBtnDown() {
        if (!prepareCache()) {
            ShadowToast.show(Toast.makeText(mContext, "手机存储空间不足，清理一下再试吧~", Toast.LENGTH_SHORT));
            // Marking the attempt cancelled makes the coming release return early in recordBtnUp,
            // so nothing is stopped or uploaded.
            mIsCancelRecord = true;
            return;
        }

        try {
            startRecording();
        } catch (Exception e) {
            LOGGER.e("RecordController", "publish start audio record fail! " + e.getMessage());
            mIsCancelRecord = true;
            // A recorder that failed during setup or start is released here, so stopRecording
            // later finds null.
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            return;
        }

        mLeadingLayout.setVisibility(View.GONE);
        mVoiceLayout.setVisibility(View.VISIBLE);
        mRecordBtnText.setText("松开保存");
        mRecordBtn.setBackgroundResource(R.drawable.p_record_btn_pressed);

        // Any demo playback is stopped and its button reset before the meters start.
        RecordPlayService.stopRecordPlayService(mContext);
        statusToStop();
        mTimeSeconds = 0;
        // Both runnables post themselves again until recordBtnUp removes them.
        mHandler.postDelayed(mUpdateVoiceRunnable, 100);
        mHandler.postDelayed(mUpdateTimeRunnable, 1000);
        // The flag is cleared only after every step above has succeeded, so recordBtnUp acts only
        // on a recording that really started.
        mIsCancelRecord = false;
    }

    /**
     * 录音按钮抬起事件
     */
    private void recordBtnUp() {
        // Returns when the recording never started or has already been stopped.
        if (mIsCancelRecord) {
            return;
        }
        // The flag is set before stopping, so a second call, from the 120 second timer or from the
        // touch release, returns at once.
        mIsCancelRecord = true;
        stopRecording();

        mIsRecordBtnPressed = false;
        mTimeTextView.setText("");
        mRecordBtnText.setText("按住录音");
        mRecordBtn.setBackgroundResource(R.drawable.p_record_btn_normal);
        mHandler.removeCallbacks(mUpdateTimeRunnable);
        mHandler.removeCallbacks(mUpdateVoiceRunnable);

        // A clip under 10 seconds, for example 9, is deleted and the path cleared, which makes
        // getAudioState report NONE.
        if (mTimeSeconds < 10) {
            mVoiceLayout.setVisibility(View.GONE);
            mLeadingLayout.setVisibility(View.VISIBLE);
            ShadowToast.show(Toast.makeText(mContext, "录音时间太短啦！", Toast.LENGTH_SHORT));
            File file = new File(mAudioLocalPath);
            if (file.exists()) {
                file.delete();
            }
            mAudioLocalPath = "";
        } else {
            onRecordSuccess(mTimeSeconds);
            back();
            ShadowToast.show(Toast.makeText(mContext, "语音录制成功！", Toast.LENGTH_SHORT));

            // The upload starts at once in the background; its result appears only through
            // getAudioState and getAudioNetworkPath.
            mUploadRecordTask = new PostRecordAsyncTask(mAudioLocalPath);
            mUploadRecordTask.execute();
        }
    }



    /**
     * 录音结束
     * @param timeSeconds 录音时间
     */
    protected abstract void onRecordSuccess(int timeSeconds);

    /**
     * While loading, only the progress bar shows, and dealDemoBtnClick ignores clicks.
     */
    public void statusToLoading() {
        mState = ButtonState.LOAD;
        mLoadingBar.setVisibility(View.VISIBLE);
        mPlayDemoView.setVisibility(View.GONE);
    }

    /**
     * STOP here means the next click stops playback.
     */
    public void statusToPlaying() {
        mState = ButtonState.STOP;
        mLoadingBar.setVisibility(View.GONE);
        mPlayDemoView.setVisibility(View.VISIBLE);
        mPlayDemoView.setImageResource(R.drawable.p_stop_demo_img);
        mPlayText.setText("播放中");
    }

    /**
     * Returns the demo button to idle, with its play icon and label.
     */
    public void statusToStop() {
        mState = ButtonState.PLAY;
        mLoadingBar.setVisibility(View.GONE);
        mPlayDemoView.setVisibility(View.VISIBLE);
        mPlayDemoView.setImageResource(R.drawable.p_play_demo_img);
        mPlayText.setText("收听示例");

    }

    /**
     * Closing the dialog also stops any demo playback, on every exit path.
     */
    public void back() {
        mDialog.dismissOut();
        RecordPlayService.stopRecordPlayService(mContext);
    }

    /**
     * Fetches the demo clip into the cache directory and starts playback, encoding the result as a
     * string: empty means the download failed, DISK_IS_FULL means no space, and anything else is a
     * local file path.
     */
    private class DownRecordTask extends ConcurrentAsyncTask<Void, Void, String> {
        private String path;

        public DownRecordTask(String path) {
            this.path = path;
        }

        @Override
        protected void onPreExecute() {
            statusToLoading();
        }

        @Override
        protected String doInBackground(Void... params) {
            String realPath = "";
            LOGGER.d("ml", "path" + path);
            if (prepareCache()) {
                Uri uri = Uri.parse(path);
                // A clip already in the cache is reused and not downloaded again.
                if (!mFileDownloadUtils.exists(uri)) {
                    mFileDownloadUtils.requestResources(uri, true);
                }
                // The check is repeated because the request may finish without creating the file.
                if (mFileDownloadUtils.exists(uri)) {
                    realPath = mFileDownloadUtils.getRealPath(uri);
                    LOGGER.d("ml", realPath);
                }
            } else {
                realPath = DISK_IS_FULL;
            }
            return realPath;
        }

        @Override
        protected void onPostExecute(String path) {
            // If the user began holding the record button during the download, playback is dropped
            // so it does not overlap the recording.
            if (mIsRecordBtnPressed) {
                statusToStop();
                return;
            }
            if (TextUtils.isEmpty(path)) {
                ShadowToast.show(Toast.makeText(mContext, "网络不稳定，请稍候再试", Toast.LENGTH_SHORT));
                statusToStop();
            } else if (DISK_IS_FULL.equals(path)) {
                ShadowToast.show(Toast.makeText(mContext, "手机存储空间不足，清理一下再试吧~", Toast.LENGTH_SHORT));
                statusToStop();
            } else {
                RecordPlayService.startRecordPlayService(mContext, path);
                statusToPlaying();
            }
        }
    }

    /**
     * Every delayed runnable in this class goes through this handler; it reports finished when
     * there is no context or when the hosting activity is finishing.
     */
    private WubaHandler mHandler = new WubaHandler() {

        @Override
        public boolean isFinished() {
            if (mContext == null) {
                return true;
            }
            if (mContext instanceof Activity) {
                return ((Activity) mContext).isFinishing();
            }
            return false;
        }
    };

    private Runnable mUpdateVoiceRunnable = new Runnable() {

        @Override
        public void run() {
            // The level is read only while a recorder exists and the recording layout is on
            // screen; the runnable keeps posting itself either way.
            if (mRecorder != null && mVoiceLayout.isShown()) {
                int amp = mRecorder.getMaxAmplitude();
                LOGGER.d("ml", "amp:" + amp);
                mVoiceView.setScale(obtainScale(amp));
            }
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Maps the recorder amplitude linearly onto 0 to 1, capped at 5000; for example, 2500 gives
     * 0.5 and 8000 gives 1.0.
     */
    private float obtainScale(int amp) {
        if (amp >= 5000)
            return 1.0f;
        else
            return amp / 5000.0f;
    }

    private Runnable mUpdateTimeRunnable = new Runnable() {

        @Override
        public void run() {
            // Seconds are counted only while the recording layout is visible.
            if (mVoiceLayout.isShown()) {
                mTimeSeconds++;
                // Up to 89 the elapsed seconds are shown; from 90 to 119 the time left is shown,
                // so 100 shows 20; at 120 recording stops.
                if (mTimeSeconds < 90) {
                    mTimeTextView.setText(mTimeSeconds + "”");
                } else if (mTimeSeconds < 120) {
                    mTimeTextView.setText("剩余" + (120 - mTimeSeconds) + "”");
                } else {
                    // Returning without reposting ends the timer; recordBtnUp also removes any
                    // pending copy.
                    recordBtnUp();
                    return;
                }
            }
            mHandler.postDelayed(this, 1000);
        }
    };


    /**
     * Returns false only when the free space reported is below 1, after first clearing the cache
     * directory if it holds MAX_FILE_NUM files or more.
     */
    private boolean prepareCache() {
        int fileNum = mFileDownloadUtils.getDirectoryFileNum();
        if (fileNum >= MAX_FILE_NUM) {
            LOGGER.d("ml", "delete file");
            mFileDownloadUtils.deleteAllFile();
        }

        long freeSize = mFileDownloadUtils.getSDFreeSize();
        if (freeSize < 1) {
            return false;
        }
        return true;
    }

    private void startRecording() throws Exception {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        // The file name is built from the current time to the second, with an .amr extension to
        // match the AMR_NB format.
        String fileName = DateFormat.format("yyyy-MM-dd_kk.mm.ss",
                System.currentTimeMillis()).toString()
                + ".amr";
        // The name is resolved into the same cache directory that prepareCache manages.
        mAudioLocalPath = mFileDownloadUtils.getRealPath(Uri.parse(fileName));
        LOGGER.d("ml", mAudioLocalPath);
        mRecorder.setOutputFile(mAudioLocalPath);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // MediaRecorder must be configured, in this order, and prepared before start; any failure
        // here propagates to recordBtnDown.
        mRecorder.prepare();
        mRecorder.start();
    }

    private void stopRecording() {
        if (mRecorder != null) {
            try {
                // stop can throw, for example when almost nothing was recorded; the recorder is
                // released and cleared anyway.
                mRecorder.stop();
            } catch (Exception e) {
                LOGGER.e("ml", "recorder stop() failed");
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Wraps one Rx upload of the recorded file and exposes a simple RUNNING or FINISHED status for
     * getAudioState.
     */
    private class PostRecordAsyncTask {
        public static final int FINISHED = 0;
        public static final int RUNNING = 1;

        private String srcFileName;
        private int status;
        private Subscription subscription;

        public PostRecordAsyncTask(String srcFileName) {
            // A task that has not been executed reads as FINISHED, so it does not count as
            // loading.
            status = FINISHED;
            this.srcFileName = srcFileName;
        }

        public void execute() {
            RxRequest<String> request = new RxRequest<String>()
                    .setMethod(1)
                    .setUrl("https://audio.58cdn.com.cn")
                    .addHeader("Pic-Path", "/yinpin/")
                    .addHeader("File-Extensions", "amr")
                    .addHeader("Pic-Size", "0*0")
                    .addRawFile(new File(srcFileName))
                    .setParser(new RxStringParser());

            // Set synchronously before the request is issued, so getAudioState reports LOADING at
            // once.
            status = RUNNING;
            subscription = RxDataManager.getHttpEngine().exec(request)
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            status = RUNNING;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            status = FINISHED;
                        }

                        @Override
                        public void onError(Throwable e) {
                            status = FINISHED;
                            // Ends the loading state that againUploadAudio may have shown; on
                            // error the network path stays as it was.
                            mLoadingDialog.stateToNormal();
                        }

                        @Override
                        public void onNext(String s) {
                            status = FINISHED;
                            mLoadingDialog.stateToNormal();
                            // An empty reply leaves the network path unset, which getAudioState
                            // reports as FAILED.
                            if (!TextUtils.isEmpty(s)) {
                                mAudioNetwokPath = s;
                                ActionLogUtils.writeActionLogNC(mContext, "jobpublish", "upvoice");
                            }
                        }
                    });

        }

        public int getStatus() {
            return status;
        }

        /**
         * Unsubscribing stops delivery, so a late response cannot fill in the network path after
         * clearPath.
         */
        public void cancel() {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    public String getAudioLocalPath() {
        return mAudioLocalPath;
    }

    public String getAudioNetworkPath() {
        return mAudioNetwokPath;
    }

    /**
     * Clears both paths and cancels a running upload, so getAudioState returns NONE afterwards.
     */
    public void clearPath() {
        mAudioLocalPath = "";
        mAudioNetwokPath = "";
        if (mUploadRecordTask != null) {
            mUploadRecordTask.cancel();
            mUploadRecordTask = null;
        }
    }

    public enum AudioState {
        NONE, LOADING, SUCCESS, FAILED
    }

    /**
     * With no local clip the state is NONE; a running upload gives LOADING; otherwise a missing
     * server path gives FAILED, and any other case gives SUCCESS.
     */
    public AudioState getAudioState() {
        if (TextUtils.isEmpty(mAudioLocalPath)) {
            return AudioState.NONE;
        }

        if (mUploadRecordTask != null && mUploadRecordTask.getStatus() == PostRecordAsyncTask.RUNNING) {
            return AudioState.LOADING;
        } else if (TextUtils.isEmpty(mAudioNetwokPath)) {
            return AudioState.FAILED;
        }
        return AudioState.SUCCESS;
    }


    private RequestLoadingDialog mLoadingDialog;
    /**
     * The loading dialog is shown first; if an upload is already running, no second one is started
     * and that upload's callbacks end the loading state.
     */
    public void againUploadAudio() {
        mLoadingDialog.stateToLoading("上传录音中");
        if (mUploadRecordTask != null && mUploadRecordTask.getStatus() == PostRecordAsyncTask.RUNNING) {
            return;
        }
        mUploadRecordTask = new PostRecordAsyncTask(mAudioLocalPath);
        mUploadRecordTask.execute();
    }


    /**
     * Returns an empty string when there is no server path; otherwise a "$" followed by a fixed
     * base address and the server file name.
     */
    public String getPathToWeb() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(mAudioNetwokPath)) {
            builder.append("$");
            builder.append("https://pic8.58cdn.com.cn/yinpin/");
            builder.append(mAudioNetwokPath);
        }
        return builder.toString();
    }



    @Deprecated
    private byte[] getFileByteArray(String filePath) {
        byte[] content = null;
        try {
            FileInputStream inputStream = new FileInputStream(filePath);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, n);
            }
            inputStream.close();
            outputStream.close();
            content = outputStream.toByteArray();
            LOGGER.d("ml", "length:" + content.length);
        } catch (FileNotFoundException e) {
            LOGGER.e("Exception", "", e);
        } catch (IOException e) {
            LOGGER.e("Exception", "", e);
        }
        return content;
    }

}
