/*
 * Builds a title bar on a RelativeLayout: it reads XML attributes, inflates a fixed layout that
 * holds stubs for the back button, centre title, left title and divider, and inflates each stub
 * only when its part is first needed. Left and right action buttons are added as direct children
 * and chained to one another with relative rules. The search bar, left title, centre title and
 * badges are re-anchored to whatever is visible whenever a part is added, removed, shown or
 * hidden. Action buttons and badge views report visibility and size changes back through
 * observers, which rerun that re-anchoring, and click and show events go to the tracker helper.
 */
package com.dortefen.ui.component.actionbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.FloatRange

import com.dortefen.baseui.R
import com.dortefen.commons.log.LOGGER
import com.dortefen.ui.component.badge.IBadgeViewObserver
import com.dortefen.ui.component.badge.WubaBadgeView
import com.dortefen.ui.component.base.WubaRelativeLayout
import com.dortefen.ui.component.searchbar.WubaSearchBar
import com.dortefen.ui.model.WubaActionBarModel
import com.dortefen.ui.model.WubaActionItemModel
import com.dortefen.ui.tracker.UIComponentTrackerHelper
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.toColorInt

import kotlin.math.max

/**
 * Most public setters return the bar itself through apply, so calls can be chained.
 */
open class WubaActionBar : WubaRelativeLayout, IBadgeViewObserver {

    /**
     * The side codes choose how updateActionButtonParams chains buttons. PARENT_ID 0 is the anchor
     * value that the left title and search bar bound helpers read as "align to the bar itself".
     */
    companion object {
        /**
         * 动作按钮位置：左侧
         */
        private const val ACTION_SIDE_LEFT = 1

        /**
         * 动作按钮位置：右侧
         */
        private const val ACTION_SIDE_RIGHT = 2

        /**
         * 标记前置节点，一般是父节点
         */
        private const val PARENT_ID = 0

        /**
         * 搜索栏前置标签，最多可允许8位
         */
        private const val MAX_LENGTH_SEARCH_HINT = 8
    }

    /**
     * 返回导航按钮
     */
    private var mBackNavStub: ViewStub? = null
    /**
     * Stays null until the back stub is inflated, and isBackNavShown counts null as hidden.
     */
    private var mBackNavView: ImageView? = null
    /**
     * Null means the XML gave no value, which setupActionBar turns into visible. setBackNavVisible
     * compares against this value to skip redundant work.
     */
    private var isBackNavVisible: Boolean? = null
    /**
     * Kept so that a drawable set before inflation can be applied when generateBackNavView
     * inflates the stub.
     */
    private var mBackNavDrawable: Drawable? = null
    /**
     * The caller's listener, set through setBackNavClickListener; it may be null.
     */
    private var mBackNavClickListener: OnClickListener? = null

    /**
     * Set on the inflated back button, so every click is tracked before the caller's listener
     * runs, if there is one.
     */
    private val mBackNavInternalClickListener = object : OnClickListener {
        override fun onClick(view: View?) {
            addBackNavTracker("click")
            mBackNavClickListener?.onClick(view)
        }

    }

    /**
     * 大标题
     */
    private var mCenterTitleStub: ViewStub? = null
    private var mCenterTitleView: TextView? = null
    /**
     * Holds the last title given, even an empty one; only non-empty text inflates the centre title
     * view.
     */
    private var mCenterTitle: String? = null
    /**
     * Null means no colour was given, so the view keeps the colour from its layout.
     */
    private var mCenterTitleColor: Int? = null

    /**
     * 左侧标题
     */
    private var mLeftTitleStub: ViewStub? = null
    private var mLeftTitleView: TextView? = null
    private var mLeftTitle: String? = null
    private var mLeftTitleColor: Int? = null

    /**
     * 分隔线，默认不展示
     */
    private var mDividerStub: ViewStub? = null
    /**
     * Read from XML and passed to setDividerVisible during setup.
     */
    private var isDividerVisible = false

    /**
     * 左侧动作按钮列表
     */
    private var mLeftActions: List<WubaActionButton> = emptyList()

    /**
     * 右侧动作按钮列表
     */
    private var mRightActions: List<WubaActionButton> = emptyList()

    /**
     * 按钮之间的间距
     */
    private var mActionSpace = 0

    /**
     * 右侧按钮最后一个距离右边界的间距
     */
    private var mRightSpace = 0

    /**
     *  嵌入的搜索栏
     */
    private var mSearchBar: WubaSearchBar? = null

    /**
     * 背景透明度
     */
    private var mBackgroundAlpha: Float = 1f

    /**
     * Given to every action button that updateActionButtonParams lays out. A button shown or
     * hidden later lays out its whole side again, and a size change re-centres the title and
     * re-places the button's badge.
     */
    private val mActionButtonObserver = object : WubaActionButton.IActionButtonObserver {

        override fun onActionButtonVisibleChanged(actionButton: WubaActionButton) {
            updateActionButtonParams(wubaActionButton = actionButton)
        }

        override fun onActionButtonSizeChanged(actionButton: WubaActionButton) {
            updateCenterTitleParams()
            if (actionButton.existBadge()) {
                val badgeView = actionButton.getBadgeView()
                if (badgeView != null) {
                    updateBadgeParams(badgeView, actionButton)
                }
            }
        }
    }

