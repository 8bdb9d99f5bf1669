/*
 * Binds a label-group item in the detail list: a title plus rows of label chips, each row packed
 * left to right until the row width (screen width minus 30dp, set in onCreateItemView) runs out. A
 * chip may carry a like button; tapping it while logged in sends an accept request, copies the
 * returned label into the same LabelFlag, rebuilds the chip in place and trims its row so it still
 * fits. Widths live in view tags: a chip's tag holds its measured width and a row's tag holds its
 * remaining width, and resizeLayoutChild relies on both. Show and click events go through
 * TribeActionLogReporter.
 */
package com.dortefen.tribe.detail.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.tribe.R
import com.dortefen.tribe.TribeApi
import com.dortefen.tribe.detail.entity.DetailLabelBean
import com.dortefen.tribe.detail.entity.LabelFlag
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract
import com.dortefen.tribe.detail.viewholder.LabelViewHolder
import com.dortefen.tribe.platformservice.logger.LOGGER
import com.dortefen.tribe.platformservice.login.LoginPreferenceUtils
import com.dortefen.tribe.utils.ScreenUtils
import com.dortefen.tribe.utils.ToastUtils
import com.dortefen.tribe.utils.TribeActionLogReporter
import com.dortefen.tribe.utils.TribeUiUtils
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView
import org.json.JSONException
import org.json.JSONObject

class LabelDelegate : AbsViewHolderDelegate<LabelViewHolder, DetailLabelBean>() {

    /**
     * actionType value whose chips call mvpView.onAdmireLabelClick on click instead of sending the
     * like request.
     */
    private val LABLE_ADMIRE = "admire"

    private var context: Context? = null
    private var mvpView: TribeDetailMVPContract.IView? = null
    /**
     * Pixel width for one row; it stays 0 until onCreateItemView runs, and then no chip with a
     * positive width fits.
     */
    private var contentWidth: Int = 0
    private var logJsonParams: HashMap<String, String>? = null
    /**
     * Beans already bound, compared with equals; binding one again sets needLog to false.
     */
    private val logVerifyList = ArrayList<DetailLabelBean>()
    private var needLog = true
    private var targetUid: String? = null
    /**
     * Taken from the first bound bean and reused in every later log event, even for other beans.
     */
    private var bl_labelshownumber: Int? = null

    override fun onCreateViewHolder(mvpView: TribeDetailMVPContract.IView?, itemView: View?, parent: ViewGroup?, viewType: Int): LabelViewHolder {
        return LabelViewHolder(itemView)
    }

