/*
 * Extension functions on Context and String for reading resources, parsing colors and building
 * color state lists. Top-level wrappers call these extensions and get Java-friendly names through
 * @JvmName, adding no logic of their own. Lookups by name or by color string return null for null
 * or empty input, and they log and return null when the lookup throws. The id-based getters let
 * resource exceptions propagate to the caller.
 */
package com.dortefen.ui.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.dortefen.commons.log.LOGGER

fun Context.dimen(@DimenRes dimenId: Int) = resources.getDimension(dimenId)

@JvmName("dimenOf")
fun dimen(context: Context, @DimenRes dimenId: Int) = context.dimen(dimenId)

@JvmName("dimenOffsetOf")
fun dimenOffset(context: Context, @DimenRes dimenId: Int) = context.dimenOffset(dimenId)

@JvmName("stringOf")
fun string(context: Context, @StringRes stringId: Int) = context.string(stringId)

@JvmName("colorOf")
fun color(context: Context, @ColorRes colorId: Int) = context.color(colorId)

@JvmName("drawableOf")
fun drawable(context: Context, @DrawableRes drawableId: Int) = context.drawable(drawableId)

@JvmName("windowSizeOf")
fun getWindowSize(context: Context) = context.getWindowSize()

@JvmName("drawableByNameOf")
fun drawable(context: Context, drawableName: String?) = context.drawable(drawableName)

@JvmName("colorIntOf")
fun toColorInt(colorStr: String?) = colorStr.toColorInt()

@JvmName("colorStateListOf")
fun createColorStateList(context: Context?, @ColorRes normalId: Int?, @ColorRes pressedId: Int?, @ColorRes disableId: Int?) =
    context.createColorStateList(normalId, pressedId, disableId)


/**
 * Unlike dimen, this returns whole pixels as an Int by truncating the dimension, so 10.7 becomes
 * 10.
 */
fun Context.dimenOffset(@DimenRes dimenId: Int) = resources.getDimensionPixelOffset(dimenId)

fun Context.string(@StringRes stringId: Int): String = this.resources.getString(stringId)

@ColorInt
fun Context.color(@ColorRes colorId: Int) = ContextCompat.getColor(this, colorId)

fun Context.drawable(@DrawableRes drawableId: Int) = ContextCompat.getDrawable(this, drawableId)

fun Context.drawable(drawableName: String?): Drawable? {
    if (drawableName.isNullOrEmpty()) {
        return null
    }
    try {
        // getIdentifier returns 0 for an unknown name, and the id-based lookup then throws on that
        // id; the throw is caught below.
        val drawableId = resources.getIdentifier(drawableName, "drawable", packageName)
        return drawable(drawableId)
    } catch (e: Exception) {
        LOGGER.e("wuba_ui", "UIUtils#drawable: ", e)
    }
    return null
}

@ColorInt
fun String?.toColorInt(): Int? {
    if (isNullOrEmpty()) {
        return null
    }
    try {
        // Accepts a 0x prefix in any letter case by turning it into the # that Color.parseColor
        // expects, so "0xFF0000" becomes "#FF0000".
        val colorStr = replace("0x", "#", true)
        return Color.parseColor(colorStr)
    } catch (e: Exception) {
        LOGGER.e("wuba_ui", "UIUtils#String.toColorInt: ", e)
    }
    return null
}

fun Context?.createColorStateList(
    @ColorRes normalId: Int?,
    @ColorRes pressedId: Int?,
    @ColorRes disableId: Int?
): ColorStateList? {
    if (this != null) {
        // A null id leaves that state transparent instead of failing.
        val normalColor = if (normalId != null) this.color(normalId) else Color.TRANSPARENT
        val pressedColor = if (pressedId != null) this.color(pressedId) else Color.TRANSPARENT
        val disableColor = if (disableId != null) this.color(disableId) else Color.TRANSPARENT
        return this.createColorStateListByColor(normalColor, pressedColor, disableColor)
    }
    return null
}

/**
 * 依据颜色值创建[ColorStateList]对象
 *
 * @param normalColor 正常状态下的颜色值
 * @param pressedColor 点击状态下的颜色值
 * @param disableColor 不可点击状态下的颜色值
 */
fun Context?.createColorStateListByColor(
    @ColorInt normalColor: Int,
    @ColorInt pressedColor: Int,
    @ColorInt disableColor: Int
): ColorStateList? {
    if (this != null) {
        // ColorStateList picks the first state set that matches, so these two arrays must stay
        // index-aligned and in this order. Disabled is tested first, then enabled and pressed, and
        // the empty set last catches every other state as the normal color.
        val colorList = intArrayOf(disableColor, pressedColor, normalColor)
        val stateLists = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
            intArrayOf()
        )
        return ColorStateList(stateLists, colorList)
    }
    return null
}

fun Context.getWindowSize(): Point {
    val point = Point()
    val windowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val defaultDisplay = windowManager.defaultDisplay
    // getSize fills the point in place, with x as the width and y as the height in pixels.
    defaultDisplay.getSize(point)

    return point
}