    /**
     * The cast holds because updateActionButtonParams sets this listener only on WubaActionButton
     * instances.
     */
    private val mActionTrackerClickListener = object : OnClickListener {
        override fun onClick(v: View?) {
            UIComponentTrackerHelper.addActionTracker(
                "click",
                mComponentTracker,
                v as WubaActionButton,
            )
        }

    }

    /**
     * 标题栏基础模板数据
     */
    var actionBarModel: WubaActionBarModel? = null
        set(value) {
            // A null model only clears the stored field; a non-null model is handed to
            // WubaActionBarTemplate to configure this bar.
            field = value
            value?.let { WubaActionBarTemplate.configActionBar(this, it) }
        }

    /**
     * 中间部分的文字标题数据
     */
    var centerTitleModel: WubaActionItemModel? = null
        set(value) {
            // The title is applied before the colour, so a non-empty title has already inflated
            // the view when the colour arrives. A colour string that toColorInt cannot parse is
            // skipped, and the old colour stays.
            value?.let {
                setCenterTitle(it.itemData?.title)
                it.itemData?.titleColor?.let { c -> c.toColorInt()?.let { color -> setCenterTitleColor(color) } }
            }
            field = value
        }

    /**
     * 左侧部分的文字标题数据
     */
    var leftTitleModel: WubaActionItemModel? = null
        set(value) {
            // Same order as the centre title: text first, then any colour that parses.
            value?.let {
                setLeftTitle(it.itemData?.title)
                it.itemData?.titleColor?.let { c -> c.toColorInt()?.let { color -> setLeftTitleColor(color) } }
            }
            field = value
        }

