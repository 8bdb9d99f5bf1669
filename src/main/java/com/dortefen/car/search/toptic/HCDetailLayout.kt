/*
 * Builds one row view per entry of an HCDetailBean and adds the rows in order to the given
 * container. Each row is filled from the entry's commonListData string map: image, title,
 * description, then either tags or the time line, price and video icon. A show action is logged as
 * each row is built, and tapping a row logs an enter action and passes that entry's map to
 * boardHCClick. mCateId starts as "29" and is replaced from the context when it is a
 * CarSearchNewActivity. If templateData is not an HCDetailBean, or its data is null, nothing is
 * added.
 */
package com.dortefen.car.search.toptic

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.car.R
import com.dortefen.car.adapter.LineFlowAdapter
import com.dortefen.car.detailjsonparser.common.CommonParser
import com.dortefen.car.search.CarSearchNewActivity
import com.dortefen.car.search.bean.HCDetailBean
import com.dortefen.car.search.viewholder.SearchContentListener
import com.dortefen.car.utils.CarActionLogUtils
import com.dortefen.car.utils.CommonUtils
import com.dortefen.car.view.lineflow.LineFlowLayout
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.commons.views.RecycleImageView
import com.dortefen.tradeline.utils.DisplayUtil
import com.dortefen.tradeline.view.EnhanceWordWrapTextView

/**
 * 榜单模式View
 */
class HCDetailLayout :AbstractLayout() {

    /**
     * Category id for the action logs; click listeners read this field when tapped, so a later
     * handleLayout call that changes it also changes what earlier rows log.
     */
    var mCateId = ""

    init {
        mCateId = "29"
    }

    /**
     * 加载view
     */
    override fun handleLayout(
        context: Context,
        container: LinearLayout,
        tab: Int,
        item: TopItemBean<AbstractTemplateBean>,
        searchClickListener: SearchContentListener,
    ) {
        val bean = item.templateData

        val hcBean = (bean as? HCDetailBean)

        val mInflater = LayoutInflater.from(context)

        if (context is CarSearchNewActivity) {
            // For any other context the previous value stays, which is "29" on the first call.
            mCateId = context.cateId.toString()
        }

        if (hcBean != null) {
            // One show log per row, so a bean with three entries writes three show actions.
            hcBean.data?.forEachIndexed { index, it ->
                CarActionLogUtils.writeActionLog(
                    context, "search",
                    "show${item.type}", mCateId, "-", null
                )

                val commonListData = it.commonListData

                // Inflated without attaching so the row can be filled first; it is added
                // explicitly at the end of the loop.
                val convertView = mInflater.inflate(R.layout.car_list_item_view_huoche_new, container, false)
                // Clears the padding set on the item container in the layout.
                convertView.findViewById<LinearLayout>(R.id.ll_item_hc).setPadding(0, 0, 0, 0)

                // The image is requested at 120x90 dp converted to pixels.
                convertView.findViewById<WubaDraweeView>(R.id.list_item_img)
                    .setResizeOptionsImageURI(
                        UriUtil.parseUri(commonListData["picUrl"]),
                        DisplayUtil.dip2px(context, 120f),
                        DisplayUtil.dip2px(context, 90f)
                    )
                convertView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        CarActionLogUtils.writeActionLog(
                            context, "search",
                            "enter${item.type}", mCateId, "-", null
                        )
                        // Passes this row's own map, so the listener receives the entry that was
                        // tapped.
                        searchClickListener.boardHCClick(item.type, commonListData)
                    }
                })

                //标题
                convertView.findViewById<EnhanceWordWrapTextView>(R.id.list_item_title).setText(
                    commonListData["title"]
                )
                // Long titles are capped at two lines.
                convertView.findViewById<EnhanceWordWrapTextView>(R.id.list_item_title).maxLines = 2

                //描述
                val miaoshu = commonListData["miaoshu"]
                // TextUtils.isEmpty is true for both null and "", so a missing key hides the
                // description.
                if (!TextUtils.isEmpty(miaoshu)) {
                    convertView.findViewById<TextView>(R.id.list_item_area).text = miaoshu
                    convertView.findViewById<TextView>(R.id.list_item_area).visibility = View.VISIBLE
                } else {
                    convertView.findViewById<TextView>(R.id.list_item_area).text = ""
                    convertView.findViewById<TextView>(R.id.list_item_area).visibility = View.GONE
                }

                // 标签
                val carTags = commonListData["carTags"]
                // Tags and the time line are exclusive: with tags, the third line is hidden and
                // the flow layout shows a single line of parsed tags.
                if (!TextUtils.isEmpty(carTags)) {
                    convertView.findViewById<LinearLayout>(R.id.list_item_three_line1)
                        .setVisibility(View.GONE)
                    convertView.findViewById<LineFlowLayout>(R.id.tags).setVisibility(View.VISIBLE)
                    convertView.findViewById<LineFlowLayout>(R.id.tags).setmLineCount(1)
                    convertView.findViewById<LineFlowLayout>(R.id.tags)
                        .setAdapter(LineFlowAdapter(context, CommonParser.parseTags(carTags)))
                } else {
                    convertView.findViewById<LinearLayout>(R.id.list_item_three_line1)
                        .setVisibility(View.VISIBLE)
                    //时间
                    val biz = commonListData["biz"]
                    val postDate = commonListData["postDate"]
                    // The time is written only when both biz and postDate are present. With biz
                    // "true" postDate is shown as is; with biz "false" and postDate "p" the text
                    // is "个人- p".
                    if (!TextUtils.isEmpty(biz) && !TextUtils.isEmpty(postDate)) {
                        if ("true" == commonListData["biz"]) {
                            convertView.findViewById<TextView>(R.id.list_item_time).text =
                                commonListData["postDate"]
                        } else {
                            convertView.findViewById<TextView>(R.id.list_item_time).text =
                                "个人- " + commonListData["postDate"]
                        }
                    }
                }

                convertView.findViewById<TextView>(R.id.list_item_price).setText(commonListData["price"])
                // setTextAppearance(int) needs API 23, so older devices keep the price style from
                // the layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    convertView.findViewById<TextView>(R.id.list_item_price)
                        .setTextAppearance(CommonUtils.getFont(context))
                }

                // Only the exact string "true" shows the video icon; any other or missing value
                // hides it.
                if ("true" == commonListData["shiPin"]) {
                    convertView.findViewById<RecycleImageView>(R.id.video_play_icon)
                        .visibility = View.VISIBLE
                } else {
                    convertView.findViewById<RecycleImageView>(R.id.video_play_icon)
                        .visibility = View.GONE
                }
                // 分割线
                configDividerVisible(convertView.findViewById(R.id.view_line), index, hcBean.data!!.size)
                container.addView(convertView)
            }
        }
    }


    /**
     * Hides the divider only under the last row: for size 3, index 2 is hidden and indices 0 and 1
     * are shown. A null view is ignored.
     */
    private fun configDividerVisible(viewDivider: View?, index: Int, size: Int) {
        if (viewDivider != null) {
            viewDivider.visibility = if (index == size - 1) View.GONE else View.VISIBLE
        }
    }
}
