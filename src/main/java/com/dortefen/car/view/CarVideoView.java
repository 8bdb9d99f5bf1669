/*
 * Video view that sizes itself from the video's pixel size so the picture keeps its aspect ratio
 * inside the space the parent offers. When the video size is 0×0 or 1×1, it falls back to the
 * parent class's measuring.
 */
package com.dortefen.car.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dortefen.wplayer.widget.WPlayerVideoView;

public class CarVideoView extends WPlayerVideoView{

    private int videoRealH;
    private int videoRealW;
    private int mVideoHeight;
    private int mVideoWidth;

    public CarVideoView(Context context) {
        super(context);
    }

    public CarVideoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CarVideoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // viewHeightTemp is the size from widthMeasureSpec and viewWidthTemp the size from
        // heightMeasureSpec.
        int viewHeightTemp = getDefaultSize(0, widthMeasureSpec);//根据默认宽度进行缩放计算，如果以此宽度无法达到指定高度，则在锁定高度前提下进行居中处理
        int viewWidthTemp = getDefaultSize(0, heightMeasureSpec);

        // When the height exceeds the width, a landscape video keeps the full width and takes its
        // height from the ratio. For example, width 1080 with a 1920×1080 video gives 1080×607.
        if ((viewWidthTemp > viewHeightTemp)){//压屏
            if(videoRealH > videoRealW){
                mVideoHeight = viewWidthTemp;
                mVideoWidth = viewHeightTemp;

            }else {
                mVideoWidth = viewHeightTemp;
                mVideoHeight = (int) ((float) mVideoWidth * ((float) videoRealH / (float) videoRealW));
            }
        }else {
            // Otherwise a portrait video keeps the full height and takes its width from the ratio,
            // and a landscape one fills the whole space.
            if(videoRealH > videoRealW) {
                mVideoHeight = viewWidthTemp;
                mVideoWidth = (int) ((float) mVideoHeight * ((float) videoRealW / (float) videoRealH));
            } else {
                mVideoHeight = viewWidthTemp;
                mVideoWidth = viewHeightTemp;
            }
        }
        //处理出现异常尺寸的时候，视频显示不出来
        if(videoRealH == videoRealW && (videoRealH == 1 || videoRealH == 0)){
            // A 0×0 or 1×1 video size skips the computed size and lets the parent class measure.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else {
            setMeasuredDimension(mVideoWidth, mVideoHeight);
        }
    }
}
