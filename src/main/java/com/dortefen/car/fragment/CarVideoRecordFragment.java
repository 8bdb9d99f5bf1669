/*
 * Runs a segmented car-video recorder screen, where a horizontal gallery of slots is filled one
 * recorded clip at a time and the finished clips are then merged and handed to a preview screen.
 * handleIntent reads the limits first. initGallery then builds the slots, and initVideoPresenter
 * sizes the recorder from the slot count, so these three calls must keep that order. The record
 * button starts a three-second Rx countdown, then the presenter records into the slot at
 * currentsegment. On stop, finishIetemCompose fills the slot with the clip's path and a thumbnail.
 * Once the clip count equals the slot count, merageClick composes the clips, and onComposeFinish
 * extracts cover frames before finishRecord launches the preview. The items, modeItems and
 * mRecordItems lists and the presenter's clip list are shared state that each edit must keep
 * aligned.
 */
package com.dortefen.car.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wbvideo.core.preview.CustomGLSurfaceView;
import com.wbvideo.core.recorder.BaseFrame;
import com.wbvideo.recorder.RecorderCodecManager;
import com.wbvideo.recorder.RecorderParameters;
import com.wbvideo.recorder.video.Clip;
import com.wbvideo.recorder.wrapper.IRecorderView;
import com.wbvideo.recorder.wrapper.RecorderPresenter;
import com.wbvideo.tools.WBVideoUtils;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.car.R;
import com.dortefen.car.activity.CarCameraAlbumActivity;
import com.dortefen.car.activity.CarVideoMergePreviewActivity;
import com.dortefen.car.adapter.CarPublishCameraVideoAdapter;
import com.dortefen.car.model.CarPublishVideoItem;
import com.dortefen.car.model.CarRecordSegmentGuide;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.car.view.LoadingDialog;
import com.dortefen.car.view.RotateImageView;
import com.dortefen.car.view.recordview.CountDownTimerSupport;
import com.dortefen.car.view.recordview.OnCountDownTimerListener;
import com.dortefen.commons.file.FileUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.live.utils.DisplayUtils;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.views.WubaDialog;
import com.dortefen.wbvideo.utils.ScreenUtils;
import com.dortefen.wbvideo.utils.VideoUtils;
import com.dortefen.wbvideo.videocache.HttpProxyCacheServer;
import com.dortefen.wplayer.api.WBPlayerPresenter;
import com.dortefen.wplayer.player.IMediaPlayer;
import com.dortefen.wplayer.widget.WPlayerVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 录制页面
 **/
public class CarVideoRecordFragment extends Fragment implements IRecorderView, View.OnClickListener, BaseFragmentActivity.OnBackPressedListener {

    private static final String TAG = CarVideoRecordFragment.class.getName();


    /**
     * Built on first use by showConfromDelSegmentDialog and reused on later calls instead of being
     * rebuilt.
     */
    private Dialog conformDelSegmentDialog;

    /**
     * Created in initVideoPresenter. Its clip list is indexed in step with mRecordItems, so every
     * deleteClick on it is paired with a removal at the same index there.
     */
    private RecorderPresenter mPresenter;
    private CustomGLSurfaceView mPreview;
    private RotateImageView mRecordBtn;
    private ProgressBar mProgressBar;
    private Dialog mCameraExceptionDialog;//相机异常dialog
    private ImageButton mLightBtn;
    private ImageButton mBackBtn;
    private Dialog mDelVideoDialog, mExitDialog;
    private TextView countDownTv, mPlayProgressTv;
    /**
     * Only used to derive recordTime: each tick passes the remaining time to updateProgress.
     */
    private CountDownTimerSupport timer;
    private LinearLayout endTxLL;
    private View nextTv;
    private TextView statusTopTv, mRecordStatusTv;//录制下一段,继续
    private TextView mRecTimeTv;//录制中显示的时间
    private TextView mModeTipsTv;//录制模式提示
    private boolean lightOpen = false;//灯光打开状态
    private boolean needAgainRecord = false;//回到页面时,录制暂停
    /**
     * Read from the extras in handleIntent; the value "3" makes the title tips view visible in
     * onCreateView.
     */
    private String mPublishMode;


