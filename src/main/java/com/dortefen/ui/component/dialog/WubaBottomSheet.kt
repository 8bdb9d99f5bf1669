/*
 * Shows a dialog pinned to the bottom of the window. Its content is a vertical, height-capped
 * layout holding up to three children in a fixed order: title, content, button bar. Children and
 * padding handed in before the dialog is created are only stored, because the root container does
 * not exist until onCreate calls initContentView. That call builds the root and re-runs padding
 * and child setup to insert them. Calls made after creation change the live layout at once. Each
 * child is tagged with a fixed view id, so setting it again replaces the old one.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.IdRes
import com.dortefen.baseui.R
import com.dortefen.ui.component.button.WubaRoundDrawable
import com.dortefen.ui.component.widget.WubaConstrainedLinearLayout
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dimen
import com.dortefen.ui.utils.dimenOffset

/**
 * Bottom Sheet
 */
open class WubaBottomSheet(context: Context) : WubaBaseDialog(context) {

    /**
     * Target positions in the root; the content and button positions are lowered when earlier
     * children are missing.
     */
    companion object {
        private const val INDEX_CHILD_TITLE = 0
        private const val INDEX_CHILD_CONTENT = 1
        private const val INDEX_CHILD_BUTTON = 2
    }

    private var mRootContainer: LinearLayout? = null

    private var mTitleView: View? = null
    private var mContentView: View? = null
    private var mButtonView: View? = null

    /**
     * -1 means unset: left and right then fall back to 0, top and bottom to the
     * sys_dalg_padding_vertical dimension.
     */
    private var mPaddingLeft = -1
    private var mPaddingTop = -1
    private var mPaddingRight = -1
    private var mPaddingBottom = -1

    override fun initContentView(): View {
        // Height cap example: a 2000 px window with a 200 px offset dimension caps the sheet at
        // 1800 px; the window size is cached by the base class after the first lookup.
        val windowHeight = getWindowSize().y
        val maxHeight = windowHeight - context.dimenOffset(R.dimen.sys_dalg_long_text_max_offset)
        return WubaConstrainedLinearLayout(context, maxHeight).apply {
            orientation = LinearLayout.VERTICAL
            background = generateBackgroundDrawable()
            // The root must be stored before setupPaddingAttrs and initViews run, since both reach
            // it only through mRootContainer and do nothing while it is null.
            mRootContainer = this
            setupPaddingAttrs()
            initViews()
        }
    }

    /**
     * 生成背景 [Drawable]
     */
    private fun generateBackgroundDrawable(): Drawable {
        // Of the eight corner values, the first four get the radius and the last four are 0.
        return WubaRoundDrawable(context, 1).apply {
            setBackgroundColor(context.color(R.color.Secondary_4))
            val radius = context.dimen(R.dimen.sys_dalg_corner_radius)
            setCornerRadii(floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f))
        }
    }

    /**
     * The title goes in first so that the content index check and the button's childCount already
     * see it.
     */
    private fun initViews() {
        setupTitleChildView()
        setupContentChildView()
        setupButtonChildView()
    }

    override fun initDialogWindowAttrs() {
        window?.setGravity(Gravity.BOTTOM)
        // Assigning the changed attributes back makes the window apply the new width and height;
        // if window is null every step here is skipped.
        window?.attributes = window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        window?.setWindowAnimations(R.style.WubaTheme_Anim_BottomSheet)
    }

    /**
     * Internal API. 设置padding
     */
    internal fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        mPaddingLeft = left
        mPaddingTop = top
        mPaddingRight = right
        mPaddingBottom = bottom
        // Applies at once when the root exists; before onCreate only the stored values change.
        setupPaddingAttrs()
    }

    private fun setupPaddingAttrs() {
        mRootContainer?.let {
            val paddingVertical = context.dimenOffset(R.dimen.sys_dalg_padding_vertical)
            it.setPadding(
                if (mPaddingLeft != -1) mPaddingLeft else 0,
                if (mPaddingTop != -1) mPaddingTop else paddingVertical,
                if (mPaddingRight != -1) mPaddingRight else 0,
                if (mPaddingBottom != -1) mPaddingBottom else paddingVertical,
            )
        }
    }

    /**
     * Internal API. 设置标题子View
     */
    internal fun setTitleChildView(titleView: View) {
        mTitleView = titleView
        setupTitleChildView()
    }

    /**
     * Internal API. 设置内容子View
     */
    internal fun setContentChildView(contentView: View) {
        mContentView = contentView
        setupContentChildView()
    }

    /**
     * Internal API. 设置按钮子View
     */
    internal fun setButtonChildView(buttonView: View) {
        mButtonView = buttonView
        setupButtonChildView()
    }

    private fun setupTitleChildView() {
        removeChildById(id = R.id.sys_dalg_title)
        mTitleView?.let {
            it.id = R.id.sys_dalg_title
            mRootContainer?.addView(it, INDEX_CHILD_TITLE)
        }
    }

    private fun setupContentChildView() {
        removeChildById(id = R.id.sys_dalg_content)
        mContentView?.let {
            it.id = R.id.sys_dalg_content
            // Without a title the content goes first, at index 0.
            val index = if (mTitleView != null) INDEX_CHILD_CONTENT else INDEX_CHILD_TITLE
            mRootContainer?.addView(it, index)
        }
    }

    private fun setupButtonChildView() {
        removeChildById(id = R.id.sys_dalg_button)
        mButtonView?.let {
            it.id = R.id.sys_dalg_button
            // Puts the button after whatever is present: with title and content childCount is 2,
            // so index 2; with only one of them 1; with neither 0.
            val index = (mRootContainer?.childCount ?: 0).coerceAtMost(INDEX_CHILD_BUTTON)
            mRootContainer?.addView(it, index)
        }
    }

    private fun removeChildById(@IdRes id: Int) {
        // When no view has this id, nothing is removed, as on the first setup of each child.
        mRootContainer?.findViewById<View?>(id)?.let {
            mRootContainer?.removeView(it)
        }
    }
}
