/*
 * Builds the plain top bar of a detail page. onCreateView stores the context, inflater, jump bean,
 * result attributes and parent in the inherited fields, inflates the layout through inflateView,
 * and looks up the bar, title, share and favourite views. The back button goes to this class's
 * onClick, which calls backEvent. The title comes from the top-bar bean when that carries one,
 * otherwise from the jump bean.
 */
package com.dortefen.tradeline.detail.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.tradeline.R;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * The plain top bar of a detail page (layout tradeline_detail_top_bar_layout): back, the title,
 * and the share and favourite buttons, which stay hidden until the page's data turns them on.
 */
public class DTopBarCtrl extends DBaseTopBarCtrl implements View.OnClickListener {

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mJumpBean = jumpDetailBean;
        mResultAttrs = resultAttrs;
        mParent = parent;
        // inflateView can be overridden, so a subclass may swap the layout, but that layout must
        // contain the same ids for the lookups below.
        View view = inflateView(context, parent);
        // Only the bar and the title are cast; the share and favourite buttons stay plain views,
        // so any view type works for them.
        mTopBarLayout = (RelativeLayout) view.findViewById(R.id.detail_top_bar_layout);
        mTitleView = (TextView) view.findViewById(R.id.detail_top_bar_title_text);
        mShareBtn = view.findViewById(R.id.detail_top_bar_share_btn);
        mFavBtn = view.findViewById(R.id.detail_top_bar_fav_btn);
        view.findViewById(R.id.detail_top_bar_left_btn).setOnClickListener(this);
        // Only a null bean title falls back to jumpDetailBean.title, and with neither bean present
        // the title stays as the layout has it.
        if (mTopBarBean != null && mTopBarBean.title != null) {
            setTitle(mTopBarBean.title);
        } else if (jumpDetailBean != null) {
            setTitle(jumpDetailBean.title);
        }
        return view;
    }

    @Override
    protected View inflateView(Context context, ViewGroup parent) {
        return inflate(context, R.layout.tradeline_detail_top_bar_layout, parent);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener here, so any other id is ignored.
        if (v.getId() == R.id.detail_top_bar_left_btn) {
            backEvent();
        }
    }
}
