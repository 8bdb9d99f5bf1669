/*
 * Serves the video_ad web action: a page's JSON is parsed into a VideoAdBean, and the bean either
 * plays a reward video ad right away or only preloads one. Loaded ads sit in mAds keyed by code
 * id. play shows a cached ad, or, when none is cached and the network is up, preloads with play
 * set so that onRewardVideoCached calls play again once the video is ready. The outcome reaches
 * the page through notifyJs, which calls the bean's JavaScript callback with 1 or 0 on mWebView,
 * the view of the latest action, while VideoTracker logs each step and records completions.
 */
package com.dortefen.hybrid.ttsdk;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.BuildConfig;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

public class ComposeTTSDKCtrl extends RegisteredActionCtrl<VideoAdBean> {

  private static final String APP_ID = "YOUR_APP_ID";
  private static final String APP_NAME = "DemoApp_android";
  private static final String AD_ID = "YOUR_AD_CODE_ID";

  private TTAdNative mTTAdNative;
  private SparseArray<TTRewardVideoAd> mAds;
  private WubaWebView mWebView;
  private VideoTracker mTracker;

  /**
   * The SDK is initialised and the ad loader created here, so fragment() must already return a
   * fragment with a context when the controller is built.
   */
  public ComposeTTSDKCtrl(CommonWebDelegate commonWebDelegate) {
    super(commonWebDelegate);
    //step1:初始化sdk
    TTAdSdk.init(fragment().getContext().getApplicationContext(),
        new TTAdConfig.Builder()
            .appId(APP_ID)
            .appName(APP_NAME)
            .useTextureView(false)
            .titleBarTheme(1)
            .allowShowNotify(true)
            .allowShowPageWhenScreenLock(false)
            .debug(BuildConfig.DEBUG)
            .directDownloadNetworkType(4, 1)
            .supportMultiProcess(false)
            .build());
    //step3:创建TTAdNative对象,用于调用广告请求接口
    mTTAdNative = TTAdSdk.getAdManager().createAdNative(fragment().getContext());
    mTracker = VideoTracker.obtain();
  }

  @Override
  public Class getActionParserClass(String s) {
    // Every action name goes to VideoAdParser.
    return VideoAdParser.class;
  }

  @Override
  public void dealActionInUIThread(VideoAdBean bean, WubaWebView wubaWebView,
      WubaWebView.WebPageLoadCallBack webPageLoadCallBack) throws Exception {
    if (bean == null) {
      LOGGER.e("VideoAdBean == null");
      return;
    }
    mWebView = wubaWebView;
    mTracker.bind(mWebView);

    // An empty or null code id falls back to AD_ID, so the cache key and the ad request use that
    // id instead.
    if (TextUtils.isEmpty(bean.codeId)) {
      bean.codeId = AD_ID;
    }
    if (bean.isPlay()) {
      mTracker.log("Play Directly:" + bean.codeId);
      play(bean);
    } else {
      preload(bean, false);
    }
  }

