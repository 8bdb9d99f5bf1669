/*
 * Draws a 44×8dp strip of four white circles in equal cells, each pulsing its radius and alpha
 * through one row of mScales in an endless loop. The rows are the same pattern shifted by one
 * step, so the largest, fully opaque circle appears to move along the row. init builds the views
 * and one AnimatorSet that plays every circle's loop together. start runs it, and cancel stops it
 * and puts the radii back to the tapered resting sizes that init also sets.
 */
package com.dortefen.homepage.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.dortefen.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class RefreshView extends LinearLayout {

    private static final int CONTENT_WIDTH = 44;//内容宽度
    private static final int CONTENT_HEIGHT = 8;//内容高度
    private static final int CIRCLE_NUMBER = 4;//小球个数
    /**
     * Each circle's seven keyframes share this duration, about 167ms per step across six segments.
     */
    private static final int TIME_LENGTH = 1000;//一个循环时长，所有小球同时循环完成一个循环时
    private List<CircleView> mCircleViews = new ArrayList<>();//小球列表
    private AnimatorSet mAnimatorSet;
    private final int[] mColors = new int[]{Color.parseColor("#FF4B2B"),Color.parseColor("#3E80F8"),
            Color.parseColor("#53E7AE"),Color.parseColor("#FFCE5A")};//每个小球颜色
    /**
     * Row i drives circle i; its values scale both the radius and the alpha.
     */
    private final float[][] mScales = new float[][]{{1,0.8f,0.6f,0.4f,0.6f,0.8f,1},{0.8f,1,0.8f,0.6f,0.4f,0.6f,0.8f},
            {0.6f,0.8f,1,0.8f,0.6f,0.4f,0.6f},{0.4f,0.6f,0.8f,1,0.8f,0.6f,0.4f}};//每个小球循环时按照大小缩放

    public RefreshView(Context context) {
        super(context);
        init(context);
    }

    public RefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void start(){
        mAnimatorSet.start();
    }

    public void cancel(){
        mAnimatorSet.cancel();
        // Recomputes the resting radii the same way as init: at density 3, 8dp is 24px and the
        // radius is 12, giving 12, 9, 7 and 4px after truncation.
        int ballSize = ScreenUtils.dip2px(getContext(),CONTENT_HEIGHT);
        for(int i = 0; i < mCircleViews.size(); i++){
            mCircleViews.get(i).setRadius((int) ((ballSize / 2) * (1 - 0.2f * i)));
        }
    }

    private void init(Context context){
        //控件总宽高
        int contentWidth = ScreenUtils.dip2px(context,CONTENT_WIDTH);
        int contentHeight = ScreenUtils.dip2px(context,CONTENT_HEIGHT);
        List<Animator> animatorList = new ArrayList<>();
        for (int i = 0; i < CIRCLE_NUMBER; i++) {
            RelativeLayout layout = new RelativeLayout(context);
            // Each cell is a quarter of 44dp, 11dp, with weight 1 so any extra width is split
            // equally.
            LayoutParams layoutParams = new LayoutParams(contentWidth / CIRCLE_NUMBER,contentHeight);
            layoutParams.weight = 1;
            layout.setLayoutParams(layoutParams);

            CircleView circleView = new CircleView(context);
            circleView.setColor(Color.WHITE);
            // The circle view is an 8dp square centred in its cell.
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(contentHeight,contentHeight);
            imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            circleView.setLayoutParams(imgParams);
            int radius = contentHeight / 2;
            circleView.setRadius((int) (radius * (1 - i * 0.2f)));
            layout.addView(circleView);
            mCircleViews.add(circleView);

            addView(layout);

            // The animation base is the full half-height, not the tapered radius, so the loop runs
            // from full size down to 40%. The modulo keeps the row index in range if CIRCLE_NUMBER
            // grows past the four rows.
            animatorList.add(getAnim(circleView, radius , mScales[i % mScales.length]));
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animatorList);
    }

    private AnimatorSet getAnim(View ball,int originRadius,float[] scale){
        AnimatorSet animatorSet = new AnimatorSet();
        int[] radius = new int[7];
        radius[0] = (int) (originRadius * scale[0]);
        radius[1] = (int) (originRadius * scale[1]);
        radius[2] = (int) (originRadius * scale[2]);
        radius[3] = (int) (originRadius * scale[3]);
        radius[4] = (int) (originRadius * scale[4]);
        radius[5] = (int) (originRadius * scale[5]);
        radius[6] = (int) (originRadius * scale[6]);
        // Keyframes are the base radius times the row values, truncated: with radius 12, row 0
        // gives 12, 9, 7, 4, 7, 9, 12.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofInt(ball,"radius",radius);
        objectAnimator1.setInterpolator(new LinearInterpolator());
        objectAnimator1.setRepeatMode(ValueAnimator.RESTART);
        // Both animators repeat forever, so the set never ends by itself; only cancel stops it.
        objectAnimator1.setRepeatCount(ValueAnimator.INFINITE);
        // Alpha uses the raw scale row, so the smallest circle is drawn at 0.4 opacity.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(ball,"alpha",scale);
        objectAnimator2.setInterpolator(new LinearInterpolator());
        objectAnimator2.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator2.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.setInterpolator(new LinearInterpolator());
        // The set's duration is applied to both children, giving each loop 1000ms.
        animatorSet.setDuration(TIME_LENGTH);
        animatorSet.play(objectAnimator1).with(objectAnimator2);
        return animatorSet;
    }

}
