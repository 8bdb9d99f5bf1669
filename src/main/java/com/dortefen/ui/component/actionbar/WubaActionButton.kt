/*
 * An action-bar button that shows an icon, a text label or both, plus an optional badge that is
 * inflated from a ViewStub only when it is first requested. Icon and text setters store their
 * source values, then recompute the display type and show or hide the child views to match. The
 * display type is either the explicit one or derived from what has been set. Each recompute tells
 * the attached observer that the size may have changed, and real visibility changes are reported
 * too. Every click goes through this view's own listener, which calls the caller's listener and
 * then the tracker listener. Remote icons load through the global image loader, and a result is
 * dropped if the URL has changed since the request.
 */
package com.dortefen.ui.component.actionbar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.dortefen.baseui.R
import com.dortefen.commons.log.LOGGER
import com.dortefen.ui.WubaUIComponent
import com.dortefen.ui.component.badge.IBadgeViewObserver
import com.dortefen.ui.component.badge.WubaBadgeView
import com.dortefen.ui.component.base.WubaRelativeLayout
import com.dortefen.ui.core.WubaUIImageLoader
import com.dortefen.ui.model.WubaActionItemModel
import com.dortefen.ui.utils.toColorInt
import com.dortefen.ui.utils.drawable
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.dimen
import com.dortefen.ui.utils.string

/**
 *
 * 导航栏按钮组件，通过设置显示类型，控制按钮的显示方式，可设置未读数Badge（{@link WubaBadgeView}）
 *
 * 按钮显示类型：
 * 1. 图标：只显示图标，文本不显示
 * 2. 文本：只显示文本，图标不显示，文本颜色可通过{@link #setActionTextColor(int)}设置
 * 3. 图标+文本：同时显示图标和文本，文本可通过{@link #setActionText(String)} 设置
 * 未指定显示类型时，根据已设置的图标、文本自动计算
 *
 * 按钮未读数Badge：
 * 由{@link #getBadgeView()}获取（首次获取时生成）后自行控制显示内容及显隐
 */
open class WubaActionButton : WubaRelativeLayout, View.OnClickListener {

    /**
     * Set by the owning container. onActionButtonSizeChanged fires on every display-type
     * recompute, while onActionButtonVisibleChanged fires only when setVisibility actually changes
     * the value.
     */
    internal interface IActionButtonObserver {
        fun onActionButtonVisibleChanged(actionButton: WubaActionButton)
        fun onActionButtonSizeChanged(actionButton: WubaActionButton)
    }

    /**
     * Icon sources: the setters keep at most one of the resource id and the URL non-null, and with
     * a URL the drawable holds only the placeholder shown until loading finishes.
     */
    private var mActionIconView: ImageView? = null //图标
    private var mActionIconUrl: String? = null
    @DrawableRes
    private var mActionIconDrawableId: Int? = null
    private var mActionIconDrawable: Drawable? = null

    private var mActionTextView: TextView? = null //文本
    private var mActionText: String? = null
    /**
     * Stored only when the display type is 2 at the time setActionTextColor is called.
     */
    @ColorInt
    private var mActionTextColor: Int? = null

