/*
 * A video view that listens for network changes only while attached to a window, and on some
 * changes pauses playback and shows a dialog. Touch brightness and volume gestures are off.
 */
package com.dortefen.tribe.platformvideo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.dortefen.tribe.platformvideo.utils.NetStateManager;

public class SimpleWubaVideoView extends WubaVideoView implements
    NetStateManager.INetworkStateChangeCB{
  public SimpleWubaVideoView(Context context) {
    super(context);
  }

  public SimpleWubaVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SimpleWubaVideoView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public SimpleWubaVideoView(Context context, AttributeSet attrs,
                             int defStyleAttr,
                             int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Pairs with the unregister in onDetachedFromWindow, so the manager stops calling back once
    // the view leaves the window.
    NetStateManager.getInstance(getContext())
        .registerNetworkStateChangeCB(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    NetStateManager.getInstance(getContext())
        .unRegisterNetworkStateChangeCB(this);
  }

  @Override
  protected boolean enableTouchBrightness() {
    return false;
  }

  @Override
  protected boolean enableTouchVolume() {
    return false;
  }

  @Override
  public void onNetworkStateChange(NetStateManager.NetInfo netInfo) {
    // Acts only when the network is available, its type is not 4, the shared VideoHelper flag is
    // false and playback is targeted; it then pauses and shows the dialog. An unavailable network
    // is ignored.
    if (netInfo.isAvaiable
        && netInfo.type != 4) {
      if (!VideoHelper.sNotWifiSupportPlay && isTargetPlaying()) {
        pause();
        showNotWifiDialog();
      }
    }
  }
}
