/*
 * Builds the top media gallery of a car detail page: a ViewPager whose pages may begin with a head
 * video and a panorama entry, followed by images. onCreateView stores the jump bean, derives a
 * CarVideoBean for the video screen from the image-area data, and checks Wi-Fi to pick the image
 * size. It then hands the subclass-supplied container to the inner MiddleImageController, which
 * builds the adapter, indicator, page labels and sound toggle. Subclasses supply the layout, the
 * gallery container and the data bean. Lifecycle calls and player events from the host are
 * forwarded through the controller to its adapter.
 */
package com.dortefen.car.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.activity.CarBigImageActivity;
import com.dortefen.car.activity.CarVideoPlayActivity;
import com.dortefen.car.adapter.DMiddleVideoImageAreaAdapter;
import com.dortefen.car.model.CarVideoBean;
import com.dortefen.car.model.DCarHeadVideoBean;
import com.dortefen.car.model.DCarImageAreaBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.view.CarImageAreaIndicator;
import com.dortefen.wplayer.widget.WPlayerVideoView;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DImageAreaBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.DImageAreaCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The player view and the playback state given to the constructor are passed unchanged to every
 * adapter the inner controller creates. They therefore describe the state when this control was
 * built, not any later state.
 */
public abstract class DCarVideoImageBrowseAreaCtrl extends DCtrl {

    /**
     * Video page data built once by createVideoJumpDetailBean. It stays null when there is no head
     * video, is passed to the video screen on a video tap, and is returned by getVideoDetailBean.
     */
    public CarVideoBean bean;

    protected View inflateView;
    protected Context mContext;
    protected JumpDetailBean mJumpDetailBean;
    /**
     * Taken from the "sidDict" entry of the map given to onCreateView and forwarded to the
     * big-image screen. It becomes null if the map has no such key.
     */
    protected String mSidDict = "";

    /**
     * True only when the device is connected over Wi-Fi. It is re-evaluated in onCreateView and in
     * refresh, then passed to each new adapter.
     */
    private boolean mBigImage = false;

    /** 视频播放相关信息 **/
    private final boolean comeFromVideoList;
    private final boolean videoIsPlaying;
    private final int videoSeek;
    private WPlayerVideoView wPlayerVideoView;



    /**
     * Keeps the shared player view, whether it was playing, its seek position and whether the user
     * arrived from a video list, for the adapter and the click handlers.
     */
    public DCarVideoImageBrowseAreaCtrl(WPlayerVideoView wPlayerVideoView, boolean videoIsPlaying, int videoSeek, boolean comeFromVideoList) {
        this.wPlayerVideoView = wPlayerVideoView;
        this.videoIsPlaying = videoIsPlaying;
        this.videoSeek = videoSeek;
        this.comeFromVideoList = comeFromVideoList;
    }

    //根据头部视频创建视频页使用的数据
    private void createVideoJumpDetailBean() {
        // Video page data needs both the image-area bean and its head video; without either, bean
        // stays null.
        if (mImageCtrlBean == null) {
            return;
        }
        if (mImageCtrlBean.headVideo == null) {
            return;
        }
        //已创建
        if (bean != null) {
            // Keeps the first bean built, so repeated onCreateView calls do not rebuild it.
            return;
        }
        
        bean = new CarVideoBean();
        // Relies on mJumpDetailBean being set; onCreateView assigns it before calling here when a
        // jump bean is given.
        bean.infoId = mJumpDetailBean.infoID;
        bean.cateId = mImageCtrlBean.cateId;
        
        bean.videoURL = mImageCtrlBean.headVideo.url;
        bean.desc = mImageCtrlBean.regTime;
        bean.gifUrl = mImageCtrlBean.headVideo.picurl;
        bean.title = mImageCtrlBean.title;
        if (mImageCtrlBean.call != null) {
            // The call action is a JSON string, parsed with fastjson into CallInfo.
            bean.callInfo = JSONObject.parseObject(mImageCtrlBean.call.action, CarVideoBean.CallInfo.class);
        }
        bean.picUrl = getImgList(mImageCtrlBean.imageUrls);
    }