    /**
     * Replaced by the badge on its first inflate; badgeView caches the result so the stub is never
     * inflated twice.
     */
    private var mActionBadgeStub: ViewStub? = null
    /**
     * 该导航按钮对应的Badge对象，由{@link #getBadgeView}方法获取，用于设置Badge的显隐及内容
     */
    internal var badgeView: WubaBadgeView? = null
    /**
     * 按钮的整体显示类型：
     * 1.只显示图标
     * 2.只显示文本
     * 3.同时显示图标+文本
     * 为空时根据图标、文本内容自动计算
     */
    private var mDisplayType: Int? = null
    private var mInternalClickListener: OnClickListener? = null //通过setOnClickListener设置的点击事件
    private var mTrackerClickListener: OnClickListener? = null  //通过setTrackerClickListener设置的点击事件，在前者之后调用
    private var mActionButtonObserver: IActionButtonObserver? = null
    private var mBadgeViewObserver: IBadgeViewObserver? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * The views must be inflated before the setup steps write to them; at this point every content
     * field is still null, so setupActionButton only clears the icon and the text.
     */
    private fun init() {
        initViews()
        setupActionButtonAttr()
        setupActionButton()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.sys_actb_action_button, this, true)
        mActionIconView = findViewById(R.id.sys_actb_action_icon)
        mActionTextView = findViewById(R.id.sys_actb_action_text)
        mActionBadgeStub = findViewById(R.id.sys_actb_badge)
        // Registers this view as the single real click listener, because the overridden
        // setOnClickListener only stores the caller's listener, and onClick then dispatches to
        // both stored listeners.
        super.setOnClickListener(this)
    }

    /**
     * 基础属性配置
     */
    private fun setupActionButtonAttr() {
        gravity = Gravity.CENTER_VERTICAL
        minimumWidth = dimenOffset(context, R.dimen.sys_actb_action_min_width)
    }

    private fun setupActionButton() {
        updateActionIcon()
        //文字属性
        mActionTextView?.text = mActionText
        mActionTextColor?.let {
            mActionTextView?.setTextColor(it)
        }
    }

    override fun setVisibility(visibility: Int) {
        // The comparison must happen before the super call, since afterwards getVisibility already
        // returns the new value.
        val visibilityChanged = visibility != getVisibility()
        super.setVisibility(visibility)
        if (visibilityChanged) {
            mActionButtonObserver?.onActionButtonVisibleChanged(this)
        }
    }

    /**
     * Does not register with View; a null listener leaves the view clickable, and clicks still
     * reach onClick.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        mInternalClickListener = listener
    }

    /**
     * The caller's listener runs first and the tracker listener second; either may be null.
     */
    override fun onClick(v: View?) {
        mInternalClickListener?.onClick(v)
        mTrackerClickListener?.onClick(v)
    }

    @DrawableRes
    internal fun getIconDrawableId(): Int? {
        return mActionIconDrawableId
    }

    internal fun setTrackerClickListener(listener: OnClickListener?) {
        mTrackerClickListener = listener
    }

    internal fun setActionButtonObserver(observer: IActionButtonObserver?) {
        mActionButtonObserver = observer
    }

    internal fun existBadge(): Boolean {
        return badgeView != null
    }

    internal fun setBadgeViewObserver(observer: IBadgeViewObserver?) {
        mBadgeViewObserver = observer
        badgeView?.setBadgeViewObserver(observer)
    }

    /**
     * 获取ActionButton内部间距
     * @return 图标类型：{leftPadding,topPadding,rightPadding,bottomPadding}
     *         文字类型：{0,topPadding,0,bottomPadding}
     *         图标+文字类型：{leftPadding,topPadding,rightPadding,bottomPadding}
     */
    internal fun getInnerPadding(): Array<Int>? {
        // Falls back to the dimension resources when the view has not been laid out yet and its
        // size is still 0.
        val w = if (width > 0) width else dimenOffset(context, R.dimen.sys_actb_action_min_width)
        val h = if (height > 0) height else dimenOffset(context, R.dimen.sys_actb_height)
        // For example, type 1 with w=48, h=44 and an icon size of 24 gives paddingX=(48-24)/2=12
        // and paddingY=(44-24)/2=10. Integer division floors any odd remainder.
        when (calcActionDisplayType()) {
            // Text-only padding is derived from the icon size rather than the text height and has
            // no horizontal part.
            2 -> {
                val padding = (h - dimenOffset(context, R.dimen.sys_actb_action_icon)) / 2
                return arrayOf(0, padding, 0, padding)
            }
            3 -> {
                val textH = mActionTextView?.height ?: 0
                val actionH = if (textH == 0) {
                    // measure(0, 0) passes UNSPECIFIED specs so the text reports its natural
                    // height before layout. For example, h=44, icon=24, text=13 gives
                    // paddingY=(44-24-13)/2=3.
                    mActionTextView?.measure(0, 0)
                    mActionTextView?.measuredHeight ?: 0
                } else {
                    textH
                }
                val paddingX = (w - dimenOffset(context, R.dimen.sys_actb_action_icon)) / 2
                val paddingY = (h - dimenOffset(context, R.dimen.sys_actb_action_icon) - actionH) / 2
                return arrayOf(paddingX, paddingY, paddingX, paddingY)
            }
            1 -> {
                val paddingX = (w - dimenOffset(context, R.dimen.sys_actb_action_icon)) / 2
                val paddingY = (h - dimenOffset(context, R.dimen.sys_actb_action_icon)) / 2
                return arrayOf(paddingX, paddingY, paddingX, paddingY)
            }
            else -> return null
        }
    }


    /**
     * 获取badgeView，首次获取时通过ViewStub生成，获取后设为可见并通知观察者
     * @return 生成失败时为null
     */
    fun getBadgeView(): WubaBadgeView? {
        // Lazy creation. If inflation fails, badgeView stays null and the next call tries again.
        if (badgeView == null) {
            badgeView = generateBadgeView()
        }
        // Every call sets the badge visible and notifies the observer, even when it was already
        // visible; after a failure the observer receives null.
        badgeView?.visibility = View.VISIBLE
        mBadgeViewObserver?.onBadgeVisibleChanged(badgeView, this)
        return badgeView
    }

    private fun generateBadgeView(): WubaBadgeView? {
        return try {
            // A missing stub or a view of another type makes the cast throw, and the catch turns
            // that into a logged null.
            mActionBadgeStub?.inflate() as WubaBadgeView
        } catch (e: Exception) {
            LOGGER.e("wuba_ui", "WubaActionButton#generateBadgeView: ", e)
            null
        }
    }

    /**-------------------------以下为ActionButton属性设置-------------------------*/

    fun setActionIcon(@DrawableRes resId: Int): WubaActionButton {
        mActionIconDrawableId = resId
        // The drawable is resolved right away, so later icon updates do not need the id.
        mActionIconDrawable = drawable(context, resId)
        mActionIconUrl = null
        // The display type is recomputed before the image view is updated; updateActionIcon itself
        // does not change visibility.
        notifyDisplayTypeChanged()
        updateActionIcon()
        return this
    }

    fun setActionIcon(icon: Drawable?): WubaActionButton {
        mActionIconDrawable = icon
        mActionIconDrawableId = null
        mActionIconUrl = null
        notifyDisplayTypeChanged()
        updateActionIcon()
        return this
    }

    fun setActionIconUrl(url: String, @DrawableRes placeholderId: Int): WubaActionButton {
        // The placeholder resource is resolved here and passed to the Drawable overload.
        return setActionIconUrl(url, drawable(context, placeholderId))
    }

    fun setActionIconUrl(url: String, placeholder: Drawable?): WubaActionButton {
        mActionIconUrl = url
        mActionIconDrawable = placeholder
        mActionIconDrawableId = null
        notifyDisplayTypeChanged()
        updateActionIcon()
        return this
    }

    private fun updateActionIcon() {
        // The local drawable is set first. With a URL, the generic placeholder is shown only when
        // no placeholder drawable was supplied, and then the remote load starts.
        mActionIconView?.setImageDrawable(mActionIconDrawable)
        if (!mActionIconUrl.isNullOrEmpty()) {
            if (mActionIconDrawable == null) {
                mActionIconView?.setImageResource(R.drawable.sys_ic_placeholder)
            }
            loadRemoteActionIcon()
        }
    }

    private fun loadRemoteActionIcon() {
        // Without a configured loader, the remote load is skipped and the placeholder stays.
        val imageLoader = WubaUIComponent.imageLoader ?: return
        mActionIconUrl?.let {
            imageLoader.loadImage(context, it, object : WubaUIImageLoader.OnImageLoaderListener {
                override fun onSuccess(bitmap: Bitmap, url: String) {
                    // 加载期间图标地址已变更时忽略结果
                    if (url != mActionIconUrl) {
                        return
                    }
                    // Posted to the view's thread. The URL is checked again because it can change
                    // between the callback and the run, and a recycled bitmap is not drawn.
                    mActionIconView?.post {
                        if (!bitmap.isRecycled && url == mActionIconUrl) {
                            mActionIconView?.setImageDrawable(BitmapDrawable(context.resources, bitmap))
                        }
                    }
                }
            })
        }
    }

    fun setActionText(@StringRes stringId: Int): WubaActionButton {
        val text = string(context, stringId)
        return setActionText(text)
    }

    fun setActionText(text: String): WubaActionButton {
        mActionText = text
        // Text size and margins are left to setupDisplayType, which notifyDisplayTypeChanged
        // triggers.
        mActionTextView?.text = text
        notifyDisplayTypeChanged()
        return this
    }

    fun setActionTextColor(@ColorInt color: Int): WubaActionButton {
        // The color is applied and stored only when the current type is text-only; with type 1 or
        // 3 it is dropped and is not kept for later.
        if (calcActionDisplayType() == 2) {
            mActionTextColor = color
            mActionTextView?.setTextColor(color)
        }
        return this
    }

    fun setDisplayType(displayType: Int): WubaActionButton {
        // Setting the same type again skips both the relayout and the observer call.
        val displayChanged = mDisplayType != displayType
        mDisplayType = displayType
        if (displayChanged) {
            notifyDisplayTypeChanged()
        }
        return this
    }

    private fun notifyDisplayTypeChanged() {
        // Child visibility is settled before the observer is asked to remeasure.
        setupDisplayType()
        mActionButtonObserver?.onActionButtonSizeChanged(this)
    }

    private fun setupDisplayType() {
        when (calcActionDisplayType()) {
            1 -> {
                // Assigning visibility goes through the overridden setVisibility, so a hidden
                // button that becomes visible also fires onActionButtonVisibleChanged.
                visibility = View.VISIBLE
                mActionIconView?.visibility = View.VISIBLE
                mActionTextView?.visibility = View.GONE
            }
            2 -> {
                visibility = View.VISIBLE
                mActionIconView?.visibility = View.GONE
                mActionTextView?.visibility = View.VISIBLE
                mActionTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(context, R.dimen.sys_head_6))
                // Text-only mode uses the larger text size and clears the top margin that type 3
                // adds below the icon.
                mActionTextView?.layoutParams = (mActionTextView?.layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = 0 //重置图标+文本类型下设置的topMargin
                }
            }
            3 -> {
                visibility = View.VISIBLE
                mActionIconView?.visibility = View.VISIBLE
                mActionTextView?.visibility = View.VISIBLE
                mActionTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(context, R.dimen.sys_caption_1))
                mActionTextView?.layoutParams = (mActionTextView?.layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = dimenOffset(context, R.dimen.sys_actb_action_multi_centre)
                }
            }
            else -> visibility = View.GONE
        }

    }

    private fun calcActionDisplayType(): Int? {
        // An explicit type wins even if its content is missing; for example, type 1 with no icon
        // still shows an empty icon view. Otherwise icon plus text gives 3, icon alone 1, text
        // alone 2, and neither gives null.
        var displayType = mDisplayType
        if (null == displayType) {
            displayType = when {
                isDisplayIcon() && isDisplayText() -> 3
                isDisplayIcon() -> 1
                isDisplayText() -> 2
                else -> null
            }
        }
        return displayType
    }

    private fun isDisplayIcon(): Boolean {
        // A URL counts as an icon even before its image has loaded.
        return (mActionIconDrawable != null || !mActionIconUrl.isNullOrEmpty())
    }

    private fun isDisplayText(): Boolean {
        // An empty string counts as no text.
        return !mActionText.isNullOrEmpty()
    }

    /**
     * 按钮数据模型，设置时根据模型内容更新显示类型、文本、图标及Badge
     */
    var actionButtonModel: WubaActionItemModel? = null
        set(value) {
            if (null != value) {
                // Maps itemType 0→3, 1→1 and 3→2, and any other value leaves the display type
                // unchanged. The type is set before the content so that the text-color check below
                // sees the new type; for example, itemType 3 makes the type 2, so titleColor is
                // applied.
                when (value.itemType) {
                    0 -> {
                        setDisplayType(3)
                    }
                    1 -> {
                        setDisplayType(1)
                    }
                    3 -> {
                        setDisplayType(2)
                    }
                }
                // A null itemData applies only the display type.
                value.itemData?.let { item ->
                    item.title?.let { title ->
                        setActionText(title)
                    }
                    item.titleColor?.let { itemColor ->
                        toColorInt(itemColor)?.let { colorInt ->
                            setActionTextColor(colorInt)
                        }
                    }
                    // The local image takes precedence, and the URL is used only when no local
                    // image is named.
                    if (!item.imageLocal.isNullOrEmpty()) {
                        item.imageLocal?.let { imageLocal ->
                            setActionIcon(drawable(context, imageLocal))
                        }
                    } else if (!item.imageUrl.isNullOrEmpty()) {
                        item.imageUrl?.let { imageUrl ->
                            setActionIconUrl(imageUrl, drawable(context, item.imageLocal))
                        }
                    }
                    // Badge fields affect only a badge that already exists; if getBadgeView has
                    // not been called, they are ignored here.
                    if (0 != item.badgeType) {
                        badgeView?.visibility = View.VISIBLE
                        badgeView?.setBadgeType(item.badgeType)
                    } else {
                        badgeView?.visibility = View.GONE
                    }

                    item.badgeText?.let {
                        badgeView?.setBadgeText(it)
                    }
                    item.badgeTextColor?.let { itemColor ->
                        toColorInt(itemColor)?.let { colorInt ->
                            badgeView?.setBadgeTextColor(colorInt)
                        }
                    }
                    item.badgeBgColor?.let { itemColor ->
                        toColorInt(itemColor)?.let { colorInt ->
                            badgeView?.setBadgeBackgroundColor(colorInt)
                        }
                    }
                }
            }
            // Stored after the values are applied; assigning null changes no view and only clears
            // the stored model.
            field = value
        }
}
