/*
 * Footer row inflated from R.layout.tribe_like_footer that shows the list's loading state from the
 * Integer the adapter binds. LOADING shows the spinner image, starts its rotation and shows
 * loading text. BOTTOM stops the rotation, hides the image and shows the no-more-data text. FINISH
 * only stops the rotation and leaves the image and text as they were; null or any other value
 * changes nothing.
 */
package com.dortefen.tribe.interacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.tribe.R;
import com.dortefen.views.SimpleRotateCircle;

public class FooterViewHolder extends AbstractViewHolder<Integer> {

    public static final int LOADING = 1;
    public static final int BOTTOM = 2;
    public static final int FINISH = 3;

    private SimpleRotateCircle loadingViewCtrl;
    private TextView footerTv;
    private ImageView footerIv;

    public FooterViewHolder(Context context, ViewGroup viewGroup) {
        super(LayoutInflater.from(context).inflate(R.layout.tribe_like_footer, viewGroup, false));
    }

    @Override
    public void onViewCreated(View itemView) {
        // This runs inside the superclass constructor before this class's field initializers
        // would; the fields have no initializers, so these assignments are kept.
        loadingViewCtrl = new SimpleRotateCircle.Builder().setCustomView(itemView)
                .create(itemView.getContext());
        footerTv = itemView.findViewById(R.id.wb_base_ui_iv_rotate_tips);
        footerIv = itemView.findViewById(R.id.wb_base_ui_iv_rotate_img);
    }

    @Override
    public void onBindView(Integer data, int position) {
        // Data is null when no footer state has been stored in the adapter.
        if (data == null) {
            return;
        }
        switch (data) {
            case LOADING:
                footerIv.setVisibility(View.VISIBLE);
                loadingViewCtrl.startAnimation();
                footerTv.setText(R.string.tribe_footer_loading);
                break;
            case BOTTOM:
                loadingViewCtrl.stopAnimation();
                footerIv.setVisibility(View.GONE);
                footerTv.setText(R.string.tribe_footer_no_data);
                break;
            case FINISH:
                loadingViewCtrl.stopAnimation();
                break;
            default:
                break;
        }
    }

}
