/*
 * Drives a personal-center screen: a reusable root layout with a card RecyclerView, a header
 * showing login, VIP, red-dot and tribe-entry state, a sticky top bar and a floating operation
 * image. onCreate builds the presenter. onCreateView and onResume issue its cache, server and
 * float-image loads, and contract methods such as updataView, setHeaderView and setFloatImage
 * apply the loaded data to the views. mPersonalUserDataList is the same list object the adapter
 * renders, so every insert or remove must be followed by the matching adapter notification. The
 * scroll offset feeds scrollTopBar and the header translation, and placeholderRes must be set by
 * the login/VIP branch before the header background hierarchy is built.
 */
package com.dortefen.home.tab.ctrl.personal.user

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.floatoperation.mycenter.MyCenterFloatBean
import com.dortefen.home.tab.ctrl.personal.PersonalFragment
import com.dortefen.home.tab.ctrl.personal.user.adapter.MyCenterAdapter
import com.dortefen.home.tab.ctrl.personal.user.cardmanager.CardDataManager
import com.dortefen.home.tab.ctrl.personal.user.cardmanager.CardManagerActivity
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterDataManager
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterBaseItemBean
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterCommonBean
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterHeaderBean
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterOpenCardBean
import com.dortefen.home.tab.ctrl.personal.user.utils.HeaderHelper
import com.dortefen.home.tab.ctrl.personal.user.widget.HeaderTribeEnterItemView
import com.dortefen.home.tab.ctrl.personal.user.widget.OffsetLinearLayoutManager
import com.dortefen.homepage.view.FloatOperationView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.loginsdk.external.LoginClient
import com.dortefen.loginsdk.external.Request
import com.dortefen.mainframe.R
import com.dortefen.multiapp.GanjiAppConfig
import com.dortefen.utils.PrivatePreferencesUtils
import com.dortefen.utils.ScreenUtils
import com.dortefen.utils.WubaPersistentUtils
import com.dortefen.views.SingleLineTextMarqueeView

/**
 * handler and tabCtrl, used in updataView and enterBusinessPage, come from PersonalFragment and
 * are not declared here.
 */
class MyCenterFragment : PersonalFragment(), MyCenterMVPContract.IView {
    private val TAG = "MyCenterFragment"
    /**
     * Last known vertical scroll offset of the RecyclerView in pixels. It is written by the scroll
     * listener and resetStickBar and read by scrollTopBar.
     */
    private var offset = 0
    /**
     * Sticky-bar threshold in pixels, computed in onViewCreated from 83dp. It stays 0 until then,
     * so scrollTopBar must not run earlier with meaningful results.
     */
    private var height = 0
    private var adapter: MyCenterAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Handed to MyCenterAdapter by reference, so reassigning this field needs setPersonalBaseData
     * before the adapter sees the new list, while in-place edits only need a notify call.
     */
    private var mPersonalUserDataList = ArrayList<MyCenterBaseItemBean>()
    private var mPresent: MyCenterPresenter? = null
    /**
     * Lets onResume skip the cache reload on the first resume, because onCreateView has already
     * loaded the cache when the list was empty.
     */
    private var isFirstResume = true
    private var rootlayout: FrameLayout? = null
    /**
     * 是否显示浮标
     */
    private var mShowFloatImage = false
    /**
     * 是否展开卡片
     */
    private var isUnFoldCard = false

