/*
 * Shows the nearby-towns section on the search page and switches the current town when a user taps
 * one. bindView inflates the given ViewStub and keeps the title view and a one-line FlowLayout.
 * update then fills that layout with one TextView per town, each tagged with its Town under the
 * flow layout's id. onClick reads the tag back and builds a WubaTownBean with the needback saved
 * by bindView. It passes the bean to TownDataManager.changeWubaTown and reports progress and the
 * result to a weakly held TownStateView. update and visibility do nothing until bindView has set
 * the views.
 */
package com.dortefen.search.nearby

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.utils.PublicPreferencesUtils
import com.dortefen.live.utils.DisplayUtil
import com.dortefen.mainframe.R
import com.dortefen.rx.utils.RxWubaSubsriber
import com.dortefen.town.TownDataManager
import com.dortefen.town.databean.WubaTownBean
import com.dortefen.town.databean.WubaTownWrapper
import com.dortefen.views.FlowLayout
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * 类注释：注入附近小镇数据
 */
class TownInjector : View.OnClickListener {

    private val titleId = R.id.tv_town_section_title

    private val flowLayoutId = R.id.search_town_list

    private var titleView: TextView? = null

    private var layoutView: FlowLayout? = null

    private var needback: String? = null

    /**
     * Held weakly so the injector does not keep the state view alive; every callback goes through
     * get() and does nothing once the view is gone.
     */
    private var townState: WeakReference<TownStateView>? = null

    interface TownStateView {

        fun onRefreshing(visible: Boolean)

        fun onTownChanged(success: Boolean)
    }

    fun bindView(state: TownStateView, stub: ViewStub?, towns: NearbySectionBean?) {
        this.townState = WeakReference(state)
        // With no section or an empty town list, nothing is inflated and the section is hidden.
        // That only reaches a parent when layoutView was set by an earlier bind.
        if (towns == null || towns.isValid().not()) {
            LOGGER.i("Town", "view is gone as town list invalid")
            visibility(View.GONE)
            return
        }

        this.needback = towns.needback
        val townList = towns.townList ?: return

        ActionLogUtils.writeActionLog("main", "searchtownshow", "-")
        // ViewStub.inflate works once per stub, so each call needs a stub that has not been
        // inflated yet; a null stub keeps any views from an earlier bind.
        val realView = stub?.inflate()
        realView?.let { itemView ->
            titleView = itemView.findViewById(titleId)
            layoutView = itemView.findViewById<FlowLayout>(flowLayoutId)?.apply {
                setMaxLine(1)
            }
        }
        visibility()
        update(towns.title, townList)
    }

    /**
     * Shows or hides the flow layout's parent, so the title goes with it; the cast expects that
     * parent to be a ViewGroup.
     */
    fun visibility(visibility: Int = View.VISIBLE) {
        layoutView?.let {
            (it.parent as ViewGroup).visibility = visibility
        }
    }

    fun update(title: String?, townList: List<WubaTownWrapper.Town>) {
        titleView?.text = textOf(title, "附近同镇")

        layoutView?.let {
            // Old town views are cleared first so repeated updates do not stack. Each town shows
            // its othername, or its town name when othername is empty.
            if (it.childCount > 0) {
                it.removeAllViews()
            }

            val ctx = it.context ?: return

            townList.forEach { town ->
                val townView = newTown(ctx)

                townView.text = textOf(town.othername, town.town)
                // The Town is stored on the view under flowLayoutId as key, which is where onClick
                // looks for it.
                townView.setTag(flowLayoutId, town)
                townView.setOnClickListener(this)

                it.addView(townView)
            }
        }
    }

    private fun textOf(value: String?, ifEmpty: String?): String? =
        if (TextUtils.isEmpty(value)) ifEmpty else value

    private fun newTown(context: Context): TextView {
        var lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            DisplayUtil.dip2px(context, 28f)
        )
        lp.setMargins(0, 0, context.resources.getDimensionPixelSize(R.dimen.px10), 0)

        return TextView(context).apply {
            layoutParams = lp
            textSize = 12f
            gravity = Gravity.CENTER_VERTICAL
            context.resources.getDimensionPixelSize(R.dimen.px28).let {
                setPadding(it, 0, it, 0)
            }
            setBackgroundResource(R.drawable.search_module_item_bg_selector)
            setTextColor(context.resources.getColor(R.color.FontColor_1))
        }
    }

    override fun onClick(v: View?) {
        v ?: return
        val tag = v.getTag(flowLayoutId)
        if (tag is WubaTownWrapper.Town) {

            ActionLogUtils.writeActionLog("main", "searchtownclick", "-")

            townState?.get()?.onRefreshing(true)

            val bean = WubaTownBean().apply {
                name = tag.town
                id = tag.town_id
                dirname = tag.dirname
                coutryid = tag.county_id
                needback = this@TownInjector.needback
                originCityId = PublicPreferencesUtils.getCityId()
            }

            // The emitted value is only a completion signal: map discards it. The subscriber runs
            // on the main thread, turning refreshing off before it reports success or failure.
            TownDataManager
                .changeWubaTown(v.context, bean)
                .observeOn(Schedulers.io())
                .map { Unit }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxWubaSubsriber<Unit>() {

                    override fun onNext(s: Unit) {
                        townState?.get()?.onRefreshing(false)
                        townState?.get()?.onTownChanged(true)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        townState?.get()?.onRefreshing(false)
                        townState?.get()?.onTownChanged(false)
                    }
                })
        }
    }
}
