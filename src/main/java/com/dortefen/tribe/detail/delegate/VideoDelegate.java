package com.dortefen.tribe.detail.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.VideoBean;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract;
import com.dortefen.tribe.detail.viewholder.DetailBaseViewHolder;
import com.dortefen.tribe.utils.ScreenUtils;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;

import java.util.HashMap;

/**
 * The video row of a post: a place holding the cover, as big as the video; the page's one video
 * player is laid over it and plays the video there.
 */
public class VideoDelegate extends AbsViewHolderDelegate<VideoDelegate.VideoViewHolder, VideoBean> {

    /**
     * The width the video is shown at: the screen's.
     */
    public static int getVideoViewWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    /**
     * The height for the width, keeping the video's proportions (16:9 when its size is unknown).
     */
    public static int calculateHeight(int videoWidth, VideoBean bean) {
        if (bean == null || bean.width <= 0 || bean.height <= 0) {
            return videoWidth * 9 / 16;
        }
        return videoWidth * bean.height / bean.width;
    }

    @Override
    public View onCreateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.tribe_detail_video, parent, false);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(TribeDetailMVPContract.IView mvpView, View itemView, ViewGroup parent, int type) {
        return new VideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TribeDetailMVPContract.IView mvpView, VideoBean itemBean, VideoViewHolder holder, int position, HashMap<String, String> logJsonParams) {
        Context context = holder.itemView.getContext();
        int width = getVideoViewWidth(context);
        ViewGroup.LayoutParams params = holder.coverView.getLayoutParams();
        params.width = width;
        params.height = calculateHeight(width, itemBean);
        holder.coverView.setLayoutParams(params);
        holder.coverView.setImageURL(itemBean.cover);
        mvpView.startPlayVideo(position, holder.coverView, itemBean.url, false);
    }

    public static class VideoViewHolder extends DetailBaseViewHolder {
        final WubaDraweeView coverView;

        VideoViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.tribe_detail_video_cover);
        }
    }
}