  /**
   * play is true only when called from play after a cache miss; then a load error reports failure
   * to the page and a finished cache starts playback, while a plain preload only fills the cache.
   */
  private void preload(VideoAdBean videoAdBean, final boolean play) {
    mTracker.log("preload");
    final String callback = videoAdBean.callback;
    final String codeId = videoAdBean.codeId;
    mTTAdNative.loadRewardVideoAd(newAdSlot(videoAdBean), new TTAdNative.RewardVideoAdListener() {

      @Override
      public void onError(int code, String msg) {
        mTracker.log("onError");
        if (play && fragment() != null && fragment().getContext() != null) {
          notifyJs(callback, false);
        }
      }

      @Override
      public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        mTracker.log("onRewardVideoAdLoad");
        // A second load for the same code id replaces the ad that was cached before it.
        if (getAd(codeId) != null) {
          mTracker.log("id:" + codeId + " Preload Cache Covered!");
        }
        putAd(codeId, ad);
      }

      @Override
      public void onRewardVideoCached() {
        mTracker.log("id:" + codeId + " onRewardVideoCached() Complete");
        if (play) {
          mTracker.log("Play After Preload Success:" + codeId);
          play(videoAdBean);
        }
      }

    });

  }

  private AdSlot newAdSlot(VideoAdBean videoAdBean) {
    return new AdSlot.Builder()
        .setCodeId(videoAdBean.codeId)
        .setSupportDeepLink(true)
        .setAdCount(1)
        .setImageAcceptedSize(1080, 1920)
        //激励视频专用
        .setRewardName(videoAdBean.name)
                .setRewardAmount(videoAdBean.amount)
                .setUserID(LoginPreferenceUtils.getUserId())
                .setOrientation(1)
                .setMediaExtra(videoAdBean.extraData)
                .build();
  }

  /**
   * Returns null when codeId is null or nothing is cached, and creates the empty map on that path.
   * Keys are codeId.hashCode(), so code id "a" is stored under 97.
   */
  @Nullable
  private TTRewardVideoAd getAd(String codeId) {
    if (codeId != null && mAds != null && mAds.size() != 0) {
      return mAds.get(codeId.hashCode());
    }
    if (mAds == null) {
      mAds = new SparseArray<>();
    }
    return null;
  }

  /**
   * codeId must not be null, since its hashCode is taken; play stores null here to mark an ad as
   * used.
   */
  private void putAd(String codeId, TTRewardVideoAd ad) {
    if (mAds == null) {
      mAds = new SparseArray<>();
    }
    mAds.put(codeId.hashCode(), ad);
  }


  private void play(VideoAdBean videoAdBean) {
    mTracker.log("play");
    if (fragment() == null || fragment().getActivity() == null) {
      return;
    }
    TTRewardVideoAd ad = getAd(videoAdBean.codeId);
    // On a cache miss with no network, the page gets failure at once instead of a load attempt.
    if (ad == null) {
      if (NetUtils.isNetworkAvailable(fragment().getContext().getApplicationContext())) {
        mTracker.log("Video Not Cached. Start Preload");
        preload(videoAdBean, true);
      } else {
        notifyJs(videoAdBean.callback, false);
      }
      return;
    }
    mTracker.setVideoPlayTag(videoAdBean);
    final String callback = videoAdBean.callback;
    ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
      // Both flags belong to this one showing: mRewardVerified holds the last onRewardVerify
      // result, and mNotified stops onAdClose from reporting again after onVideoError has already
      // reported failure.
      private boolean mRewardVerified;
      private boolean mNotified;

      @Override
      public void onAdShow() {

      }

      @Override
      public void onAdVideoBarClick() {

      }

      @Override
      public void onAdClose() {
        if (!mNotified && fragment() != null && fragment().getContext() != null) {
          boolean isCompleted = mRewardVerified;
          notifyJs(callback, isCompleted);
        }
      }

      @Override
      public void onVideoComplete() {
        mTracker.addCompletionEvent(videoAdBean);
      }

      @Override
      public void onVideoError() {
        mNotified = true;
        notifyJs(callback, false);
      }

      @Override
      public void onRewardVerify(boolean b, int i, String s) {
        mRewardVerified = b;
      }

      @Override
      public void onSkippedVideo() {

      }
    });
    mTracker.log("Real Play Start id:" + videoAdBean.videoPlayTag + "--showRewardVideoAd:");
    ad.showRewardVideoAd(fragment().getActivity());
    // Each loaded ad is shown once; clearing its slot makes the next play for this code id load a
    // new one.
    putAd(videoAdBean.codeId, null);
  }


  private void notifyJs(String callback, boolean ok) {
    if (mWebView == null || fragment() == null || fragment().getActivity() == null) {
      return;
    }
    if (TextUtils.isEmpty(callback)) {
      LOGGER.d("callback is empty");
      return;
    }
    // A callback named done gives javascript:done(1) on success and javascript:done(0) otherwise.
    int result = ok ? 1 : 0;
    mWebView.directLoadUrl("javascript:" + callback + "(" + result + ")");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops cached ads and the tracker's completion records when the controller is destroyed.
    if (mAds != null) {
      mAds.clear();
    }
    if (mTracker != null) {
      mTracker.clearCompletionEvents();
    }
  }
}
