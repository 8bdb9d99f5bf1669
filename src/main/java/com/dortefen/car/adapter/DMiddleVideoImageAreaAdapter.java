/*
 * Runs a ViewPager of listing-detail images in which page videoPosition can host one shared
 * WPlayerVideoView and page qjPosition shows the rl_qj layout. instantiateItem binds pages,
 * reusing views that destroyItem queued, and loads each image through the Fresco pipeline, adding
 * a blurred background behind tall non-video images. Binding the video page stores its container,
 * play button, loading bar and cover image in fields, and continuePlay, pauseVideo and the render
 * callback toggle those shared views. The first time the player is moved into that container,
 * onVideoFirstShow sets the path and decides on Wi-Fi or a one-time mobile data dialog.
 * attachViewpager must run before onResume, onActivityResult and onVideoPlayComplete, which read
 * the pager.
 */
package com.dortefen.car.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.model.DCarHeadVideoBean;
import com.dortefen.car.model.DCarImageAreaBean;
import com.dortefen.car.utils.BitmapUtils;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.Constants;
import com.dortefen.car.view.CarWubaDraweeView;
import com.dortefen.car.view.dialog.CarVideoDialog;
import com.dortefen.wplayer.widget.WPlayerVideoView;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.tradeline.detail.bean.DImageAreaBean;
import com.dortefen.tradeline.detail.controller.DImageAreaCtrl;
import com.dortefen.wbvideo.videocache.HttpProxyCacheServer;
import com.dortefen.wplayer.player.IMediaPlayer;
import com.dortefen.wplayer.widget.IRenderView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 二手车详情页头部视频播放
 */
public class DMiddleVideoImageAreaAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Views of one page, stored as the root view's tag so a reused page skips findViewById;
     * position is rewritten on each bind so the click listener tests the page it now shows.
     */
    private static class ViewHolder {
        View videoLayout;
        CarWubaDraweeView image;
        ImageView imageBg;
        int position;
        View videoBtn;
        View qjLayout;
    }

    private Context mContext;
    private ArrayList<DImageAreaBean.PicUrl> mDatas;
    private String mCateId, mInfoId, mUserId;
    private LayoutInflater mInflater;
    private ViewPager mViewPager;
    /**
     * Pages removed by destroyItem, taken back from the head by instantiateItem; every page
     * inflates the same layout, so any queued view fits any position.
     */
    private LinkedList<View> mRecycled = new LinkedList<View>();
    private WPlayerVideoView videoView;
    private ViewGroup videoParentView;
    /**
     * Set by onMiniWindowShow and cleared by onMiniWindowDismiss; while true, onResume only
     * restarts the player and onActivityResult returns at once.
     */
    private boolean miniWindowShown;
    private View videoBtn;
    private ProgressBar videoLoading;
    /**
     * Stays true until onVideoFirstShow, which continuePlay calls the first time it moves the
     * player into videoParentView.
     */
    private boolean isFirstShow = true;
    private WubaDraweeView coverVideoImageView;

    private boolean mCenterCrop = false;
    /**
     * Whether the video page should play: cleared on a non-Wi-Fi bind, on completion and on a
     * failed activity result, set again by a tap on the video page.
     */
    public boolean needPlay = true;
    private boolean mBigImage = false;

    private boolean hasVideo,hasQJ;
    /**
     * videoPosition is always 0; qjPosition is 1 only when both a video and qjInfo exist, so with
     * both the qj layout goes on the second page, otherwise on the first.
     */
    private int videoPosition = 0,qjPosition = 0;
    /**
     * Offset handed to seekTo once in onVideoFirstShow; 0 means no seek.
     */
    private int videoSeek;

    private DCarImageAreaBean mImageCtrlBean;

    // 上页面传递进来的参数，判断是否自动播放
    private boolean comFromVideoList;
    /**
     * 非WIFI环境流量提示弹窗
     */
    private CarVideoDialog carDialog;
    /**
     * Set by destroy; the image subscriber checks it before posting a blurred background to the UI
     * thread.
     */
    private boolean isDestroy = false;
    private final DImageAreaCtrl.OnImageClickListener mListener;

    /**
     * Delegates the shared setup, then applies options: autoPlay seeds needPlay, seekTo becomes
     * the first-show seek, and fromList lets the video page start at bind time even off Wi-Fi.
     */
    public DMiddleVideoImageAreaAdapter(Context ctx, WPlayerVideoView wVideoview, boolean autoPlay, int seekTo, boolean fromList, DCarImageAreaBean areaBean, DImageAreaCtrl.OnImageClickListener listener, boolean centerCrop, boolean bigImage) {
        this(ctx, wVideoview, areaBean, listener);
        mCenterCrop = centerCrop;
        mBigImage = bigImage;
        needPlay = autoPlay;
        videoSeek = seekTo;
        comFromVideoList = fromList;
    }

    /**
     * hasVideo and hasQJ come from the bean, and only imageUrls sets the page count, so the video
     * page reuses the first image as its cover instead of adding a page.
     */
    public DMiddleVideoImageAreaAdapter(Context ctx, WPlayerVideoView wVideoview, DCarImageAreaBean areaBean, DImageAreaCtrl.OnImageClickListener listener) {
        mContext = ctx;
        this.mImageCtrlBean = areaBean;
        this.hasVideo = mImageCtrlBean.headVideo != null;
        this.hasQJ = mImageCtrlBean.qjInfo != null;
        if(this.hasVideo){
            videoPosition = 0;
        }
        qjPosition = (this.hasQJ && this.hasVideo) ? 1 : 0;
        if (areaBean != null) {
            mDatas = areaBean.imageUrls;
            mCateId = areaBean.cateId;
            mInfoId = areaBean.infoId;
            mUserId = areaBean.userInfo;
        }
        videoView = wVideoview;
        mInflater = LayoutInflater.from(mContext);
        mListener = listener;
    }

    @Override
    public int getCount() {
        // With no image list the pager shows zero pages, so no page, video included, is bound.
        return null == mDatas ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so the view is its own key.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        ViewHolder holder;
        // Inflate only when no destroyed page is queued; otherwise reuse one and its cached
        // holder.
        if (mRecycled.size() == 0) {
            view = mInflater.inflate(R.layout.car_detail_top_image_item_layout, container, false);
            holder = new ViewHolder();
            holder.image = (CarWubaDraweeView) view.findViewById(R.id.imageView);
            holder.imageBg = (ImageView) view.findViewById(R.id.imageView_bg);
            holder.videoBtn = view.findViewById(R.id.video_play);
            holder.videoLayout = view.findViewById(R.id.rl_top_img_layout);
            holder.qjLayout = view.findViewById(R.id.rl_qj);
            view.setTag(holder);
        } else {
            view = mRecycled.remove(0);
            holder = (ViewHolder) view.getTag();
        }

        // Visibilities are reset on each bind because a reused view may last have been the video
        // or qj page.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.position = position;
        holder.image.setVisibility(View.VISIBLE);
        holder.videoBtn.setVisibility(View.INVISIBLE);
        holder.qjLayout.setVisibility(View.GONE);

        if (position == qjPosition && this.hasQJ) {
            holder.qjLayout.setVisibility(View.VISIBLE);
        }

        // Binding the video page points the shared video fields at this page's views, replacing
        // those of any earlier bind.
        if (position == videoPosition && hasVideo) {
            videoLoading = (ProgressBar) view.findViewById(R.id.pb_video_loading);

            videoLoading.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.car_progress_shape));
            videoParentView = (ViewGroup) view.findViewById(R.id.fl_video_parent);
            videoBtn = holder.videoBtn;
            coverVideoImageView = holder.image;

            // 当前手机网络是非wifi 切 不是从视频列表进来的 ->  needplay = false ，需要点击播放
            if (!NetUtils.isWifi(mContext) && !comFromVideoList) {
                needPlay = false;
                ActionLogUtils.writeActionLog(mContext, "detail", "playshow", mCateId);
            } else {
                // 是wifi 或者是从视频列表进来的
                if (videoPosition == 0) {
                    continuePlay(position);
                }
            }

            // Shows the play button when playback waits, or the loading bar while the video
            // starts.
            if (!needPlay) {
                videoBtn.setVisibility(View.VISIBLE);
                videoLoading.setVisibility(View.INVISIBLE);
                ActionLogUtils.writeActionLog(mContext, "detail", "playshow", mCateId);
            } else {
                videoBtn.setVisibility(View.INVISIBLE);
                videoLoading.setVisibility(View.VISIBLE);
            }
        }

        DImageAreaBean.PicUrl picUrl = mDatas.get(position);
        // The last argument is true only for the video cover, which loads with resize options and
        // never gets a blurred background.
        loadBitmap(holder.image, holder.imageBg, picUrl.midPic, position == videoPosition && hasVideo);

        final ViewHolder viewHolder = holder;
        holder.videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewHolder.position == videoPosition && hasVideo) {
                    if (videoView == null) {
                        return;
                    }
                    // A tap plays when the player is stopped or paused, when the cover is still
                    // shown, or when no cover was bound; a tap on video that is already showing
                    // goes to the image click listener instead.
                    if (!videoView.isPlaying() || null == coverVideoImageView || coverVideoImageView.isShown()) {// 视频状态为停止，或者暂停
                        ActionLogUtils.writeActionLog(mContext, "detail", "playclick", mCateId);
                        needPlay = true;
                        if (null != videoLoading) {
                            videoLoading.setVisibility(View.VISIBLE);
                        }
                        if (null != videoBtn) {
                            videoBtn.setVisibility(View.INVISIBLE);
                        }
                        continuePlay(videoPosition);
                    } else {
                        CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "videoclick", mCateId, mInfoId, "", null);
                        mListener.imageClickListener(position);
                    }
                } else {
                    if (mListener != null) {
                        mListener.imageClickListener(position);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The detached page is queued for reuse by the next instantiateItem.
        View item = (View) object;
        container.removeView(item);
        mRecycled.add(item);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        if (videoView != null) {
            // 切换大图之后 且 自动播放在播放视频的时候
            if (position != videoPosition && videoView.isPlaying()) {
                // 暂停播放
                pauseVideo();
            } else {
                // 当切换到视频，自动播放
                continuePlay(position);
            }
        }
    }

    public void attachViewpager(ViewPager mView) {
        mViewPager = mView;
        // Registered before setAdapter, so the listener is in place before any page is bound.
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(this);
    }

    /**
     * Returns until the video page has been bound. On the video page with needPlay false it
     * pauses; otherwise it moves the player into this page's container if needed and starts it,
     * using onVideoFirstShow only the first time. Example: the first bind on Wi-Fi reaches here
     * with isFirstShow true, moves the player and lets onVideoFirstShow start it; reselecting page
     * 0 later finds the same parent and calls startVideo directly.
     */
    public void continuePlay(int position) {
        if (videoParentView == null || videoView == null || !hasVideo) {
            return;
        }
        if (position == videoPosition) {
            if (!needPlay) {
                pauseVideo();
                return;
            }
            ViewGroup parent = (ViewGroup) videoView.getParent();
            // The player is a single view, so it is removed from its current parent before being
            // added here.
            if (parent != videoParentView) {
                if (isFirstShow) {
                    if (parent != null) {
                        parent.removeView(videoView);
                    }
                    videoParentView.addView(videoView);
                    onVideoFirstShow();
                } else {
                    if (parent != null) {
                        parent.removeView(videoView);
                    }
                    videoParentView.addView(videoView);
                    if (!NetUtils.isWifi(mContext)) {
                        // 判断是否弹出过流量提示，如果弹出过，则显示toast
                        if (Constants.VIDEO_4G_DIALOG_SHOWN && !Constants.VIDEO_TOAST_SHOWN) {
                            ToastUtils.showToast(mContext, R.string.car_video_no_wifi_toast);
                            Constants.VIDEO_TOAST_SHOWN = true;
                        }
                    }
                    startVideo();
                }
            } else {
                // The player is already in place, so only the one-time mobile data toast and the
                // start are needed.
                if (!NetUtils.isWifi(mContext)) {
                    if (Constants.VIDEO_4G_DIALOG_SHOWN && !Constants.VIDEO_TOAST_SHOWN) {
                        ToastUtils.showToast(mContext, R.string.car_video_no_wifi_toast);
                        Constants.VIDEO_TOAST_SHOWN = true;
                    }
                }
                startVideo();
            }
        } else {
            // A non-video page hides the video page's play button and loading bar.
            if (videoBtn != null) {
                videoBtn.setVisibility(View.INVISIBLE);
            }
            if (videoLoading != null) {
                videoLoading.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * isFirstShow is cleared first so later continuePlay calls skip this setup. The stream URL
     * goes through HttpProxyCacheServer's proxy URL before it reaches the player.
     */
    private void onVideoFirstShow() {
        isFirstShow = false;
        DCarHeadVideoBean videoData = mImageCtrlBean.headVideo;
        ActionLogUtils.writeActionLog(mContext, "detail", "esf-vedio-show", mCateId, mInfoId, mUserId);

        if (mImageCtrlBean != null) {
            if (null != videoData) {
                String url = videoData.url;
                url = HttpProxyCacheServer.getInstance(mContext).getProxyUrl(url);
                videoView.setVideoPath(url);
                if (hasVideo && videoView != null) {
                    // setForceBound is applied only when both dimensions are positive.
                    if (videoData.videoHeight > 0 && videoData.videoWidth > 0) {
                        videoView.setForceBound(videoData.videoWidth, videoData.videoHeight);
                    }
                }

                if (videoSeek != 0) {
                    videoView.seekTo(videoSeek);
                }

                if (!needPlay) {
                    pauseVideo();
                } else {
                    if (NetUtils.isWifi(mContext)) {// 如果在wifi环境，直接播放
                        startVideo();
                    } else {
                        // Off Wi-Fi with no earlier dialog: the dialog is built once, shown,
                        // recorded in Constants, and the video paused; only onPositive starts it,
                        // while onNegative leaves it paused.
                        if (!Constants.VIDEO_4G_DIALOG_SHOWN) {// 如果在非wifi环境且之前没有显示过流量提示，则显示流量提示对话框
                            if (null == carDialog) {
                                carDialog = new CarVideoDialog(mContext, new CarVideoDialog.OnclickCallBack() {
                                    @Override
                                    public void onPositive() {
                                        if (videoBtn != null) {
                                            videoBtn.setVisibility(View.INVISIBLE);
                                        }
                                        if (videoLoading != null) {
                                            videoLoading.setVisibility(View.VISIBLE);
                                        }
                                        startVideo();
                                    }

                                    @Override
                                    public void onNegative() {
                                    }
                                }, "当前为非WIFI环境，是否使用流量观看视频", "继续播放", "暂停播放");
                            }
                            carDialog.show();
                            Constants.VIDEO_4G_DIALOG_SHOWN = true;
                            pauseVideo();
                        } else {// 之前显示过流量提示，且toast没有显示
                            // The dialog was shown before, so the video starts either way, with
                            // the toast only the first time.
                            if (Constants.VIDEO_4G_DIALOG_SHOWN && !Constants.VIDEO_TOAST_SHOWN) {
                                ToastUtils.showToast(mContext, "当前非WiFi环境，请注意流量消耗");
                                Constants.VIDEO_TOAST_SHOWN = true;
                                startVideo();
                            } else {
                                startVideo();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the cover, play button and hidden loading bar, and detaches the render callback so a
     * new surface does not hide the cover again.
     */
    private void pauseVideo() {
        if (videoBtn != null) {
            videoBtn.setVisibility(View.VISIBLE);
        }
        if (null != coverVideoImageView) {
            coverVideoImageView.setVisibility(View.VISIBLE);
        }
        if (videoLoading != null) {
            videoLoading.setVisibility(View.INVISIBLE);
        }

        if (null != coverVideoImageView) {// 封面显示，
            coverVideoImageView.setVisibility(View.VISIBLE);
        }
        if (videoView != null && videoView.getRenderView() != null) {
            videoView.getRenderView().removeRenderCallback(videoViewCallback);
        }
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                // When the view does not report playing, the media player is paused directly and
                // the view's current and target states are both set to 4.
                IMediaPlayer mediaPlayer = videoView.getMediaPlayer();
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                videoView.setCurrentState(4);
                videoView.setTargetState(4);
            }
        }
    }

    /**
     * The render callback is attached before start so onSurfaceCreated can hide the cover once
     * frames can show.
     */
    private void startVideo() {
        if (videoView == null) {
            return;
        }
        onVideoRenderingStart();
        videoView.start();
    }

    /**
     * Clearing needPlay makes later continuePlay calls pause; the cover and play button return
     * only when the pager is on the video page.
     */
    public void onVideoPlayComplete() {
        needPlay = false;
        if (mViewPager.getCurrentItem() == videoPosition) {
            ActionLogUtils.writeActionLog(mContext, "detail", "playshow", mCateId);
            pauseVideo();
        }
    }

    public void onVideoRenderingStart() {
        if (videoView != null && videoView.getRenderView() != null) {
            videoView.getRenderView().addRenderCallback(videoViewCallback);
        }
    }

    /**
     * Hides the cover, button and loading only when playback is wanted, the player is prepared and
     * the pager is on the video page.
     */
    IRenderView.IRenderCallback videoViewCallback = new IRenderView.IRenderCallback() {

        @Override
        public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
            if (needPlay && videoView.hasPrepared() && mViewPager.getCurrentItem() == videoPosition) {
                if (coverVideoImageView != null) {
                    coverVideoImageView.setVisibility(View.INVISIBLE);
                }
                if (videoBtn != null) {
                    videoBtn.setVisibility(View.INVISIBLE);
                }
                if (videoLoading != null) {
                    videoLoading.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
            // A destroyed surface leaves the cover visible in its place.
            if (coverVideoImageView != null) {
                coverVideoImageView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The render callback is detached so surface events while the mini window is shown leave the
     * cover alone.
     */
    public void onMiniWindowShow() {
        miniWindowShown = true;
        if (coverVideoImageView != null) {
            coverVideoImageView.setVisibility(View.VISIBLE);
        }
        if (videoView != null && videoView.getRenderView() != null) {
            videoView.getRenderView().removeRenderCallback(videoViewCallback);
        }
    }

    public void onMiniWindowDismiss() {
        if (!miniWindowShown) {
            return;
        }
        miniWindowShown = false;
        // Resumes through continuePlay, which only plays when the pager is on the video page; with
        // no pager it tries videoPosition.
        continuePlay(mViewPager != null ? mViewPager.getCurrentItem() : videoPosition);
    }

    public void onPause() {
        pauseVideo();
    }

    /**
     * With the mini window shown, only the player restarts, and only on the video page; otherwise
     * continuePlay applies the needPlay and page checks.
     */
    public void onResume() {
        if (miniWindowShown) {
            if (videoView != null) {
                if (mViewPager != null && mViewPager.getCurrentItem() == videoPosition) {
                    videoView.start();
                }
            }
        } else {
            continuePlay(mViewPager.getCurrentItem());
        }
    }

    /**
     * A result that is not OK clears needPlay and leaves the video paused; an OK result resumes
     * the current page.
     */
    public void onActivityResult(boolean resultOK, int requestCode) {
        if (miniWindowShown) {
            return;
        }

        if (!resultOK) {
            needPlay = false;
            ActionLogUtils.writeActionLog(mContext, "detail", "playshow", mCateId);
        } else {
            continuePlay(mViewPager.getCurrentItem());
        }
    }

    /**
     * Restores the cover and play button so a tap can retry; the loading bar is hidden.
     */
    public void onVideoPlayError() {
        if (coverVideoImageView != null) {
            coverVideoImageView.setVisibility(View.VISIBLE);
        }
        if (videoBtn != null) {
            videoBtn.setVisibility(View.VISIBLE);
        }
        if (videoLoading != null) {
            videoLoading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Also marks the adapter destroyed so pending image loads post no background.
     */
    public void destroy() {
        isDestroy = true;
        if (null != carDialog) {
            carDialog.dismiss();
        }
    }

    /**
     * Sets the drawee's URI, then fetches the decoded bitmap separately to decide on a blurred
     * background from its shape.
     */
    private void loadBitmap(final CarWubaDraweeView view, final ImageView viewBg, final String url, final boolean isVideo) {
        // Each bind tags the background view so results of an earlier bind are dropped.
        final Object loadToken = new Object();
        if (null != viewBg) {
            viewBg.setTag(loadToken);
        }
        // For an empty URL the page is cleared and nothing is loaded.
        if (TextUtils.isEmpty(url)) {  //部分数据可能为空
            view.setImageURI((Uri) null);
            if (null != viewBg) {
                viewBg.setVisibility(View.INVISIBLE);
            }
            return;
        }

        if (isVideo) {
            view.setResizeOptionsTypeImageURI(UriUtil.parseUri(url), 2);
        } else {
            view.setAutoScaleImageURI(UriUtil.parseUri(url));
        }
        // A second request through the pipeline yields the bitmap itself, which the drawee does
        // not expose.
        DataSource<CloseableReference<CloseableImage>> ds = FrescoWubaCore.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse(url)),mContext);
        ds.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                final float width = bitmap.getWidth();
                // Only portrait non-video images are blurred; for example a 600 by 800 bitmap has
                // height over width and gets a background, while 800 by 600 hides it.
                if (bitmap.getHeight() > width && !isVideo && !bitmap.isRecycled()) {
                    // A null blur result leaves the background as it was.
                    final Bitmap bitmapBg = BitmapUtils.fastBlur(bitmap, 0.125f, 5);
                    if (null == bitmapBg) {
                        return;
                    }
                    if (isDestroy) {
                        return;
                    }
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            // The token check drops results of an older bind after the view has
                            // been reused for another page.
                            if (null != viewBg && viewBg.getTag() == loadToken) {
                                viewBg.setVisibility(View.VISIBLE);
                                viewBg.setImageBitmap(bitmapBg);
                            }
                        }
                    });
                } else {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            if (null != viewBg && viewBg.getTag() == loadToken) {
                                viewBg.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }
        }, CallerThreadExecutor.getInstance());
    }
}
