/*
 * onCreate reads recordConfig before it builds the RecorderPresenter, since the presenter takes
 * the minimum and maximum durations. The record button starts or stops recording. The presenter's
 * callbacks keep mRecording and mRecordTime, and every added clip starts composing at once. When
 * composing finishes, frames are cut from the composed video on an io thread. Back on the main
 * thread the clips are deleted, and either the cover page opens or a failure toast shows. Back and
 * the page's own back button discard the clips and reopen the album.
 */
package com.dortefen.car.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.wbvideo.core.preview.CustomGLSurfaceView;
import com.wbvideo.core.recorder.BaseFrame;
import com.wbvideo.recorder.RecorderCodecManager;
import com.wbvideo.recorder.RecorderParameters;
import com.wbvideo.recorder.wrapper.IRecorderView;
import com.wbvideo.recorder.wrapper.RecorderPresenter;
import com.wbvideo.tools.WBVideoUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.car.R;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.car.view.LoadingDialog;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.wbvideo.utils.ScreenUtils;
import com.dortefen.wbvideo.utils.VideoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Video recorder of the car album (CameraAlbumFragment's shoot button). It records one video with
 * the wbvideo recorder; the composed video and frames taken from it go to VideoFrameActivity (cover
 * choice), which hands them on to the publish page. Leaving without a video reopens the album with
 * isRecordCancel. The album's extras (picked list, pic_flow_data, recordConfig) travel along.
 */
public class RecordActivity extends BaseFragmentActivity implements IRecorderView, View.OnClickListener {

    private static final String TAG = "RecordActivity";

    /**
     * The album starts this page with this code. This page sets no result: it leaves by opening
     * the album or the cover page.
     */
    public static final int REQUEST_CODE_RECORD = 0x1015;

    /** frames offered as the video's cover */
    static final int FRAME_COUNT = 10;
    /**
     * Shortest recording, in ms, that the record button will stop; recordConfig can replace it.
     */
    static final long DEFAULT_MIN_DURATION = 3000;
    /**
     * Longest recording in ms, after which onRecording stops it; recordConfig can replace it.
     */
    static final long DEFAULT_MAX_DURATION = 60000;

    private RecorderPresenter<RecordActivity> mPresenter;
    private CustomGLSurfaceView mPreview;
    private ImageButton mRecordBtn;
    private TextView mTimeTv;
    private LoadingDialog mLoadingDialog;
    private Subscription mFrameSubscription;
    private boolean mRecording;
    private long mMinDuration = DEFAULT_MIN_DURATION;
    private long mMaxDuration = DEFAULT_MAX_DURATION;
    private long mRecordTime;
    private PicFlowData mPicFlowData;

    /**
     * Opens the recorder from the album with the album's arguments and its flow data.
     */
    public static void showForResult(Fragment fragment, Bundle bundle, PicFlowData picFlowData) {
        // Without an attached activity there is nothing to start from, so nothing happens.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), RecordActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // AlbumUtils puts the flow data into the intent, and onCreate reads it back with
        // parsePicFlowData.
        AlbumUtils.wrappPicFlowData(intent, picFlowData);
        fragment.startActivityForResult(intent, REQUEST_CODE_RECORD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_record_activity);
        mPicFlowData = AlbumUtils.parsePicFlowData(getIntent());
        mPreview = findViewById(R.id.car_record_preview);
        mRecordBtn = findViewById(R.id.car_record_btn);
        mTimeTv = findViewById(R.id.car_record_time);
        TextView titleTv = findViewById(R.id.car_record_title);
        findViewById(R.id.car_record_back_btn).setOnClickListener(this);
        findViewById(R.id.car_record_light_btn).setOnClickListener(this);
        mRecordBtn.setOnClickListener(this);
        // Must run before the presenter is built below, since the presenter takes mMinDuration and
        // mMaxDuration.
        readRecordConfig(getIntent().getStringExtra("recordConfig"), titleTv);
        // Starts the clock text at "00:00".
        showTime(0);

        // The recorder codecs are registered once for the process; later pages skip this.
        if (!RecorderCodecManager.isRegisted()) {
            RecorderCodecManager.register();
        }
        File dir = new File(VideoUtils.getExternalFilesDir(this), "videos");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Clips and the composed video go under the app's external "videos" folder; the path ends
        // in "/" so names can be appended.
        mPresenter = new RecorderPresenter<>(mMinDuration, mMaxDuration, dir.getAbsolutePath() + "/", false);
        mPresenter.attachView(this);
        mPresenter.onCreate(savedInstanceState);
    }

    /**
     * recordConfig (JSON, may be empty): recordTitle, minDuration and maxDuration (ms).
     */
    private void readRecordConfig(String config, TextView titleTv) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            String title = json.optString("recordTitle");
            if (!TextUtils.isEmpty(title)) {
                titleTv.setText(title);
            }
            // A key that is missing, or not a number, keeps the default; for example
            // {"minDuration":5000} gives a 5000 ms minimum and a 60000 ms maximum.
            mMinDuration = json.optLong("minDuration", DEFAULT_MIN_DURATION);
            mMaxDuration = json.optLong("maxDuration", DEFAULT_MAX_DURATION);
        } catch (JSONException e) {
            CarLogger.e(TAG, "recordConfig: " + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        // A recording in progress is stopped when the page leaves the front, without the
        // minimum-length check that the button applies.
        if (mRecording) {
            mPresenter.stopClick();
        }
        mPresenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the frame result from reaching a destroyed page; the dialog is
        // dismissed so its window does not outlive the activity.
        if (mFrameSubscription != null && !mFrameSubscription.isUnsubscribed()) {
            mFrameSubscription.unsubscribe();
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.car_record_back_btn) {
            onBackPressed();
        } else if (id == R.id.car_record_light_btn) {
            mPresenter.flashClick();
        } else if (id == R.id.car_record_btn) {
            if (mRecording) {
                stopRecord();
            } else {
                // The current clip count is passed as the index of the clip to start.
                mPresenter.recordClick(mPresenter.getClips().size());
            }
        }
    }

    private void stopRecord() {
        // mRecordTime comes from onRecording. Stopping at 2400 ms with a 3000 ms minimum shows the
        // toast with "3" and keeps recording.
        if (mRecordTime < mMinDuration) {
            ShadowToast.show(Toast.makeText(this, getString(R.string.car_record_too_short, mMinDuration / 1000), Toast.LENGTH_SHORT));
            return;
        }
        mPresenter.stopClick();
    }

    @Override
    public void onBackPressed() {
        if (mRecording) {
            mPresenter.stopClick();
        }
        // Recorded clips are discarded, and the album is reopened instead of simply going back.
        mPresenter.deleteAllClipsClick();
        // back to the album, which then leaves when asked to record again
        Intent intent = new Intent(this, CameraAlbum.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Tells the album the recording was abandoned; the album also gets back the extras it
        // first sent.
        intent.putExtra("isRecordCancel", true);
        startActivity(intent);
        finish();
    }

    @Override
    public CustomGLSurfaceView getPreview() {
        return mPreview;
    }

    @Override
    public RecorderParameters getRecorderParameters() {
        // Width and height are rounded up to even numbers, so 1081 becomes 1082.
        int width = ScreenUtils.getScreenWidth(this);
        int height = ScreenUtils.getScreenHeight(this);
        // encoders need even frame sizes
        return new RecorderParameters.Builder()
                .setWidth(width % 2 == 0 ? width : width + 1)
                .setHeight(height % 2 == 0 ? height : height + 1)
                .setUseEffect(false)
                .setEncoderFormat(1)
                .build();
    }

    @Override
    public void onRecordStart(int clip) {
        // The button shows the recording state through its selected state until onRecordStop or
        // onError.
        mRecording = true;
        mRecordTime = 0;
        mRecordBtn.setSelected(true);
    }

    @Override
    public void onRecording(int clip, long recordTime) {
        mRecordTime = recordTime;
        showTime(recordTime);
        // Reaching the maximum stops recording through the presenter, with no minimum check.
        if (recordTime >= mMaxDuration) {
            mPresenter.stopClick();
        }
    }

    @Override
    public void onRecordStop(int clip) {
        mRecording = false;
        mRecordBtn.setSelected(false);
    }

    @Override
    public void onClipAdded(int clip) {
        // one video a recording: composing starts as soon as the clip is in
        mPresenter.composeClick();
    }

    @Override
    public void onClipDeleted(int clip) {
    }

    @Override
    public void onClipStateChanged(int clip, int state) {
    }

    @Override
    public void onRecordingFrame(BaseFrame frame) {
    }

    @Override
    public void onComposeBegin() {
        // One dialog is created and reused for later composes.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    @Override
    public void onComposing(int progress) {
    }

    @Override
    public void onComposeFinish(String result) {
        // The path may be empty or null when the recorder gives no usable result; saveFrames then
        // returns no frames and the failure toast shows.
        final String videoPath = readVideoPath(result);
        // Frames are cut at two-thirds of the screen size with integer division first: 1080 gives
        // 720, and 1081 gives 720 too.
        final int frameWidth = ScreenUtils.getScreenWidth(this) / 3 * 2;
        final int frameHeight = ScreenUtils.getScreenHeight(this) / 3 * 2;
        final File frameDir = new File(VideoUtils.getExternalFilesDir(this), "frames");
        mFrameSubscription = Observable.just(videoPath)
                .map(new Func1<String, ArrayList<String>>() {
                    @Override
                    public ArrayList<String> call(String path) {
                        // Runs on an io thread: it reads the duration, spreads FRAME_COUNT times
                        // over it and writes a JPEG for each frame it can get.
                        return saveFrames(path, frameTimes(videoDuration(path), FRAME_COUNT), frameDir, frameWidth, frameHeight);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<String>>() {
                    @Override
                    public void call(ArrayList<String> frames) {
                        dismissLoading();
                        // Clips are cleared whether or not frames were made; the composed video
                        // path is what goes on.
                        mPresenter.deleteAllClipsClick();
                        // No frame could be saved, so there is nothing to offer as a cover and the
                        // page stays.
                        if (frames.isEmpty()) {
                            ShadowToast.show(Toast.makeText(RecordActivity.this, R.string.car_record_failed, Toast.LENGTH_SHORT));
                            return;
                        }
                        openVideoFrame(videoPath, frames);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        CarLogger.e(TAG, "frames: " + throwable.getMessage());
                        dismissLoading();
                        mPresenter.deleteAllClipsClick();
                        ShadowToast.show(Toast.makeText(RecordActivity.this, R.string.car_record_failed, Toast.LENGTH_SHORT));
                    }
                });
    }

    private void openVideoFrame(String videoPath, ArrayList<String> frames) {
        // Carries the album's extras and the flow data on to the cover page, together with the
        // video path and the frame paths.
        Intent intent = new Intent(this, VideoFrameActivity.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        AlbumUtils.wrappPicFlowData(intent, mPicFlowData);
        intent.putExtra(VideoFrameActivity.TAG_VIDEO_PATH, videoPath);
        intent.putStringArrayListExtra(VideoFrameActivity.TAG_VIDEO_IMG_PATH_LIST, frames);
        startActivity(intent);
        // Finishing here means back from the cover page does not return to the recorder.
        finish();
    }

    private void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * The recorder answers a JSON with out_path, or the path itself.
     */
    static String readVideoPath(String result) {
        // Text starting with "{" is read as JSON, and a missing out_path gives an empty string.
        // Any other text, or JSON that fails to parse, is returned as it is.
        if (result != null && result.trim().startsWith("{")) {
            try {
                return new JSONObject(result).optString("out_path");
            } catch (JSONException e) {
                CarLogger.e(TAG, "compose result: " + e.getMessage());
            }
        }
        return result;
    }

    private static long videoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing or non-numeric duration gives 0; frameTimes then asks only for the frame
            // at 1 ms.
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            // Setting a bad source, including a null path, also gives 0.
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }

    /**
     * Times (ms) of count frames spread evenly over the video: the first at 1 ms, the last 500 ms
     * before the end. A video too short for that gives its first frame only.
     */
    static long[] frameTimes(long duration, int count) {
        // For a 10000 ms video with 10 frames, end is 9500 and step is 9499 / 9 = 1055. The times
        // are 1, 1056 and so on up to 8441, and the last one is set to 9500 instead of 9496.
        long end = duration - 500;
        // A video of 501 ms or less, or a count below 2, gives just one frame, at 1 ms.
        if (end <= 1 || count <= 1) {
            return new long[]{1};
        }
        long[] times = new long[count];
        long step = (end - 1) / (count - 1);
        for (int i = 0; i < count; i++) {
            times[i] = 1 + step * i;
        }
        // Integer division leaves the last step short, so the final time is pinned to end.
        times[count - 1] = end;
        return times;
    }

    private static ArrayList<String> saveFrames(String videoPath, long[] times, File dir, int width, int height) {
        ArrayList<String> frames = new ArrayList<>();
        // An empty or null path gives no frames, and the caller treats that as failure.
        if (TextUtils.isEmpty(videoPath)) {
            return frames;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // One stamp per run keeps these names apart from earlier runs; the index keeps the frames
        // apart within a run.
        long stamp = System.currentTimeMillis();
        for (int i = 0; i < times.length; i++) {
            Bitmap bitmap = WBVideoUtils.getFrameAtTime(videoPath, times[i], width, height);
            if (bitmap == null) {
                // A frame that cannot be read is skipped, so the list can be shorter than times
                // and the file indices can have gaps.
                continue;
            }
            File file = new File(dir, "frame_" + stamp + "_" + i + ".jpg");
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                frames.add(file.getAbsolutePath());
            } catch (IOException e) {
                CarLogger.e(TAG, "frame: " + e.getMessage());
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                        // written above or failed
                    }
                }
                // Recycled in finally, so the bitmap's memory is freed whether or not the write
                // succeeded.
                bitmap.recycle();
            }
        }
        return frames;
    }

    private void showTime(long recordTime) {
        long seconds = recordTime / 1000;
        // Minutes and seconds, two digits each: 75000 ms shows "01:15".
        mTimeTv.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onJsonLoaded(JSONObject json) {
    }

    @Override
    public void onError(int errorCode, String message) {
        // Clears the recording state and any compose dialog, so the button can start again after
        // the error.
        mRecording = false;
        mRecordBtn.setSelected(false);
        dismissLoading();
        ShadowToast.show(Toast.makeText(this, getString(R.string.car_record_failed) + " " + message, Toast.LENGTH_SHORT));
    }

    @Override
    public void onCameraOpened(boolean success) {
        // Only a failed open is reported to the user.
        if (!success) {
            ShadowToast.show(Toast.makeText(this, R.string.car_record_camera_failed, Toast.LENGTH_SHORT));
        }
    }

    @Override
    public void onCameraClosed(boolean success) {
    }

    @Override
    public void onCameraSwitched(boolean front) {
    }

    @Override
    public void onCameraPreviewed(boolean success) {
    }

    @Override
    public void onFocused(boolean success) {
    }

    @Override
    public void onFlashChanged(boolean on) {
    }
}
