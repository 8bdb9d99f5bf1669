/*
 * Renders a DefaultTemplateBean into a LinearLayout by inflating one row per data entry. For each
 * row it sets icon and image visibility and applies text styles by target name, or builds tag
 * chips that fit the remaining screen width. Click and view-added events go to
 * SearchContentListener along with the tab, row index and item type. When the template has tips, a
 * grey footer line is added after the rows.
 */
package com.dortefen.car.search.toptic

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.car.R
import com.dortefen.car.search.bean.DefaultItemBean
import com.dortefen.car.search.bean.DefaultTemplateBean
import com.dortefen.car.search.bean.DefaultTextStyleBean
import com.dortefen.car.search.viewholder.SearchContentListener
import com.dortefen.car.youxin.utils.ScreenUtils
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView

class DefaultLayout : AbstractLayout() {
    override fun handleLayout(context: Context, container: LinearLayout,
                              tab: Int, item: TopItemBean<AbstractTemplateBean>, searchClickListener: SearchContentListener) {
        val inflater = LayoutInflater.from(context)
        // The cast is safe, so for any other template type no rows are added and no tips footer is
        // shown.
        val templateBean = item?.templateData as? DefaultTemplateBean
        templateBean?.data?.forEachIndexed { i, data ->
            val view = inflater.inflate(R.layout.car_search_item_default_top_list, container, false)
            view.setOnClickListener {
                Log.i("BBBB", "item.type = " + item.type)
                // A click reports the board's type, the row index and that row's own action.
                searchClickListener?.boardClick(item.type, i, data.action)
            }
            val viewDivider = view.findViewById<View>(R.id.view_divider)
            // The divider is hidden only on the last row. With 3 rows, indices 0 and 1 show it and
            // index 2 does not.
            configDividerVisible(viewDivider, i, templateBean.data.size)
            val ivTop = view.findViewById<WubaDraweeView>(R.id.iv_top)
            ivTop.setImageURL(data.top_icon)
            configVisible(ivTop, data.top_visible)
            val ivImage = view.findViewById<WubaDraweeView>(R.id.iv_image)
            ivImage.setImageURL(data.image)
            configVisible(ivImage, data.image_visible)

            // Styles are matched by their target, and unknown targets are ignored. Only "three"
            // passes modifyFont = true, which stops bold from being applied to that field.
            data?.texts?.forEach { style ->
                when (style?.target) {
                    "one" -> view.findViewById<TextView>(R.id.tv_one).apply {
                        configStyle(context, this, style, false)
                    }
                    "two" -> view.findViewById<TextView>(R.id.tv_two).apply {
                        configStyle(context, this, style, false)
                    }
                    "three" -> view.findViewById<TextView>(R.id.tv_three).apply {
                        configStyle(context, this, style, true)
                    }

                    "tags" -> view.findViewById<TextView>(R.id.tv_two)
                            .let {
                                // The tags target hides tv_two and fills ll_tags instead, with the
                                // icon and image width reserved from the row.
                                configTags(context, it, view.findViewById<LinearLayout>(R.id.ll_tags), style, calculateUsedWidth(context, data))
                            }
                }
            }
            container?.addView(view)
            // The listener is told only after the row is attached to the container.
            searchClickListener?.onAddBoardItemView(view, tab, i, item.type)

        }
        if (!templateBean?.tips.isNullOrEmpty()) {
            val tv = TextView(context)
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.marginStart = ScreenUtils.dip2px(context, 15F)
            tv.layoutParams = layoutParams
            tv.setTextColor(Color.parseColor("#999999"))
            tv.textSize = 12F
            tv.text = templateBean?.tips
            container?.addView(tv)
        }

    }

    /**
     * Returns pixels taken by fixed parts of a row: 54dp of padding, plus 40dp for the top icon
     * and 95dp for the image when their visible flags are nonzero. With both flags set, the total
     * is 189dp.
     */
    private fun calculateUsedWidth(context: Context?, data: DefaultItemBean): Int {
        var width = 0
        //默认左右padding各27
        width += ScreenUtils.dip2px(context, 54f)
        if (data.top_visible != 0) {
            //top_icon宽度为40
            width += ScreenUtils.dip2px(context, 40f)
        }
        if (data.image_visible != 0) {
            //image宽度为95
            width += ScreenUtils.dip2px(context, 95f)
        }
        return width
    }

    private fun configTags(context: Context?, tv_two: View, tags: LinearLayout?, style: DefaultTextStyleBean, usedWidth: Int) {
        tv_two.visibility = View.GONE
        // Each '#'-separated piece becomes one chip, so "a#b" yields two chips.
        val split = style.text.split("#")
        var allWidth = 0
        // The space left for chips is the screen width minus the width the row already uses.
        val screenWidth = ScreenUtils.getScreenWidth(context) - usedWidth
        for (s in split) {
            val tag = TextView(context)
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            val margin = ScreenUtils.dip2px(context, 4F)
            layoutParams.marginEnd = margin
            // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
            tag.setTextColor(Color.parseColor(style.color))
            tag.setBackgroundResource(R.drawable.car_home_page_feed_business_tag_border)
            tag.text = s
            tag.textSize = style.size.toFloat()
            tag.gravity = Gravity.CENTER
            tag.includeFontPadding = false
            val padding = ScreenUtils.dip2px(context, 2F)
            tag.setPadding(padding, 0, padding, 0)
            tag.layoutParams = layoutParams
            val textWidth = tag.paint.measureText(s)
            // A chip's width is its measured text plus its left and right padding plus its end
            // margin, all in pixels.
            val newTagWidth = textWidth + padding * 2 + layoutParams.marginEnd
            // Chips stop at the first one that does not fit, and later shorter pieces are dropped.
            // With 300px free and chips of 120, 120 and 100px, the third would reach 340, so only
            // two are shown.
            if (allWidth + newTagWidth > screenWidth) {
                return
            } else {
                allWidth += newTagWidth.toInt()
            }
            tags?.addView(tag)
        }
    }

    private fun configDividerVisible(viewDivider: View?, i: Int, size: Int) {
        // Hides the divider when i is the last index of a list of the given size.
        viewDivider?.visibility = if (i == size - 1) View.GONE else View.VISIBLE
    }

    private fun configVisible(ivImage: View?, imageVisible: Int) {
        // A flag of 1 shows the view, 2 hides it but keeps its space, and any other value removes
        // it from layout.
        ivImage?.visibility =
                when (imageVisible) {
                    1 -> View.VISIBLE
                    2 -> View.INVISIBLE
                    else -> View.GONE

                }
    }

    private fun configStyle(context: Context?, textView: TextView, style: DefaultTextStyleBean, modifyFont: Boolean) {
        textView.text = style.text
        textView.setTextColor(Color.parseColor(style.color))
        textView.textSize = style.size.toFloat()
        // Bold is applied only when the style asks for it and modifyFont is false. Fake bold is
        // also set on the paint, together with the bold typeface.
        if (style.bold && !modifyFont) {
            textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            val tp = textView.paint
            tp.isFakeBoldText = true
        }
    }
}
