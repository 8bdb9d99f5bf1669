/*
 * Shows a video thumbnail with a foreground layer, a play icon and a duration label over it.
 * setVideo hides the three overlays and starts loading the image. controllerListener shows the
 * overlays again only when Fresco reports the final image set, so a thumbnail that fails or is
 * still loading shows no overlays.
 */
package com.dortefen.homepage.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.homepage.feed.utils.TimeUtil;
import com.dortefen.mainframe.R;

import javax.annotation.Nullable;

public class FeedVideoView extends RelativeLayout {

    private WubaDraweeView mVideoIv;
    private TextView mTimeTv;
    private View mForeground;
    private ImageView mPlayIcon;

    public FeedVideoView(Context context) {
        super(context);
        initView(context);
    }

    public FeedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.feed_video_view, this);
        mVideoIv = findViewById(R.id.iv_feed_video);
        mTimeTv = findViewById(R.id.tv_feed_video_time);
        mForeground = findViewById(R.id.view_foreground);
        mPlayIcon = findViewById(R.id.iv_play_icon);
    }

    /**
     * The duration text is set at once but stays hidden until the image arrives; time goes
     * unchanged to TimeUtil.INSTANCE.format.
     */
    public void setVideo(String url, int time) {
        mForeground.setVisibility(GONE);
        mPlayIcon.setVisibility(GONE);
        mTimeTv.setVisibility(GONE);
        AbstractDraweeController controller = FrescoWubaCore.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(url)
                .build();
        mVideoIv.setController(controller);
        mTimeTv.setText(TimeUtil.INSTANCE.format(time));
    }

    /**
     * One listener is shared by every controller this view builds, so it reacts to whichever load
     * finishes. The field is assigned before the constructor body calls initView, so it is ready
     * for any setVideo call.
     */
    private ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>(){
        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
            super.onFinalImageSet(id, imageInfo, anim);
            mForeground.setVisibility(VISIBLE);
            mPlayIcon.setVisibility(VISIBLE);
            mTimeTv.setVisibility(VISIBLE);
        }
    };
}
