/*
 * Shows a post's cover image and title, plus a play icon and duration when the post is a video.
 * init inflates the layout and looks up the children once. setData switches between the video and
 * non-video layouts, and the cover image's proportions come from setAspectRatio or
 * setDefaultAspectRatio.
 */
package com.dortefen.homepage.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.mainframe.R

/*
*短视频封面视图
*/
class StaggeredVideoView @JvmOverloads constructor(
        context: Context, attrs:AttributeSet? = null, defStyleAttr:Int = 0): RelativeLayout(context,attrs,defStyleAttr){

    /**
     * The fields are nullable and always reached through ?., so a child missing from the layout is
     * simply skipped.
     */
    private var videoIv: WubaDraweeView? = null
    private var videoTime: TextView? = null
    private var mTitle: TextView? = null
    private var playIcon: ImageView? = null

    init {
        val view = View.inflate(context, R.layout.home_page_feed_staggered_video_widget, this)
        playIcon = view?.findViewById(R.id.iv_play_icon)
        videoIv = view?.findViewById(R.id.pic)
        videoTime = view?.findViewById(R.id.tv_feed_video_time)
        mTitle = view?.findViewById(R.id.tv_feed_title)
    }

    fun setData(isVideo:Boolean?, pic:String?, time:String?, title:String?) {
        mTitle?.text = title
        // A null isVideo updates only the title; the cover, icon and duration keep whatever they
        // showed before.
        isVideo?.let {
            if (isVideo){
                //发布的是视频 显示时间
                playIcon?.visibility = View.VISIBLE
                videoTime?.visibility = View.VISIBLE
                videoIv?.setImageURL(pic)
                videoTime?.text = time
            }else{
                // The non-video case hides the duration but leaves its old text in place.
                playIcon?.visibility = View.GONE
                videoTime?.visibility = View.GONE
                videoIv?.setImageURL(pic)
            }
        }
    }

    /**
     * Only the play icon and the cover take the listener; the title does not.
     */
    fun setClickListener (clickListener:OnClickListener){
        playIcon?.setOnClickListener(clickListener)
        videoIv?.setOnClickListener(clickListener)
    }

    //设置视频封面图片的宽高比例
    fun setAspectRatio(ratio :Float){
        videoIv?.setAspectRatio(ratio)
    }

    fun setDefaultAspectRatio(){
       // Fixed ratio used when the caller supplies no specific ratio.
       videoIv?.setAspectRatio(1.33f)
    }
}
