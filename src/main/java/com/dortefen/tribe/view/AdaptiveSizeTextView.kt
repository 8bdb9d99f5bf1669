/*
 * TextView that, after each setText, shrinks its font until the whole string fits on one line
 * within the width minus horizontal padding. Every pass starts again from the constructor-time
 * size, so shorter text can grow back.
 */
package com.dortefen.tribe.view

import android.app.Activity
import android.content.Context
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

import com.dortefen.tribe.utils.ScreenUtils

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AdaptiveSizeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

    private val baseTextSize: Float = textSize

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        // Texts shorter than two characters skip resizing and keep whatever size was last applied.
        if (!TextUtils.isEmpty(text) && text!!.length >= 2) {
            // super.setText之后，无法获取最新的text的宽度，因此需要post下一拍获取
            post {
                Observable.just(measuredWidth)
                        .observeOn(Schedulers.computation())
                        .map { width ->
                            val paint = TextPaint(paint)
                            paint.textSize = baseTextSize
                            val targetWidth = width - paddingLeft - paddingRight
                            // Steps down one pixel per pass; a target width of zero or less, as
                            // before layout, leaves the base size.
                            while (targetWidth > 0 && paint.measureText(text!!.toString()) > targetWidth) {
                                paint.textSize = paint.textSize - 1
                            }
                            paint.textSize
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter { textSize -> !((context is Activity) && (context as Activity).isDestroyed)}
                        .subscribe({ textSize -> setTextSize(ScreenUtils.px2sp(context, textSize)) }) { throwable -> }
            }
        }
    }
}