    /**
     * Stays true until the float image's first final image is set. It picks between the first-show
     * animation and log, and the repeat-show log in setFloatImage.
     */
    private var mFirstEnter = true
    private var floatView: FloatOperationView? = null
    /**
     * 是否登录
     */
    var isLogin = 0
    /**
     * 是否vip
     */
    var isVip = 0
    /**
     * Resource used for the header background placeholder, failure image and empty-URL fallback.
     * The not-login and non-VIP paths set the not-login drawable, and the VIP path sets the VIP
     * drawable.
     */
    private var placeholderRes = R.drawable.my_center_header_bg_not_login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guard keeps an existing presenter if onCreate runs again on the same instance, so
        // its state is not replaced.
        if (mPresent == null) {
            mPresent = createPresent()
        }
    }

    /**
     * 初始化presenter
     */
    private fun createPresent(): MyCenterPresenter {
        return MyCenterPresenter(context, this@MyCenterFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 保存第一次创建的rootlayout 将其返回  下次可以节省view的创建
        if (rootlayout == null) {
            // attachToRoot is false because the fragment framework attaches the returned view
            // itself; the cached layout is then detached from any old parent below.
            rootlayout = inflater.inflate(R.layout.my_center_user_fragment, container, false) as FrameLayout
            recyclerView = rootlayout?.findViewById<View>(R.id.my_center_recycler_view) as RecyclerView?
            floatView = rootlayout?.findViewById<View>(R.id.fov_float_view) as FloatOperationView?
            floatView?.setOnClickListener(View.OnClickListener { mPresent?.clickFloatImage() })
            // Fixed size tells RecyclerView that item changes do not alter the RecyclerView's own
            // dimensions, so it can skip a full relayout on adapter updates.
            recyclerView?.setHasFixedSize(true)
            recyclerView?.let { initRecyclerView(it) }
            // initRecyclerView may already have filled the list from MyCenterDataManager's
            // singleton data; only when it is still empty is the presenter asked to read the
            // cache.
            if (mPersonalUserDataList.isEmpty()) {
                mPresent?.loadDataFromCache()
            }
            GanjiAppConfig.getInstance().setMyCenterVisibility(
                    rootlayout?.findViewById<ConstraintLayout>(R.id.vip_enter_layout),
                    rootlayout?.findViewById<WubaDraweeView>(R.id.header_vip_icon_view)
            )
        }
        // 当 rootlayout 保存了之后 他就有了父view 在这儿需要移除掉 不然会崩溃
        val parent = rootlayout?.parent
        // A view can have only one parent, and adding one that still has a parent throws
        // IllegalStateException. So the cached root is removed from the container it was attached
        // to last time.
        val parentView = parent as ViewGroup?
        parentView?.removeView(rootlayout)
        return rootlayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The QR button exists twice, once in the header and once in the sticky bar, and both call
        // the same helper.
        requireView().findViewById<ImageView>(R.id.header_qr_scan_sticky).setOnClickListener {
            HeaderHelper.onQrcodeClick(
                context
            )
        }
        requireView().findViewById<ImageView>(R.id.header_qr_scan).setOnClickListener {
            HeaderHelper.onQrcodeClick(
                context
            )
        }
        requireView().findViewById<LinearLayout>(R.id.sticky_top).setOnClickListener {
            //用来拦截点击事件
        }
        // For example, at density 3, dip2px gives 249 px. scrollTopBar uses this value and twice
        // this value as its two offset thresholds.
        height = ScreenUtils.dip2px(context, 83f)//吸顶图标高度

        // Only pull-down is used; load-more is off, and the listener below only watches header
        // movement.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_Layout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_Layout).setOnMultiPurposeListener(object :
            SimpleMultiPurposeListener() {
            override fun onHeaderMoving(
                header: RefreshHeader?,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                headerHeight: Int,
                maxDragHeight: Int
            ) {
                LOGGER.d(TAG, "percent: $percent")
                // Logs vipshow once when the drag percent reaches exactly 1 after having been
                // below 1 on the previous callback. For example, 0.8 then 1.0 logs, 1.0 then 1.0
                // does not, and the percent must drop under 1 again before the next log.
                if (percent == 1f && lastPercent < 1) {
                    ActionLogUtils.writeActionLog(
                        context,
                        "personalcenter",
                        "vipshow",
                        "-",
                        "details"
                    )
                }
                lastPercent = percent
            }
        })

    }

    /**
     * Holds the previous onHeaderMoving percent for the edge check above. It is declared after
     * use, which is fine for a member property.
     */
    private var lastPercent = 0f

    override fun onResume() {
        super.onResume()
        //先加载缓存数据 然后加载网络数据
        if (!isFirstResume) {
            // On later resumes the cache is shown first, so the screen refreshes quickly before
            // the server result arrives.
            mPresent?.loadDataFromCache()
        }
        isFirstResume = false
        // Server and float-image loads run on every resume, including the first.
        mPresent?.loadDataFromServer()
        mPresent?.loadFloatImage()
        // Restores the float view that onPause hid, but only if a float image was accepted by
        // setFloatImage and not later hidden.
        if (mShowFloatImage) {
            if (floatView != null && floatView!!.visibility == View.GONE) {
                floatView?.visibility = View.VISIBLE
                floatView?.changeOperationState(true)
            }
        }
        // Banner looping and the VIP marquee are started here and stopped in onPause, so they only
        // run while the fragment is resumed.
        adapter?.switchBannerLoop(true)
        val marqueeView = requireView().findViewById<SingleLineTextMarqueeView?>(R.id.vip_enter_marquee_view)
        marqueeView?.start()

        // The show event records login or logout state, read again on each resume.
        ActionLogUtils.writeActionLogNC(
            context,
            "personalcenter",
            "show",
            if (LoginClient.isLogin(context)) "login" else "logout"
        )
    }

    override fun onPause() {
        super.onPause()
        // Hides the float view and stops its operation state; onResume reverses both when
        // mShowFloatImage is still true.
        if (floatView != null && floatView!!.visibility == View.VISIBLE) {
            floatView?.changeOperationState(false)
            floatView?.visibility = View.GONE
        }
        adapter?.switchBannerLoop(false)
        val marqueeView = requireView().findViewById<SingleLineTextMarqueeView?>(R.id.vip_enter_marquee_view)
        marqueeView?.stop()
    }

    override fun updataView(data: MyCenterCommonBean.PersonalUserCommonDataBean) {
        if (data.userBusiness != null && data.userBusiness!!.show) {
            if (!data.userBusiness!!.protocol.isNullOrEmpty()) {
                // The business protocol is passed to the inherited handler as message 206 only
                // when the business block is marked to show and the protocol is non-empty.
                handler.obtainMessage(206, data.userBusiness?.protocol).sendToTarget()
            }
        }
        if (!data.list.isNullOrEmpty()) {
            // An empty or null list leaves the current list, adapter and sticky bar untouched.
            // Otherwise the field now points at data.list itself.
            mPersonalUserDataList = data.list
            // 保存是否展开卡片的状态
            var fold = mPersonalUserDataList.filter { it is MyCenterOpenCardBean }
            // The first open-card bean takes the remembered fold flag. If the cards were expanded,
            // the extra cards are inserted again at foldPosition, so a refresh keeps the expanded
            // layout. For example, foldPosition 3 with two fold items puts them at 3 and 4, and
            // the open-card bean moves to 5.
            if (fold.isNotEmpty()) {
                (fold[0] as MyCenterOpenCardBean).fold = isUnFoldCard
                if (isUnFoldCard) {
                    mPersonalUserDataList.addAll(
                        CardDataManager.foldPosition,
                        CardDataManager.foldList
                    )
                }
            }
            // A full reset is needed here because the list object itself may have changed.
            // resetStickBar then re-syncs the sticky bar with the new content height.
            adapter?.setPersonalBaseData(mPersonalUserDataList)
            adapter?.notifyDataSetChanged()
            resetStickBar()
        }
    }

    override fun setHeaderView(headerBean: MyCenterHeaderBean?) {
        if (headerBean == null) return
        // 保存 用户信息
        isLogin = if (LoginClient.isLogin()) 1 else 0
        isVip =
            if (isLogin == 1) (if (headerBean.vipInfo?.isVip == true) 1 else 0) else 0
        val titleBar = headerBean.titleBar
        // The settings red dot shows only when the server flags it and the stored SETTING_POINT
        // string differs from the server version. For example, stored "3" and server "4" is
        // VISIBLE, but equal strings, or both null, give GONE. A null context also gives GONE.
        val settingRed =
            if (titleBar?.redPoint?.settingPointShow == true) {
                if (context != null) {
                    val versionName = PrivatePreferencesUtils.getString(
                        context,
                        "SETTING_POINT"
                    )
                    val versionNameNew: String? = titleBar.redPoint?.settingPointVersion
                    if (versionName != versionNameNew) View.VISIBLE else View.GONE
                } else {
                    View.GONE
                }
            } else {
                View.GONE
            }
        // 设置的红点
        requireView().findViewById<ImageView>(R.id.header_settings_red).visibility = settingRed
        requireView().findViewById<ImageView>(R.id.header_settings_red_sticky).visibility = settingRed

        //客服的红点
        val serviceRedPoint = titleBar?.redPoint
        // Same rule as the settings dot, but using servicePointShow and the SERVICE_POINT key. The
        // result is applied to both the header and sticky copies.
        val serverRed = if (serviceRedPoint != null && serviceRedPoint.servicePointShow) {
            if (context != null) {
                val versionName = PrivatePreferencesUtils.getString(
                    context,
                    "SERVICE_POINT"
                )
                val versionNameNew: String? = titleBar?.redPoint?.servicePointVersion
                if (versionName != versionNameNew) View.VISIBLE else View.GONE
            } else {
                View.GONE
            }
        } else {
            View.GONE
        }
        // 客服的红点
        requireView().findViewById<ImageView>(R.id.header_service_red).visibility = serverRed
        requireView().findViewById<ImageView>(R.id.header_service_red_sticky).visibility = serverRed

        //点击设置
        requireView().findViewById<ImageView>(R.id.header_settings).setOnClickListener {
            // Both red-dot views, header and sticky, are handed to the helper from either settings
            // button, so one click reaches both copies.
            HeaderHelper.onClickSetting(
                context, headerBean.titleBar,
                requireView().findViewById<ImageView>(R.id.header_settings_red),
                requireView().findViewById<ImageView>(R.id.header_settings_red_sticky)
            )
        }
        requireView().findViewById<ImageView>(R.id.header_settings_sticky).setOnClickListener {
            HeaderHelper.onClickSetting(
                context, headerBean.titleBar,
                requireView().findViewById<ImageView>(R.id.header_settings_red),
                requireView().findViewById<ImageView>(R.id.header_settings_red_sticky)
            )
        }
        // Show logs for the settings and scan icons are written on every header update, not only
        // the first.
        HeaderHelper.actionLogIconName(context, "topshow", "set")
        HeaderHelper.actionLogIconName(context, "topshow", "sao")

        //设置客服
        val serviceView = requireView().findViewById<WubaDraweeView>(R.id.header_service)
        // The sticky service icon copies the header icon's visibility, and only the sticky copy is
        // tinted.
        serviceView.visibility = if (headerBean.titleBar == null) View.GONE else View.VISIBLE
        requireView().findViewById<WubaDraweeView>(R.id.header_service_sticky).visibility = serviceView.visibility
        if (serviceView.visibility == View.VISIBLE) {
            val color = Color.parseColor("#d0333333")
            requireView().findViewById<WubaDraweeView>(R.id.header_service_sticky).setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

        if (titleBar != null) {
            // build is called twice on one builder so each drawee view gets its own controller; a
            // Fresco controller drives a single hierarchy.
            val draweeControllerBuilder = FrescoWubaCore.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse(titleBar.icon))
            serviceView.controller = draweeControllerBuilder.build()
            requireView().findViewById<WubaDraweeView>(R.id.header_service_sticky).controller = draweeControllerBuilder.build()
            HeaderHelper.actionLog(context, "topshow", titleBar.wuxianData)
        }

        // 设置红点监听
        serviceView.setOnClickListener {
            HeaderHelper.onServiceIconClick(
                context,
                requireView().findViewById<ImageView>(R.id.header_service_red),
                requireView().findViewById<ImageView>(R.id.header_service_red_sticky),
                headerBean.titleBar
            )

        }
        requireView().findViewById<WubaDraweeView>(R.id.header_service_sticky).setOnClickListener {
            HeaderHelper.onServiceIconClick(
                context,
                requireView().findViewById<ImageView>(R.id.header_service_red),
                requireView().findViewById<ImageView>(R.id.header_service_red_sticky),
                headerBean.titleBar
            )
        }

        // 是否登录
        val login = LoginClient.isLogin()
        // Login is read again here rather than using isLogin, though both come from
        // LoginClient.isLogin.
        if (login) {
            requireView().findViewById<LinearLayout>(R.id.header_not_login_layout).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.header_user_info).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.header_tribe_enter_layout_unlogin).visibility = View.GONE
            val userName = LoginClient.getNickname()
            // Falls back to the user name when the nickname is null or empty.
            requireView().findViewById<TextView>(R.id.header_user_name_text).text = if (userName.isNullOrEmpty()) LoginClient.getUserName() else userName
            //设置用户头像
            showUserIcon(LoginClient.getUserHeaderImageUrl())
            // 设置用户信息 如vip角标、是否vip、vip头像、企业标志
            updateUserInfo(headerBean)
        } else {
            // Resets the placeholder so a previous VIP background does not carry over after
            // logout.
            placeholderRes = R.drawable.my_center_header_bg_not_login
            requireView().findViewById<LinearLayout>(R.id.header_not_login_layout).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.header_user_info).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.header_business_enter).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.header_business_enter_sticky).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.header_tribe_enter_layout_unlogin).visibility = View.VISIBLE

            //登录
            requireView().findViewById<Button>(R.id.header_login_button).setOnClickListener {
                HeaderHelper.actionLogWithLoginVip(context, "headclick", "login", isLogin, isVip)
                // Operate 1 is used by the login button and operate 2 by the register button. Both
                // use entrance id "1".
                val request: Request =  Request.Builder().setOperate(1).setEntranceId("1").create()
                LoginClient.launch(context, request)
            }
            //注册
           requireView().findViewById<Button>(R.id.header_register_button).setOnClickListener {
                HeaderHelper.actionLogWithLoginVip(context, "headclick", "registe", isLogin, isVip)
                val request: Request = Request.Builder().setOperate(2).setEntranceId("1").create()
                LoginClient.launch(context, request)
            }
        }

        /** 设置背景 */
        val hierarchy: GenericDraweeHierarchy =GenericDraweeHierarchyBuilder(resources)
                .setPlaceholderImage(placeholderRes, ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(placeholderRes, ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build()
        // The hierarchy above reads placeholderRes after the login/VIP branch set it, so moving
        // that code below this point would show the previous state's placeholder.
        val draweeView = requireView().findViewById<WubaDraweeView>(R.id.header_bg)
        draweeView.hierarchy = hierarchy
        if (headerBean.bgImage.isNotEmpty()) {
            requireView().findViewById<WubaDraweeView>(R.id.header_bg).setImageURL(headerBean.bgImage)
        } else {
            requireView().findViewById<WubaDraweeView>(R.id.header_bg).setImageURL("res:///$placeholderRes")
        }

        /** 更新部落入口的内容 */
        val userTribeEnterLayout: LinearLayout? =
            requireView().findViewById(if (login) R.id.header_tribe_enter_layout else R.id.header_tribe_enter_layout_unlogin)
        // The logged-in and logged-out headers have separate tribe layouts, picked by the same
        // login flag as above.
        updateTribeEnter(headerBean.tribeEnterList, userTribeEnterLayout)

        /** vip入口 */
        headerBean.vipEnter?.let {
            updateVipEnter(
                it
            )
        }

        // The header show log uses isLogin and isVip as computed at the top of this method.
        HeaderHelper.headerInfoShowActionLog(context, headerBean, isLogin, isVip)
    }

    /**
     * 进入到卡券管理页面
     */
    override fun jumpToCardManagerPage() {
        // The card page opens with a slide-in enter animation and no exit animation for this
        // screen.
        ActionLogUtils.writeActionLog(context, "personalcenter", "runcardclick", "-")
        val intent = Intent(context, CardManagerActivity::class.java)
        startActivity(intent)
        activity?.overridePendingTransition(
            R.anim.card_in_from_up,
            0
        )
    }

    override fun foldCard(fold: Boolean) {

        // When expanded, the open-card bean sits after the inserted cards; when collapsed, it sits
        // at foldPosition. For example, foldPosition 3 and two fold items put it at index 5 when
        // expanded and index 3 when collapsed.
        val targetBean = if (fold) {
            mPersonalUserDataList[CardDataManager.foldPosition + CardDataManager.foldList.size]
        } else {
            mPersonalUserDataList[CardDataManager.foldPosition]
        }
        // Returns without change if the computed index holds some other bean, so list and adapter
        // stay in sync. An index past the list end throws instead.
        if (targetBean !is MyCenterOpenCardBean) return
        targetBean.fold = !fold

        // The state is remembered so updataView can rebuild the same expanded or collapsed layout
        // after new data arrives.
        isUnFoldCard = targetBean.fold
        if (fold) {
            // removeAll drops every element equal to a fold-list item. The range notification
            // assumes they were contiguous at foldPosition.
            mPersonalUserDataList.removeAll(CardDataManager.foldList)
            adapter?.notifyItemRangeRemoved(
                CardDataManager.foldPosition,
                CardDataManager.foldList.size
            )
            // After removal the open-card bean has moved back to foldPosition, and it is redrawn
            // to show its new fold flag.
            adapter?.notifyItemChanged(CardDataManager.foldPosition)
        } else {
            // Inserts the cards before the open-card bean, pushing it to foldPosition plus the
            // fold-list size, which is then redrawn.
            mPersonalUserDataList.addAll(
                CardDataManager.foldPosition,
                CardDataManager.foldList
            )
            adapter?.notifyItemRangeInserted(
                CardDataManager.foldPosition,
                CardDataManager.foldList.size
            )
            adapter?.notifyItemChanged(CardDataManager.foldPosition + CardDataManager.foldList.size)
        }
    }

    // 设置用户头像
    private fun showUserIcon(headerImageUrl: String?) {

        // A null or empty URL shows the bundled default avatar and skips the remote load.
        if (headerImageUrl == null || headerImageUrl.isEmpty()) {
            requireView().findViewById<WubaDraweeView>(R.id.header_user_icon).setNoFrequentImageURI(
                UriUtil.parseUriFromResId(
                    R.drawable.personal_user_default_new_headimg
                )
            )
            return
        }

        val uri =
            UriUtil.parseUri(headerImageUrl)
        // Only URLs ending in ".gif" take the static-decode path; any other extension loads
        // through setNoFrequentImageURI.
        if (headerImageUrl.endsWith(".gif")) {
            //gif只显示第一帧
            val decodeOptions = ImageDecodeOptionsBuilder().setForceStaticImage(true).build()
            val imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setImageDecodeOptions(decodeOptions).build()
            // setOldController lets the new controller reuse the view's current one instead of
            // attaching from scratch.
            val builder = Fresco.getDraweeControllerBuilderSupplier().get()
            val wubaDraweeView = requireView().findViewById<WubaDraweeView>(R.id.header_user_icon)
                requireView().findViewById<WubaDraweeView>(R.id.header_user_icon).controller =
                    builder.setOldController(wubaDraweeView.controller).setImageRequest(imageRequest)
                            .build()
        } else {
            requireView().findViewById<WubaDraweeView>(R.id.header_user_icon).setNoFrequentImageURI(uri)
        }
    }

    // 设置用户信息 如vip角标、是否vip、vip头像、企业标志
    private fun updateUserInfo(headerBean: MyCenterHeaderBean) {
        val vipInfo = headerBean.vipInfo
        // A missing vipInfo is treated like a non-VIP user: no border and the not-login
        // placeholder.
        if (vipInfo == null) {
            updateNoVipUserInfoStyle()
        } else {
            // 是否vip
            if (vipInfo.isVip) {
                updateVipUserInfoStyle()
            } else {
                updateNoVipUserInfoStyle()
            }

            //Vip标志
            if (vipInfo.vipIcon.isNotEmpty()) {
                // An empty icon or action leaves whatever image or click listener the view already
                // had.
                requireView().findViewById<WubaDraweeView>(R.id.header_vip_icon_view).setImageURL(vipInfo.vipIcon)
            }
            // vip跳转
            if (vipInfo.vipAction.isNotEmpty()) {
                requireView().findViewById<WubaDraweeView>(R.id.header_vip_icon_view).setOnClickListener {
                    HeaderHelper.actionLogWithLoginVip(
                        context,
                        "headclick",
                        "logo",
                        isLogin,
                        isVip
                    )
                    PageTransferManager.jump(context, Uri.parse(vipInfo.vipAction))
                }
            }
        }
        // 头像相框
        if (headerBean.iconBorder.isNotEmpty()) {
            // The border image is loaded only when non-empty. Its visibility was set by the VIP or
            // non-VIP style method above.
            requireView().findViewById<WubaDraweeView>(R.id.header_user_icon_vip_border).setImageURL(headerBean.iconBorder)
        }
        //企业标志
        HeaderHelper.setBussinessEnterView(
            context,
            requireView().findViewById<TextView>(R.id.header_business_enter),
            headerBean.userBusiness,
            isLogin,
            isVip,
            this,
            false
        )
        // 设置吸顶栏的企业标志
        HeaderHelper.setBussinessEnterView(
            context,
            requireView().findViewById<TextView>(R.id.header_business_enter_sticky),
            headerBean.userBusiness,
            isLogin,
            isVip,
            this,
            true
        )

        // 点击用户名 跳转
        requireView().findViewById<TextView>(R.id.header_user_name_text).setOnClickListener {
            // The name, avatar and border clicks log different labels but all open the same
            // user-info deep link.
            HeaderHelper.actionLogWithLoginVip(context, "headclick", "name", isLogin, isVip)
            PageTransferManager.jump(
                context,
                Uri.parse("wbmain://jump/core/userInfoDetail?ABMark=null&needLogin=true&params=%7B%7D")
            )
        }
        //点击用户头像 跳转
        requireView().findViewById<WubaDraweeView>(R.id.header_user_icon).setOnClickListener {
            HeaderHelper.actionLogWithLoginVip(context, "headclick", "head", isLogin, isVip)
            PageTransferManager.jump(
                context,
                Uri.parse("wbmain://jump/core/userInfoDetail?ABMark=null&needLogin=true&params=%7B%7D")
            )
        }
        // 点击vip头像框 跳转
        requireView().findViewById<WubaDraweeView>(R.id.header_user_icon_vip_border).setOnClickListener {
            HeaderHelper.actionLogWithLoginVip(context, "headclick", "frame", isLogin, isVip)
            PageTransferManager.jump(
                context,
                Uri.parse("wbmain://jump/core/userInfoDetail?ABMark=null&needLogin=true&params=%7B%7D")
            )
        }
    }

    //设置用户信息 如果是vip
    private fun updateVipUserInfoStyle() {
        // Setting the placeholder here is what makes VIP users get the VIP header background in
        // setHeaderView.
        placeholderRes = R.drawable.my_center_header_bg_vip
        requireView().findViewById<WubaDraweeView>(R.id.header_user_icon_vip_border).visibility = View.VISIBLE
    }

    //设置用户信息 如果不是vip
    private fun updateNoVipUserInfoStyle() {
        // Hides the VIP border and restores the default header placeholder.
        placeholderRes = R.drawable.my_center_header_bg_not_login
        requireView().findViewById<WubaDraweeView>(R.id.header_user_icon_vip_border).visibility = View.GONE
    }

    //VIP入口
    private fun updateVipEnter(vipEnter: MyCenterHeaderBean.VipEnterBean) {
        // Dark mode picks the dark background and hidden-detail URLs; otherwise the normal ones
        // are used.
        if (WubaPersistentUtils.isDarkMode(context)) {
            requireView().findViewById<WubaDraweeView>(R.id.vip_enter_bg).setImageURL(vipEnter.bgDarkUrl)
            requireView().findViewById<WubaDraweeView>(R.id.vip_detail).setImageURL(vipEnter.bgVipHiddenDarkUrl)
        } else {
            requireView().findViewById<WubaDraweeView>(R.id.vip_enter_bg).setImageURL(vipEnter.bgUrl)
            requireView().findViewById<WubaDraweeView>(R.id.vip_detail).setImageURL(vipEnter.bgVipHiddenUrl)
        }
        //标题
        requireView().findViewById<WubaDraweeView>(R.id.iv_vip_enter_left).setImageURL(vipEnter.titleUrl)
        //箭头
        requireView().findViewById<WubaDraweeView>(R.id.iv_vip_enter_right).setImageURL(vipEnter.actionUrl)

        // set marqueueView
        requireView().findViewById<SingleLineTextMarqueeView>(R.id.vip_enter_marquee_view).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            12
        )
        // The server color is used only when it starts with "#" and Color.parseColor accepts it.
        // For example, "#12" throws IllegalArgumentException and falls back, and a value without
        // "#" falls back without parsing.
        requireView().findViewById<SingleLineTextMarqueeView>(R.id.vip_enter_marquee_view).setTextColor(
            if (vipEnter.textColor.isNotEmpty() && vipEnter.textColor.startsWith("#"))
                try { Color.parseColor(vipEnter.textColor) } catch (e: IllegalArgumentException) { Color.parseColor("#ffe1bf88") }
            else
                Color.parseColor("#ffe1bf88")
        )
        requireView().findViewById<SingleLineTextMarqueeView>(R.id.vip_enter_marquee_view).setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        val marqueeList = ArrayList<String>()
        // Banner names that are empty are skipped, so the marquee list can be shorter than
        // marqueeList.
        for (i in 0 until vipEnter.marqueeList.size) {
            val marquee = vipEnter.marqueeList[i].bannerName
            if (marquee.isNotEmpty()) marqueeList.add(marquee)
        }
        // The marquee is stopped before its text and interval are replaced, then started again
        // with the new values.
        requireView().findViewById<SingleLineTextMarqueeView>(R.id.vip_enter_marquee_view).stop()
        requireView().findViewById<SingleLineTextMarqueeView>(R.id.vip_enter_marquee_view)
            .setTextList(marqueeList)
        requireView().findViewById<SingleLineTextMarqueeView>(R.id.vip_enter_marquee_view)
            .setInterval(vipEnter.loopTime)
        requireView().findViewById<SingleLineTextMarqueeView>(R.id.vip_enter_marquee_view).start()

        HeaderHelper.actionLog(context, "vipshow", vipEnter.wuxianData)

        //点击vip入口布局
        requireView().findViewById<ConstraintLayout>(R.id.vip_enter_layout).setOnClickListener {
            HeaderHelper.actionLog(context, "vipclick", vipEnter.wuxianData)
            PageTransferManager.jump(context, Uri.parse(vipEnter.action))
        }

        // 设置大小
        val heightRate = 0.23188406f
        // The VIP strip height is the screen width minus 15dp on each side, times the ratio. For
        // example, 1080 px width at density 3 gives (1080 − 90) × 0.23188406 ≈ 229.6, which toInt
        // cuts to 229 px.
        val headerImageHeight = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(
            context,
            15.0f * 2
        )) * heightRate

        val willBeChangedLayout = requireView().findViewById<ConstraintLayout>(R.id.header_layout_bg)
        // The header background is grown by the strip height on top of the base header dimension,
        // and the hidden detail image gets exactly the strip height.
        willBeChangedLayout.layoutParams.height = resources.getDimensionPixelSize(R.dimen.my_center_header_height) + headerImageHeight.toInt()

        requireView().findViewById<WubaDraweeView>(R.id.vip_detail).layoutParams.height = headerImageHeight.toInt()

        // The refresh header height is converted back to dp with px2dip before being passed to
        // SmartRefreshLayout.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_Layout).setHeaderHeight(ScreenUtils.px2dip(context, headerImageHeight))
    }

    // 设置部落按钮 （有红点、无红点、只有文字无链接的类型）
    private fun updateTribeEnter(tribeEnterList: ArrayList<MyCenterHeaderBean.TribeEnter>, tribeEnterLayout: LinearLayout?) {
        // Old entries are removed first, so repeated header updates do not stack views.
        tribeEnterLayout?.removeAllViews()
        // 入口数量不足时使用默认入口
        if (tribeEnterList.size < 4) {
            tribeEnterList.clear()
            tribeEnterList.add(MyCenterHeaderBean.TribeEnter("", "", "0", "粉丝"))
            tribeEnterList.add(MyCenterHeaderBean.TribeEnter("", "", "0", "关注"))
            tribeEnterList.add(MyCenterHeaderBean.TribeEnter("", "", "0", "许愿"))
            tribeEnterList.add(MyCenterHeaderBean.TribeEnter("", "res:///", "", "我的部落"))
        }

        for (enter in tribeEnterList) {
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            val superScriptLength = enter.superScript?.text?.length ?: 0
            // A superscript longer than one character gives the entry weight 0.9 instead of 1.0,
            // so it takes a slightly smaller share of the row.
            layoutParams.weight = if (superScriptLength > 1) 0.9f else 1.0f
            // An empty icon selects the text-only item layout, and any other value selects the
            // icon layout. Both are inflated without a parent, so the layout params are supplied
            // to addView.
            val view = if (enter.icon.isEmpty()) LayoutInflater.from(context).inflate(R.layout.my_center_header_tribe_enter_text_item, null) as HeaderTribeEnterItemView
            else LayoutInflater.from(context).inflate(R.layout.my_center_header_tribe_enter_icon_item, null) as HeaderTribeEnterItemView
            view.setTribeItemData(enter)
            tribeEnterLayout?.addView(view, layoutParams)
        }
    }

    private fun resetStickBar() {
        // Posting defers the check until after the pending layout, so the scroll offset reflects
        // the new adapter data.
        recyclerView?.post(Runnable {
            // scrollTopBar runs only when the offset has actually changed since the last scroll
            // event.
            if (offset != recyclerView?.computeVerticalScrollOffset()) {
                offset = recyclerView?.computeVerticalScrollOffset() ?: 0
                scrollTopBar()
            }
        })
    }

    override fun enterBusinessPage() {
        ActionLogUtils.writeActionLogNC(
            context,
            "changebusiness",
            "click"
        )
        // Switches the parent tab controller to the business child tab, then sends message 207 to
        // the inherited handler.
        tabCtrl.parentCtrl.setCurrentChildTab("personCenter:business")
        handler.obtainMessage(207).sendToTarget()
    }
    /**
     * 初始化RecyclerView
     *
     * @param recyclerView
     */
    private fun initRecyclerView(recyclerView: RecyclerView) {
        // If MyCenterDataManager already holds a non-empty list, the adapter starts with it, and
        // the cache load in onCreateView is skipped.
        val personalDataManager: MyCenterDataManager = MyCenterDataManager.getInstance()
        val centerBean: MyCenterCommonBean? = personalDataManager.centerBean
        val data = centerBean?.data
        if (data != null && !data.list.isEmpty()) {
            mPersonalUserDataList = data.list
        }
        // The adapter receives this fragment and the current list reference; later reassignments
        // of the field reach it only through setPersonalBaseData.
        adapter = MyCenterAdapter(this, mPersonalUserDataList)
        val layoutManager: OffsetLinearLayoutManager = OffsetLinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Every scroll step updates offset, collapses an expanded float image, moves the sticky
        // bar and shifts both header layers up by the offset, so they appear to scroll with the
        // content.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                offset = recyclerView.computeVerticalScrollOffset()
                if (mShowFloatImage) {
                    floatView?.unSpreadFloatImage()
                }
                scrollTopBar()
                requireView().findViewById<ConstraintLayout>(R.id.header_layout).translationY = (- offset).toFloat()
                requireView().findViewById<ConstraintLayout>(R.id.header_layout_bg).translationY = (- offset).toFloat()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // Only the idle state is handled: once scrolling stops, a shown float image
                    // runs its animation again.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (mShowFloatImage) {
                            //滚动停止，浮标移动到指定位置，开始动画
                            floatView?.startAnimate(true)
                        }
                    }
                }
            }
        })

    }

    private fun scrollTopBar() {
        // Returns early when the sticky layout is missing. requireView still throws if the
        // fragment has no view.
        if (requireView().findViewById<LinearLayout>(R.id.sticky_top) == null) {
            return
        }

        // Between height and 2 × height, the bar moves by the excess; past 2 × height it is pinned
        // at height. For example, with height 249, an offset of 300 gives translation 51 and an
        // offset of 600 gives 249.
        if (offset > height && offset < 2 * height) {
            //使第二部分置顶栏的移动看起来像一个Push一样
            requireView().findViewById<LinearLayout>(R.id.sticky_top).translationY = (offset - height).toFloat()
        } else if (offset > 2 * height) {
            //使第二部分置顶栏的移动看起来像一个Push一样
            if (requireView().findViewById<LinearLayout>(R.id.sticky_top).translationY != height.toFloat()) {
                requireView().findViewById<LinearLayout>(R.id.sticky_top).translationY = height.toFloat()
            }
        }

        // Below height the bar resets to 0. An offset exactly equal to height or 2 × height
        // matches no branch and keeps its current translation.
        if (offset < height) {
            if (requireView().findViewById<LinearLayout>(R.id.sticky_top).translationY != 0f) {
                requireView().findViewById<LinearLayout>(R.id.sticky_top).translationY = 0f
            }
        }
    }

    override fun setFloatImage(floatBean: MyCenterFloatBean?) {
        // This flag lets onResume, the scroll listener and the idle handler act on the float view
        // until hideFloatImage clears it.
        mShowFloatImage = true
        floatView?.visibility = View.VISIBLE
        // The operateentershow log is written only on calls after the first image has loaded; the
        // first load writes floatshow in the listener instead.
        if (!mFirstEnter) ActionLogUtils.writeActionLogWithMap (context, "main", "operateentershow", "-", floatBean?.hashMap)

        val controllerListener: ControllerListener<ImageInfo> = object : BaseControllerListener<ImageInfo>() {
            // Starts the image's animation, if any, each time a final image is set. The first-show
            // layout and log run only once because mFirstEnter is cleared here.
            override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                animatable?.start()
                if (mFirstEnter) {
                    //第一次加载成功后吸在右边，开始动画
                    floatView?.firstShowImage()
                    mFirstEnter = false
                    ActionLogUtils.writeActionLogWithMap(context, "personalcenter", "floatshow", "-", floatBean?.hashMap)
                }
            }

        }
        // A new controller is built for every call, with the listener above attached.
        val controller = FrescoWubaCore.newDraweeControllerBuilder()
                .setUri(UriUtil.parseUri(floatBean?.imgUrl))
                .setControllerListener(controllerListener).build()
        floatView?.setController(controller)
    }

    /**
     * Clearing the flag stops onResume from showing the view again and stops the scroll and idle
     * handlers from driving it.
     */
    override fun hideFloatImage() {
        mShowFloatImage = false
        floatView?.visibility = View.GONE
    }

    /**
     * Passes the show flag straight to the float view's animation. It does not check
     * mShowFloatImage.
     */
    override fun startFloatImageAnimate(show: Boolean) {
        floatView?.startAnimate(show)
    }
}
