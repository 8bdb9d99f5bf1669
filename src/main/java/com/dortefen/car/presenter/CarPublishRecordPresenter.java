/*
 * Connects the wbvideo recorder to a car-publishing screen. The constructor registers codecs,
 * makes sure the videos folder exists and creates a RecorderPresenter with this object as its
 * view; the lifecycle methods forward to that presenter. When a recording is composed,
 * onComposeFinish reads the output path from the result JSON and spreads timestamps across the
 * video. It then grabs a frame at each time on an IO thread, saves the frames under wuba/camera
 * and collects their paths in mImgPathList. Once mCountFrame paths are in, or if any step fails,
 * the recorder's clips are deleted on the main thread.
 */
package com.dortefen.car.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.wbvideo.core.preview.CustomGLSurfaceView;
import com.wbvideo.core.recorder.BaseFrame;
import com.wbvideo.recorder.RecorderCodecManager;
import com.wbvideo.recorder.RecorderParameters;
import com.wbvideo.recorder.wrapper.IRecorderView;
import com.wbvideo.recorder.wrapper.RecorderPresenter;
import com.wbvideo.tools.WBVideoUtils;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.live.utils.DisplayUtils;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.wbvideo.utils.ScreenUtils;
import com.dortefen.wbvideo.utils.VideoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class CarPublishRecordPresenter implements IRecorderView, View.OnClickListener {

    private final Context mContext;
    private RecorderPresenter mPresenter;

    private final CustomGLSurfaceView mPreView;

    private final int lonmaxtime = 10000;

    /**
     * Preset to 640x480, so getRecorderParameters calls initSize only if one of these has been set
     * to zero.
     */
    private int VIDEO_WIDTH = 640;
    private int VIDEO_HEIGHT = 480;

    //抽帧的总数
    private int mCountFrame = 10;
    //抽取的图片宽度,高度
    private int mFrameWidth, mFrameHeight;
    //视频路径
    private String videoPath;
    //时间段
    private int mVideoStartTime;
    /**
     * The video duration minus 500 ms, set in getFrameTimesForVideo. It is both the last sampled
     * time and the span divided into mCountFrame intervals.
     */
    private long mVideoEndTime;
    //返回首页抽帧图片
    private ArrayList<String> mImgPathList = new ArrayList<>();
    //订阅
    private Subscription mSubscription;

    /**
     * Only the context and the preview are kept. The recorder gets 1000L, lonmaxtime and the app's
     * videos folder, and onCreate(null) runs at once.
     */
    public CarPublishRecordPresenter(Context mContext, CustomGLSurfaceView mPreView, long minmaxtime, long increasedtime, boolean mirroredRepresentation){
        this.mContext = mContext;
        this.mPreView = mPreView;
        //注入Codec工具类型
        RecorderCodecManager.register();
        //初始化
        //init config
        String appViddeoPath = VideoUtils.getExternalFilesDir(mContext).getAbsolutePath() + "/videos/";
        File appVideoFile = new File(appViddeoPath);
        // mkdir creates only the last folder level, so this relies on the external files directory
        // already existing.
        if (!appVideoFile.exists()) {
            appVideoFile.mkdir();
        }
        mPresenter = new RecorderPresenter(1000L,lonmaxtime,appViddeoPath,false);
        mPresenter.attachView(this);
        mPresenter.onCreate(null);
    }

    /**
     * Takes the screen size in dp and rounds each side up to an even number before it goes to the
     * encoder through getRecorderParameters. For example, a 731 dp height becomes 732.
     */
    private void initSize(){
        int screenHeight = DisplayUtils.SCREEN_HEIGHT_DP;

        VIDEO_HEIGHT = screenHeight;
        VIDEO_WIDTH = DisplayUtils.SCREEN_WIDTH_DP;
        if(VIDEO_HEIGHT % 2 != 0){
            VIDEO_HEIGHT += 1;
        }
        if (VIDEO_WIDTH % 2 !=0){
            VIDEO_WIDTH +=1;
        }
    }

    @Override
    public CustomGLSurfaceView getPreview() {
        return mPreView;
    }

    @Override
    public void onCameraOpened(boolean b) {

    }

    @Override
    public void onCameraPreviewed(boolean b) {

    }

    @Override
    public void onCameraClosed(boolean b) {

    }

    @Override
    public void onCameraSwitched(boolean b) {

    }

    @Override
    public void onFlashChanged(boolean b) {

    }

    @Override
    public void onFocused(boolean b) {

    }

    @Override
    public RecorderParameters getRecorderParameters() {
        // A zero product means at least one side is zero; any other size, including the 640x480
        // default, is used as it is.
        if (VIDEO_HEIGHT * VIDEO_WIDTH == 0){
            initSize();
        }
        return new RecorderParameters.Builder()
                .setWidth(VIDEO_WIDTH)
                .setHeight(VIDEO_HEIGHT)
                .setUseEffect(false)
                .setEncoderFormat(1)
                .build();
    }

    @Override
    public void onError(int i, String s) {
        // The error code is shown in hex, so code 255 with message "x" shows as "ff:x".
        ShadowToast.show(Toast.makeText(mContext,Integer.toHexString(i) + ":" + s,Toast.LENGTH_SHORT));
    }

    @Override
    public void onRecording(int i, long l) {
        CarLogger.i("@@@-onRecording","i: "+i+", l: "+l);
    }

    @Override
    public void onRecordStart(int i) {

    }

    @Override
    public void onRecordStop(int i) {
        CarLogger.i("@@@-onRecordStop",i+", videoPath: "+videoPath);
        mPresenter.stopClick();
    }

    @Override
    public void onClipAdded(int i) {

    }

    @Override
    public void onClipDeleted(int i) {

    }

    @Override
    public void onClipStateChanged(int i, int i1) {

    }

    @Override
    public void onComposeBegin() {

    }

    @Override
    public void onComposing(int i) {
    }

    @Override
    public void onComposeFinish(final String s) {
        CarLogger.i("@@@","onComposeFinish: " + s+", videoPath: "+videoPath);
        // Any earlier extraction is unsubscribed before a new one starts, so it stops feeding
        // mImgPathList.
        RxUtils.unsubscribeIfNotNull(mSubscription);
        mSubscription = Observable.just(s).map(new Func1<String, List<Long>>() {
            @Override
            public List<Long> call(String jsonStr) {
                return getFrameTimesForVideo(jsonStr);
            }
        }).map(new Func1<List<Long>, List<List<Long>>>() {
            @Override
            public List<List<Long>> call(List<Long> longs) {
                // Groups the times into consecutive pairs, because indexes 2, 4, 6 and so on each
                // start a new chunk. Ten times t0..t9 become five lists [t0,t1] to [t8,t9]; nine
                // times would leave [t8] alone at the end.
                List<List<Long>> parts = new ArrayList<>();
                List<Long> listSplit = new ArrayList<>();
                for (int i = 0; i < longs.size(); i++) {
                    if (i % 2 == 0 && i != 0) {
                        parts.add(listSplit);
                        listSplit = new ArrayList<>();
                    }
                    listSplit.add(longs.get(i));
                }
                parts.add(listSplit);
                return parts;
            }
        }).flatMap(new Func1<List<List<Long>>, Observable<List<Long>>>() {   //拆分List 的类型  List<List<Long>>->List<Long>
            @Override
            public Observable<List<Long>> call(List<List<Long>> lists) {
                return Observable.from(lists);
            }
        }).flatMap(new Func1<List<Long>, Observable<List<String>>>() {
            @Override
            public Observable<List<String>> call(List<Long> pairs) {
                // A trailing chunk with a single time yields a one-element list.
                if (pairs.size() == 1) {
                    return getVideoFramePath(pairs.get(0)).map(new Func1<String, List<String>>() {
                        @Override
                        public List<String> call(String filePath) {
                            List<String> filePaths = new ArrayList<String>();
                            filePaths.add(filePath);
                            return filePaths;
                        }
                    });
                }
                // Both frames of a pair are extracted and saved, then zipped into one two-path
                // list in time order.
                return Observable.zip(
                        getVideoFramePath(pairs.get(0)),
                        getVideoFramePath(pairs.get(1)),
                        new Func2<String, String, List<String>>() {
                            @Override
                            public List<String> call(String filePath1, String filePath2) {
                                List<String> filePaths = new ArrayList<String>();
                                filePaths.add(filePath1);
                                filePaths.add(filePath2);
                                return filePaths;
                            }
                        }
                );
            }
        }).map(new Func1<List<String>, ArrayList<String>>() {
            @Override
            public ArrayList<String> call(List<String> strings) {
                // Appends to the shared list, which getFrameTimesForVideo cleared at the start of
                // this run, and returns that same list. Each emission therefore carries the
                // running total.
                mImgPathList.addAll(strings);
                return mImgPathList;
            }
        }).filter(new Func1<ArrayList<String>, Boolean>() {
            @Override
            public Boolean call(ArrayList<String> strings) {
                // Only the emission that brings the total to exactly mCountFrame reaches the
                // subscriber; with 10 times in 5 pairs, that is the fifth. If fewer times were
                // produced, nothing passes and the success callback is not run.
                return strings.size() == mCountFrame;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<String>>() {
                    @Override
                    public void call(ArrayList<String> imgPathList) {
                        mImgPathList = imgPathList;
                        // Clips are deleted on both the success path and the error path.
                        mPresenter.deleteAllClipsClick();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mPresenter.deleteAllClipsClick();
                    }
                });
    }

    private Observable<String> getVideoFramePath(final Long timeMS) {
        return Observable.just(timeMS).map(new Func1<Long, String>() {
            @Override
            public String call(Long timeMS) {
                // Grabs the frame at timeMS from the video named in onComposeFinish, sized to two
                // thirds of the screen. It then writes the frame to a new file named after the
                // current time.
                Bitmap bitmap = WBVideoUtils.getFrameAtTime(videoPath, timeMS, mFrameWidth, mFrameHeight);
                File file = generateCameraPath();
                LOGGER.e("=== time:" + timeMS + " videoPath:" + file.getAbsolutePath());
                return saveImage(file.getAbsolutePath(), bitmap);
            }
        });
    }

    private File generateCameraPath() {
        String jpegName;
        // The file name is the current time down to the millisecond plus .jpg, under wuba/camera
        // on external storage. mkdirs creates the folder along with any missing parents.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS");
        String date = dateFormat.format(new Date(System.currentTimeMillis()));
        jpegName = date + ".jpg";
        File dir = new File(Environment.getExternalStorageDirectory(), "wuba/camera/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, jpegName);
    }

    private List<Long> getFrameTimesForVideo(String jsonStr) {
        try {
            JSONObject persJson = new JSONObject(jsonStr);
            // If the JSON can't be parsed, the stack trace is printed and videoPath keeps its
            // previous value.
            videoPath = persJson.optString("out_path");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
        mmr.setDataSource(videoPath);

        // The division happens first, so a 1080-pixel width gives 1080 / 3 * 2 = 720.
        mFrameWidth = ScreenUtils.getScreenWidth(getActivity()) / 3 * 2;
        mFrameHeight = ScreenUtils.getScreenHeight(getActivity()) / 3 * 2;

        mVideoStartTime = 1;
        // The end time is the duration metadata minus 500 ms, so 10500 ms gives 10000. A missing
        // duration makes parseLong throw, and the chain passes that to its error handler.
        mVideoEndTime = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) - 500;
        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Cleared here, on the IO thread, before any path from this run is appended.
        mImgPathList.clear();

        List<Long> frameTimes = new ArrayList<>();
        // Take an end time of 10000 ms and 10 frames: the interval is 1000. The times are 1, then
        // 1001, 2001 up to 8001 (eight from the loop, capped by count < mCountFrame - 2), and
        // finally 10000, ten in all. An end time of 0 or 1 lets the loop add nothing, which leaves
        // only two times.
        long intervalTime = mVideoEndTime / mCountFrame;
        frameTimes.add((long) mVideoStartTime);
        LOGGER.e("time:" + mVideoStartTime);
        int count = 0;
        for (long time = mVideoStartTime + intervalTime;
             time < mVideoEndTime && count < mCountFrame - 2;
             time += intervalTime, count++) {
            frameTimes.add(time);
            LOGGER.e("time:" + time);
        }
        frameTimes.add(mVideoEndTime);
        LOGGER.e("time:" + mVideoEndTime);
        return frameTimes;
    }

    /**
     * Creates missing parent folders and writes the bitmap as PNG. A null bitmap still leaves an
     * empty file, and its path is returned like any other.
     */
    private String saveImage(String filePath, Bitmap bitmap) {
        OutputStream outStream = null;
        File file = new File(filePath);
        try {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            outStream = new FileOutputStream(file);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, outStream);
            }
        } catch (Exception e) {
            // Any failure is rethrown so the chain ends in its error handler.
            throw new RuntimeException(e);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                }
            }
        }
        return filePath;

    }

    /**
     * A plain cast, so a context that is not an Activity makes it throw ClassCastException;
     * getFrameTimesForVideo relies on it for the screen size.
     */
    public Activity getActivity(){
        return (Activity)mContext;
    }

    public void onResume(){
        mPresenter.onResume();
    }

    public void onDestroy(){
        // Ends a running frame extraction before the recorder is destroyed.
        RxUtils.unsubscribeIfNotNull(mSubscription);
        mPresenter.onDestroy();
    }

    public void onPause(){
        mPresenter.onPause();
        // Pausing also destroys the recorder, so it is not resumed with the old state. A running
        // frame extraction goes on, so its clips are still deleted; only onDestroy ends it.
        mPresenter.onDestroy();
    }

    public void recordClick(int i){
        mPresenter.recordClick(i);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRecordingFrame(BaseFrame baseFrame) {

    }

    @Override
    public void onJsonLoaded(JSONObject jsonObject) {

    }
}
