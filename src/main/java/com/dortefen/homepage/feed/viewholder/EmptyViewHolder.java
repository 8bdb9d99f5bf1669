/*
 * Full-width feed cell for empty or error states. onViewCreated finds the image, tip text and
 * action button once, and onBindView fills them from a FeedEmptyBean, whose image, tip and button
 * label are all resource ids.
 */
package com.dortefen.homepage.feed.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.homepage.data.bean.FeedEmptyBean;
import com.dortefen.homepage.feed.AbstractViewHolder;
import com.dortefen.mainframe.R;

/**
 * description : 网络错误ViewHolder
 */
public class EmptyViewHolder extends AbstractViewHolder<FeedEmptyBean> {

    // 无网络
    public static final int STATE_NO_INTERNET = 1;
    // 无数据
    public static final int STATE_NO_DATA = 1 << 1;
    // 请求失败
    public static final int STATE_REQUEST_ERROR = 3;

    private WubaDraweeView mErrorIv;

    private TextView mTipTv;

    private Button mOperBtn;

    public EmptyViewHolder(@NonNull Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.feed_town_empty, parent, false));
    }

    @Override
    public void onViewCreated(View itemView) {
        // In a staggered grid the cell spans every column, so the message is not squeezed into one
        // lane; with other layout managers the params are left untouched.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
        mErrorIv = itemView.findViewById(R.id.iv_error);
        mTipTv = itemView.findViewById(R.id.tv_tip);
        mOperBtn = itemView.findViewById(R.id.btn_oper);
    }

    @Override
    public void onBindView(FeedEmptyBean entity, int position) {
        if (entity == null) return;
        // The image resource id is turned into a URI because the drawee view loads its image by
        // URI.
        mErrorIv.setImageURI(UriUtil.parseUriFromResId(entity.imgResId));
        mTipTv.setText(entity.tipResId);
        mOperBtn.setText(entity.btnResId);
        // The bean supplies the button's click handler, so the action on tap comes from whoever
        // built the bean.
        mOperBtn.setOnClickListener(entity.clickListener);
    }

    @Override
    public void onViewRecycled() {

    }
}
