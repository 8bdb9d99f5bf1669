/*
 * Lets the user pick one still frame from a recorded video as its cover, then hands the video and
 * that frame to an upload service. onCreate checks the intent extras, builds the views and opens
 * the selector page. The selector page is a horizontal, snapping RecyclerView of frames, and
 * tapping a frame moves the highlight and the background image. Two indexes are shared between the
 * handlers: mCurClickPosition is the highlighted frame and mCurResultPosition is the committed
 * one. Completing puts a video PicItem at the head of the incoming picture list and starts
 * CarUploadService. Backing out asks for confirmation, then deletes the frame files and the video.
 */
package com.dortefen.car.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.car.CarUploadService;
import com.dortefen.car.R;
import com.dortefen.car.adapter.CarVideoFrameNewAdapter;
import com.dortefen.car.model.PicItem;
import com.dortefen.car.model.VideoFrame;
import com.dortefen.commons.file.FileUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.views.WubaDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarVideoFrameActivity extends Activity implements View.OnClickListener, CarVideoFrameNewAdapter.OnItemClickListener {

    /**
     * Intent extra key for the video file path; it is required, and onCreate stops early without
     * it.
     */
    public static final String TAG_VIDEO_PATH = "tag_video_path";
    /**
     * Intent extra key for an ArrayList of frame image paths; it must be non-empty, and its first
     * entry is the default frame.
     */
    public static final String TAG_VIDEO_IMG_PATH_LIST = "tag_video_img_list";

    private FrameLayout mFLResultPage;
    private RelativeLayout mFLSelectorPage;

    private RecyclerView mFrameRecyclerView;
    private WubaSimpleDraweeView mIvBg;
    private WubaSimpleDraweeView mIvFrameResult;

    private CarVideoFrameNewAdapter mFrameAdapter;

    private TextView mTvTitle;

    private String mResultFramePath;

    private String mVideoPath;
    private WubaDialog mExitDialog;
    private ImageView mIvPlayIcon;
    /**
     * Paths in intent order; the adapter wraps them as VideoFrame objects in the same order, so an
     * index means the same frame in both lists.
     */
    private List<String> mVideoImgPathList;
    /**
     * Index of the frame highlighted in the selector list; initSelectorPage resets it to 0.
     */
    private int mCurClickPosition = 0;
    /**
     * Read from the "pic_flow_data" extra in initData; every log call checks it for null and logs
     * its cate id or an empty string.
     */
    private PicFlowData mPicFlowData;
    /**
     * Index of the frame last committed; showSelectorPage moves the highlight back to it.
     */
    private int mCurResultPosition = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        // init() finishes the activity when the video path or frame list is missing
        if (isFinishing()) {
            return;
        }
        // iniView must run before initData, because initData uses the views and builds the adapter
        // through showSelectorPage.
        iniView();
        initData();

        // Logged after initData so that mPicFlowData has been read from the extras.
        ActionLogUtils.writeActionLog(this, "app-29-firstpic", "show", mPicFlowData == null ? "" : mPicFlowData
                .getCateId());

    }

    private void configWindow() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void init() {
        mVideoPath = getIntent().getStringExtra(TAG_VIDEO_PATH);
        mVideoImgPathList = getIntent().getStringArrayListExtra(TAG_VIDEO_IMG_PATH_LIST);
        // An empty path, a null list or an empty list all end the activity; the list check matters
        // because initData and initSelectorPage read element 0.
        if (TextUtils.isEmpty(mVideoPath)
                || mVideoImgPathList == null
                || mVideoImgPathList.size() == 0) {
            LOGGER.e("video path or def frame error");
            // finish does not return from onCreate, which is why onCreate checks isFinishing right
            // after init.
            finish();
        }
    }

    private void iniView() {
        setContentView(R.layout.car_video_frame_layout_new);
        mTvTitle = findViewById(R.id.tv_frame_title);

        mIvBg = findViewById(R.id.iv_bg);

        //结果页
        mFLResultPage = findViewById(R.id.fl_frame_result);
        mIvFrameResult = findViewById(R.id.iv_frame_car_result);
        mIvFrameResult.setOnClickListener(this);
        findViewById(R.id.tv_video_frame_result).setOnClickListener(this);
        findViewById(R.id.iv_completed_result).setOnClickListener(this);
        findViewById(R.id.tv_completed_result).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        //选择页
        mFLSelectorPage = findViewById(R.id.fl_frame_selector);
        mFrameRecyclerView = (RecyclerView) findViewById(R.id.rv_car_frame_selector);
        // Horizontal, non-reversed list; the LinearSnapHelper below settles the nearest item into
        // place after a fling.
        LinearLayoutManager startLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mFrameRecyclerView.setLayoutManager(startLayoutManager);
        // With no item animator, notifyItemChanged swaps the selection state at once, without a
        // cross-fade.
        mFrameRecyclerView.setItemAnimator(null);
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mFrameRecyclerView);
        findViewById(R.id.tv_completed_selector).setOnClickListener(this);

        mIvPlayIcon = findViewById(R.id.iv_play);
        mIvPlayIcon.setOnClickListener(this);
    }

    private void initData() {
        // The first frame is the result until the user commits another one.
        mResultFramePath = mVideoImgPathList.get(0);

        showSelectorPage();

        // On this first pass the adapter has just been built with index 0 selected, so frame 0
        // fills the background and the result index also starts at 0.
        String path = mFrameAdapter.getData().get(mCurClickPosition).getPath();
        mCurResultPosition = mCurClickPosition;
        Uri uri = Uri.parse("file://" + path);
        mIvBg.setImageURI(uri);
        // getExtras is non-null here, since init would already have finished the activity if the
        // extras were absent.
        mPicFlowData = getIntent().getExtras().getParcelable("pic_flow_data");
    }

    /**
     * Every path is wrapped as unselected and then the first is marked, so exactly one item starts
     * highlighted; init guarantees the list is not empty.
     */
    private void initSelectorPage() {
        ArrayList<VideoFrame> videoFrames = new ArrayList<>();
        for (String path : mVideoImgPathList) {
            VideoFrame videoFrame = new VideoFrame(path, false);
            videoFrames.add(videoFrame);
        }
        mCurClickPosition = 0;
        videoFrames.get(mCurClickPosition).setSelected(true);
        mFrameAdapter = new CarVideoFrameNewAdapter(this, videoFrames);
        mFrameAdapter.setOnItemClickListener(this);
        mFrameRecyclerView.setAdapter(mFrameAdapter);
    }

    /**
     * 展示选择
     */
    private void showSelectorPage() {
        // The background is not clickable on the selector page; showResultPage switches it back
        // on.
        mIvBg.setClickable(false);
        ActionLogUtils.writeActionLog(this, "app-29-firstpic-pic", "click", mPicFlowData == null ? "" : mPicFlowData
                .getCateId());
        mTvTitle.setVisibility(View.VISIBLE);
        mFLSelectorPage.setVisibility(View.VISIBLE);
        mFLResultPage.setVisibility(View.GONE);
        mIvPlayIcon.setVisibility(View.GONE);

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.car_frame_select_enter);
        mFLSelectorPage.startAnimation(anim);

        // The first call builds the adapter. Later calls move the highlight back to the committed
        // frame. Example: result 2, click 5 → item 5 is cleared, item 2 is set, both rows are
        // refreshed, the click index becomes 2 and the list scrolls to 2. Clearing before setting
        // keeps the item selected when both indexes are equal.
        if (mFrameAdapter == null) {
            initSelectorPage();
        } else {
            mFrameAdapter.getData().get(mCurClickPosition).setSelected(false);
            mFrameAdapter.notifyItemChanged(mCurClickPosition);

            mFrameAdapter.getData().get(mCurResultPosition).setSelected(true);
            mFrameAdapter.notifyItemChanged(mCurResultPosition);

            mCurClickPosition = mCurResultPosition;
            mFrameRecyclerView.scrollToPosition(mCurResultPosition);
        }
    }

    private void showResultPage(String framePath) {
        // An empty path is ignored and leaves the current page as it is.
        if (TextUtils.isEmpty(framePath)) {
            return;
        }
        mIvBg.setClickable(true);
        // Stored so that a later goCompleted submits this frame.
        mResultFramePath = framePath;
        mTvTitle.setVisibility(View.GONE);
        mFLSelectorPage.setVisibility(View.GONE);
        mFLResultPage.setVisibility(View.VISIBLE);
        mIvPlayIcon.setVisibility(View.VISIBLE);

        // The path is treated as a local file by prefixing the file scheme.
        Uri uri = Uri.parse("file://" + framePath);
        mIvFrameResult.setImageURI(uri);
        mIvBg.setImageURI(uri);
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.iv_frame_car_result || id == R.id.tv_video_frame_result) {
            //重选
            showSelectorPage();
        } else if (id == R.id.iv_completed_result || id == R.id.tv_completed_result) {
            //完成
            goCompleted();
        } else if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_completed_selector) {
            //选择页完成
            String path = mFrameAdapter.getData().get(mCurClickPosition).getPath();
            mCurResultPosition = mCurClickPosition;

            mResultFramePath = path;
            goCompleted();
        } else if (id == R.id.iv_play) {
            JSONObject jsObj = new JSONObject();
            jsObj.put("url", mVideoPath);
            jsObj.put("autoplay", true);
            jsObj.put("hideTitle", true);
            jsObj.put("hideRotateButton", true);
            PageTransferManager.jump(this, new Uri.Builder().scheme("wbmain").authority("jump").path
                    ("core/video")
                    .appendQueryParameter("params", jsObj.toJSONString()).build());
            Log.e("videoframe", mVideoPath);
        }
    }


    @Override
    public void onBackPressed() {
        // Extra back presses while the dialog is showing are ignored, so only one dialog is ever
        // open.
        if (mExitDialog != null && mExitDialog.isShowing()) {
            return;
        }
        WubaDialog.Builder builder = new WubaDialog.Builder(CarVideoFrameActivity.this);
        builder.setMessage(R.string.car_publish_record_quit_content).
                setPositiveButton(R.string.car_publish_record_quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        //退出 删除视频截图和 视频
                        if (mVideoImgPathList != null) {
                            for (String path : mVideoImgPathList) {
                                FileUtils.delete(path);
                            }
                        }
                        if (!TextUtils.isEmpty(mVideoPath)) {
                            FileUtils.delete(mVideoPath);
                        }
                        CarVideoFrameActivity.this.finish();
                    }
                }).
                setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mExitDialog = builder.create();
        // Tapping outside does not dismiss the dialog; the user must pick a button.
        mExitDialog.setCanceledOnTouchOutside(false);
        mExitDialog.show();
    }

    /**
     * 完成
     */
    private void goCompleted() {
        ActionLogUtils.writeActionLog(this, "app-29-firstpic", "success", mPicFlowData == null ? "" : mPicFlowData
                .getCateId());
        // mResultFramePath is frame 0 unless a frame was committed from the selector.
        completed(mResultFramePath);
    }

    /**
     * 完成
     */
    private void completed(String path) {
        // Stays an empty list when the extras lack the "extra_camera_album_path" key.
        ArrayList<PicItem> videoPicsData = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Serializable serial = bundle.getSerializable("extra_camera_album_path");
            if (serial != null) {
                // Pictures passed in are kept, and the video item is inserted ahead of them.
                // Example: [a, b] becomes [video, a, b].
                videoPicsData = (ArrayList<PicItem>) serial;
            }
        } else {
            // With no extras, a new empty Bundle lets putExtras below run unchanged.
            bundle = new Bundle();
        }
        PicItem picItem = new PicItem(PicItem.ITEM_TYPE_VIDEO);
        picItem.videoPath = mVideoPath;
        picItem.path = path;
        picItem.fromType = PicItem.TYPE_CAMERA;
        picItem.perfectvideo = "1";
        videoPicsData.add(0, picItem);
        ActionLogUtils.writeActionLog(this, "app-29-firstpic-pic", "success", mPicFlowData == null ? "" : mPicFlowData
                .getCateId());
        Intent intent = new Intent(this, CarUploadService.class);
        intent.setAction("android.intent.action.RESPOND_VIA_MESSAGE");
        // Every incoming extra is copied first, then the list key is overwritten with the updated
        // list.
        intent.putExtras(bundle);
        intent.putExtra("extra_camera_album_path", videoPicsData);
        startService(intent);
        finish();
    }


    @Override
    public void onItemClick(int position, View view) {
        // Both the click and the result highlights are cleared before the tapped one is set, so
        // only the tapped item stays selected whether or not the two indexes differ. Example:
        // click 3, result 1, tap 4 → items 3 and 1 are cleared, 4 is set, three rows are refreshed
        // and the click index becomes 4. The result index stays 1 until the user commits.
        mFrameRecyclerView.scrollToPosition(position);

        mFrameAdapter.getData().get(mCurClickPosition).setSelected(false);
        mFrameAdapter.getData().get(mCurResultPosition).setSelected(false);
        mFrameAdapter.getData().get(position).setSelected(true);

        Uri uri = Uri.parse("file://" + mFrameAdapter.getData().get(position).getPath());
        mIvBg.setImageURI(uri);

        mFrameAdapter.notifyItemChanged(mCurClickPosition);
        mFrameAdapter.notifyItemChanged(mCurResultPosition);
        mFrameAdapter.notifyItemChanged(position);

        mCurClickPosition = position;
        ActionLogUtils.writeActionLog(this, "app-29-firstpic-pic", "check", mPicFlowData == null ? "" : mPicFlowData
                .getCateId());
    }

    @Override
    public AssetManager getAssets() {
        // Split resources are loaded into this context on every call before the base asset manager
        // is returned, so assets from installed split modules resolve here.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Same split loading as getAssets, so that layouts and strings from a split module resolve
        // through this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }


}
