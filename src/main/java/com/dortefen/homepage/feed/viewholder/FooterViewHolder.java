/*
 * Bottom-of-feed cell that spans all columns of a staggered grid and shows either a loading
 * animation or a text message. The isShowAnim flag picks the mode: it starts true and flips to
 * false the first time a non-empty string is bound. Only onViewRecycled sets it back, so a holder
 * never returns to the animation by itself.
 */
package com.dortefen.homepage.feed.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dortefen.homepage.feed.AbstractViewHolder;
import com.dortefen.homepage.view.LoadingView;
import com.dortefen.mainframe.R;

/**
 * description : 底部加载ViewHolder
 */
public class FooterViewHolder extends AbstractViewHolder<String> {

    private LoadingView mLoadingView;
    private TextView mTextView;
    /**
     * Colors handed to the loading view for its circles in onViewCreated.
     */
    private static final String[] colors = new String[]{"#FF4B2B", "#3E80F8", "#53E7AE", "#FFCE5A"};

    private boolean isShowAnim = true;

    public FooterViewHolder(@NonNull Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.guess_like_new_more, parent, false));

    }

    @Override
    public void onViewCreated(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
        mLoadingView = view.findViewById(R.id.lv_loading);
        mTextView = view.findViewById(R.id.tv_desc);
        mLoadingView.setCircleColors(colors);
    }

    @Override
    public void onBindView(String content, int position) {
        // Null or empty content leaves the flag unchanged. Once it is false, the text view stays
        // visible and simply takes the new, possibly empty, text.
        if (!TextUtils.isEmpty(content)) {
            isShowAnim = false;
        }
        if (isShowAnim){
            mLoadingView.startAnimation();
        }else{
            mTextView.setText(content);
        }
        mLoadingView.setVisibility(isShowAnim ? View.VISIBLE : View.GONE);
        mTextView.setVisibility(isShowAnim ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewRecycled() {
        mLoadingView.stopAnimation();
        mTextView.setText("");
        mLoadingView.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.GONE);
        // Setting the flag back last restores loading mode for the next bind of this reused
        // holder.
        isShowAnim = true;
    }
}