    override fun onCreateItemView(parent: ViewGroup?): View {
        context = parent?.context
        contentWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 30f)
        return LayoutInflater.from(context).inflate(R.layout.tribe_detail_label_group, parent, false)
    }

    override fun onBindViewHolder(mvpView: TribeDetailMVPContract.IView?, itemBean: DetailLabelBean?, holder: LabelViewHolder?, position: Int, logJsonParams: HashMap<String, String>?) {
        // Each of these is filled only while still null, so the values from the first bind that
        // supplies them are kept for the delegate's life.
        if (targetUid == null) targetUid = logJsonParams?.get("bl_uidbeclick")
        if (this.mvpView == null) this.mvpView = mvpView
        if (this.logJsonParams == null) this.logJsonParams = logJsonParams

        if (itemBean != null) {

            if (bl_labelshownumber == null) this.bl_labelshownumber = itemBean.bl_labelshownumber
            if (logVerifyList.contains(itemBean)) this.needLog = false
            else {
                needLog = true
                logVerifyList.add(itemBean)
            }

            val flags = itemBean.flags

            // Zero height hides the item when the show count is below 1 or the flags list is
            // present but empty; a null list does not hide it. The else branch restores
            // WRAP_CONTENT because a recycled holder may have been zeroed by an earlier bind.
            if (itemBean.bl_labelshownumber < 1 || (flags != null && flags.isEmpty())) {
                holder?.itemView?.apply {
                    val layoutParams = this.layoutParams
                    layoutParams?.height = 0
                    this.layoutParams = layoutParams
                }
            } else holder?.itemView?.apply {
                val layoutParams = this.layoutParams
                layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                this.layoutParams = layoutParams
            }

            holder?.tvTitle?.text = itemBean.title


            addLabelList(holder?.llLabelList, itemBean.flags)

            // The group display event is written on every bind, whether or not the bean was seen
            // before.
            onWholeShowLog()
        }
    }

    /**
     * Each inner list becomes one horizontal row, and rows after the first get a 6dp top margin.
     */
    private fun addLabelList(llLabelList: LinearLayout?, labelList: List<List<LabelFlag>>?) {
        llLabelList ?: return
        labelList ?: return

        // Clearing first keeps a rebind from stacking rows on top of the old ones.
        llLabelList.removeAllViews()

        for (value in labelList) {
            llLabelList.addView(createLabelList(value, llLabelList.childCount != 0))
        }
    }

    private fun createLabelList(flagList: List<LabelFlag>, below: Boolean): LinearLayout {
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL

            val param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (below) {
                param.topMargin = ScreenUtils.dip2px(context, 6f)
            }
            layoutParams = param

            addLabelItem(this, flagList)
        }
    }

    /**
     * Greedy fit, for example contentWidth 300 and chips 120, 100, 90: 120 fits (180 left), 100
     * fits (80 left), 90 does not, so the loop stops and later chips are skipped even if they are
     * smaller. Chip tags end as 120 and 100, and the row tag as 80. If the first chip does not
     * fit, the row gets no tag and no chips.
     */
    private fun addLabelItem(llLabel: LinearLayout, flagList: List<LabelFlag>) {
        var width = contentWidth
        for (labelFlag: LabelFlag in flagList) {
            val labelItem = createLabelItem(labelFlag, llLabel.childCount != 0)
            val labelWidth = TribeUiUtils.calculateWrapViewWidth(labelItem)
            if (width < labelWidth) break

            llLabel.addView(labelItem)
            // One display event for each chip actually added, written again on every bind.
            onSingleShowLog(labelFlag)

            width -= labelWidth
            labelItem.tag = labelWidth
            llLabel.tag = width
        }
    }

    @SuppressLint("InflateParams")
    private fun createLabelItem(labelFlag: LabelFlag, below: Boolean): View {
        // Inflated without a parent, so a first chip has no layout params and gets LinearLayout
        // defaults when added; later chips get a 10dp left margin.
        val currentLayout = LayoutInflater.from(context).inflate(R.layout.tribe_detail_label_item, null)

        if (below) {
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.leftMargin = ScreenUtils.dip2px(currentLayout.context, 10f)
            currentLayout.layoutParams = params
        }

        initLabelView(currentLayout, labelFlag)

        return currentLayout
    }

    /**
     * Also called again on an existing chip after a like response, so each branch sets visibility
     * both ways and the click listener again.
     */
    private fun initLabelView(currentLayout: View, labelFlag: LabelFlag) {
        currentLayout.findViewById<WubaDraweeView>(R.id.iv_top_icon).apply {
            this.setImageURL(labelFlag.crownIcon)
        }

        // Color.parseColor throws on a missing or unparsable color. The stroke is then skipped.
        try {
            currentLayout.findViewById<ImageView>(R.id.iv_label_back).apply {
                // mutate() keeps the stroke change from reaching other views that share the same
                // drawable state.
                val background = this.background?.mutate()
                if (background is GradientDrawable) {
                    background.setStroke(ScreenUtils.dip2px(this@LabelDelegate.context, .5f), Color.parseColor(labelFlag.layerColor))
                }
            }
        } catch (e: Exception) {
            LOGGER.d("LabelDelegate", "layerColor-error", e)
        }

        var content = labelFlag.label
        // The count is appended after a middle dot unless it is empty or "0": label "Kind" with
        // count "12" shows "Kind·12".
        if (!TextUtils.isEmpty(labelFlag.count) && labelFlag.count != "0") {
            content += "·${labelFlag.count}"
        }
        currentLayout.findViewById<TextView>(R.id.tv_content).apply {
            this.text = content
        }


        if (labelFlag.allowLike) {
            currentLayout.findViewById<View>(R.id.iv_divider).apply {
                this.visibility = View.VISIBLE
            }
            currentLayout.findViewById<WubaDraweeView>(R.id.iv_like_button).apply {
                this.visibility = View.VISIBLE
            }
            currentLayout.findViewById<WubaDraweeView>(R.id.iv_like_button).apply {
                this.setImageURL(labelFlag.likeIcon)
            }

            currentLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // When not logged in, the view is asked to log in and no request is sent.
                    if (LoginPreferenceUtils.isLogin()) {
                        requestAcceptLabel(currentLayout, labelFlag)
                        onSingleClickLog(labelFlag)
                    } else mvpView?.doLogin()
                }
            })

        } else {
            currentLayout.findViewById<View>(R.id.iv_divider).apply {
                this.visibility = View.GONE
            }
            currentLayout.findViewById<WubaDraweeView>(R.id.iv_like_button).apply {
                this.visibility = View.GONE
            }
        }

        // A view holds a single click listener, so this replaces the like listener set above for
        // admire chips.
        if (labelFlag.actionType == LABLE_ADMIRE) {
            currentLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mvpView?.onAdmireLabelClick()
                }
            })
        }
    }

    private fun requestAcceptLabel(currentLayout: View, labelFlag: LabelFlag) {
        // The third argument toggles the state: "1" when the label is not yet liked, "0" when it
        // is; the error callback ignores failures.
        TribeApi.acceptDetailLabel(labelFlag.labelId, targetUid, if (labelFlag.likeState) "0" else "1")
                .subscribe({
                    // Only status 1 with a non-null data and label updates the chip; the toast
                    // shows only when the new state is liked.
                    if (it.status == 1) {
                        if (it.data != null && it.data.label != null) {

                            if (it.data.label.likeState) {
                                ToastUtils.showToast(context, it.data.toastMsg)
                            }

                            // The order matters: copy the data, rebuild the chip from it, then
                            // resize, because resizeLayoutChild measures the new text.
                            rewriteBackToListData(labelFlag, it.data.label)
                            initLabelView(currentLayout, labelFlag)
                            resizeLayoutChild(currentLayout)
                        }
                    }
                }, {
                })
    }

    /**
     * Writes into the same object held in the bean's flags list, so later rebinds show the updated
     * state.
     */
    private fun rewriteBackToListData(target: LabelFlag, flag: LabelFlag) {
        target.allowLike = flag.allowLike
        target.count = flag.count
        target.crownIcon = flag.crownIcon
        target.label = flag.label
        target.labelId = flag.labelId
        target.labelState = flag.labelState
        target.layerColor = flag.layerColor
        target.likeIcon = flag.likeIcon
        target.likeState = flag.likeState
        target.toastMsg = flag.toastMsg
    }

    // Re-measures a label after its text changed; drops labels from the row's end while the row no longer fits.
    private fun resizeLayoutChild(labelItem: View) {
        // Example: row chips A(120), B(100), C(60) with 20 left; A grows to 180, so the gap is 60.
        // Since 20 < 60 and C is last, C is removed and 80 are left; the row tag becomes 20 and
        // A's tag 180. Removal stops at the changed chip itself, so the remainder can go negative;
        // a shrinking chip gives a negative gap and frees width.
        val root = labelItem.parent as ViewGroup
        val newWidth = TribeUiUtils.calculateWrapViewWidth(labelItem)
        val oldWidth = labelItem.tag as Int
        val intervalWidth = newWidth - oldWidth

        var remainWidth = root.tag as Int
        while (remainWidth < intervalWidth && root.getChildAt(root.childCount - 1) != labelItem) {
            val lastChild = root.getChildAt(root.childCount - 1)
            root.removeView(lastChild)
            remainWidth += lastChild.tag as Int
        }

        root.tag = remainWidth - intervalWidth
        labelItem.tag = newWidth
    }

    /**
     * org.json drops a key put with a null value, so bl_labelshownumber is left out while it is
     * null.
     */
    private fun onWholeShowLog() {
        val param = JSONObject()
        try {
            param.put("bl_event_type", "userlabel")
            param.put("bl_labelshownumber", bl_labelshownumber)
        } catch (e: JSONException) {
            LOGGER.d("LabelDelegate", "log-error", e)
        }
        TribeActionLogReporter.writeActionLog(
                context,
                "tribedetail_info",
                "display",
                param,
                logJsonParams
        )
    }

    private fun onSingleShowLog(labelFlag: LabelFlag) {
        val param = JSONObject()
        try {
            param.put("bl_event_type", "label")
            param.put("bl_labelshownumber", bl_labelshownumber)
            // A null labelState is sent as an empty string.
            param.put("bl_labelstate", labelFlag.labelState ?: "")
            param.put("bl_label", labelFlag.labelId)
        } catch (e: JSONException) {
            LOGGER.d("LabelDelegate", "log-error", e)
        }
        TribeActionLogReporter.writeActionLog(
                context,
                "tribedetail_info",
                "display",
                param,
                logJsonParams
        )
    }

    /**
     * Logged as a "hudong" action right after the request is sent, before any response.
     */
    private fun onSingleClickLog(labelFlag: LabelFlag) {
        val param = JSONObject()
        try {
            param.put("bl_event_type", "approval")
            param.put("bl_labelshownumber", bl_labelshownumber)
            param.put("bl_labelstate", labelFlag.labelState ?: "")
            param.put("bl_label", labelFlag.labelId)
        } catch (e: JSONException) {
            LOGGER.d("LabelDelegate", "log-error", e)
        }
        TribeActionLogReporter.writeActionLog(
                context,
                "tribedetail_info",
                "hudong",
                param,
                logJsonParams
        )
    }
}
