/*
 * Shows the feed's town header with the city name and a more link, and turns taps into either a
 * page jump or a bus event. Beans without a cityFullPath are not bound, so clicks keep using the
 * last header bound, or do nothing before the first valid bind. The show flag is kept on the bean
 * itself, so each header bean writes its show logs once.
 */
package com.dortefen.homepage.feed.viewholder

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.homepage.data.bean.HomeFeedTownBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R
import com.dortefen.rx.RxDataManager

class TownHeaderViewHolder(view: View) : AbstractViewHolder<HomeFeedTownBean.TownHeaderBean>(view), View.OnClickListener {

    private var mHeaderBean: HomeFeedTownBean.TownHeaderBean? = null

    private var mModifyRl: RelativeLayout? = null
    private var mMoreTv: TextView? = null
    private var mTownTv: TextView? = null

    override fun onViewCreated(view: View?) {
        mTownTv = view?.findViewById(R.id.tv_town)
        mModifyRl = view?.findViewById(R.id.rl_modify_town)
        mMoreTv = view?.findViewById(R.id.tv_more_news)

        mMoreTv?.setOnClickListener(this)
        mModifyRl?.setOnClickListener(this)
    }

    override fun onBindView(bean: HomeFeedTownBean.TownHeaderBean?, position: Int) {
        // On an empty or null cityFullPath the method returns before touching mHeaderBean, so the
        // previous texts and bean stay in place.
        if (TextUtils.isEmpty(bean?.cityFullPath)) {
            return
        }
        mHeaderBean = bean
        mTownTv?.text = bean?.cityName
        mMoreTv?.text = bean?.moreName
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_more_news -> {
                // A header with no moreAction makes this tap a no-op, with no log and no jump.
                val moreAction = mHeaderBean?.moreAction ?: return
                ActionLogUtils.writeActionLog(v.context, "main", "enterhometownclick", "-")
                PageTransferManager.jump(v.context, Uri.parse(moreAction))
            }
            // ModifyTownEvent carries no fields; only its type signals the request on the bus.
            R.id.rl_modify_town -> RxDataManager.getBus().post(ModifyTownEvent())
        }
    }

    override fun sendExposeActionLog(bean: HomeFeedTownBean.TownHeaderBean?): Boolean {
        bean?.apply {
            // Because hasShowLog lives on the bean, showing the same bean object again does not
            // log again, while a new bean object does.
            if (!this.hasShowLog) {
                ActionLogUtils.writeActionLog(mMoreTv?.context, "main", "hometownchangeshow", "-")
                ActionLogUtils.writeActionLog(mMoreTv?.context, "main", "enterhometownshow", "-")
                this.hasShowLog = true
            }
        }
        return true
    }

    override fun onViewRecycled() {
    }

    class ModifyTownEvent
}
