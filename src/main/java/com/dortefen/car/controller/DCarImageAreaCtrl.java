/*
 * Builds the head picture area on top of the shared video/image browse base. The base asks this
 * class for four things: the inflated view, the pager container inside it, the bean and the title.
 * attachBean must store the bean before getInflateView runs, because the title is read from it.
 * getInflateView must also run before getMiddleImageControllerView, which searches the view it
 * kept.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.DCarImageAreaBean;
import com.dortefen.wplayer.widget.WPlayerVideoView;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

/**
 * Head picture area of the detail ("car_image_area"): the pictures (and head video) in a pager,
 * with the title above; continues the video the previous page was playing.
 */
public class DCarImageAreaCtrl extends DCarVideoImageBrowseAreaCtrl {

    /**
     * Set by attachBean. getTitle tolerates it being null; getImageCtrlBean returns it as is.
     */
    private DCarImageAreaBean mBean;
    /**
     * Kept from getInflateView so the base can later ask for the pager container inside it.
     */
    private View mView;

    /**
     * The player, its playing flag, the seek position and the video-list flag all go straight to
     * the base, which continues the video from them.
     */
    public DCarImageAreaCtrl(WPlayerVideoView playerVideoView, boolean videoIsPlaying, int videoSeek, boolean comeFromVideoList) {
        super(playerVideoView, videoIsPlaying, videoSeek, comeFromVideoList);
    }

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DCarImageAreaBean) bean;
    }

    @Override
    protected View getInflateView(Context context, ViewGroup parent) {
        mView = inflate(context, R.layout.car_detail_image_area_layout, parent);
        ((TextView) mView.findViewById(R.id.car_image_area_title)).setText(getTitle());
        return mView;
    }

    @Override
    protected View getMiddleImageControllerView() {
        // Looks inside mView, so it returns a useful view only after getInflateView has run.
        return mView.findViewById(R.id.rl_car_image_list);
    }

    @Override
    protected DCarImageAreaBean getImageCtrlBean() {
        return mBean;
    }

    @Override
    public String getTitle() {
        // Returns an empty string rather than null when no bean is attached, so setText in
        // getInflateView never receives null.
        return mBean == null ? "" : mBean.title;
    }
}
