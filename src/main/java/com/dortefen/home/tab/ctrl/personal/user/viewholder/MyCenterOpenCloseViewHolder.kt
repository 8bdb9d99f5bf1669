/*
 * Binds the fold and unfold toggle row of the personal center list. Exactly one of the two labels
 * is visible, chosen by the bean's fold flag. Tapping the row logs the click and passes that flag
 * to the MVP view's foldCard.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterOpenCardBean
import com.dortefen.mainframe.R

class MyCenterOpenCloseViewHolder(context: Context,
                                  itemView: View,
                                  private var mvpView: MyCenterMVPContract.IView)
    : AbsMyCenterViewHolder<MyCenterOpenCardBean>(context, itemView) {

    private val unFoldTv = itemView.findViewById<TextView>(R.id.tv_unfold_card)
    private val foldTv = itemView.findViewById<TextView>(R.id.tv_fold_card)

    override fun onViewCreated(view: View) {
    }

    override fun onBindView(bean: MyCenterOpenCardBean, position: Int) {

        // When fold is true, the fold label shows and the unfold label is hidden; when it is
        // false, the reverse happens.
        if (bean.fold) {
            unFoldTv.visibility = View.GONE
            foldTv.visibility = View.VISIBLE
        } else {
            unFoldTv.visibility = View.VISIBLE
            foldTv.visibility = View.GONE
        }

        itemView.setOnClickListener {

            // The event name follows the same flag: lesscardclick when fold is true, morecardclick
            // otherwise.
            ActionLogUtils.writeActionLog(itemView.context,
                    "personalcenter",
                    if (bean.fold) "lesscardclick" else "morecardclick", "-")
            // The flag is passed on unchanged, not inverted here, and the labels only update on
            // the next bind.
            mvpView.foldCard(bean.fold)
        }
    }

    override fun onViewRecycled() {
    }

}
