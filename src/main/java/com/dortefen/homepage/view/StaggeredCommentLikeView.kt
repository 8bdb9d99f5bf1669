/*
 * Shows comment and like counts, each next to its icon, in one centred horizontal row. Each
 * constructor sets the row's layout and inflates the children into it, then setCommentAndLikeCount
 * fills both counts and setOnLikeClickListener wires taps.
 */
package com.dortefen.homepage.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.mainframe.R

class StaggeredCommentLikeView : LinearLayout {

    private lateinit var mCommentTv: TextView
    private lateinit var mLikeTv: TextView
    private lateinit var mLikeIcon: ImageView
    private lateinit var mCommentIcon: ImageView


    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView(){
        // These are set on this LinearLayout, and the children are inflated straight into it, so
        // they line up in one centred row.
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        inflate(context, R.layout.feed_staggered_comments_view, this)
        mCommentTv = findViewById(R.id.tv_feed_comment_num)
        mLikeTv = findViewById(R.id.tv_feed_like_num)
        mLikeIcon = findViewById<ImageView>(R.id.iv_feed_like)
        mCommentIcon = findViewById<ImageView>(R.id.iv_feed_comment)
    }

    /**
     * Counts arrive already formatted as strings and are shown as given; null shows empty text.
     */
    fun setCommentAndLikeCount(commentCount: String?, likeCount: String?) {
        mCommentTv.text = commentCount
        mLikeTv.text = likeCount
    }

    /**
     * Only the like text and like icon take the listener; the comment views get none here.
     */
    fun setOnLikeClickListener(onClickListener: OnClickListener?) {
        mLikeTv.setOnClickListener(onClickListener)
        mLikeIcon.setOnClickListener(onClickListener)
    }


}
