/*
 * Renders a personal-center card as rows of up to four clickable cells. onBindView sizes the
 * container from the row count and rebuilds one horizontal LinearLayout per inner list.
 * getChildrenOfRow fills each row to four weight units, buildItemView makes a text, image, icon or
 * blank cell by style, and getItemWeight widens a leading image. Each tap goes to
 * PageTransferManager.jump with the tapped item's action. rootView must be set by onViewCreated,
 * which the base constructor calls before any bind.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.Space

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.home.tab.ctrl.personal.user.data.CardIconItem
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterElementBaseData
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterGroupBean
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterItemBaseData
import com.dortefen.home.tab.ctrl.personal.user.listener.OnMyCenterItemClickListener
import com.dortefen.home.tab.ctrl.personal.user.widget.MyCenterCommonIconItemView
import com.dortefen.home.tab.ctrl.personal.user.widget.MyCenterCommonImageItemView
import com.dortefen.home.tab.ctrl.personal.user.widget.MyCenterElementContainerView
import com.dortefen.home.tab.ctrl.personal.user.widget.MyCenterFinanceTextItemView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R
import com.dortefen.utils.ScreenUtils

import org.json.JSONObject

abstract class AbsMyCenterCardGroupViewHolder<T : MyCenterGroupBean>(
    open var context: Context, open var view: View) : AbsMyCenterViewHolder<T>(context, view) {


    /**
     * Holds the rows; lateinit works here because the base constructor calls onViewCreated before
     * any bind can happen.
     */
    lateinit var rootView: LinearLayout

    override fun onViewCreated(view: View) {
        rootView = view.findViewById(R.id.card_text_container)
    }

    /**
     * Header data is refreshed before the list check, so a bean with a null list still updates the
     * header but keeps the old rows and height.
     */
    override fun onBindView(bean: T, position: Int) {
        (view as MyCenterElementContainerView).refreshData(bean as MyCenterElementBaseData<*>)
        // Otherwise the container height becomes 62dp plus 65dp per row, which is the 60dp row
        // height plus its 5dp bottom margin; three rows give 62 + 195 = 257dp.
        val elements = bean.getList() ?: return
        (view as MyCenterElementContainerView).layoutParams.height =
            ScreenUtils.dip2px(context, 62f + 65f * elements.size)
        // Old rows are cleared so that rebinding a recycled holder does not stack them under the
        // new ones.
        rootView.removeAllViews()
        for (items in elements) {
            val rowParent = LinearLayout(context)
            // Each row spans the width at 60dp tall, inset 10dp on both sides.
            val params = LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dip2px(context, 60f))
            params.apply {
                this.leftMargin = ScreenUtils.dip2px(context,
                    10f)
                this.rightMargin = ScreenUtils.dip2px(context,
                    10f)
                this.bottomMargin = ScreenUtils.dip2px(
                    context,
                    5f
                )
            }
            rowParent.layoutParams = params
            val rowItems = getChildrenOfRow(items)
            for (view in rowItems) {
                rowParent.addView(view)
            }
            rootView.addView(rowParent)
        }
    }

    /**
     * Builds at most four cells whose weights sum to four. Missing slots are padded with space
     * items, and the loop stops once the running weight reaches four. For [img, txt] the image
     * weighs 2 and the text 1, so one spacer of weight 1 is added and three views are returned. A
     * lone image weighs 4 and ends the loop after one view.
     */
    private fun getChildrenOfRow(items: List<CardIconItem>): List<View> {
        val list: MutableList<View> = ArrayList()
        var count = 0
        val maxCount = 4
        for (i in 0 until maxCount) {
            val item: CardIconItem = if (i < items.size) {
                items[i]
            } else {
                CardIconItem().apply {
                    style = "space"
                }
            }
            val view = buildItemView(item.style, item)
            val params = when (view) {
                is Space -> {
                    view?.layoutParams
                }
                else -> {
                    view?.layoutParams
                }
            } as LinearLayout.LayoutParams
            val itemWeight = getItemWeight(item, items)
            params.weight = itemWeight.toFloat()
            // indexOf finds only real items, so the first item gets no left gap. Every later item,
            // and every padding spacer (whose index is -1), gets 6dp.
            params.leftMargin = ScreenUtils.dip2px(context, if (items.indexOf(item) == 0) 0f else 6f)
            view?.layoutParams = params
            list.add(view!!)
            count += itemWeight
            if (count >= maxCount) {
                break
            }
        }
        return list
    }

    override fun onViewRecycled() {

    }

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
    }

    /**
     * Every cell, whatever its style, ends with zero width and full height, so the weight set by
     * getChildrenOfRow decides its width. An unknown style yields an empty Space.
     */
    private fun buildItemView(style: String, item: CardIconItem): View? {
        var view: View? = null
        when(style) {
            "txt" -> {
                view = MyCenterFinanceTextItemView(this.context)
                (view as MyCenterFinanceTextItemView).apply {
                    refreshTextShow(item.number, item.title)
                    refreshRedDot(item)
                    // The jump uses the action of the data handed back by the clicked view.
                    setListener(object : OnMyCenterItemClickListener {
                        override fun onItemClicked(
                            view: View,
                            itemBaseData: MyCenterItemBaseData
                        ) {
                            PageTransferManager.jump(this@AbsMyCenterCardGroupViewHolder.context, itemBaseData.getAction())
                        }
                    })
                }

            }
            "img" -> {
                view = MyCenterCommonImageItemView(this.context)
                (view as MyCenterCommonImageItemView).apply {
                    refreshImageShow(item.bigimg)
                    refreshRedDot(item)
                    setListener(object : OnMyCenterItemClickListener {
                        override fun onItemClicked(
                            view: View,
                            itemBaseData: MyCenterItemBaseData
                        ) {
                            PageTransferManager.jump(this@AbsMyCenterCardGroupViewHolder.context, itemBaseData.getAction())
                        }
                    })
                }
            }
            "icon" -> {
                view = MyCenterCommonIconItemView(this.context).apply {
                    setType(2)
                    refreshItemShow(item.icon, item.title)
                    refreshRedDot(item)
                    setListener(object : OnMyCenterItemClickListener {
                        override fun onItemClicked(
                            view: View,
                            itemBaseData: MyCenterItemBaseData
                        ) {
                            PageTransferManager.jump(this@AbsMyCenterCardGroupViewHolder.context, itemBaseData.getAction())
                        }
                    })
                }
            }
            "space" -> {
                view = Space(this.context)
            }
            else -> {
                view = Space(this.context)
            }
        }
        view?.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        return view
    }

    /**
     * A row with four or more items keeps even a leading image at weight 1, and a later image is
     * never widened.
     */
    private fun getItemWeight(item: CardIconItem?, items: List<CardIconItem>): Int {
        if (item == null || "img" != item.style) {
            //非大图片
            return 1
        }
        val index = items.indexOf(item)
        val size = items.size
        return if (index == 0 && size < 4) {
            //第一个是大图：有其他项时占两格，否则占满一行
            if (size >= 2) 2 else 4
        } else {
            1
        }
    }

    /**
     * Without JSON the event is written with "-" as its parameter. With JSON, the object is
     * wrapped under the key "json" and sent through the map-based writer.
     */
    private fun actionLog(actionType: String, jsonObject: JSONObject?) {
        if (jsonObject == null) {
            ActionLogUtils.writeActionLog(
                this.context,
                "personalcenter",
                actionType,
                "-")
        } else {
            val logParams = HashMap<String?, Any?>()
            logParams["json"] = jsonObject
            ActionLogUtils.writeActionLogNCWithMap(
                this.context,
                "personalcenter",
                actionType,
                logParams)
        }
    }
}
