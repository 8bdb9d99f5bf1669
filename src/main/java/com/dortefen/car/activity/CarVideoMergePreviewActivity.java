/*
 * Shows a preview of a recorded video in one of two modes, chosen by the "operateType" value in
 * the PicFlowData extras. In "preview" mode it plays the first PicItem's video immediately,
 * preferring a local file over a proxied server URL. In the other mode it reads the video path and
 * frame list from the intent and builds a segment list from "duration_list". That list seeks the
 * player to a segment's start, and playback waits for the play button. Finishing either forwards
 * every extra to CarVideoFrameActivity or starts CarUploadService through complete(). Back shows a
 * dialog that can delete the recorded files.
 */
package com.dortefen.car.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.car.CarUploadService;
import com.dortefen.car.R;
import com.dortefen.car.adapter.CarPublishCameraVideoAdapter;
import com.dortefen.car.model.CarPublishVideoItem;
import com.dortefen.car.model.CarRecordSegmentGuide;
import com.dortefen.car.model.PicItem;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.car.utils.CarVideoUtils;
import com.dortefen.commons.file.FileUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView;
import com.dortefen.views.WubaDialog;
import com.dortefen.wbvideo.videocache.HttpProxyCacheServer;
import com.dortefen.wplayer.api.WBPlayerPresenter;
import com.dortefen.wplayer.player.IMediaPlayer;
import com.dortefen.wplayer.widget.WPlayerVideoView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 录制视频合成预览
 */
public class CarVideoMergePreviewActivity extends Activity implements View.OnClickListener {

    /**
     * Key for the list of frame image paths. Entry 0 becomes the background image and, in
     * complete(), the cover path of the video item.
     */
    public static final String TAG_VIDEO_IMG_PATH_LIST = "tag_video_img_list";
    public static final String TAG_VIDEO_PATH = "tag_video_path";

    private RecyclerView mGallery;
    private WubaDialog mExitDialog;
    private ArrayList<CarRecordSegmentGuide> mSegments;
    private WBPlayerPresenter mWBPlayerPresenter;
    WubaSimpleDraweeView mIvBg;
    private View mPlayIv;

    private WPlayerVideoView mWubaVideo;

    private TextView mProgressTv;
    private ProgressBar mProgressBar;

    /**
     * Last position reported by the player. The bar only moves when a new report exceeds it, and
     * playVideo resets it to 0 before each start.
     */
    private int mLastProgress;

    private CarPublishCameraVideoAdapter mAdapter;
    /**
     * Backs the segment adapter, and onItemClick sums the durations of the entries before the
     * clicked one to find a seek target.
     */
    final List<CarPublishVideoItem> items = new ArrayList<>();

    private ArrayList<CarPublishVideoItem> mRecordItems;//视频分段的数据集合
    private ArrayList<CarPublishVideoItem> modeItems;//视频分段的数据集合

    private String mVideoPath;
    private ArrayList<String> mVideoImgPathList;
    private boolean mVideoChooseCover;
    private PicFlowData mPicFlowData;
    private ArrayList<PicItem> mAllPicList = new ArrayList<>();
    private String mOperateType;

    /**
     * initView must run before initData, because initData writes to mIvBg, mProgressTv,
     * mProgressBar and mGallery.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_publish_video_merge_preview_layout);
        initView();
        initData();
    }

    /**
     * finish() does not stop this method or its caller. initData rechecks the frame list and
     * returns when it is null or empty. The cover choice defaults to true when the extra is
     * absent.
     */
    private void init() {
        mVideoPath = getIntent().getStringExtra(TAG_VIDEO_PATH);
        mVideoImgPathList = getIntent().getStringArrayListExtra(TAG_VIDEO_IMG_PATH_LIST);
        if (TextUtils.isEmpty(mVideoPath) || mVideoImgPathList == null || mVideoImgPathList.size() == 0) {
            LOGGER.e("video path or def frame error");
            finish();
        }
        mVideoChooseCover = getIntent().getBooleanExtra("videoChooseCover", true);//代表是否显示封面挑选页
    }

