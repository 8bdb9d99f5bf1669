/*
 * Horizontal, centred row inflated from a layout that shows a comment count and a like count next
 * to a like icon. The counts appear exactly as the strings passed in, and one click listener
 * serves both the like count and the like icon.
 */
package com.dortefen.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.mainframe.R;

public class CommentLikeView extends LinearLayout {

    private TextView mCommentTv;
    private TextView mLikeTv;
    private ImageView mLikeIv;

    public CommentLikeView(Context context) {
        super(context);
        initView(context);
    }

    public CommentLikeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentLikeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated directly into this view, so the three lookups below search its
     * contents. Every constructor calls this before any setter can run.
     */
    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.feed_comments_view, this);
        mCommentTv = findViewById(R.id.tv_feed_comment_num);
        mLikeTv = findViewById(R.id.tv_feed_like_num);
        mLikeIv = findViewById(R.id.iv_feed_like);
    }

    public void setCommentAndLikeCount(String commentCount, String likeCount) {
        mCommentTv.setText(commentCount);
        mLikeTv.setText(likeCount);
    }

    /**
     * Puts the same listener on both like views so a tap on either has the same effect; the
     * comment count gets no listener here.
     */
    public void setOnLikeClickListener(View.OnClickListener listener) {
        mLikeTv.setOnClickListener(listener);
        mLikeIv.setOnClickListener(listener);
    }
}