    /**
     * Defaults only; onCreateView replaces both with the screen size in dp, rounded up to an even
     * number, before getRecorderParameters reads them.
     */
    private int VIDEO_WIDTH = 640;
    private int VIDEO_HEIGHT = 480;
    /**
     * Written in recordSegmentFinish with the elapsed time of the segment just stopped.
     */
    private long totalRecordTime = 0; //视频总时长
    private long mCurrentRecordTime = 0;  //当前分段录制时长
    /**
     * Adapter position of the slot that the next record tap records into. Gallery taps, re-record,
     * preview close and finishIetemCompose move it, and onResume steps it back after an
     * interrupted recording.
     */
    private int currentsegment = 0;
    /**
     * -1 means no countdown is running, and startRecord subscribes a new interval only in that
     * state. During a countdown it holds 3 minus the tick number.
     */
    private long countDown = -1;
    /**
     * Cleared in onPause and set again in onResume. When the countdown ends while this is false,
     * the timer is not started and recordClick is not called.
     */
    private boolean isVisible = true;
    private boolean isRecordingFlag = false;//录制中离开页面的标记
    private PicFlowData picFlowData;
    private Dialog dialog;
    /**
     * Reports itself finished once the fragment has no activity or the activity is finishing.
     */
    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            if (getActivity() == null) return true;
            return getActivity().isFinishing();
        }
    };

    private CarPublishCameraVideoAdapter mAdapter;
    private RecyclerView mGallery;

    /**
     * Three position bands of the demo playback: below 2000 ms, below 4000 ms, and later. LV_TIME1
     * also serves as the message code of mVideoHandler's progress loop.
     */
    private final static int LV_TIME1 = 1;
    private final static int LV_TIME2 = 2;
    private final static int LV_TIME3 = 3;
    /**
     * Elapsed recording time in ms, computed by updateProgress as totalTime minus the timer's
     * remaining time.
     */
    private long recordTime;

    /**
     * Path that frames are read from. finishIetemCompose sets it to the clip just recorded, and
     * getFrameTimesForVideo replaces it with the composed output path.
     */
    private String videoPath;
    private long mVideoStartTime = 0;
    private long mVideoEndTime = 0;
    /**
     * Paths of saved cover frames. getFrameTimesForVideo clears it, the onComposeFinish pipeline
     * fills it, and finishRecord sends it to the preview.
     */
    private ArrayList<String> mImgPathList = new ArrayList<>();
    private ArrayList<String> mVideoPathList = new ArrayList<>();
    /**
     * Backing list of the adapter. Its first modeItems.size() entries are the same objects as
     * modeItems; entries beyond that are extra rows that a delete removes outright.
     */
    final List<CarPublishVideoItem> items = new ArrayList<>();
    /**
     * Per-segment limit in ms, set in handleIntent from segmentMaxTime times 1000; for example
     * "15" gives 15000.
     */
    private int mMaxTotalTime = 20000;
    /**
     * Minimum recording length in ms before stopRecord accepts a stop. It is also passed to the
     * presenter as its minimum.
     */
    private int mMinPreTime = 5000;
    private boolean mIsRecording;
    /**
     * Number of cover frames to extract. getFrameTimesForVideo produces at most this many times,
     * and the onComposeFinish filter passes only when exactly this many paths have been collected.
     */
    private int mVideoEditCoverCnt = 10;

    private ArrayList<Long> durationList = new ArrayList<>();
    /**
     * Recorded slot items kept in the same order as the presenter's clips, so an index found in
     * one list is used to delete from both.
     */
    private ArrayList<CarPublishVideoItem> mRecordItems = new ArrayList<>();
    /**
     * Subscription of the onComposeFinish pipeline. It is cancelled before a new one replaces it
     * and in onDestroy.
     */
    private Subscription mSubscription;
    private View mProgressLayout;
    private ProgressBar mProgress;
    private ImageView mProgressFrameIv;
    private String mRecordTitle;
    private TextView mTitleTv;
    private boolean mCarPhotoSelectorNew;
    /**
     * Subscription of the per-second interval that drives both the countdown and the running
     * recording. stopRecord, onPause and removeAllVideos cancel it.
     */
    private Subscription countSB;
    /**
     * Position in the presenter's clip list where the current recording is expected to land,
     * clamped by calculateClipIndex. finishIetemCompose reads the clip there and inserts the slot
     * item into mRecordItems at the same index.
     */
    private int mCurrentRecordClipIndex;
    /**
     * Progress loop for demo playback: each LV_TIME1 message updates the position and posts the
     * next one 100 ms later. The loop ends only through removeMessages in cancelUpdateProgress,
     * because isFinished always returns false.
     */
    private final WubaHandler mVideoHandler = new WubaHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LV_TIME1) {
                showProgressText();
                sendEmptyMessageDelayed(LV_TIME1, 100);
            }
        }

        @Override
        public boolean isFinished() {
            return false;
        }
    };
    /**
     * Span of the countdown timer in ms; recordTime is measured as the part of this span already
     * used.
     */
    private long totalTime = 60000L;
    /**
     * Played through the local proxy cache server by playDemoVideo, not fetched directly.
     */
    private static final String URL_DEMO_VIDEO = "https://cdn.example/demo/demo_video.mp4";


    private RelativeLayout mVideoPlayLayout;
    private WPlayerVideoView mVideoPlayView;
    private WBPlayerPresenter mWBPlayerPresenter;
    /**
     * One fixed slot per segment guide, or per template mode when the host activity supplies no
     * guides; built in initGallery.
     */
    private ArrayList<CarPublishVideoItem> modeItems;

    /**
     * Looked up with the same id as mVideoPlayView, so both fields hold one view. A tag set
     * through one field in playVideo is read back through the other in the delete listener,
     * re_record and playVideo itself.
     */
    private WPlayerVideoView mWubaVideoView;
    private View mGalleryBg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.car_video_record_test_layout, container, false);
        mRecordBtn = rootView.findViewById(R.id.segment_record_btn);
        mRecordBtn.setOnClickListener(this);

        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_horizontal);
        mGalleryBg = rootView.findViewById(R.id.gallery_bg);


        rootView.findViewById(R.id.tv_record_next).setOnClickListener(this);
        rootView.findViewById(R.id.re_record).setOnClickListener(this);
        rootView.findViewById(R.id.preview_close).setOnClickListener(this);

        mVideoPlayLayout = rootView.findViewById(R.id.video_play_layout);
        mVideoPlayView = rootView.findViewById(R.id.video_view);


        mRecordStatusTv = rootView.findViewById(R.id.record_status_tv);


        // Must run before the title, gallery and presenter setup below, because those read
        // mRecordTitle, mMaxTotalTime and mMinPreTime.
        handleIntent();

        mPreview = rootView.findViewById(R.id.camera_preview);
        DisplayUtils.init(getContext());
        VIDEO_HEIGHT = DisplayUtils.SCREEN_HEIGHT_DP;
        VIDEO_WIDTH = DisplayUtils.SCREEN_WIDTH_DP;
        // Rounds odd sizes up to even, so a width of 411 becomes 412 while 360 stays 360.
        VIDEO_HEIGHT = VIDEO_HEIGHT % 2 != 0 ? VIDEO_HEIGHT + 1 : VIDEO_HEIGHT;//宽高对齐为偶数
        VIDEO_WIDTH = VIDEO_WIDTH % 2 != 0 ? VIDEO_WIDTH + 1 : VIDEO_WIDTH;
        mLightBtn = rootView.findViewById(R.id.light_btn);
        mBackBtn = rootView.findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
        mLightBtn.setOnClickListener(this);
        statusTopTv = rootView.findViewById(R.id.tv_record_status_top);
        nextTv = rootView.findViewById(R.id.tv_record_next);
        mModeTipsTv = rootView.findViewById(R.id.mode_tips);
        endTxLL = rootView.findViewById(R.id.ll_record_end);
        countDownTv = (TextView) rootView.findViewById(R.id.tv_prepare_count_down);
        countDownTv.setVisibility(View.INVISIBLE);
        mRecTimeTv = rootView.findViewById(R.id.recordtime_tv);
        mPlayProgressTv = rootView.findViewById(R.id.play_progress);


        mWubaVideoView = (WPlayerVideoView) rootView.findViewById(R.id.video_view);
        mWubaVideoView.setAspectRatio(3);

        mTitleTv = (TextView) rootView.findViewById(R.id.title_text);
        if (!TextUtils.isEmpty(mRecordTitle)) {
            mTitleTv.setText(mRecordTitle);
        }
        if ("3".equals(mPublishMode)) {
            rootView.findViewById(R.id.title_tips).setVisibility(View.VISIBLE);
        }
        // The gallery must exist before the presenter, because initVideoPresenter multiplies the
        // per-segment limit by items.size().
        initGallery(rootView);
        initVideoPresenter();


        return rootView;
    }

    private void initProgressView(View rootView) {
        mProgressLayout = rootView.findViewById(R.id.progress_view);
        mProgress = (ProgressBar) rootView.findViewById(R.id.progress_horizontal);
        mProgressFrameIv = (ImageView) rootView.findViewById(R.id.iv_frame_car);
    }

    private void initGallery(View rootView) {
        mGallery = (RecyclerView) rootView.findViewById(R.id.fixed_gallery);
        mGallery.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Requires the host to be CarCameraAlbumActivity. With a null segment list, modeItems
        // falls through to the template modes below.
        ArrayList<CarRecordSegmentGuide> segments = ((CarCameraAlbumActivity) getActivity()).getSegments();
        modeItems = new ArrayList<>();
        if (segments != null) {
            for (int i = 0; i < segments.size(); i++) {
                CarPublishVideoItem item = new CarPublishVideoItem();
                item.guidePath = segments.get(i).getExampleGIF();
                item.title = segments.get(i).getTitle();
                modeItems.add(item);
            }
        }

        if (modeItems.size() == 0) {
            //兼容旧版
            for (CarPublishVideoItem.CarVideoTemplateMode mode : CarPublishVideoItem.CarVideoTemplateMode.values()) {
                CarPublishVideoItem item = new CarPublishVideoItem();
                item.templateMode = mode;
                item.title = mode.value;
                modeItems.add(item);
            }
        }
        items.clear();
        items.addAll(modeItems);

        // Delete listener for a row; the clicked row's position comes from the view tag.
        mAdapter = new CarPublishCameraVideoAdapter(getContext(), items, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                //点击删除，如果被点击的是正在播放的则停止播放
                if (mWubaVideoView.getTag() != null && index == (int) mWubaVideoView.getTag()) {
                    stopPlay();
                }
                // Finds the row in mRecordItems by list lookup and deletes the presenter clip at
                // that same index, so the two lists stay aligned. Rows never recorded give -1 and
                // skip both deletions.
                int clipIndex = mRecordItems.indexOf(items.get(index));
                if (clipIndex >= 0) {
                    mPresenter.deleteClick(clipIndex);
                    mRecordItems.remove(clipIndex);
                }
                // Extra rows past the fixed slots are removed. Fixed slots stay in place and only
                // lose their clip and frame paths.
                if (index >= modeItems.size()) {
                    items.remove(index);
                } else {
                    modeItems.get(index).framePath = "";
                    modeItems.get(index).videoPath = "";
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        mAdapter.setMaxTotalTime(mMaxTotalTime);
        mAdapter.setOnItemClickListener(new CarPublishCameraVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps are ignored while a recording runs, so the selected slot cannot change
                // mid-clip.
                if (mIsRecording) {
                    return;
                }
                CarPublishVideoItem item = mAdapter.getItem(position);
                // A slot that already has a clip is played back; an empty one becomes the target
                // of the next recording.
                if (!TextUtils.isEmpty(item.videoPath)) {
                    playVideo(position, item);
                } else {
                    preCurrentRecord(position, item);
                }
                setSelected(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        mGallery.setAdapter(mAdapter);
        // The first slot starts selected, matching the initial currentsegment of 0.
        items.get(0).isSelected = true;
    }

    private void preCurrentRecord(int position, CarPublishVideoItem item) {
        stopPlay();
        // Stops guide videos on every visible row except the chosen one. Here i counts visible
        // children, and each row's adapter position is compared with the chosen one.
        for (int i = 0; i < mGallery.getChildCount(); i++) {
            CarPublishCameraVideoAdapter.ViewHolder vh = (CarPublishCameraVideoAdapter.ViewHolder) mGallery.getChildViewHolder(mGallery.getChildAt(i));
            if (mGallery.getChildAdapterPosition(mGallery.getChildAt(i)) != position) {
                vh.stopPlayGuideVideo(i);
            }
        }

        mRecTimeTv.setVisibility(View.GONE);
        // From here the record button records into this slot, because onClick passes
        // currentsegment to startRecord.
        currentsegment = position;
        mModeTipsTv.setText("拍摄" + item.title);
    }

    /**
     * Leaves exactly one selected item: the one at position.
     */
    private void setSelected(int position) {
        items.get(position).isSelected = true;
        for (int i = 0; i < items.size(); i++) {
            if (i != position) {
                items.get(i).isSelected = false;
            }
        }

    }

    private void playVideo(int position, CarPublishVideoItem item) {
        // Returns early when the same position is already playing or in playback state, so a
        // second tap does not restart it.
        if (mWubaVideoView.getTag() != null) {
            int tag = (int) mWubaVideoView.getTag();
            if ((mWubaVideoView.isPlaying() || mWubaVideoView.isInPlaybackState()) && position == tag) {
                return;
            }
        }
        mGalleryBg.setBackgroundColor(Color.BLACK);
        mVideoPlayLayout.setVisibility(View.VISIBLE);
        // A new player presenter is created and initialised on every call that gets past the check
        // above.
        mWBPlayerPresenter = new WBPlayerPresenter(getActivity());
        mWBPlayerPresenter.initPlayer();
        mWubaVideoView.setIsUseBuffing(true, 15 * 1024 * 1024L);
        mWubaVideoView.setUserMeidacodec(true);
        mWubaVideoView.setSystemUiVisibility(View.GONE);
        mWubaVideoView.setOnCompletionListener(
                new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer mp) {
                        // Restarts on completion, so a recorded clip loops until stopPlay is
                        // called.
                        mWubaVideoView.restart();
                    }
                });
        mWubaVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                // The string resource is passed but changeVideoErrorStyle only cancels the
                // progress loop; returning true reports the error as handled.
                changeVideoErrorStyle(R.string.car_publish_video_play_error);
                return true;
            }
        });

        mWubaVideoView.setOnPlayProgressListener(new WPlayerVideoView.OnPlayProgressListener() {
            @Override
            public void updatePlayProgress(int i, int i1, float v) {
                CarLogger.i("@@@-updatePlayProgress", "i: " + i + ", i1: " + i1 + ", v: " + v);
                // The first value is used as the position and the second as the maximum, driving
                // both the time label and the bar.
                mPlayProgressTv.setText(getDurationStr(i));
                mProgressBar.setMax(i1);
                mProgressBar.setProgress(i);
            }
        });

        mVideoPlayView.setVideoPath(item.videoPath);
        mVideoPlayView.start();
        // The tag stores which row is on screen. The delete listener and re_record read it back to
        // act on that row.
        mVideoPlayView.setTag(position);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Writes false on the first visit, so the flag reads true only until this fragment has
        // been created once.
        if (PrivatePreferencesUtils.getBoolean(getContext(), FISRST_RECORD_KEY, true)) {
            PrivatePreferencesUtils.saveBoolean(getContext(), FISRST_RECORD_KEY, false);
        }
    }

    private void handleIntent() {
        // Requires arguments to be set; without pic_flow_data the defaults of every limit are
        // kept.
        picFlowData = getArguments().getParcelable("pic_flow_data");
        if (picFlowData != null) {

            String recordConfig = picFlowData.getExtras().getString("recordConfig");

            try {
                // Fields are assigned in order, so a bad value keeps the ones already set and
                // leaves the later ones at their defaults. For example, a missing
                // videoEditCoverCount makes getString throw after the times and cover flag are
                // set, leaving the cover count at 10.
                JSONObject jsonObject = new JSONObject(recordConfig);
                // optString yields an empty string for a missing key, and Integer.valueOf then
                // throws NumberFormatException, which the catch below absorbs.
                String segmentMaxTime = jsonObject.optString("segmentMaxTime");
                String segmentMinTime = jsonObject.optString("segmentMinTime");
                //录制标题
                mRecordTitle = jsonObject.optString("recordTitle");
                //单次录制视频限制录制时间
                mMaxTotalTime = Integer.valueOf(segmentMaxTime) * 1000;
                //单次录制视频最短录制时间
                mMinPreTime = Integer.valueOf(segmentMinTime) * 1000;
                //是否选择封面 0：否 1：是
                mVideoChooseCover = "1".equals(jsonObject.optString("videoChooseCover"));
                mVideoEditCoverCnt = Integer.valueOf(jsonObject.getString("videoEditCoverCount"));
                LOGGER.e(">>>Bundle" + segmentMaxTime + "|||" + segmentMinTime);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
            // Read outside the try, so it is set even when recordConfig fails to parse.
            mPublishMode = picFlowData.getExtras().getString("publishMode");
        }

    }

    private void showProgressText() {
        if (mWubaVideoView.isInPlaybackState()) {
            int currentPosition = mWubaVideoView.getCurrentPosition();
            int duration = mWubaVideoView.getDuration();
            // Guards the percentage below against division by zero before the duration is known.
            if (duration == 0) {
                duration = 1;
            }
            // Integer math: position 4800 of 5000 gives 96, which makes setProgressAndTime jump
            // back to the start; 4750 gives 95 and plays on.
            setProgressAndTime(currentPosition * 100 / duration, currentPosition, duration);
        }
    }

    /**
     * 设置进度和时间节点
     */
    private void setProgressAndTime(int progress, int currentPosition, int duration) {
        if (currentPosition < 2000) {
            changeTabStyle(LV_TIME1);
        } else if (currentPosition < 4000) {
            changeTabStyle(LV_TIME2);
        } else {
            changeTabStyle(LV_TIME3);
        }
        // Beyond 95 percent the band resets to the first one and playback seeks to 1 ms, so the
        // demo loops before it ends.
        if (progress > 95) {
            //接近结尾时回到开头
            changeTabStyle(LV_TIME1);
            videoSeekTo(1);
        }
    }

    private void playDemoVideo() {
        final String proxyUrl = HttpProxyCacheServer.getInstance(getActivity()).getProxyUrl(URL_DEMO_VIDEO);
        LOGGER.d("代理后的播放地址：" + proxyUrl);
        mWubaVideoView.setVideoPath(proxyUrl);
        // Without a connection, playback does not start and only the error path runs, which stops
        // progress updates.
        if (NetUtils.isConnect(getActivity())) {
            mWubaVideoView.start();
            startUpdateProgress();
        } else {
            changeVideoErrorStyle(R.string.car_publish_video_not_net);
        }
    }

    private void changeVideoErrorStyle(int resId) {
        cancelUpdateProgress();
    }

    private void startUpdateProgress() {
        // Removes any pending message first, so only one 100 ms loop runs at a time.
        cancelUpdateProgress();
        mVideoHandler.sendEmptyMessageDelayed(LV_TIME1, 100);
    }

    private void cancelUpdateProgress() {
        mVideoHandler.removeMessages(LV_TIME1);
    }

    private void initVideoPresenter() {
        // Registers the recorder codecs once per process, checked through the manager's own flag.
        if (!RecorderCodecManager.isRegisted()) {
            RecorderCodecManager.register();
        }
        String path = VideoUtils.getExternalFilesDir(getContext()).getAbsolutePath() + "/videos/";
        File target = new File(path);
        if (!target.exists()) {
            // mkdir creates only the last directory level, so the external files directory must
            // already exist.
            target.mkdir();
        }
        // The overall limit is the per-segment limit times the slot count; for example 20000 ms
        // and 4 slots give 80000 ms.
        mPresenter = new RecorderPresenter<>(mMinPreTime, mMaxTotalTime * items.size(), path, false);
        mPresenter.attachView(this);
        mPresenter.onCreate(null);
        // Ticks every 60000 / 360 = 166 ms (long division). A tick with 57000 ms left makes
        // recordTime 3000.
        timer = new CountDownTimerSupport(totalTime, totalTime / 360);
        timer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                updateProgress(millisUntilFinished);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped while the compose loading dialog shows, so leaving the screen during composing
        // does not touch recording state.
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            isVisible = false;
            needAgainRecord = true;
            // In presenter state 1, the clip at currentsegment is deleted and isRecordingFlag is
            // set, so onResume can ask the user to record that segment again.
            if (mPresenter.getRecordState() == 1) {
                isRecordingFlag = true;
                mPresenter.deleteClick(currentsegment);
                mPresenter.onPause(); //保持和录制页面onPause到Resume一致
            }
            // Cancels a running countdown and resets countDown to -1, so the next startRecord can
            // subscribe again.
            if (countSB != null) {
                countSB.unsubscribe();
            }
            countDownTv.setVisibility(View.GONE);
            countDown = -1;
        }
    }

    /**
     * The host calls this when paging, and it runs the lifecycle methods directly so the camera
     * pauses or resumes with page changes.
     */
    public void onPageSelected(boolean isSelectedCamera) {
        if (isSelectedCamera) {
            onResume();
        } else {
            onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionLogUtils.writeActionLog(getContext(), "app-29-shoot", "show", picFlowData == null ? "" : picFlowData.getCateId());


        if (mPresenter != null) {
            // Resumes the presenter before the restore logic below, whether or not the loading
            // dialog shows.
            mPresenter.onResume();
        }

        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            // Runs only after onPause or onRecordStop has set the flag, and the flag is cleared at
            // once so it acts a single time.
            if (needAgainRecord) {
                needAgainRecord = false;
                if (isRecordingFlag) {
                    Toast toast = Toast.makeText(getContext(), R.string.video_again_record_tips, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    ShadowToast.show(toast);

                    isRecordingFlag = false;
                    // Slot 0 shows the ready state and later slots show the delete state;
                    // currentsegment is then stepped back by one, never below 0.
                    if (currentsegment == 0) {
                        showReady();
                    } else {
                        showDelete();
                    }
                    if (currentsegment > 0) {
                        currentsegment--; //回到页面后重置当前段数
                    }
                } else {
                    if (currentsegment > 0) {
                        showDelete();
                    }
                }
                isVisible = true;
                // Resets the light flag and icon to off.
                if (lightOpen) {
                    mLightBtn.setImageResource(R.drawable.car_publish_video_record_light);
                    lightOpen = false;
                }
                if (endTxLL.getVisibility() == View.VISIBLE) {
                    endTxLL.setVisibility(View.GONE);
                }
            }
        }
        mAdapter.onResume();
        mAdapter.notifyDataSetChanged();
    }

    private void showDelete() {
        statusTopTv.setVisibility(View.GONE);
    }

    private void showReady() {
        // INVISIBLE keeps the view's layout space, while showDelete uses GONE and frees it.
        statusTopTv.setVisibility(View.INVISIBLE);
    }

    public void onFinish() {
        if (mPresenter != null) {
            // Releases the preview surface before the presenter finishes, the same order onDestroy
            // uses.
            mPreview.getHolder().getSurface().release();
            mPresenter.finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        CarLogger.i("@@@", "onStop");

        if (mPresenter != null) {
            mPresenter.onPause();
        }
        // Stops the elapsed-time timer, so recordTime no longer advances while stopped.
        if (timer != null) {
            timer.stop();
        }
        if (mVideoPlayView != null) {
            mVideoPlayView.stopPlayback();
            mVideoPlayView.stopBackgroundPlay();
        }
        // Stops guide videos on every visible row; rows scrolled off screen are not children and
        // are not reached.
        for (int i = 0; i < mGallery.getChildCount(); i++) {
            CarPublishCameraVideoAdapter.ViewHolder vh = (CarPublishCameraVideoAdapter.ViewHolder) mGallery.getChildViewHolder(mGallery.getChildAt(i));
            vh.stopPlayGuideVideo(i);
        }
        mAdapter.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancels a compose pipeline still in flight, so its callbacks do not run after
        // destruction.
        RxUtils.unsubscribeIfNotNull(mSubscription);
        if (mPresenter != null) {
            mPreview.getHolder().getSurface().release();
            mPresenter.onDestroy();
        }
        if (mWubaVideoView != null) {
            mWubaVideoView.stopBackgroundPlay();
            mWubaVideoView.stopPlayback();
        }
        if (mExitDialog != null) {
            // Dismissing a still-open dialog keeps its window from outliving the activity.
            mExitDialog.dismiss();
            mExitDialog = null;
        }
        for (int i = 0; i < mGallery.getChildCount(); i++) {
            CarPublishCameraVideoAdapter.ViewHolder vh = (CarPublishCameraVideoAdapter.ViewHolder) mGallery.getChildViewHolder(mGallery.getChildAt(i));
            vh.stopPlayGuideVideo(i);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.light_btn) {
            ActionLogUtils.writeActionLog(getContext(), "shoot", "flashlight", paramsFullPath(), paramsSource());
            // Icon and flag are flipped here, and the presenter is asked to toggle the flash to
            // match.
            lightOpen = !lightOpen;
            if (lightOpen) {
                mLightBtn.setImageResource(R.drawable.video_record_light_on);
            } else {
                mLightBtn.setImageResource(R.drawable.car_publish_video_record_light);
            }
            mPresenter.flashClick();
        } else if (v.getId() == R.id.back_btn) {
            showExitDialog();
        } else if (v.getId() == R.id.tv_record_next) {
            merageClick();
        } else if (v.getId() == R.id.segment_record_btn) {
            if (!mIsRecording) {
                // The clip index is clamped before recording starts, so finishIetemCompose later
                // reads the right clip.
                calculateClipIndex();
                startRecord(currentsegment);
            } else {
                stopRecord();
            }
        } else if (v.getId() == R.id.re_record) {
            stopPlay();
            // Reads the row tag that playVideo set on the shared video view.
            int tag = (int) mWubaVideoView.getTag();//重录当前播放的item
            CarPublishVideoItem item = mAdapter.getItem(tag);
            int deleteIndex = 0;
            // Picks the last recorded item whose title matches. With no match, deleteIndex stays 0
            // and the first recorded clip is deleted.
            for (int i = 0; i < mRecordItems.size(); i++) {//找到该段在已录列表中的位置
                if (mRecordItems.get(i).title.equals(item.title)) {
                    deleteIndex = i;
                }
            }

            // Deletes from the presenter and from mRecordItems at the same index to keep them
            // aligned; the slot itself is then cleared and made the recording target.
            mPresenter.deleteClick(deleteIndex);
            mRecordItems.remove(deleteIndex);
            item.framePath = "";//删除帧
            item.videoPath = ""; //删除这段视频
            item.isSelected = true;
            item.recordingProgress = 0;
            item.isRecording = false;
            mModeTipsTv.setText("拍摄" + item.title);
            mAdapter.notifyItemChanged(tag);
            currentsegment = tag;
        } else if (v.getId() == R.id.preview_close) {
            stopPlay();
            // After closing the preview, the first slot without a clip becomes both the target and
            // the selected slot.
            calculateSegment();
            setSelected(currentsegment);

        }
    }

    private void stopRecord() {
        // mIsStopable turns true only after mMinPreTime has elapsed in the countdown ticks, so
        // shorter taps are refused with a toast.
        if (!mIsStopable) {
            ShadowToast.show(Toast.makeText(getContext(), "录制时间不足", Toast.LENGTH_SHORT));
            return;
        }
        ((CarCameraAlbumActivity) getActivity()).onStopRecord();
        // Cancels the interval and timer before recordSegmentFinish, so no later tick can restart
        // or auto-stop the recording.
        if (countSB != null) {
            countSB.unsubscribe();
        }
        if (timer != null) {
            timer.stop();
        }
        recordSegmentFinish(currentsegment, recordTime);
        mIsRecording = false;
        // The finished clip is read from the presenter one second after stopClick rather than at
        // once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishIetemCompose();
            }
        }, 1000);
    }

    private void calculateClipIndex() {
        // Clamps to the current clip count: target slot 3 with 1 clip gives 1, while slot 0 with 2
        // clips gives 0.
        if (currentsegment > mPresenter.getClips().size()) {
            mCurrentRecordClipIndex = mPresenter.getClips().size();
        } else {
            mCurrentRecordClipIndex = currentsegment;
        }
    }


    private void stopPlay() {
        // Restores the preview background that playVideo replaced with black.
        mGalleryBg.setBackground(getResources().getDrawable(R.drawable.car_publish_video_preview_bg));
        mWubaVideoView.stopPlayback();
        mWubaVideoView.stopBackgroundPlay();
        mVideoPlayLayout.setVisibility(View.GONE);
    }

    private void calculateSegment() {
        // Moves to the first slot without a clip. When every slot has one, currentsegment is left
        // unchanged.
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.isEmpty(items.get(i).videoPath)) {
                currentsegment = i;
                break;
            }
        }
    }

    /**
     * Set true once the countdown passes the minimum length and reset to false when recording
     * starts; stopRecord reads it.
     */
    private boolean mIsStopable;


    /**
     * Jumps to the start of a band (1, 2001 or 4001 ms) with the progress loop paused, then
     * restarts the loop.
     */
    private void videoSeekTo(int lv) {
        cancelUpdateProgress();
        changeTabStyle(lv);
        switch (lv) {
            case LV_TIME1:
                mWubaVideoView.seekTo(1);
                break;
            case LV_TIME2:
                mWubaVideoView.seekTo(2001);
                break;
            case LV_TIME3:
                mWubaVideoView.seekTo(4001);
                break;
        }
        startUpdateProgress();
    }

    private void changeTabStyle(int lv) {
        LOGGER.e(" =============== tab lv : " + lv);

        switch (lv) {
            case LV_TIME1:
                break;
            case LV_TIME2:
                break;
            case LV_TIME3:
                break;
        }
    }

    private void changeTabViewStyle(TextView timeTex, View lineTex, boolean isTimeSelected, boolean isLineSelected) {
        timeTex.setSelected(isTimeSelected);
        lineTex.setSelected(isLineSelected);
        if (isTimeSelected) {
            timeTex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);//选中15sp
            timeTex.setTextColor(Color.parseColor("#ffffff"));
        } else {
            timeTex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);//未选中12sp
            timeTex.setTextColor(Color.parseColor("#96ffffff"));
        }

        if (isLineSelected) {
            lineTex.setBackgroundColor(Color.parseColor("#FF552E"));
        } else {
            lineTex.setBackgroundColor(Color.parseColor("#D3D4D9"));
        }
    }

    @Override
    public boolean isAllowBackPressed() {
        onBackPressed();
        return false;
    }

    public void onBackPressed() {
        showExitDialog();
    }


    //--------------拍图功能方法-------------

    private File generateCameraPath() {
        // Names each file by time down to milliseconds, so two frames saved in the same
        // millisecond would get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS");
        // 以当前时间生成名称
        String time = dateFormat.format(new Date(System.currentTimeMillis()));
        String fileName = time + ".jpg";
        // 生成目录
        File cameraPath = new File(Environment.getExternalStorageDirectory(), "wuba/camera/");
        // 判断路径是否有效，无效则创建
        if (!cameraPath.exists()) {
            cameraPath.mkdirs();
        }
        // 创建图片文件
        return new File(cameraPath, fileName);
    }

    private String saveImage(String filePath, Bitmap bitmap) {
        File file = new File(filePath);
        OutputStream out = null;
        try {
            // Creates the parent directories before opening the stream.
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            if (bitmap != null) {
                // A null bitmap still leaves an empty file, and its path is returned.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            }
        } catch (Exception e) {
            // Any failure returns an empty string; the compose pipeline treats that as an unsaved
            // frame and fails.
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {

                }
            }
        }
        return filePath;
    }

    public boolean startRecord(final int segmentindex) {
        if (mWubaVideoView != null) {
            // Recording is refused while a clip is playing or in playback state. It still returns
            // true, as it does on success.
            if (mWubaVideoView.isPlaying() || mWubaVideoView.isInPlaybackState()) {
                ShadowToast.show(Toast.makeText(getContext(), "请先取消播放再录制", Toast.LENGTH_SHORT));
                return true;
            }
        }
        ((CarCameraAlbumActivity) getActivity()).onStartRecord();
        mRecordStatusTv.setText("暂停");
        nextTv.setVisibility(View.GONE);
        currentsegment = segmentindex;

        // A tap during the countdown finds countDown at 3, 2 or 1 and subscribes nothing more.
        if (countDown == -1) {

            ActionLogUtils.writeActionLog(getContext(), "app-29-shoot", "click", picFlowData == null ? "" : picFlowData.getCateId());
            countDownTv.setVisibility(View.VISIBLE);
            countDownTv.setText("");
            // Tick 0 arrives at once, so the label shows 3, 2 and 1 on ticks 0 to 2, and recording
            // starts on tick 3. The interval keeps running while recording and serves as its
            // clock.
            countSB = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            countDown = 3 - aLong;
                            if (countDown <= 0) {
                                // Integer division: 5000 gives -5, reached at tick 8, 5 s after
                                // recording starts. 4500 truncates to -4.
                                if (countDown <= -mMinPreTime / 1000) {
                                    mIsStopable = true;
                                }


                                // Fed the tick count, so the row's progress reads 3000 on the
                                // first recording tick and rises by 1000 each second.
                                onRecordingStatusChanged(segmentindex, true, aLong);
                                // Auto-stop threshold. With mMaxTotalTime 20000 it is -20, reached
                                // at tick 23, which is 20 s after recording began.
                                if (countDown <= (-mMaxTotalTime / 1000)) {
                                    stopRecord();
                                } else if (!mIsRecording) {
                                    countDownTv.setVisibility(View.INVISIBLE);
                                    countDown = -1;
                                    if (isVisible) {
                                        timer.start();
                                        mPresenter.recordClick(segmentindex);//开始录制
                                        mIsRecording = true;
                                        mIsStopable = false;
                                    }
                                }
                            } else {
                                countDownTv.setText(countDown + "");
                                Log.e("LJB", countDown + "");
                            }
                        }
                    });
        }
        return true;
    }

    public void merageClick() {
        ActionLogUtils.writeActionLog(getContext(), "app-29-shoot-next", "click", picFlowData.getCateId());
        // Turns the flash off before composing and resets the light icon to match.
        if (lightOpen) {
            mPresenter.flashClick();
            mLightBtn.setImageResource(R.drawable.car_publish_video_record_light);
            lightOpen = false;
        }

        mPresenter.composeClick();
    }

    private void finishIetemCompose() {
        // The next button appears while some slots still lack a clip.
        if (mPresenter.getClips().size() != items.size()) {
            nextTv.setVisibility(View.VISIBLE);
        }
        Clip clip = (Clip) mPresenter.getClips().get(mCurrentRecordClipIndex);
        videoPath = clip.getPath();
        final long duration = clip.getDuration();
        CarLogger.i("@@@-finishIetemCompose", "finishIetemCompose, path: " + videoPath);
        // An empty clip path stops here, before the slot is changed or added to mRecordItems.
        if (TextUtils.isEmpty(videoPath)) return;


        final CarPublishVideoItem item = mAdapter.getItem(currentsegment);
        item.videoPath = videoPath;
        item.duration = duration;
        // Inserted at the clip's index, so mRecordItems keeps the presenter's clip order.
        mRecordItems.add(mCurrentRecordClipIndex, item);
        // Grabs a thumbnail at time 1 from videoPath, which was just set to this clip. The work
        // runs on the io scheduler and the callbacks on the main thread.
        getVideoFramePath(1L).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // 更新状态、进入可预览状态
                        calculateSegment();

                        mAdapter.getItem(currentsegment).isSelected = true;
                        mModeTipsTv.setText("拍摄" + mAdapter.getItem(currentsegment).title);
                        mRecTimeTv.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                        CarLogger.i("@@@-onCompleted", "onCompleted");
                        //所有段录完后自动合成
                        if (mPresenter.getClips().size() == items.size()) {
                            mRecordStatusTv.setVisibility(View.GONE);
                            mRecordBtn.setVisibility(View.GONE);
                            merageClick();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CarLogger.i("@@@-onError", e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        String path = (String) o;
                        // Resets countDown, so the next startRecord can run a new countdown.
                        countDown = -1;
                        item.framePath = path;
                        item.isSelected = false;
                        CarLogger.i("@@@-onNext", "itemFrame: " + item.framePath + ", adapterFrame: " + mAdapter.getItem(0).framePath);
                    }
                });

    }

    public void finishRecord() {
        // Both the output path and at least one cover frame are needed before the preview opens.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        if (mImgPathList == null || mImgPathList.size() == 0) {
            return;
        }
        Intent intent = new Intent(getActivity(), CarVideoMergePreviewActivity.class);
        Bundle bundle = getArguments();
        intent.putExtras(bundle);
        intent.putExtra("tag_video_path", videoPath);
        intent.putStringArrayListExtra("tag_video_img_list", mImgPathList);
        // Passes the recorded slot items in clip order, along with the arguments this fragment
        // received.
        intent.putExtra("duration_list", mRecordItems);
        intent.putExtra("videoChooseCover", mVideoChooseCover);
        startActivity(intent);
        // Closes the host activity and then destroys the presenter.
        finish();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    public void recordSegmentFinish(int position, long recordTime) {
        statusTopTv.setVisibility(View.GONE);

        totalRecordTime = recordTime;

        endTxLL.setVisibility(View.GONE);
        mPresenter.stopClick();
        // Passes whole seconds, which onRecordingStatusChanged multiplies back by 1000, so 7450 ms
        // shows as 7000.
        onRecordingStatusChanged(position, false, recordTime / 1000);

        // Fixed slots offer continue; extra rows get an empty label.
        if (position < modeItems.size()) {
            mRecordStatusTv.setText("继续");
        } else {
            mRecordStatusTv.setText("");
        }

    }

    private void onRecordingStatusChanged(int position, boolean isRecording, Long seconds) {
        CarPublishVideoItem item = mAdapter.getItem(position);
        item.isRecording = isRecording;
        // seconds is converted to milliseconds for the row's progress.
        item.recordingProgress = (int) (seconds * 1000);
        mAdapter.notifyItemChanged(position);
    }

    private void finish() {
        // Does nothing without an activity or when it is already finishing, so repeated calls are
        // harmless.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().finish();
        getActivity().overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    private void showConfromDelSegmentDialog() {
        if (conformDelSegmentDialog != null) {
            conformDelSegmentDialog.show();
            return;
        }

        ActionLogUtils.writeActionLog(getContext(), "app-29-shoot-del", "click", picFlowData == null ? "" : picFlowData.getCateId());
        WubaDialog.Builder build = new WubaDialog.Builder(getActivity());
        build.setMessage("确认修改将删除上一段拍摄内容")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActionLogUtils.writeActionLog(getContext(), "app-29-shoot-del", "delect", picFlowData == null ? "" : picFlowData.getCateId());
                        dialogInterface.dismiss();
                        // Deletes through the presenter's no-argument delete and moves the target
                        // back one slot.
                        mPresenter.deleteClick();
                        currentsegment--;
                        endTxLL.setVisibility(View.GONE);
                    }
                });
        conformDelSegmentDialog = build.create();
        conformDelSegmentDialog.setCanceledOnTouchOutside(false);
        conformDelSegmentDialog.show();


    }


    private void showCameraExceptionDialog() {
        // Cached after the first build and shown again on later camera errors.
        if (mCameraExceptionDialog != null) {
            mCameraExceptionDialog.show();
            return;
        }
        WubaDialog.Builder builder = new WubaDialog.Builder(getContext());
        builder.setTitle("提示")
                .setMessage("当前相机无法启动，请确认手机权限是否已开启，如已开启情况下仍需拍摄，则请下载58车商通或网站发布信息")
                .setPositiveButton(R.string.quit_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mCameraExceptionDialog = builder.create();
        mCameraExceptionDialog.setCanceledOnTouchOutside(false);
        mCameraExceptionDialog.show();

    }

    /**
     * 弹框提示
     */
    private void showRuleDialog() {
        if (dialog == null) {
            String title = getResources().getString(R.string.car_publish_record_rule_title);

            View view = LayoutInflater.from(getContext()).inflate(R.layout.car_publish_video_record_rule, null);
            TextView tvTitle = view.findViewById(R.id.tv_video_rule_title);
            SpannableString ss = new SpannableString(title);
            //获取填写内容开始位置
            int start = getResources().getString(R.string.car_publish_record_rule_title_start).length();
            int end = getResources().getString(R.string.car_publish_record_rule_title_end).length();
            //设置文字颜色
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.car_color_FF3E09)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Also colours the last four characters of the title.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.car_color_FF3E09)), title.length() - 4, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitle.setText(ss);


            WubaDialog.Builder builder = new WubaDialog.Builder(getContext());
            builder.setTitle("拍摄审核标准")
                    .setContentView(view)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
        }
        ActionLogUtils.writeActionLog(getContext(), "app-29-shoot-rule", "click", picFlowData.getCateId());
        dialog.show();
    }


    public void showExitDialog() {
        ActionLogUtils.writeActionLog(getContext(), "app-29-shoot", "click", picFlowData == null ? "" : picFlowData.getCateId());

        // Returns early while the dialog is already open; otherwise a new dialog is built each
        // time.
        if (mExitDialog != null && mExitDialog.isShowing()) {
            return;
        }
        WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
        builder.setMessage(R.string.car_publish_record_quit_content)
                .setPositiveButton(R.string.car_publish_record_quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Quitting deletes the cover frames and the last video path, then closes
                        // the activity and destroys the presenter.
                        for (String path : mImgPathList) {
                            FileUtils.deleteFile(path);
                        }
                        if (!TextUtils.isEmpty(videoPath)) {
                            FileUtils.deleteFile(videoPath);
                        }
                        ActionLogUtils.writeActionLog(getContext(), "app-29-shoot", "delect", picFlowData == null ? "" : picFlowData.getCateId());

                        finish();
                        if (mPresenter != null) {
                            mPresenter.onDestroy();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mExitDialog = builder.create();
        mExitDialog.setCanceledOnTouchOutside(false);
        mExitDialog.show();
    }


    public RecorderPresenter getPresenter() {
        return mPresenter;
    }


    @Override
    public CustomGLSurfaceView getPreview() {
        return mPreview;
    }

    @Override
    public RecorderParameters getRecorderParameters() {
        // Uses the even-rounded screen size computed in onCreateView.
        return new RecorderParameters.Builder()
                .setWidth(VIDEO_WIDTH)
                .setHeight(VIDEO_HEIGHT)
                .setUseEffect(false)
                .setEncoderFormat(1)
                .build();
    }


    @Override
    public void onClipAdded(int i) {
        CarLogger.i("@@@-onClipAdded", "i: " + i);
    }

    @Override
    public void onClipStateChanged(int i, int i1) {
        CarLogger.i("@@@-onClipStateChanged", "i: " + i + ", i1: " + i1);
    }

    @Override
    public void onClipDeleted(int i) {
        CarLogger.i("@@@-onClipDeleted", "i: " + i);
    }


    @Override
    public void onRecording(int clip, long recordTime) {
        CarLogger.i("@@@-onRecording", "i: " + clip + ", l: " + recordTime);
        mRecTimeTv.setVisibility(View.VISIBLE);
        mRecTimeTv.setText(getDurationStr(recordTime));
    }

    @NotNull
    private StringBuilder getDurationStr(long recordTime) {
        StringBuilder str1 = new StringBuilder();
        int time = (int) (recordTime / 1000);
        // Builds mm:ss by digits. For example, 125000 ms gives 125 s, and the minute digits 0 and
        // 2 plus the second digits 0 and 5 make "02:05".
        str1.append(time / 600)
                .append(time / 60 - time / 600)
                .append(":")
                .append(time % 60 / 10)
                .append((time - (time / 600) * 600 - (time / 60 - time / 600) * 60 - (time % 60 / 10) * 10));
        return str1;
    }

    @Override
    public void onRecordStart(int clip) {
        CarLogger.i("@@@-onRecordStart", "i: " + clip);
    }

    @Override
    public void onRecordStop(int clip) {
        // Marks that onResume should restore the screen and clears the recording flag whether or
        // not stopRecord ran.
        needAgainRecord = true;
        mIsRecording = false;
        CarLogger.i("@@@-onRecordStop", "i: " + clip);
    }

    @Override
    public void onRecordingFrame(BaseFrame baseFrame) {
        CarLogger.i("@@@-onRecordingFrame", "baseFrame: ");
    }

    @Override
    public void onFlashChanged(boolean on) {
    }

    @Override
    public void onFocused(boolean success) {
    }

    @Override
    public void onJsonLoaded(JSONObject json) {
    }


    @Override
    public void onError(int errorType, String message) {
        // Shows the error type in hex with its message, resets the top status and opens the cached
        // camera error dialog.
        ShadowToast.show(Toast.makeText(getContext(), Integer.toHexString(errorType) + ":" + message, Toast.LENGTH_SHORT));
        showReady();
        showCameraExceptionDialog();
    }

    @Override
    public void onCameraClosed(boolean success) {

    }


    @Override
    public void onComposeBegin() {
        // The loading dialog's showing state also makes onPause and onResume skip their recording
        // work while composing.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }
        mLoadingDialog.show();
    }

    @Override
    public void onComposing(int progress) {
        CarLogger.i("@@@-onComposing", "progress: " + progress + ", max: " + recordTime);


    }

    @Override
    public void onComposeFinish(String path) {
        // Cancels a previous pipeline, so only one compose result is processed.
        RxUtils.unsubscribeIfNotNull(mSubscription);
        mSubscription = Observable.just(path)
                .map(new Func1<String, List<Long>>() {
                    @Override
                    public List<Long> call(String path) {
                        // Parses the output path from the JSON string and computes the times of
                        // the cover frames.
                        return getFrameTimesForVideo(path);
                    }
                })
                .map(new Func1<List<Long>, List<List<Long>>>() {
                    @Override
                    public List<List<Long>> call(List<Long> list) {
                        // Groups the times into pairs, starting a new group at i = 2, 4, and so
                        // on. Ten times become five pairs. A group of two is later read with
                        // get(0) and get(1); a last group of one is read with get(0) alone.
                        List<List<Long>> result = new ArrayList<>();
                        List<Long> longs = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            if (i % 2 == 0 && i != 0) {
                                result.add(longs);
                                longs = new ArrayList<>();
                            }
                            longs.add(list.get(i));
                        }
                        result.add(longs);
                        return result;
                    }
                })
                .flatMap(new Func1<List<List<Long>>, Observable<List<Long>>>() {
                    @Override
                    public Observable<List<Long>> call(List<List<Long>> list) {
                        return Observable.from(list);
                    }
                }).flatMap(new Func1<List<Long>, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(List<Long> list) {
                        // A final group of one time gives a one-element list; a pair is zipped
                        // into two paths.
                        if (list.size() == 1) {
                            return getVideoFramePath(list.get(0)).map(new Func1<String, List<String>>() {
                                @Override
                                public List<String> call(String s) {
                                    List<String> stringList = new ArrayList<>();
                                    stringList.add(s);
                                    return stringList;
                                }
                            });
                        }
                        return Observable.zip(
                                getVideoFramePath(list.get(0)),
                                getVideoFramePath(list.get(1)),
                                new Func2<String, String, List<String>>() {
                                    @Override
                                    public List<String> call(String s, String s2) {
                                        List<String> stringList = new ArrayList<>();
                                        stringList.add(s);
                                        stringList.add(s2);
                                        return stringList;
                                    }
                                });
                    }

                })
                .map(new Func1<List<String>, ArrayList<String>>() {
                    @Override
                    public ArrayList<String> call(List<String> list) {
                        // An empty path from saveImage fails the whole pipeline, which then runs
                        // the error handler below.
                        if (list.contains("")) {
                            throw new IllegalStateException("frame image not saved");
                        }
                        // Paths from every batch are added to the shared list, and the same list
                        // is passed on each time.
                        mImgPathList.addAll(list);
                        return mImgPathList;
                    }
                })
                .filter(new Func1<ArrayList<String>, Boolean>() {
                    @Override
                    public Boolean call(ArrayList<String> strings) {
                        // Only the batch that brings the list to exactly the expected count gets
                        // through, so the success handler runs at most once.
                        return strings.size() == mVideoEditCoverCnt;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<String>>() {
                    @Override
                    public void call(ArrayList<String> strings) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        mImgPathList = strings;
                        // Clips are removed from the presenter once frames are ready, and then the
                        // preview is opened.
                        mPresenter.deleteAllClipsClick();
                        finishRecord();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        // On failure the dialog closes and the clips are removed as well, but the
                        // preview is not opened.
                        mPresenter.deleteAllClipsClick();
                    }
                });


    }

    private Observable getVideoFramePath(Long time) {
        return Observable.just(time)
                .map(new Func1<Long, String>() {
                    @Override
                    public String call(Long time) {
                        // Reads the field videoPath when the map runs, not when the Observable is
                        // built, at the size set in getFrameTimesForVideo.
                        Bitmap bitmap = WBVideoUtils.getFrameAtTime(videoPath, time, mFrameWidth, mFrameHeight);
                        File img = generateCameraPath();
                        LOGGER.e("=== time:" + time + " videoPath:" + img.getAbsolutePath());
                        String path = saveImage(img.getAbsolutePath(), bitmap);
                        return path;
                    }
                });
    }

    private int mFrameWidth;
    private int mFrameHeight;
    private boolean mVideoChooseCover;
    private LoadingDialog mLoadingDialog;

    private List<Long> getFrameTimesForVideo(String path) {
        try {
            // The compose result is JSON with out_path. If parsing fails, videoPath keeps its
            // previous value.
            videoPath = new JSONObject(path).optString("out_path");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        // Frames are scaled to two thirds of the screen width and height.
        mFrameWidth = ScreenUtils.getScreenWidth(getActivity()) / 3 * 2;
        mFrameHeight = ScreenUtils.getScreenHeight(getActivity()) / 3 * 2;
        mVideoStartTime = 1;
        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps the last frame 500 ms before the end of the video.
        mVideoEndTime = Long.parseLong(duration) - 500;
        mImgPathList.clear();
        List<Long> result = new ArrayList<>();

        // Example: a duration of 10500 ms and a count of 10 give an end of 10000 and a step of
        // 1000. The times are then 1, 1001 through 8001, and 10000, which is 10 times in all.
        long averageTime = mVideoEndTime / mVideoEditCoverCnt;
        result.add(mVideoStartTime);
        LOGGER.e("time:" + mVideoStartTime);
        int count = 0;
        // Stops at the end time or after count minus 2 middle times, so the list never exceeds the
        // count; shorter videos can give fewer times.
        for (long i = mVideoStartTime + averageTime; i < mVideoEndTime && count < mVideoEditCoverCnt - 2; i += averageTime, count++) {
            result.add(i);
            LOGGER.e("time:" + i);
        }
        result.add(mVideoEndTime);
        LOGGER.e("time:" + mVideoEndTime);
        CarLogger.i("@@@", "videoPath: " + videoPath);
        return result;

    }


    public int getRecordSize() {
        // Returns 0 when the presenter has no clip list.
        return mPresenter.getClips() == null ? 0 : mPresenter.getClips().size();
    }

    private String paramsFullPath() {
        // Requires picFlowData, and so pic_flow_data in the arguments.
        return picFlowData.getExtras().getString("full_path");
    }

    private String paramsSource() {
        return picFlowData.getExtras().getString("source");
    }

    private void updateProgress(long millisUntilFinished) {
        recordTime = totalTime - millisUntilFinished;
    }

    //清空所有已录制的片段和状态
    public void removeAllVideos() {
        // Stops a recording in progress and cancels its interval first, so no tick acts on the
        // cleared state.
        if (mIsRecording) {
            if (countSB != null) {
                countSB.unsubscribe();
            }
            mPresenter.stopClick();
            mIsRecording = false;
        }
        if (mPresenter.getClips() != null) {
            mPresenter.deleteAllClipsClick();
        }
        // Fixed slots are reset in place, because items shares the same objects.
        for (int i = 0; i < modeItems.size(); i++) {
            CarPublishVideoItem item = modeItems.get(i);
            item.framePath = "";
            item.videoPath = "";
            item.isRecording = false;
            item.recordingProgress = 0;
            item.duration = 0;
            item.isSelected = false;


        }
        // Keeps the first modeItems.size() rows and removes every extra row through the iterator.
        if (items.size() > modeItems.size()) {
            Iterator<CarPublishVideoItem> iterator = items.iterator();
            int rawCount = 0;
            while (iterator.hasNext()) {
                iterator.next();
                if (rawCount >= modeItems.size()) {
                    iterator.remove();
                } else {
                    rawCount++;
                }
            }
        }
        mRecordItems.clear();
        // Back to slot 0 selected, with no countdown, clip index 0 and no output or frames.
        currentsegment = 0;
        items.get(currentsegment).isSelected = true;
        mAdapter.notifyDataSetChanged();
        countDown = -1;
        mCurrentRecordClipIndex = 0;
        videoPath = "";
        mImgPathList.clear();

    }

    @Override
    public void onCameraPreviewed(boolean isRegisted) {

    }

    @Override
    public void onCameraSwitched(boolean beCameraFront) {

    }

    @Override
    public void onCameraOpened(boolean isAutoFocus) {

    }

    /**
     * Preference key whose stored value onActivityCreated sets to false on the first visit.
     */
    private static final String FISRST_RECORD_KEY = "record_segment_first";

}