    /**
     * mRecordItems may be null when "duration_list" is missing, and the segment loop then adds
     * nothing, so the total stays 0.
     */
    private void initData() {
        mRecordItems = (ArrayList<CarPublishVideoItem>) getIntent().getSerializableExtra("duration_list");
        mPicFlowData = AlbumUtils.parsePicFlowData(getIntent().getExtras());
        mOperateType = mPicFlowData.getExtras().getString("operateType");
        // Preview mode hides the segment list and the back arrow, so back and finish both just
        // close the activity.
        if ("preview".equals(mOperateType)){
            findViewById(R.id.gallery_rl).setVisibility(View.GONE); //影藏下方视频分段列表
            findViewById(R.id.back_btn).setVisibility(View.GONE); //影藏返回箭头
            ((TextView)findViewById(R.id.finish)).setText("完成");
            mAllPicList = (ArrayList<PicItem>) getIntent().getExtras().getSerializable("extra_camera_album_path");
            if (mAllPicList == null || mAllPicList.size() == 0) {
                finish();
                return;
            }
            PicItem picItem = mAllPicList.get(0);
            if (TextUtils.isEmpty(picItem.videoPath) && TextUtils.isEmpty(picItem.videoServerPath)) {
                finish();
                return;
            }
            mIvBg.setImageURI(Uri.parse(picItem.serverPath));
            // A local path wins only if the file still exists. Otherwise the server path is routed
            // through HttpProxyCacheServer, because init() never ran here and mVideoPath is still
            // unset.
            if (!TextUtils.isEmpty(picItem.videoPath) && new File(picItem.videoPath).exists()) {
                mVideoPath = picItem.videoPath;
            }
            if(TextUtils.isEmpty(mVideoPath)){
                mVideoPath = HttpProxyCacheServer.getInstance(this).getProxyUrl(picItem.videoServerPath);
            }
            // Only preview mode starts playback on creation. The recording mode waits for the play
            // button.
            playVideo();
        } else {
            init();
            if (mVideoImgPathList == null || mVideoImgPathList.isEmpty()) {
                return;
            }
            Uri uri = Uri.parse("file://" + mVideoImgPathList.get(0));

            mIvBg.setImageURI(uri);

            // The running total is cast to int at each step. For example, segments of 3000 and
            // 5000 give 8000, which sets the bar maximum and the total shown after "00:00/".
            int sum = 0;
            modeItems = new ArrayList<>();

            if (null != mRecordItems && null != mRecordItems) {
                for (int i = 0; i < mRecordItems.size(); i++) {
                    CarPublishVideoItem item = new CarPublishVideoItem();
                    item.duration = mRecordItems.get(i).duration;
                    item.title = mRecordItems.get(i).title;
                    modeItems.add(item);
                    sum = (int) (sum + item.duration);
                }
            }

            mProgressTv.setText("00:00/" + CarVideoUtils.getDurationStr(sum));
            mProgressBar.setMax(sum);

            // Marks the first segment as selected, and only when at least one exists.
            if (!modeItems.isEmpty()) {
                modeItems.get(0).isSelected = true;
            }
            items.addAll(modeItems);
            // The per-item click handler passed here does nothing, so seeking relies only on the
            // OnItemClickListener set below.
            mAdapter = new CarPublishCameraVideoAdapter(this, items, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            mAdapter.setOnItemClickListener(new CarPublishCameraVideoAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(int position) {
                    // For durations 3000, 5000 and 2000, position 2 sums to 8000, and position 0
                    // seeks to 0. The bar is set directly, so a backwards seek is shown even
                    // though the progress listener only moves forward.
                    long progress = 0;

                    // 跳转到所选分段的起始位置
                    for (int i = 0; i < position; i++) {
                        progress += items.get(i).duration;
                    }

                    mWubaVideo.seekTo((int) progress);
                    mProgressBar.setProgress((int) progress);
                }
            });

            mAdapter.setIsPreviewType(true);
            mGallery.setAdapter(mAdapter);
        }
    }