    /**
     * 内联搜索框数据
     */
    var searchBarModel: WubaActionItemModel? = null
        set(value) {
            // Every assignment, null included, rebuilds the search bar through showSearchBar and
            // then hands the new bar the model.
            field = value
            showSearchBar()?.let { it.searchBarModel = value }
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr)
    }

    /**
     * Order matters here. Attributes are read into fields first, and then the layout is inflated
     * so the stubs can be found. The default background is set before setupActionBar may change
     * its alpha, and the subclass hook runs last, on a bar that is fully set up.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Dimension defaults, which the matching XML attributes below may override.
        mActionSpace = context.dimenOffset(R.dimen.sys_actb_action_space)
        mRightSpace = context.dimenOffset(R.dimen.sys_actb_action_right_space)

        context.obtainStyledAttributes(attrs, R.styleable.WubaActionBar, defStyleAttr, 0).apply {
            // Only attributes present in the XML are visited, so any field that is not set here
            // keeps its default; for example, isBackNavVisible stays null.
            for (i in 0 until indexCount) {
                when (val index = getIndex(i)) {
                    R.styleable.WubaActionBar_wb_actb_back_visible -> {
                        isBackNavVisible = getBoolean(index, true)
                    }

                    R.styleable.WubaActionBar_wb_actb_center_title -> {
                        mCenterTitle = getString(index)
                    }

                    R.styleable.WubaActionBar_wb_actb_center_title_color -> {
                        mCenterTitleColor = getColor(index, context.color(R.color.FontColor_1))
                    }

                    R.styleable.WubaActionBar_wb_actb_left_title -> {
                        mLeftTitle = getString(index)
                    }

                    R.styleable.WubaActionBar_wb_actb_left_title_color -> {
                        mLeftTitleColor = getColor(index, context.color(R.color.FontColor_1))
                    }

                    R.styleable.WubaActionBar_wb_actb_divider_visible -> {
                        isDividerVisible = getBoolean(index, false)
                    }

                    R.styleable.WubaActionBar_wb_actb_action_space -> {
                        mActionSpace = getDimensionPixelOffset(index, mActionSpace)
                    }

                    R.styleable.WubaActionBar_wb_actb_right_space -> {
                        mRightSpace = getDimensionPixelOffset(index, mRightSpace)
                    }

                    R.styleable.WubaActionBar_wb_actb_background_alpha -> {
                        mBackgroundAlpha = getFloat(index, 1F)
                    }

                    else -> {}
                }
            }
            // The TypedArray is recycled once all values have been read from it.
            recycle()
        }

        // attachToRoot is true, so the layout's children become direct children of this bar, and
        // that is what lets the relative rules refer to their ids.
        LayoutInflater.from(context).inflate(R.layout.sys_actb_layout, this, true)
        initViews()
        setupActionBarAttr()
        setupActionBar()
        onAfterInit()
    }

    private fun initViews() {
        // Only the stubs are looked up here; the real views are created lazily by the generate
        // methods.
        mBackNavStub = findViewById(R.id.sys_actb_back_nav)
        mCenterTitleStub = findViewById(R.id.sys_actb_center_title)
        mLeftTitleStub = findViewById(R.id.sys_actb_left_title)
        mDividerStub = findViewById(R.id.sys_actb_divider)
    }

    private fun addBackNavTracker(actionType: String) {
        // An empty trace id is sent when no component tracker is set.
        val traceId = mComponentTracker?.trackCategory() ?: ""
        UIComponentTrackerHelper.addActionTracker(context, actionType, "back", traceId)
    }

    /**
     * 未设置背景时使用默认背景色
     */
    private fun setupActionBarAttr() {
        // Guarantees a background drawable, so setBackgroundAlpha has something to mutate.
        if (background == null) {
            setBackgroundResource(R.color.Secondary_4)
        }
    }

    private fun setupActionBar() {
        // A bar with no back-visibility attribute gets a visible back button.
        setBackNavVisible(isBackNavVisible ?: true)
        setCenterTitle(mCenterTitle)
        mCenterTitleColor?.let { setCenterTitleColor(it) }
        setLeftTitle(mLeftTitle)
        mLeftTitleColor?.let { setLeftTitleColor(it) }
        setDividerVisible(isDividerVisible)
        // The background is mutated only when the XML asked for an alpha other than 1.
        if (mBackgroundAlpha != 1f) {
            setBackgroundAlpha(mBackgroundAlpha)
        }
    }

    /**
     * 未指定精确高度时使用默认高度
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // wrap_content (AT_MOST) and an unbounded parent (UNSPECIFIED) both get the fixed
        // sys_actb_height; an exact height from the parent is kept as given.
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val newHeightMeasureSpec = when (heightMode) {
            MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST -> {
                MeasureSpec.makeMeasureSpec(
                    context.dimenOffset(R.dimen.sys_actb_height),
                    MeasureSpec.EXACTLY
                )
            }

            else -> heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reports a header show event with the number of direct children that are not GONE. Stubs
        // that have not been inflated are GONE, so they are not counted.
        UIComponentTrackerHelper.addPageHeaderShowTracker(
            context,
            mComponentTracker,
            calcChildCount()
        )

        // The back button's show event fires only once the button has been inflated and is not
        // GONE.
        if (isBackNavShown()) {
            addBackNavTracker("show")
        }
    }

    private fun calcChildCount(): Int {
        var validChildCount = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            validChildCount++
        }
        return validChildCount
    }

    /**
     * Hook for subclasses, called at the end of init once the views, attributes and defaults are
     * in place.
     */
    protected open fun onAfterInit() {}

    /**
     * 设置背景透明度
     */
    fun setBackgroundAlpha(@FloatRange(from = 0.0, to = 1.0) alpha: Float) = apply {
        // mutate gives this view its own drawable state, so the alpha change does not spread to
        // other views that share the same drawable. For example, an alpha of 0.5 becomes 127.
        mBackgroundAlpha = alpha
        background.mutate().alpha = (alpha * 255).toInt()
    }

    /**
     * 动态设置大标题的文本颜色
     */
    fun setCenterTitleColor(@ColorInt color: Int) = apply {
        mCenterTitleColor = color
        // If the title view has not been inflated yet, the colour is only stored.
        mCenterTitleView?.setTextColor(color)
    }

    /**
     * 动态设置左侧标题的文本颜色
     */
    fun setLeftTitleColor(@ColorInt color: Int) = apply {
        mLeftTitleColor = color
        mLeftTitleView?.setTextColor(color)
    }

    /**
     * 动态设置大标题
     */
    fun setCenterTitle(title: String?) = apply {
        mCenterTitle = title
        // Null and empty titles both become null: the stub is not inflated, and any existing view
        // has its text cleared instead.
        val titleTemp = title.takeIf { !it.isNullOrEmpty() }
        titleTemp?.let { mCenterTitleView = generateCenterTitleView() }
        mCenterTitleView?.text = titleTemp

        // Runs even for an empty title; updateCenterTitleParams does nothing while the view is
        // missing or GONE.
        updateCenterTitleParams()
    }

    /**
     * - 当有大标题需要展示的时候，调用view stub inflate方法生成
     * - 注意 inflate() 方法调用只能生效一次
     */
    private fun generateCenterTitleView(): TextView? {
        // ViewStub.inflate works only once because the stub leaves its parent, so later calls must
        // reuse the stored view.
        if (mCenterTitleView != null) return mCenterTitleView

        if (mCenterTitleView == null) {
            try {
                // The inflated view is given the stub's id, so rules and lookups that use
                // sys_actb_center_title find it. If inflation fails, the error is logged and null
                // is returned.
                mCenterTitleView = mCenterTitleStub?.inflate() as TextView
                mCenterTitleView?.id = R.id.sys_actb_center_title
                mCenterTitleView?.gravity = Gravity.CENTER
            } catch (e: Exception) {
                LOGGER.e("wuba_ui", "WubaActionBar#generateCenterTitleView: ", e)
            }
        }

        return mCenterTitleView
    }

    private fun updateCenterTitleParams() {
        if (mCenterTitleView != null && mCenterTitleView?.visibility != GONE) {
            // Posted so the widths used by the space calculations are read later, after layout has
            // had a chance to run; before the first layout those widths are 0.
            mCenterTitleView?.post {
                // Both sides get the larger space so the title stays centred in the bar. For
                // example, 48 px on the left and 96 px on the right give margins of 96 px on each
                // side.
                val margin = max(calcCenterTitleLeftSpace(), calcCenterTitleRightSpace())
                val paramsView = mCenterTitleView?.layoutParams as RelativeLayout.LayoutParams

                mCenterTitleView?.apply {
                    paramsView.marginStart = margin
                    paramsView.marginEnd = margin
                    layoutParams = paramsView
                }
            }
        }
    }

    /**
     * 计算Center Title左边的占用间距
     */
    private fun calcCenterTitleLeftSpace(): Int {
        // Sums the widths of everything left of the title that is shown: the back button, the left
        // title and the left actions.
        var leftSpace = 0

        if (isBackNavShown()) {
            leftSpace += mBackNavView?.width ?: 0
        }

        if (isLeftTitleShown()) {
            leftSpace += mLeftTitleView?.width ?: 0
        }

        if (isLeftActionsShown()) {
            var totalLeftActionWidth = 0
            mLeftActions.forEach {
                if (it.visibility != GONE) {
                    totalLeftActionWidth += it.width
                }
            }
            // Gaps are counted per list entry. For example, two 40 px buttons with an 8 px action
            // space give 40 + 40 + 8 = 88.
            leftSpace += totalLeftActionWidth + (mLeftActions.size - 1) * mActionSpace
        }

        return leftSpace
    }

    /**
     * 计算Center Title右边的占用间距
     */
    private fun calcCenterTitleRightSpace(): Int {
        var rightSpace = 0

        if (isRightActionShown()) {
            var totalRightActionWidth = 0
            mRightActions.forEach {
                if (it.visibility != GONE) {
                    totalRightActionWidth += it.width
                }
            }
            // Adds the gaps between buttons and the end margin of the last right button to the
            // buttons' widths.
            rightSpace += totalRightActionWidth + (mRightActions.size - 1) * mActionSpace + mRightSpace
        }

        // The sys_actb_action_right_space dimension is added whether or not any right button is
        // shown.
        rightSpace += context.dimenOffset(R.dimen.sys_actb_action_right_space)

        return rightSpace
    }

    fun setLeftTitle(title: String?) = apply {
        mLeftTitle = title
        val titleTemp = title.takeIf { !it.isNullOrEmpty() }

        titleTemp?.let { mLeftTitleView = generateLeftTitleView() }
        mLeftTitleView?.text = titleTemp

        // The search bar and the centre title anchor to or measure the left title, so both are
        // refreshed after it changes.
        updateSearchBarParams()
        updateLeftTitleParams()
        updateCenterTitleParams()
    }

    private fun generateLeftTitleView(): TextView? {
        // Same single-inflate rule as generateCenterTitleView, here for the left title stub.
        if (mLeftTitleView != null) return mLeftTitleView

        if (mLeftTitleView == null) {
            try {
                mLeftTitleView = mLeftTitleStub?.inflate() as TextView
                mLeftTitleView?.id = R.id.sys_actb_left_title
                mLeftTitleView?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            } catch (e: Exception) {
                LOGGER.e("wuba_ui", "WubaActionBar#generateLeftTitleView: ", e)
            }
        }

        return mLeftTitleView
    }

    private fun updateLeftTitleParams() {
        if (mLeftTitleView != null && mLeftTitleView?.visibility != GONE) {
            // Old rules are cleared first because RelativeLayout params keep their rules, and a
            // stale END_OF or START_OF would conflict with the new anchors.
            val paramsView = mLeftTitleView?.layoutParams as RelativeLayout.LayoutParams
            paramsView.apply {
                removeRule(ALIGN_PARENT_START)
                removeRule(RelativeLayout.END_OF)
                removeRule(ALIGN_PARENT_END)
                removeRule(START_OF)
            }

            handleLeftTitleLeftBound(paramsView)
            handleLeftTitleRightBound(paramsView)
            mLeftTitleView?.layoutParams = paramsView
        }
    }

    /**
     * 处理Left Title的左边界相对布局
     */
    private fun handleLeftTitleLeftBound(paramsView: RelativeLayout.LayoutParams) {
        // Left anchor precedence: the last visible left action, then the back button, then the
        // bar's start edge.
        var leftAnchorViewId = PARENT_ID

        if (isLeftActionsShown()) {
            leftAnchorViewId = findLeftLastVisibleAction()?.id ?: PARENT_ID
        } else if (isBackNavShown()) {
            leftAnchorViewId = R.id.sys_actb_back_nav
        }

        if (leftAnchorViewId == PARENT_ID) {
            paramsView.addRule(ALIGN_PARENT_START, RelativeLayout.TRUE)
        } else {
            paramsView.addRule(RelativeLayout.END_OF, leftAnchorViewId)
        }
    }

    /**
     * 处理Left Title的右边界相对布局
     */
    private fun handleLeftTitleRightBound(paramsView: RelativeLayout.LayoutParams) {
        var rightAnchorViewId = PARENT_ID
        if (isRightActionShown()) {
            // The right anchor is the first visible right action, which is the leftmost of that
            // group on screen, or else the bar's end edge. The end margin is the same title right
            // space in both cases.
            rightAnchorViewId = findRightFirstVisibleAction()?.id ?: PARENT_ID
        }

        if (rightAnchorViewId == PARENT_ID) {
            paramsView.addRule(ALIGN_PARENT_END)
            paramsView.marginEnd =
                context.dimenOffset(R.dimen.sys_actb_title_right_space)
        } else {
            paramsView.addRule(START_OF, rightAnchorViewId)
            paramsView.marginEnd =
                context.dimenOffset(R.dimen.sys_actb_title_right_space)
        }
    }

    /**
     * 设置自定义的返回监听事件
     */
    fun setBackNavClickListener(clickListener: OnClickListener?) = apply {
        // The internal listener stays on the back button, so replacing or clearing this one never
        // removes click tracking.
        mBackNavClickListener = clickListener
    }

    /**
     * 设置返回键是否可见
     */
    fun setBackNavVisible(isVisible: Boolean) = apply {
        // Returns early when the state is unchanged and the button either stays hidden or already
        // exists. A first request to show still passes this check, so the stub gets inflated.
        if (isBackNavVisible == isVisible && (!isVisible || mBackNavView != null)) return@apply

        isBackNavVisible = isVisible
        // Hiding never inflates the stub; hiding a button that was never inflated only records the
        // flag.
        if (isVisible && mBackNavView == null) {
            mBackNavView = generateBackNavView()
        }
        if (mBackNavView != null) {
            mBackNavView?.visibility = if (isVisible) VISIBLE else GONE

            // The search bar, the left title and the first left action may anchor END_OF the back
            // button, so all three are re-anchored after it shows or hides.
            updateSearchBarParams()
            updateLeftTitleParams()
            updateLeftActionParams()
        }
    }

    /**
     * 设置自定义的返回键icon
     */
    fun setBackNavDrawable(drawable: Drawable) {
        mBackNavDrawable = drawable
        // Also stored in mBackNavDrawable, so a drawable set before inflation is applied later.
        mBackNavView?.setImageDrawable(drawable)
    }

    /**
     * - 当有主动点击能力的按钮需要展示的时候，调用view stub inflate方法生成
     * - 注意 inflate() 方法调用只能生效一次
     */
    private fun generateBackNavView(): ImageView? {
        if (mBackNavView != null) return mBackNavView

        if (mBackNavView == null) {
            try {
                // The click listener, the id and any stored drawable are applied here, because the
                // view exists only from this point on.
                mBackNavView = mBackNavStub?.inflate() as ImageView
                mBackNavView?.setOnClickListener(mBackNavInternalClickListener)
                mBackNavView?.id = R.id.sys_actb_back_nav
                mBackNavDrawable?.let { mBackNavView?.setImageDrawable(it) }
            } catch (e: java.lang.Exception) {
                LOGGER.e("wuba_ui", "WubaActionBar#generateBackNavView: ", e)
            }
        }

        return mBackNavView
    }

    private fun updateLeftActionParams() {
        // Only the first visible left action is anchored, to the back button or to the start edge;
        // the others follow it through the END_OF rules set in updateActionButtonParams.
        if (mLeftActions.isEmpty()) return
        val leftFirstView = findLeftFirstVisibleAction()
        leftFirstView?.let {
            val paramsView = it.layoutParams as RelativeLayout.LayoutParams
            // Both rules are removed so the button does not keep its old anchor when the back
            // button's visibility changes.
            paramsView.removeRule(END_OF)
            paramsView.removeRule(ALIGN_PARENT_START)
            if (isBackNavShown()) {
                paramsView.addRule(END_OF, R.id.sys_actb_back_nav)
            } else {
                paramsView.addRule(ALIGN_PARENT_START, RelativeLayout.TRUE)
            }

            it.layoutParams = paramsView
        }
    }

    /**
     * Setting a stub to VISIBLE inflates it, so the divider is created on the first true value.
     */
    fun setDividerVisible(isVisible: Boolean) = apply {
        if (isVisible) {
            mDividerStub?.visibility = VISIBLE
        }
    }

    fun setLeftActions(vararg actions: WubaActionButton) = setLeftActions(actions.toList())

    /**
     * A null list is stored as empty. The old buttons and their badges are removed from the bar
     * before the new ones are laid out.
     */
    fun setLeftActions(actions: List<WubaActionButton>?) = apply {
        // 首先清理掉之前的所有按钮
        removeAllLeftActions()

        mLeftActions = actions ?: emptyList()
        addActionsToRoot(mLeftActions, ACTION_SIDE_LEFT)
    }

    fun getLeftActions(): List<WubaActionButton> = mLeftActions

    fun setRightActions(vararg actions: WubaActionButton) = setRightActions(actions.toList())

    fun setRightActions(actions: List<WubaActionButton>?) = apply {
        // 首先清理掉之前的所有按钮
        removeAllRightActions()

        mRightActions = actions ?: emptyList()
        addActionsToRoot(mRightActions, ACTION_SIDE_RIGHT)
    }

    fun getRightActions(): List<WubaActionButton> = mRightActions

    fun removeAllLeftActions() {
        // Badge views are direct children of the bar, not of the buttons, so they are removed
        // along with the buttons.
        mLeftActions.forEach {
            removeView(it.getBadgeView())
            removeView(it)
        }
        mLeftActions = emptyList()
    }

    fun removeAllRightActions() {
        mRightActions.forEach {
            removeView(it.getBadgeView())
            removeView(it)
        }
        mRightActions = emptyList()
    }

    private fun addActionsToRoot(actions: List<WubaActionButton>?, side: Int) {
        // With no buttons, only the search bar needs re-anchoring into the freed space.
        if (actions.isNullOrEmpty()) {
            updateSearchBarParams()
            return
        }

        updateActionButtonParams(side, actions)
    }

    /**
     * Called either with a side and a list by the action setters, or with just a button by the
     * visibility observer. In the second case the side is the one whose list holds the button
     * (otherwise the right side), and that whole side is laid out again.
     */
    private fun updateActionButtonParams(
        actionSide: Int? = null,
        actionList: List<WubaActionButton>? = null,
        wubaActionButton: WubaActionButton? = null,
    ) {
        var action = actionSide
        var actionTemp = actionList

        if (actionSide == null || actionList == null) {
            if (mLeftActions.contains(wubaActionButton)) {
                action = ACTION_SIDE_LEFT
                actionTemp = mLeftActions
            } else {
                action = ACTION_SIDE_RIGHT
                actionTemp = mRightActions
            }
        }

        // 逆序添加ActionButton
        if (action == ACTION_SIDE_RIGHT) {
            // Right buttons are chained from the end edge, so the list is walked backwards. For
            // [A, B, C], C is placed at the end, B START_OF C and A START_OF B, so they show as A
            // B C.
            actionTemp = actionTemp?.reversed()
        }

        // -1 means no button on this side has been placed yet, so the next visible one is anchored
        // to an edge or to the back button.
        var lastStickActionId = -1
        actionTemp?.forEach {
            // Relative rules need a real id, so buttons without one get a generated id.
            if (it.id == NO_ID) {
                it.id = View.generateViewId()
            }

            it.setActionButtonObserver(mActionButtonObserver)
            // GONE buttons are skipped but keep the observer, so showing one later calls this
            // method again and the button gets added then.
            if (it.visibility == GONE) return@forEach

            // New params are built on every pass, so no rule from an earlier layout survives.
            val params = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            if (lastStickActionId != -1) {
                if (action != ACTION_SIDE_LEFT) {
                    params.addRule(RelativeLayout.START_OF, lastStickActionId)
                    params.marginEnd = mActionSpace
                } else {
                    params.addRule(RelativeLayout.END_OF, lastStickActionId)
                    params.marginStart = mActionSpace
                }
            } else {
                if (action != ACTION_SIDE_LEFT) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_END)
                    params.marginEnd = mRightSpace
                } else {
                    if (isBackNavShown()) {
                        params.addRule(RelativeLayout.END_OF, R.id.sys_actb_back_nav)
                    } else {
                        params.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE)
                    }
                }
            }

            it.setTrackerClickListener(mActionTrackerClickListener)
            it.setActionButtonObserver(mActionButtonObserver)
            it.layoutParams = params
            //角标重新添加
            if (it.parent == null) {
                addView(it)
                reattachBadgeView(it)
                it.setBadgeViewObserver(this)
                UIComponentTrackerHelper.addActionTracker("show", mComponentTracker, it)
            }
            lastStickActionId = it.id
        }

        // 处理下后面内容跟随布局继续刷新
        updateSearchBarParams()
        updateCenterTitleParams()
        updateLeftTitleParams()
    }

    /*------------------------ Badge view相关 START ------------------------ */
    /**
     * reattachBadgeView 重新挂载ActionButton对应的badge view
     */
    private fun reattachBadgeView(actionButton: WubaActionButton) {
        //重新挂载BadgeView
        if (actionButton.existBadge()) {
            // The tag records the button's id, which later lets the badge find its button through
            // findViewById.
            val badgeView = actionButton.getBadgeView()
            badgeView?.setTag(R.id.sys_actb_badge_attach_action_tag, actionButton.id)
            // 角标添加
            attachBadgeViewToRoot(badgeView, actionButton)
        }
    }

    private fun attachBadgeViewToRoot(
        badgeView: WubaBadgeView?,
        actionButton: WubaActionButton,
    ) {
        if (badgeView == null) {
            return
        }
        // 有可能badgeView被重复添加到不同的parent中, 先移除之前被附加的parent中
        if (badgeView.parent != null && badgeView.parent is ViewGroup && badgeView.parent != this) {
            (badgeView.parent as ViewGroup).removeView(badgeView)
        }
        // A view can have only one parent, so the badge is first taken out of any other ViewGroup.
        // The 0 x 0 params are a placeholder until the posted update places the badge at the
        // button's top-end corner.
        addView(badgeView, LayoutParams(0, 0))
        badgeView.post { updateBadgeParams(badgeView, actionButton) }
    }

    private fun updateBadgeParams(badgeView: WubaBadgeView?) {
        // A badge without a button id in its tag cannot be placed, so it is ignored.
        if (badgeView == null || badgeView.getTag(R.id.sys_actb_badge_attach_action_tag) == null) {
            return
        }

        val actionButton = findActionButtonByAttachedBadge(badgeView)
        actionButton?.let { updateBadgeParams(badgeView, actionButton) }
    }

    /**
     * The tag holds the id of the button the badge was attached to.
     */
    private fun findActionButtonByAttachedBadge(badgeView: WubaBadgeView?): WubaActionButton? =
        findViewById(badgeView?.getTag(R.id.sys_actb_badge_attach_action_tag) as Int)

    private fun updateBadgeParams(badgeView: WubaBadgeView, actionButton: WubaActionButton) {
        //角标XY偏移量, 内部padding
        val innerPadding = actionButton.getInnerPadding()
        // Indexes 1 and 2 of the inner padding are read as the top and right offsets; with no
        // padding, both are 0.
        val innerTopPadding = innerPadding?.get(1) ?: 0
        val innerRightPadding = innerPadding?.get(2) ?: 0

        //测量角标实际大小
        badgeView.measure(0, 0)
        // measure(0, 0) above passes UNSPECIFIED specs, so these values are the badge's natural
        // size.
        val badgeViewWidth = badgeView.getMeasuredWidth()
        val badgeViewHeight = badgeView.getMeasuredHeight()

        //动态设置角标位置 相对ActionButton右上角对齐
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // Aligning the top and end to the button puts the badge on the button's top-end corner.
        params.addRule(ALIGN_TOP, actionButton.id)
        params.addRule(ALIGN_END, actionButton.id)
        // Centres the badge on the inner top offset but never above the button's top. For example,
        // an offset of 6 and a height of 16 give max(6 - 8, 0) = 0.
        params.topMargin = max(innerTopPadding - badgeViewHeight / 2, 0)
        // For the rightmost right button, the overhang is limited to mRightSpace so the badge
        // stays inside the bar. For example, a width of 20, a right offset of 4 and a right space
        // of 4 give max(-10 + 4, -4) = -4.
        if (findRightLastVisibleAction() == actionButton) {
            //超出ActionBar边界, 在ActionBar右边界右移角标
            params.marginEnd =
                max(-(badgeViewWidth / 2) + innerRightPadding, -mRightSpace)
        } else {
            // Everywhere else the badge is centred on the inner right offset; for example, -10 + 4
            // = -6.
            params.marginEnd = -(badgeViewWidth / 2) + innerRightPadding
        }
        badgeView.layoutParams = params
    }

    /*------------------------ Badge view相关 END ------------------------ */

    /*------------------------ 搜索栏相关 START ------------------------ */
    /** Shows a left title from a template item: its title and title colour. */
    fun setLeftTitleModel(model: WubaActionItemModel) = apply {
        // Unlike the leftTitleModel setter, this sets the colour before the title.
        model.itemData?.titleColor?.toColorInt()?.let { setLeftTitleColor(it) }
        setLeftTitle(model.itemData?.title)
    }

    /** Shows a centre title from a template item: its title and title colour. */
    fun setCenterTitleModel(model: WubaActionItemModel) = apply {
        model.itemData?.titleColor?.toColorInt()?.let { setCenterTitleColor(it) }
        setCenterTitle(model.itemData?.title)
    }

    /** Shows the search bar of a template item, its title as the hint. */
    fun setSearchBarModel(model: WubaActionItemModel) = apply {
        // Only the item's title is used, as the search hint.
        showSearchBar(model.itemData?.title)
    }

    fun getSearchBar(): WubaSearchBar? = mSearchBar

    /**
     * 展示搜索栏
     */
    @JvmOverloads
    fun showSearchBar(
        hint: String? = null,
        actionVisible: Boolean? = null,
    ): WubaSearchBar? {
        // Every call replaces the search bar: the old one is removed and a new one is built.
        mSearchBar?.let { removeView(it) }
        // An actionVisible of null counts as true, so only an explicit false is passed on as
        // false. MAX_LENGTH_SEARCH_HINT is handed to create along with the hint.
        mSearchBar =
            WubaSearchBar.create(
                context,
                hint,
                MAX_LENGTH_SEARCH_HINT,
                actionVisible != false
            )
        mSearchBar?.id = R.id.sys_actb_search_bar

        // The new search bar becomes a child of this layout only when this call adds it with its
        // anchors.
        updateSearchBarParams()
        return mSearchBar
    }

    private fun updateSearchBarParams() {
        // Does nothing while no search bar exists or while it is GONE.
        if (mSearchBar != null && mSearchBar?.visibility != GONE) {
            // A MATCH_PARENT width combined with start and end anchors makes the search bar fill
            // the space between them.
            val params = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            params.addRule(CENTER_VERTICAL, TRUE)

            handleSearchBarLeftBound(params)
            handleSearchBarRightBound(params)

            // addView fails for a view that already has a parent, so a search bar that is already
            // a child only gets new params.
            if (mSearchBar?.parent == this) {
                mSearchBar?.layoutParams = params
            } else {
                addView(mSearchBar, params)
            }
        }
    }

    /**
     * 处理Search Bar的左边界相对布局
     */
    private fun handleSearchBarLeftBound(paramsView: RelativeLayout.LayoutParams) {
        var leftAnchorViewId = PARENT_ID

        // Left anchor precedence: the last visible left action, then the left title, then the back
        // button, then the start edge. A left title that was never inflated counts as shown, so in
        // that case the search bar anchors END_OF the left title id.
        if (isLeftActionsShown()) {
            leftAnchorViewId = findLeftLastVisibleAction()?.id ?: PARENT_ID
        } else if (isLeftTitleShown()) {
            leftAnchorViewId = R.id.sys_actb_left_title
        } else if (isBackNavShown()) {
            leftAnchorViewId = R.id.sys_actb_back_nav
        }

        if (leftAnchorViewId == PARENT_ID) {
            paramsView.addRule(ALIGN_PARENT_START, RelativeLayout.TRUE)
        } else {
            paramsView.addRule(RelativeLayout.END_OF, leftAnchorViewId)
        }
    }

    /**
     * 处理Search Bar的右边界相对布局
     */
    private fun handleSearchBarRightBound(paramsView: RelativeLayout.LayoutParams) {
        var rightAnchorViewId = PARENT_ID
        if (isRightActionShown()) {
            rightAnchorViewId = findRightFirstVisibleAction()?.id ?: PARENT_ID
        }

        // With no right button, the search bar stops at the end edge with the search-bar right
        // space; next to a button, it uses the between-action space instead.
        if (rightAnchorViewId == PARENT_ID) {
            paramsView.addRule(ALIGN_PARENT_END)
            paramsView.marginEnd =
                context.dimenOffset(R.dimen.sys_actb_search_bar_right_space)
        } else {
            paramsView.addRule(START_OF, rightAnchorViewId)
            paramsView.marginEnd =
                context.dimenOffset(R.dimen.sys_actb_search_bar_between_action_space)
        }
    }
    /*------------------------ 搜索栏相关 END ------------------------ */

    /*------------------------ 动作按钮操作方法 START ------------------------ */
    fun setActionSpace(space: Int) = apply {
        // Updates the existing params in place: every left entry except the first gets the gap as
        // a start margin.
        this.mActionSpace = space
        if (mLeftActions.isNotEmpty()) {
            mLeftActions.forEachIndexed { index, it ->
                val params = it.layoutParams as RelativeLayout.LayoutParams
                if (index > 0) {
                    params.marginStart = mActionSpace
                }
                it.layoutParams = params
            }
        }

        if (mRightActions.isNotEmpty()) {
            mRightActions.forEachIndexed { index, it ->
                val params = it.layoutParams as RelativeLayout.LayoutParams
                // Every right entry except the last gets the gap as an end margin, because the
                // last one is anchored to the end edge and keeps mRightSpace.
                if (index != mRightActions.size - 1) {
                    params.marginEnd = mActionSpace
                }
                it.layoutParams = params
            }
        }
    }

    fun setRightSpace(space: Int) = apply {
        this.mRightSpace = space
        // Only the rightmost visible right button carries the end margin, so only that button is
        // moved.
        if (mRightActions.isEmpty()) return@apply

        findRightLastVisibleAction()?.let {
            val params = it.layoutParams as RelativeLayout.LayoutParams
            params.marginEnd = mRightSpace
            it.layoutParams = params
        }
    }

    /**
     * The four finders below scan their list forwards or reversed and return the first button that
     * is not GONE, or null. For the right side, list order is left to right on screen, so "first"
     * is the leftmost button and "last" is the rightmost.
     */
    private fun findLeftFirstVisibleAction(): WubaActionButton? {
        mLeftActions.forEach {
            if (it.visibility != GONE) {
                return it
            }
        }
        return null
    }

    private fun findLeftLastVisibleAction(): WubaActionButton? {
        mLeftActions.reversed().forEach {
            if (it.visibility != GONE) {
                return it
            }
        }
        return null
    }

    private fun findRightLastVisibleAction(): WubaActionButton? {
        mRightActions.reversed().forEach {
            if (it.visibility != GONE) {
                return it
            }
        }
        return null
    }

    private fun findRightFirstVisibleAction(): WubaActionButton? {
        mRightActions.forEach {
            if (it.visibility != GONE) {
                return it
            }
        }
        return null
    }

    /**
     * A back button that has not been inflated yet counts as hidden. A left title that has not
     * been inflated yet counts as shown.
     */
    private fun isBackNavShown(): Boolean = mBackNavView != null && mBackNavView?.visibility != GONE

    private fun isLeftTitleShown(): Boolean = mLeftTitleView == null || mLeftTitleView?.visibility != GONE

    /**
     * Returns true if any left button is not GONE; an empty list gives false.
     */
    private fun isLeftActionsShown(): Boolean {
        mLeftActions.forEach {
            if (it.visibility != GONE) {
                return true
            }
        }

        return false
    }

    private fun isRightActionShown(): Boolean {
        mRightActions.forEach {
            if (it.visibility != GONE) {
                return true
            }
        }

        return false
    }

    /**
     * When no button is passed, the badge's button is resolved through the stored tag. When the
     * badge has no tag yet, the passed button's id is stored as its tag instead.
     */
    override fun onBadgeVisibleChanged(
        badgeView: WubaBadgeView?,
        actionButton: WubaActionButton?,
    ) {
        var actionButtonTemp = actionButton
        if (actionButtonTemp == null && badgeView != null && badgeView.getTag(R.id.sys_actb_badge_attach_action_tag) != null) {
            val foundActionButton: WubaActionButton? =
                findViewById(badgeView.getTag(R.id.sys_actb_badge_attach_action_tag) as Int)
            actionButtonTemp = foundActionButton
        } else if (badgeView != null && badgeView.getTag(R.id.sys_actb_badge_attach_action_tag) == null) {
            badgeView.setTag(R.id.sys_actb_badge_attach_action_tag, actionButtonTemp?.id)
        }
        // The badge is attached only if it is not already a child of this bar.
        if (actionButtonTemp != null && badgeView?.parent != this) {
            attachBadgeViewToRoot(badgeView, actionButtonTemp)
        }
    }

    override fun onBadgeSizeChanged(badgeView: WubaBadgeView?) {
        // The button is found through the badge's tag, and the badge is then re-placed for its new
        // size.
        updateBadgeParams(badgeView)
    }

    /*------------------------ 动作按钮操作方法 END ------------------------ */
}
