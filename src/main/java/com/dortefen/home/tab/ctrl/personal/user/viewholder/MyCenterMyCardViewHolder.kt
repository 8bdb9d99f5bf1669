/*
 * Binds the card section of the personal center list. Both the manager text and the manager icon
 * open the card manager page through the MVP view, and each bind records a display event in the
 * action log.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterMyCardBean
import com.dortefen.mainframe.R

class MyCenterMyCardViewHolder(context: Context,
                               itemView: View,
                               private var mvpView: MyCenterMVPContract.IView)
    : AbsMyCenterViewHolder<MyCenterMyCardBean>(context, itemView) {

    /**
     * Both views are looked up once, at construction, from itemView, so the layout must contain
     * these ids.
     */
    private val managerTv = itemView.findViewById<TextView>(R.id.tv_manager_card)
    private val managerIv = itemView.findViewById<ImageView>(R.id.iv_manager)

    override fun onViewCreated(view: View) {
    }

    override fun onBindView(bean: MyCenterMyCardBean, position: Int) {
        // Listeners are set again on every bind, replacing the earlier ones rather than stacking
        // them.
        managerTv.setOnClickListener {
            mvpView.jumpToCardManagerPage()
        }
        managerIv.setOnClickListener {
            mvpView.jumpToCardManagerPage()
        }
        // Runs on every bind, so a row that is scrolled back into view logs the show event again.
        ActionLogUtils.writeActionLog(itemView.context, "personalcenter", "runcardshow", "-")
    }

    override fun onViewRecycled() {
    }

}