    private void initView() {

        mPlayIv = findViewById(R.id.iv_play);

        mWubaVideo = (WPlayerVideoView) findViewById(R.id.video_play);
        mWubaVideo.setAspectRatio(3);
        mIvBg = (WubaSimpleDraweeView) findViewById(R.id.iv_bg);

        mProgressTv = (TextView) findViewById(R.id.progress_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_horizontal);


        mPlayIv.setOnClickListener(this);

        // Segments scroll horizontally in a single row.
        mGallery = (RecyclerView) findViewById(R.id.fixed_gallery);
        mGallery.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        findViewById(R.id.finish).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    /**
     * Called both at preview start and from the play button. Each call creates a new
     * WBPlayerPresenter and re-registers the listeners before starting from mVideoPath.
     */
    private void playVideo() {
        mPlayIv.setVisibility(View.GONE);
        mWubaVideo.setVisibility(View.VISIBLE);
        mWBPlayerPresenter = new WBPlayerPresenter(this);
        mWBPlayerPresenter.initPlayer();
        mWubaVideo.setIsUseBuffing(true,15728640);
        mWubaVideo.setUserMeidacodec(true);
        mWubaVideo.setSystemUiVisibility(View.GONE);
        mWubaVideo.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Showing the play button again lets the user replay, because its click calls
                // playVideo.
                mPlayIv.setVisibility(View.VISIBLE);
            }
        });
        mWubaVideo.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // An error handling result hides nothing but restores the play button, so the user
                // can retry.
                mPlayIv.setVisibility(View.VISIBLE);
                return true;
            }
        });
        mWubaVideo.setOnPlayProgressListener(new WPlayerVideoView.OnPlayProgressListener() {
            @Override
            public void updatePlayProgress(int i, int i1, float v) {
                // The first argument is formatted as the elapsed time, and the second is used both
                // as the total time and as the bar maximum.
                CarLogger.i("@@@-updatePlayProgress", "i: " + i + ", i1: " + i1 + ", v: " + v);
                mProgressTv.setText(CarVideoUtils.getDurationStr(i) + "/" + CarVideoUtils.getDurationStr(i1));
                mProgressBar.setMax(i1);
                // Reports that go backwards do not move the bar. After a jump from 6000 back to
                // 2000, the bar stays until a report above 2000, such as 2100, arrives, since
                // mLastProgress was updated to 2000.
                if (i > mLastProgress) {
                    mProgressBar.setProgress(i);
                }
                mLastProgress = i;
            }
        });
        mWubaVideo.setVideoPath(mVideoPath);

        // Resetting before start lets the first report above 0 advance the bar after a replay.
        mLastProgress = 0;
        mWubaVideo.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play) {
            playVideo();
        } else if (v.getId() == R.id.finish) {
            // In preview mode the finish button only closes the activity.
            if (!"preview".equals(mOperateType)) {
                if (mVideoChooseCover) {//视频发布时选择保存封面
                    // Every extra of this intent is forwarded, so the next screen receives the
                    // same video path, frame list and album data.
                    Intent intent = new Intent(this, CarVideoFrameActivity.class);
                    intent.putExtras(getIntent());
                    startActivity(intent);
                } else {
                    complete();
                }
            }
            // Runs on every finish tap, so this activity closes after handing off to the cover
            // screen or the upload service.
            finish();
        } else if (v.getId() == com.dortefen.car.R.id.back_btn) {
            onBackPressed();
        }
    }

    /**
     * Builds the CarUploadService intent from a copy of every extra, then replaces
     * "extra_camera_album_path" with a list whose entry 0 is a new video PicItem. With no such
     * extra, the list holds only that item.
     */
    private void complete() {
        ActionLogUtils.writeActionLog(CarVideoMergePreviewActivity.this, "app-29-firstpic", "success", mPicFlowData == null ? "" : mPicFlowData.getCateId());
        Intent intentService = new Intent(this, CarUploadService.class);
        intentService.setAction(android.telephony.TelephonyManager.ACTION_RESPOND_VIA_MESSAGE);

        intentService.putExtras(getIntent());
        ArrayList<PicItem> imageItems = new ArrayList<>();

        Bundle mBundle = getIntent().getExtras();

        if (mBundle != null) {
            Serializable serializable = mBundle.getSerializable("extra_camera_album_path");
            if (serializable != null) {
                imageItems = (ArrayList<PicItem>) serializable;
            }
        }

        // 添加一个本地预览的视频资源配置
        PicItem item = new PicItem(PicItem.ITEM_TYPE_VIDEO);
        item.videoPath = mVideoPath; // 本地视频绝对路径
        // Relies on init() having seen a non-empty frame list. Entry 0 is the same frame used as
        // the background.
        item.path = mVideoImgPathList.get(0); // 封面图本地绝对路径
        item.fromType = PicItem.TYPE_CAMERA;
        item.perfectvideo = "1";
        imageItems.add(0, item); // 视频放在第一位

        intentService.putExtra("extra_camera_album_path", imageItems);  // 图片+视频

        startService(intentService);
    }

    /**
     * A second back press while the dialog is open is ignored, so only one dialog is ever shown.
     */
    @Override
    public void onBackPressed() {
        if (null != mExitDialog && mExitDialog.isShowing()) {
            return;
        }
        if("preview".equals(mOperateType)){
            finish();
        } else {
            WubaDialog.Builder builder = new WubaDialog.Builder(CarVideoMergePreviewActivity.this);

            builder.setMessage(R.string.car_publish_record_quit_content).setPositiveButton(R.string.car_publish_record_quit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // Confirming deletes every frame image and then the video file before closing,
                    // so nothing from this recording remains on disk for later screens.
                    if (mVideoImgPathList != null) {
                        for (String path : mVideoImgPathList) {
                            FileUtils.delete(path);
                        }
                    }

                    if (!TextUtils.isEmpty(mVideoPath)) {
                        FileUtils.delete(mVideoPath);
                    }
                    CarVideoMergePreviewActivity.this.finish();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            mExitDialog = builder.create();
            // The dialog can be closed only by its two buttons, not by a touch outside it.
            mExitDialog.setCanceledOnTouchOutside(false);
            mExitDialog.show();
        }
    }


    /**
     * Stops playback and releases the video view, then cancels any open exit dialog so it does not
     * outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mWubaVideo != null) {
            mWubaVideo.stopBackgroundPlay();
            mWubaVideo.stopPlayback();
            mWubaVideo.release(true);
        }
        if (mExitDialog != null) {
            mExitDialog.cancel();
            mExitDialog = null;
        }
    }


    //获取资源前先强制加载分包资源
    @Override
    public AssetManager getAssets() {
        // Both overrides load the split resources before every lookup, so asset and resource
        // access through either path see them.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
