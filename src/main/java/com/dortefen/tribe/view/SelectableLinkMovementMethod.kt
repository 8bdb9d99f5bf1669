/*
 * LinkMovementMethod variant that keeps linked text selectable. Pressing on a clickable span
 * selects that span's range, releasing on it calls its onClick, and every other touch goes to
 * Touch.onTouchEvent for scrolling. Initialization, and focus changes other than a downward one
 * with a layout present, put the cursor at the end of the text.
 */
package com.dortefen.tribe.view

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.Touch
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Description: 超连长按的时候可以有本地的系统复制效果，但系统自动跳转连接的效果不影响
 */
class SelectableLinkMovementMethod :  LinkMovementMethod() {
    override fun initialize(widget: TextView, text: Spannable) {
        Selection.setSelection(text, text.length)
    }

    override fun onTakeFocus(view: TextView,
                                       text: Spannable, dir: Int) {
        // Downward focus leaves the selection alone unless no layout exists yet.
        if ((dir and View.FOCUS_DOWN) != 0) {
            if (view.layout == null) {
                // This shouldn't be null, but do something sensible if it is.
                Selection.setSelection(text, text.length)
            }
        } else {
            Selection.setSelection(text, text.length)
        }
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable,
                              event: MotionEvent): Boolean {
        var link: Array<ClickableSpan>
        val action = event.action
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            var x = event.x.toInt()
            var y = event.y.toInt()
            // Moves the touch point into layout coordinates: x 120 with left padding 20 and
            // scrollX 0 gives 100.
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            // Only the first span at the touched offset is used.
            link = buffer.getSpans(off, off, ClickableSpan::class.java)
            if (link.isNotEmpty()) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget)
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]))
                }
                // The event is consumed here, so Touch does not also handle it.
                return true
            }
        }
            return Touch.onTouchEvent(widget, buffer, event)
    }

    /**
     * Returning true allows free text selection alongside link handling.
     */
    override fun canSelectArbitrarily(): Boolean {
        return true
    }
}
