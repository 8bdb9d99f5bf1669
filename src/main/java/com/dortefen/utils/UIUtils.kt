/*
 * Small view-styling helpers: rounding the corners of a Fresco drawee, building a rounded
 * solid-color rectangle drawable, and sizing a view's height from a width and a ratio. Each
 * single-radius overload passes the same value to all four corners of its four-corner variant.
 */
package com.dortefen.utils

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import androidx.annotation.ColorInt
import com.facebook.drawee.generic.RoundingParams
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView

object UIUtils {

    /**
     * 设置[WubaDraweeView]圆角
     *
     * @param view 图片显示控件
     * @param cornerRadius 圆角半径
     */
    fun setDraweeViewRoundCorner(view: WubaDraweeView, cornerRadius: Float) {
        setDraweeViewRoundCorner(view, cornerRadius, cornerRadius, cornerRadius, cornerRadius)
    }

    fun setDraweeViewRoundCorner(
        view: WubaDraweeView,
        topLeft: Float,
        topRight: Float,
        bottomRight: Float,
        bottomLeft: Float
    ) {
        val roundingParams = RoundingParams()
        roundingParams.setCornersRadii(topLeft, topRight, bottomRight, bottomLeft)
        // The rounding params are set on the hierarchy, which is then assigned back to the view.
        val hierarchy = view.hierarchy
        hierarchy.roundingParams = roundingParams
        view.hierarchy = hierarchy
    }

    /**
     * 获取圆角的[Drawable]
     *
     * @param color 背景色
     * @param cornerRadius 圆角半径
     */
    fun getRoundShape(@ColorInt color: Int, cornerRadius: Float): Drawable {
        return getRoundShape(color, cornerRadius, cornerRadius, cornerRadius, cornerRadius)
    }

    /**
     * 获取圆角的[Drawable]
     *
     * @param color 背景色
     * @param topLeft 左上圆角
     * @param topRight 右上圆角
     * @param bottomRight 右下圆角
     * @param bottomLeft 左下圆角
     */
    fun getRoundShape(
        @ColorInt color: Int,
        topLeft: Float,
        topRight: Float,
        bottomRight: Float,
        bottomLeft: Float
    ): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        // GradientDrawable takes an x and a y radius for each corner, in the order top-left,
        // top-right, bottom-right, bottom-left, so each value appears twice.
        drawable.cornerRadii = floatArrayOf(
            topLeft, topLeft,
            topRight, topRight,
            bottomRight, bottomRight,
            bottomLeft, bottomLeft
        )
        // The ColorStateList setter is used from Lollipop on; older releases take the plain int
        // through setColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.color = ColorStateList.valueOf(color)
        } else {
            drawable.setColor(color)
        }
        return drawable
    }

    /**
     * 根据宽度和比例数据设置[View]对应高度
     *
     * @param view 被设置控件
     * @param width 宽度
     * @param ratio 比例
     */
    fun setViewRatioHeight(view: View, width: Int, ratio: Float) {
        val layoutParams = view.layoutParams
        // The view must already have layout params. The product is truncated, so width 300 with
        // ratio 0.75 gives height 225, and width 301 also gives 225.
        layoutParams.height = (width * ratio).toInt()
        view.layoutParams = layoutParams
    }
}
