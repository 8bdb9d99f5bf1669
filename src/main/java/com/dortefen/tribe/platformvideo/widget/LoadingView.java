/*
 * A loading spinner: a centred image that rotates while the view is visible. initView builds the
 * image and an endless rotation once, and setVisibility starts or clears that rotation to match
 * the visibility.
 */
package com.dortefen.tribe.platformvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortefen.tribe.R;

public class LoadingView extends FrameLayout {
  private ImageView loadingImg;
  private RotateAnimation animation;

  public LoadingView(Context context) {
    this(context,null);
  }

  public LoadingView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    loadingImg = new ImageView(context);
    loadingImg.setImageResource(R.drawable.tribe_live_loading_progress);
    FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    lp.gravity = Gravity.CENTER;
    loadingImg.setLayoutParams(lp);
    addView(loadingImg);

    // Two full turns about the image centre every 3000 ms at constant speed, so 240 degrees per
    // second, restarting from 0 forever.
    animation = new RotateAnimation(0, 720,
        Animation.RELATIVE_TO_SELF, 0.5F,
        Animation.RELATIVE_TO_SELF, 0.5F);
    animation.setDuration(3000);
    animation.setInterpolator(new LinearInterpolator());// 设置属性匀速效果
    animation.setRepeatMode(Animation.RESTART);
    animation.setRepeatCount(Animation.INFINITE);
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    // Any other value, INVISIBLE or GONE, stops the spin; setting VISIBLE again restarts it from
    // its first frame.
    if (visibility == View.VISIBLE) {
      loadingImg.startAnimation(animation);
    } else {
      loadingImg.clearAnimation();
    }
  }
}
