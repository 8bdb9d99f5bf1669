/*
 * Both constructors set the corner radius to half the default button height, which rounds the ends
 * fully at that height, and then call setType. setType picks a pressed/disabled ColorStateList for
 * the fill and sets an outline, or none. setBackgroundColor replaces the fill with one plain
 * colour until setType is called again.
 */
package com.dortefen.ui.component.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import com.dortefen.baseui.R
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.createColorStateListByColor
import com.dortefen.ui.utils.dimen

/**
 * The rounded background of a [WubaButton] and of the sheets: its fill and outline follow the
 * button type (flat: filled, line: outlined, event: filled accent, link/go: no fill), with
 * pressed and disabled shades.
 */
class WubaRoundDrawable : GradientDrawable {

    private val mContext: Context
    private var mType: Int = WubaButton.TYPE_FLAT

    constructor(context: Context, type: Int) : super() {
        mContext = context
        cornerRadius = context.dimen(R.dimen.sys_btn_height_default) / 2
        setType(type)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super() {
        mContext = context
        val a = context.obtainStyledAttributes(attrs, R.styleable.WubaButton, defStyleAttr, 0)
        // The XML constructor reads the type from WubaButton's styleable, with flat as the
        // default.
        val type = a.getInt(R.styleable.WubaButton_wb_btn_type, WubaButton.TYPE_FLAT)
        // The type is read before recycle, because the typed array can't be used after it.
        a.recycle()
        cornerRadius = context.dimen(R.dimen.sys_btn_height_default) / 2
        setType(type)
    }

    fun setType(type: Int) {
        mType = type
        // The outline is one dp rounded down, but at least 1 px: density 1.5 gives 1, and 0.75
        // gives 0, which is raised to 1.
        val stroke = (mContext.resources.displayMetrics.density).toInt().coerceAtLeast(1)
        when (type) {
            WubaButton.TYPE_FLAT -> {
                color = states(mContext.color(R.color.sys_btn_flat_background), 0xFFE04A26.toInt(), 0xFFFFB8A6.toInt())
                // A zero stroke clears an outline left by an earlier line type, because the same
                // drawable can change type.
                setStroke(0, Color.TRANSPARENT)
            }
            WubaButton.TYPE_LINE -> {
                color = states(Color.WHITE, 0xFFF5F5F5.toInt(), Color.WHITE)
                setStroke(stroke, mContext.color(R.color.sys_btn_line_text_color))
            }
            WubaButton.TYPE_EVENT -> {
                color = states(mContext.color(R.color.sys_btn_event_background), 0xFFE0A800.toInt(), 0xFFFFE8A3.toInt())
                setStroke(0, Color.TRANSPARENT)
            }
            else -> {
                // Any type not handled above gets a transparent fill and no outline.
                color = ColorStateList.valueOf(Color.TRANSPARENT)
                setStroke(0, Color.TRANSPARENT)
            }
        }
        // Redraws so that a change of type shows on a drawable already on screen.
        invalidateSelf()
    }

    fun getType(): Int = mType

    fun setBackgroundColor(color: Int) {
        setColor(color)
    }

    private fun states(normal: Int, pressed: Int, disabled: Int): ColorStateList? =
        mContext.createColorStateListByColor(normal, pressed, disabled)
}
