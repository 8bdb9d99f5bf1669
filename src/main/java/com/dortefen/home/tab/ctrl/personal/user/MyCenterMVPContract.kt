/*
 * Pairs the "my" page's view with its presenter: the presenter loads page data from the server or
 * the cache, and loads the float image. The header, my-card and open-close rows also get the view,
 * so they can call the page's actions.
 */
package com.dortefen.home.tab.ctrl.personal.user

import com.dortefen.floatoperation.mycenter.MyCenterFloatBean
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterCommonBean
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterHeaderBean

/**
 * "My" page: what the page shows (IView) and what loads its data (IPresenter).
 */
interface MyCenterMVPContract {

    interface IView {
        fun updataView(data: MyCenterCommonBean.PersonalUserCommonDataBean)

        fun setHeaderView(headerBean: MyCenterHeaderBean?)

        fun jumpToCardManagerPage()

        fun foldCard(fold: Boolean)

        fun enterBusinessPage()

        fun setFloatImage(floatBean: MyCenterFloatBean?)

        fun hideFloatImage()

        fun startFloatImageAnimate(show: Boolean)
    }

    /**
     * Only the bound declares V; none of the members listed here use it.
     */
    interface IPresenter<V : IView> {
        fun loadDataFromServer()

        fun loadDataFromCache()

        fun loadFloatImage()

        fun clickFloatImage()

        fun release()
    }
}
