/*
 * Lets the user pick a cover frame for a recorded video from a list of frame image paths passed in
 * the intent, then hands the video and the chosen frame on to the media screen. onCreate reads the
 * intent, finishes early when data is missing, builds the views and shows the first frame on the
 * result page. Tapping that frame opens a horizontal snapping selector: mCurClickPosition tracks
 * the highlighted item and mCurResultPosition the last confirmed one, and confirming returns to
 * the result page. Completing puts a video item in front of any album items and starts
 * MediaActivity, while backing out of the result page offers to delete the video and frames and
 * reopen CameraAlbum.
 */
package com.dortefen.car.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.car.R;
import com.dortefen.car.adapter.VideoFrameAdapter;
import com.dortefen.car.model.VideoFrame;
import com.dortefen.commons.file.FileUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView;
import com.dortefen.hybrid.publish.activity.media.MediaActivity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.utils.PicItem;
import com.dortefen.views.WubaDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoFrameActivity extends Activity implements View.OnClickListener, VideoFrameAdapter.OnItemClickListener {

    /**
     * Intent extra keys: the video file path, and an ArrayList of frame image file paths that must
     * hold at least one entry.
     */
    public static final String TAG_VIDEO_PATH = "tag_video_path";
    public static final String TAG_VIDEO_IMG_PATH_LIST = "tag_video_img_list";
    private String mVideoPath;
    private List<String> mVideoImgPathList;

    private FrameLayout mFLResultPage;
    private TextView mTvTitle;
    private WubaSimpleDraweeView mIvBg;
    private WubaSimpleDraweeView mIvFrameResult;
    private FrameLayout mFLSelectorPage;
    private RecyclerView mFrameRecyclerView;
    private ImageView mIvPlayIcon;
    private WubaDialog mExitDialog;
    private VideoFrameAdapter mFrameAdapter;
    private PicFlowData mPicFlowData;

    /**
     * Both indexes start at 0 to match the first frame that initData shows before the selector
     * list exists.
     */
    private int mCurClickPosition = 0;
    private int mCurResultPosition = 0;

    /**
     * Path of the frame shown on the result page; completed sends it on, and backing out of the
     * selector restores it.
     */
    private String mResultFramePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configWindow();
        init();
        // finish() does not end onCreate, so without this return iniView and initData would run
        // and index an empty or null frame list.
        if (isFinishing()) {
            return;
        }
        iniView();
        initData();
        // A null mPicFlowData is logged with an empty category id; every log call in the class
        // uses the same guard.
        ActionLogUtils.writeActionLog(this, "app-29-firstpic", "show", mPicFlowData == null ? "" : mPicFlowData.getCateId());
    }

    private void configWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw under a transparent status bar on API 21 and above.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void init() {
        mVideoPath = getIntent().getStringExtra(TAG_VIDEO_PATH);
        mVideoImgPathList = getIntent().getStringArrayListExtra(TAG_VIDEO_IMG_PATH_LIST);
        // Any one of a missing video path, a null list or an empty list ends the screen, because
        // later code always reads index 0.
        if (TextUtils.isEmpty(mVideoPath) || mVideoImgPathList == null || mVideoImgPathList.size() == 0) {
            LOGGER.e("video path or def frame error");
            finish();
        }
    }

    private void iniView() {
        setContentView(R.layout.car_video_frame_layout);
        mTvTitle = findViewById(R.id.tv_frame_title);
        mIvBg = findViewById(R.id.iv_bg);
        mFLResultPage = findViewById(R.id.fl_frame_result);

        mIvFrameResult = findViewById(R.id.iv_frame_car_result);
        mIvFrameResult.setOnClickListener(this);

        View mTvSelectorHint = findViewById(R.id.tv_video_frame_result);
        mTvSelectorHint.setOnClickListener(this);

        View mIvCompletedResult = findViewById(R.id.iv_completed_result);
        mIvCompletedResult.setOnClickListener(this);

        View mTvCompletedResult = findViewById(R.id.tv_completed_result);
        mTvCompletedResult.setOnClickListener(this);

        View mIVBackResult = findViewById(R.id.iv_back);
        mIVBackResult.setOnClickListener(this);

        mFLSelectorPage = findViewById(R.id.fl_frame_selector);
        mFrameRecyclerView = findViewById(R.id.rv_car_frame_selector);
        LinearLayoutManager mFrameLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mFrameRecyclerView.setLayoutManager(mFrameLinearLayoutManager);
        // With no item animator, notifyItemChanged rebinds items in place without the default
        // change animation.
        mFrameRecyclerView.setItemAnimator(null);
        // After a fling, the item nearest the center snaps into place.
        LinearSnapHelper pagerSnapHelper = new LinearSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mFrameRecyclerView);
        View mTvCompletedSelector = findViewById(R.id.tv_completed_selector);
        mTvCompletedSelector.setOnClickListener(this);

        View mIVBackSelector = findViewById(R.id.iv_back);
        mIVBackSelector.setOnClickListener(this);

        View mRootView = findViewById(R.id.iv_bg);
        mRootView.setOnClickListener(this);

        mIvPlayIcon = findViewById(R.id.iv_play);
        mIvPlayIcon.setOnClickListener(this);
    }

    private void initData() {
        // The first frame is the default cover, and the extras bundle is known to exist here
        // because init already read a non-empty path from it.
        showResultPage(mVideoImgPathList.get(0));
        // May be null when the caller did not pass this parcelable.
        mPicFlowData = (PicFlowData) getIntent().getExtras().getParcelable("pic_flow_data");
    }

    /**
     * Built lazily the first time the selector opens: one unselected VideoFrame per path, then
     * index 0 is marked selected. mCurResultPosition is still 0 at that point, since only a
     * confirm in the selector changes it.
     */
    private void initSelectorPage() {
        List<VideoFrame> videoFrameList = new ArrayList<>();
        for (String imgPath : mVideoImgPathList) {
            VideoFrame videoFrame = new VideoFrame(imgPath, false);
            videoFrameList.add(videoFrame);
        }
        mCurClickPosition = 0;
        videoFrameList.get(mCurClickPosition).setSelected(true);
        mFrameAdapter = new VideoFrameAdapter(this, videoFrameList);
        mFrameAdapter.setOnItemClickListener(this);
        mFrameRecyclerView.setAdapter(mFrameAdapter);
    }

    private void showSelectorPage() {
        // The background stays unclickable while the selector is open; showResultPage makes it
        // clickable again.
        mIvBg.setClickable(false);
        ActionLogUtils.writeActionLog(this, "app-29-firstpic-pic", "click", mPicFlowData == null ? "" : mPicFlowData.getCateId());
        mTvTitle.setVisibility(View.VISIBLE);
        mFLSelectorPage.setVisibility(View.VISIBLE);
        mFLResultPage.setVisibility(View.GONE);
        mIvPlayIcon.setVisibility(View.GONE);
        //进入动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.car_frame_select_enter);
        mFLSelectorPage.startAnimation(animation);
        // On later openings the unconfirmed highlight is cleared and the confirmed frame is
        // selected again. For example, confirm 2, reopen, tap 5, go back, then reopen: 5 is
        // cleared, 2 is selected and the list scrolls to 2.
        if (mFrameAdapter == null) {
            initSelectorPage();
        } else {
            mFrameAdapter.getData().get(mCurClickPosition).setSelected(false);
            mFrameAdapter.notifyItemChanged(mCurClickPosition);
            mFrameAdapter.getData().get(mCurResultPosition).setSelected(true);
            mFrameAdapter.notifyItemChanged(mCurResultPosition);
            mCurClickPosition = mCurResultPosition;
            mFrameRecyclerView.scrollToPosition(mCurClickPosition);
        }
    }

    /**
     * An empty path leaves every view unchanged.
     */
    private void showResultPage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        mIvBg.setClickable(true);
        mResultFramePath = path;
        mTvTitle.setVisibility(View.GONE);
        mFLSelectorPage.setVisibility(View.GONE);
        mFLResultPage.setVisibility(View.VISIBLE);
        mIvPlayIcon.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse("file://" + path);
        mIvFrameResult.setImageURI(uri);
        mIvBg.setImageURI(uri);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_frame_car_result || id == R.id.tv_video_frame_result) {
            showSelectorPage();
        } else if (id == R.id.iv_completed_result || id == R.id.tv_completed_result) {
            goCompleted();
        } else if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_completed_selector) {
            // Confirms the highlighted frame by copying the click index into the result index,
            // then shows it on the result page.
            String path = mFrameAdapter.getData().get(mCurClickPosition).getPath();
            mCurResultPosition = mCurClickPosition;
            showResultPage(path);
        } else if (id == R.id.iv_play) {
            //调用公共跳转逻辑
            JSONObject videoJson = new JSONObject();
            videoJson.put("url", mVideoPath);
            videoJson.put("autoplay", true);
            videoJson.put("hideTitle", true);
            videoJson.put("hideRotateButton", true);
            PageTransferManager.jump(this, new Uri.Builder().scheme("wbmain").authority("jump").path("core/video").appendQueryParameter("params", videoJson.toJSONString()).build());
            Log.e("videoframe", mVideoPath);
        }
    }

    @Override
    public void onBackPressed() {
        // Backing out of the selector drops any unconfirmed highlight by showing the confirmed
        // path again. The stale mCurClickPosition is corrected the next time showSelectorPage
        // runs.
        if (mFLSelectorPage.getVisibility() == View.VISIBLE) {
            showResultPage(mResultFramePath);
        } else {
            // Keeps a second back press from stacking another exit dialog.
            if (mExitDialog != null && mExitDialog.isShowing()) {
                return;
            }

            final WubaDialog.Builder builder = new WubaDialog.Builder(this);
            builder.setMessage(R.string.car_publish_record_quit_content)
                    .setPositiveButton(R.string.car_publish_record_quit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int item) {
                            // Confirming deletes every frame file and the video, then finishes and
                            // reopens CameraAlbum with the same extras so its state carries over.
                            di.dismiss();
                            //删除生成的图片
                            if (mVideoImgPathList != null) {
                                for (String path : mVideoImgPathList) {
                                    FileUtils.delete(path);
                                }
                            }
                            //删除视频
                            if (!TextUtils.isEmpty(mVideoPath)) {
                                FileUtils.delete(mVideoPath);
                            }

                            //返回拍照相册
                            finish();
                            Intent videoRecordIntent = new Intent(VideoFrameActivity.this, CameraAlbum.class);
                            videoRecordIntent.putExtras(getIntent().getExtras());
                            startActivity(videoRecordIntent);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int item) {
                            di.dismiss();
                        }
                    });

            mExitDialog = builder.create();
            // Only the two buttons close the dialog, not a touch outside it.
            mExitDialog.setCanceledOnTouchOutside(false);
            mExitDialog.show();
        }
    }

    /**
     * 添加完成
     */
    private void goCompleted() {
        ActionLogUtils.writeActionLog(this, "app-29-firstpic", "success", mPicFlowData == null ? "" : mPicFlowData.getCateId());
        completed(mResultFramePath);
    }


    /**
     * Reuses the incoming extras so other keys are forwarded, and creates an empty bundle only
     * when the intent had none.
     */
    private void completed(String path) {
        ArrayList<PicItem> mediaData = new ArrayList<PicItem>();
        // 接受相册的数据
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            Serializable mediaItems = bundle
                    .getSerializable("extra_camera_album_path");
            if (null != mediaItems) {
                mediaData = (ArrayList<PicItem>) mediaItems;
            }
        } else {
            bundle = new Bundle();
        }

        PicItem videoItem = new PicItem(PicItem.ITEM_TYPE_VIDEO);
        videoItem.videoPath = mVideoPath;
        videoItem.path = path;
        videoItem.fromType = PicItem.TYPE_CAMERA;
        // The video goes to index 0 ahead of any album items. For example, two album photos become
        // [video, photo1, photo2].
        mediaData.add(0, videoItem);
        ActionLogUtils.writeActionLog(this, "app-29-firstpic-pic", "success", mPicFlowData == null ? "" : mPicFlowData.getCateId());
        Intent mediaIntent = new Intent(this, MediaActivity.class);
        bundle.putSerializable("extra_camera_album_path", mediaData);
        mediaIntent.putExtras(bundle);
        startActivity(mediaIntent);
        finish();
    }

    /**
     * Tapping an item previews it on the background at once but does not confirm it; that waits
     * for tv_completed_selector. Both earlier indexes are cleared and all three positions are
     * refreshed, so only the tapped item shows as selected.
     */
    @Override
    public void onItemClick(int position, View view) {
        mFrameRecyclerView.scrollToPosition(position);
        mFrameAdapter.getData().get(mCurClickPosition).setSelected(false);
        mFrameAdapter.getData().get(mCurResultPosition).setSelected(false);
        mFrameAdapter.getData().get(position).setSelected(true);
        Uri uri = Uri.parse("file://" + mFrameAdapter.getData().get(position).getPath());
        mIvBg.setImageURI(uri);
        mFrameAdapter.notifyItemChanged(position);
        mFrameAdapter.notifyItemChanged(mCurClickPosition);
        mFrameAdapter.notifyItemChanged(mCurResultPosition);
        mCurClickPosition = position;
        ActionLogUtils.writeActionLog(this, "app-29-firstpic-pic", "check", mPicFlowData == null ? "" : mPicFlowData.getCateId());
    }

    /**
     * Loads split-install module resources before each asset lookup so that resources delivered by
     * the split can be found from this activity.
     */
    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    /**
     * Same loading as getAssets, applied before every resource lookup.
     */
    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