    /**
     * Collects the bigPic URL of each entry in order, so three PicUrl items give a three-element
     * list; expects a non-null list.
     */
    private List<String> getImgList(ArrayList<DImageAreaBean.PicUrl> imageUrls) {
        final ArrayList<String> picUrls = new ArrayList<>();
        for (DImageAreaBean.PicUrl p : imageUrls) {
            picUrls.add(p.bigPic);
        }
        return picUrls;
    }

    /**
     * Returns the second comma-separated entry of the path, so "a,b,c" gives "b". An empty path,
     * or one with no comma, yields the fixed fallback "29".
     */
    private String getCateIdWithFullPath(String path) {
        if (StringUtils.isEmpty(path)) {
           return "29";
        } else {
            String[] entries = path.split(",");
            if (entries.length<=1) {
                return "29";
            }
            return entries[1];
        }
    }

    /**
     * Order matters here. The data and jump beans must be in place before
     * createVideoJumpDetailBean runs, and the layout must be inflated before the gallery container
     * is fetched for the controller.
     */
    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap hashMap) {
        mContext = context;
        if (mImageCtrlBean == null) {
            mImageCtrlBean = getImageCtrlBean();
        }
        if (jumpDetailBean != null) {
            mJumpDetailBean = jumpDetailBean;
            if (mImageCtrlBean!=null) {
                // The category is taken from the jump bean's full path and the info id from the
                // jump bean, overwriting what getImageCtrlBean supplied.
                mImageCtrlBean.cateId = mJumpDetailBean.full_path;
                mImageCtrlBean.infoId = mJumpDetailBean.infoID;
            }
        }
        createVideoJumpDetailBean();
        // hashMap must be non-null at this point.
        mSidDict = (String) hashMap.get("sidDict");

        // Big images are used only on a connected Wi-Fi network; any other case sets the flag to
        // false.
        if(NetUtils.isConnect(mContext) && NetUtils.isWifi(mContext)){
            mBigImage = true;
        }else{
            mBigImage = false;
        }

        inflateView = getInflateView(context, parent);

        if(mImageCtrlBean != null) {
            final ArrayList<DImageAreaBean.PicUrl> imageUrls = mImageCtrlBean.imageUrls;
            mMiddleImageController = new MiddleImageController(getMiddleImageControllerView());
            mMiddleImageController.initData(imageUrls);
        } else {
            // With no data the container is hidden and no controller exists. The forwarding
            // methods below check for a null controller and then do nothing.
            getMiddleImageControllerView().setVisibility(View.GONE);
        }
        
        return inflateView;
    }

    protected abstract View getInflateView(Context context, ViewGroup parent);
    
    protected abstract View getMiddleImageControllerView();
    
    protected abstract DCarImageAreaBean getImageCtrlBean();

    public abstract String getTitle();

    private DCarImageAreaBean mImageCtrlBean;
    private MiddleImageController mMiddleImageController;

    /**
     * Rejects other control types and controls that never received data. Otherwise it reloads the
     * bean from the subclass, re-checks Wi-Fi and rebuilds the adapter through refreshView,
     * returning true.
     */
    @Override
    public boolean refresh(DCtrl ctrl) {
        if(!(ctrl instanceof DCarVideoImageBrowseAreaCtrl)) {
            return false;
        }
        if(mImageCtrlBean == null) {
            return false;
        }
        
        mImageCtrlBean = getImageCtrlBean();
        if(NetUtils.isConnect(mContext) && NetUtils.isWifi(mContext)){
            mBigImage = true;
        }else{
            mBigImage = false;
        }
        
        if(mMiddleImageController != null ) {
            // refreshView rebuilds only when an adapter already exists.
            mMiddleImageController.refreshView();
        }
        
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMiddleImageController != null) {
            mMiddleImageController.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMiddleImageController != null) {
            mMiddleImageController.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMiddleImageController != null) {
            // Besides the adapter, this also calls release(true) on the shared player view given
            // to the constructor.
            mMiddleImageController.onDestory();
        }
    }

    /**
     * Returns null until data has been loaded.
     */
    public DCarHeadVideoBean getHeadVideoData() {
        if (mImageCtrlBean == null) {
            return null;
        } else {
            return mImageCtrlBean.headVideo;
        }
    }

    /**
     * Resumes playback at the page the ViewPager currently shows. It does nothing before an
     * adapter exists.
     */
    public void continuePlay() {
        if (mMiddleImageController==null || mMiddleImageController.mMiddleAdapter == null) {
            return;
        }
        mMiddleImageController.continuePlay();
    }

    /**
     * Reads the adapter's needPlay flag, or returns false when no adapter exists.
     */
    public boolean needPlay() {
        if (mMiddleImageController==null || mMiddleImageController.mMiddleAdapter == null) {
            return false;
        }
        return mMiddleImageController.mMiddleAdapter.needPlay;
    }

    /**
     * This and the following player callbacks pass events from the host screen straight to the
     * adapter.
     */
    public void onVideoPlayComplete() {
        if (mMiddleImageController != null) {
            mMiddleImageController.mMiddleAdapter.onVideoPlayComplete();
        }
    }
    
    public void onVideoRenderingStart(){
        if(mMiddleImageController != null) {
            mMiddleImageController.mMiddleAdapter.onVideoRenderingStart();
        }
    }

    public void onMiniWindowShow() {
        if(mMiddleImageController != null) {
            mMiddleImageController.mMiddleAdapter.onMiniWindowShow();
        }
    }

    public CarVideoBean getVideoDetailBean() {
        return bean;
    }

    public void onMiniWindowDismiss() {
        if(mMiddleImageController != null) {
            mMiddleImageController.mMiddleAdapter.onMiniWindowDismiss();
        }
    }

    
    /**
     * Passes a result from another screen, together with whether the user came from a video list,
     * to the adapter.
     */
    public void onActivityResult(boolean comeFromVideoList, int resultCode) {
        if(mMiddleImageController != null) {
            mMiddleImageController.mMiddleAdapter.onActivityResult(comeFromVideoList, resultCode);
        }
    }
    public void onVideoPlayError() {
        if(mMiddleImageController != null) {
            mMiddleImageController.mMiddleAdapter.onVideoPlayError();
        }
    }

    /**
     * Owns the gallery views found in the container and the adapter built from the current image
     * bean. initData may run again on refresh, and each run replaces the adapter.
     */
    private class MiddleImageController {
        private DMiddleVideoImageAreaAdapter mMiddleAdapter;
        private ViewPager mViewPager;
        
        private final TextView mIndexText;
        private final CarImageAreaIndicator mImageAreaIndicator;
        private TextView mPubText;
        private final ImageView mSoundCtrl;

        /**
         * Page positions of the special entries. The video, when present, is at 0. The panorama is
         * at 1 when there is also a video, otherwise at 0.
         */
        private int videoIndex;
        private int qjIndex;
        private boolean hasVideo;
        private boolean hasQJ;
        
        private void refreshView(){
            if(mMiddleAdapter != null){
                // Rebuilds from the image list of the bean as it is now, after refresh has
                // reloaded it.
                final ArrayList<DImageAreaBean.PicUrl> imageUrls = mImageCtrlBean.imageUrls;
                initData(imageUrls);
            }
        }

        private MiddleImageController(View viewGroup) {
            mViewPager = (ViewPager) viewGroup.findViewById(R.id.view_pager);
            mIndexText = (TextView) viewGroup.findViewById(R.id.detail_top_middle_image_text);
            mImageAreaIndicator = (CarImageAreaIndicator) viewGroup.findViewById(R.id.image_area_indicator);
            mPubText = (TextView) viewGroup.findViewById(R.id.detail_top_middle_image_pub_text);
            mSoundCtrl = (ImageView) viewGroup.findViewById(R.id.iv_video_sound_ctrl);
            //有视频时高度等于屏宽，否则为屏宽的3/4
            final ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
            // mContext must be an Activity for this cast.
            final int screenWidth = DeviceInfoUtils.getScreenWidth((Activity)mContext);
            // With a head video the container is square, so a 1080 px screen gives 1080 high.
            // Otherwise it is three quarters of the width: 1080 * 3 / 4 = 810.
            layoutParams.height = mImageCtrlBean.headVideo == null ?(screenWidth * 3/4):screenWidth;
            viewGroup.setLayoutParams(layoutParams);
        }
        
        public void initData(ArrayList<DImageAreaBean.PicUrl> imageUrls) {
            // A null list builds nothing and leaves any earlier adapter in place.
            if (imageUrls == null) {
                return;
            }
            hasVideo = mImageCtrlBean.headVideo != null;
            hasQJ = mImageCtrlBean.qjInfo != null;
            videoIndex = 0;
            // With both a video and a panorama, the video is 0 and the panorama is 1. With only a
            // panorama, it is 0.
            qjIndex = hasQJ && hasVideo ? 1 : 0;
            // Taps are routed by position. The panorama is checked first, then the video, and any
            // other position opens the big-image viewer.
            mMiddleAdapter = new DMiddleVideoImageAreaAdapter(mContext, wPlayerVideoView, videoIsPlaying, videoSeek, comeFromVideoList, mImageCtrlBean, new DImageAreaCtrl.OnImageClickListener() {
                public void imageClickListener(int position) {
                    //全景
                    if (position == qjIndex && hasQJ) {
                        final TransferBean transferBean = mImageCtrlBean.qjInfo.actionBean;
                        // If the panorama has no action bean, the tap falls through to the video
                        // and image checks below.
                        if (transferBean != null) {
                            String url = transferBean.getContent();
                            try {
                                // The panorama action's content is URL-decoded in place before the
                                // jump; if decoding fails, the raw content is kept.
                                url = URLDecoder.decode(url, "UTF-8");
                                transferBean.setContent(url);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            PageTransferManager.jump(mContext, transferBean);
                            return;
                        }
                    }
                    if (position == videoIndex && hasVideo) {
                        // From a video list, closing this screen returns the user there. Otherwise
                        // the video screen opens at the player's current position with the video
                        // bean.
                        if(comeFromVideoList){
                            ((Activity)mContext).finish();
                        }else{
                            CarVideoPlayActivity.intentTo((Activity) mContext, "", true, wPlayerVideoView.getCurrentPosition(), bean, mJumpDetailBean,1001);
                        }
                    } else {
                        //大图浏览
                        CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "thumbnails", mJumpDetailBean.full_path, mJumpDetailBean, "", null);
                        // The tapped position is stored in the bean, which is then passed whole as
                        // a Parcelable, so the big-image screen gets the start index from it.
                        mImageCtrlBean.clickIndex = position;
                        final Intent intent = new Intent(mContext, CarBigImageActivity.class);
                        
                        if (mJumpDetailBean != null && !TextUtils.isEmpty(mJumpDetailBean.full_path)) {
                            intent.putExtra("fullpath", mJumpDetailBean.full_path);
                        }
                        intent.putExtra("imagebean", (Parcelable) mImageCtrlBean);
                        intent.putExtra("jump_detail_bean", mJumpDetailBean);
                        intent.putExtra("sidDict", mSidDict);
                        
                        mContext.startActivity(intent);
                        // A zero-animation transition replaces the default, and only when the
                        // context is an Activity.
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).overridePendingTransition(0, 0);
                        }
                    }
                }
            }, true, mBigImage);
            mMiddleAdapter.attachViewpager(mViewPager);
            
            if (mImageAreaIndicator != null) {
                // The indicator shows only for more than one image. Icons are listed as video,
                // panorama, pic, skipping absent ones; with a video but no panorama they are video
                // and pic.
                if (imageUrls.size() > 1) {
                    mImageAreaIndicator.setViewPager(mViewPager);
                    List<String> bottomIcons =new ArrayList<String>();
                    if (hasVideo) {
                        bottomIcons.add("video");
                    }
                    if (hasQJ) {
                        bottomIcons.add("panorama");
                    }
                    bottomIcons.add("pic");
                    mImageAreaIndicator.initializeData(imageUrls.size(),mJumpDetailBean.full_path,bottomIcons.toArray(new String[bottomIcons.size()]));
                    mImageAreaIndicator.setVisibility(View.VISIBLE);
                } else {
                    mImageAreaIndicator.setVisibility(View.GONE);
                }
            }

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {

                }


                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }


                @Override
                public void onPageSelected(int index) {
                    // On the video page the sound toggle shows and the publish text hides. On
                    // other pages a tag text hides the publish time; otherwise the publish time
                    // shows when it is present.
                    if (index == videoIndex && hasVideo) {
                        mSoundCtrl.setVisibility(View.VISIBLE);
                        mPubText.setVisibility(View.INVISIBLE);
                    } else {
                        mSoundCtrl.setVisibility(View.INVISIBLE);
                        if (!TextUtils.isEmpty(mImageCtrlBean.tagText)) {
                            mPubText.setVisibility(View.INVISIBLE);
                        } else {
                            if (!TextUtils.isEmpty(mImageCtrlBean.pubTime)) {
                                mPubText.setVisibility(View.VISIBLE);
                                mPubText.setText(mImageCtrlBean.pubTime);
                            } else {
                                mPubText.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    if (mImageAreaIndicator != null) {
                        // The label is 1-based: index 2 with 5 images gives " 3/5".
                        mImageAreaIndicator.setToggleBgState(index," " + (index + 1) + "/" + imageUrls.size());
                    }
                }
            });

            // Sets the starting state for page 0 like onPageSelected, except that a tag text hides
            // the label with GONE rather than INVISIBLE.
            if (videoIndex == 0 && hasVideo) {
                mSoundCtrl.setVisibility(View.VISIBLE);
                mPubText.setVisibility(View.INVISIBLE);
            } else {
                mSoundCtrl.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(mImageCtrlBean.tagText)) {
                    mPubText.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(mImageCtrlBean.pubTime)) {
                        mPubText.setVisibility(View.VISIBLE);
                        mPubText.setText(mImageCtrlBean.pubTime);
                    } else {
                        mPubText.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // A color string that cannot be parsed is caught, and the text keeps its current
            // color.
            try {
                if (!TextUtils.isEmpty(mImageCtrlBean.pubTextColor)) {
                    mPubText.setTextColor(Color.parseColor(mImageCtrlBean.pubTextColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The starting icon is sound-on when arriving from a video list and sound-off
            // otherwise; it is not read from the player.
            mSoundCtrl.setImageResource(comeFromVideoList? R.drawable.car_video_sound_on:R.drawable.car_video_sound_off);
            mSoundCtrl.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (wPlayerVideoView == null) {
                        return;
                    }
                    ActionLogUtils.writeActionLog(mContext, "detail", "volumeclick", mJumpDetailBean.full_path);
                    // Each tap flips the player's silence mode and swaps the icon to match.
                    if (wPlayerVideoView.isSilencePattern()) {
                        mSoundCtrl.setImageResource(R.drawable.car_video_sound_on);
                        wPlayerVideoView.setVolumeSilence(false);
                    } else {
                        mSoundCtrl.setImageResource(R.drawable.car_video_sound_off);
                        wPlayerVideoView.setVolumeSilence(true);
                    }
                }
            });
        }
        
        /**
         * Destroys the adapter and detaches it from the pager, then releases the player even when
         * no adapter existed.
         */
        public void onDestory() {
            if (mMiddleAdapter != null) {
                mMiddleAdapter.destroy();
                mMiddleAdapter = null;
                mViewPager.setAdapter(null);
            }
            if (wPlayerVideoView != null) {
                wPlayerVideoView.release(true);
            }
        }

        public void continuePlay() {
            // Passes the current page index so the adapter can decide whether that page should
            // play.
            if(mMiddleAdapter != null && mViewPager != null) {
                mMiddleAdapter.continuePlay(mViewPager.getCurrentItem());
            }
        }

        /**
         * Pause and resume are passed on only while an adapter exists.
         */
        public void onPause() {
            if (mMiddleAdapter != null) {
                mMiddleAdapter.onPause();
            }
        }

        public void onResume() {
            if (mMiddleAdapter != null) {
                mMiddleAdapter.onResume();
            }
        }
    }
}
