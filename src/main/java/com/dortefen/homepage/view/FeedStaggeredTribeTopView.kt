/*
 * Shows a user header row with an avatar, an optional badge image, a name and a description;
 * tapping the row opens the user's action string as a URI through PageTransferManager. Every
 * constructor runs initView, which inflates the layout into this view and binds the four children
 * before any setter can touch them. setUserInfo fills the children and stores the action that
 * onClick reads later. setOnLikeClickListener replaces the row's own click handler, so after it is
 * called the built-in jump no longer runs.
 */
package com.dortefen.homepage.view

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R

class FeedStaggeredTribeTopView : ConstraintLayout, View.OnClickListener {

    private lateinit var mAvatarIv: WubaDraweeView
    private lateinit var mKolIv: WubaDraweeView
    private lateinit var mNickNameTv: TextView
    private lateinit var mUserDescTv: TextView


    /**
     * Stays null until setUserInfo sets it; a null value makes onClick do nothing.
     */
    private var mUserAction : String? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView(){
        inflate(context,R.layout.home_page_feed_staggered_tribe_item_top, this)
        mNickNameTv = findViewById(R.id.tv_feed_tribe_user_name)
        mUserDescTv = findViewById(R.id.tv_feed_tribe_user_desc)
        mAvatarIv = findViewById(R.id.iv_feed_tribe_avator)
        mKolIv = findViewById(R.id.iv_feed_tribe_live_kol)
        // This view handles its own taps at first; a later setOnLikeClickListener call overwrites
        // this registration.
        setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Returns without navigating if no action was set or it was set to null.
        val action = mUserAction ?: return
        PageTransferManager.jump(context, Uri.parse(action))
    }

    fun setUserInfo(
        avatarUrl: String?,
        kol: String?,
        userName: String?,
        userDesc: String?,
        userAction: String?
    ) {
        mUserAction = userAction
        // The controller autoplays, so an animated avatar image starts playing as soon as it
        // loads.
        var controller = FrescoWubaCore.newDraweeControllerBuilder()
            .setUri(UriUtil.parseUri(avatarUrl))
            .setAutoPlayAnimations(true)
            .build()
        mAvatarIv.controller = controller
        // TextUtils.isEmpty treats null and "" alike, so either one hides the badge instead of
        // loading an empty URL.
        if(TextUtils.isEmpty(kol)){
            mKolIv.visibility = View.GONE
        }else{
            mKolIv.visibility = View.VISIBLE
            mKolIv.setImageURL(kol)
        }
        mNickNameTv.text = userName
        mUserDescTv.text = userDesc
    }

    fun setOnLikeClickListener(onClickListener: OnClickListener?) {
        mAvatarIv.setOnClickListener(onClickListener)
        mKolIv.setOnClickListener(onClickListener)
        mNickNameTv.setOnClickListener(onClickListener)
        mUserDescTv.setOnClickListener(onClickListener)
        // Setting the root listener replaces this view's own onClick, so taps no longer go to
        // mUserAction.
        setOnClickListener(onClickListener)
    }
}
