/*
 * Declares the two interfaces through which the collection screen's presenter and view talk to
 * each other. The presenter loads tab data and list pages and deletes entries. The view exposes
 * commands for loading indicators, edit and selection state, divider, paging, deletion results and
 * the empty page. Only signatures are declared here, so the order of calls and any shared state
 * depend on the implementing classes.
 */
package com.dortefen.mine.collection

import com.dortefen.homepage.mvp.IMVPPresent
import com.dortefen.homepage.mvp.IMVPView
import com.dortefen.mine.collection.model.CollectionBaseItemBean
import com.dortefen.mine.collection.model.Tab

interface CollectionMVPContract {

    interface IView : IMVPView {

        fun showLoading()

        fun hideLoading()

        fun showToast(message: String?)

        fun enableEdit()

        fun disableEdit()

        /**
         * Unlike the other members of IView, this is a query: it returns the current edit flag
         * instead of changing the screen.
         */
        fun isEditEnable(): Boolean

        fun editStart()

        fun editEnd()

        fun selectAllItems()

        fun unSelectAllItems()

        fun showDividerLine()

        fun hideDividerLine()

        /**
         * Tab标签、Adapter初始化
         */
        fun initViewPagerUI(tabs: List<Tab>)

        /**
         * 下拉刷新数据，显示在 CollectionFeedAdapter
         */
        fun showNewFeedData(newList: List<CollectionBaseItemBean>?)

        /**
         * 上拉加载更多，显示在 CollectionFeedAdapter
         */
        fun showMoreFeedData(moreList: List<CollectionBaseItemBean>?)

        fun enableLoadMore()

        fun disableLoadMore()

        /**
         * FeedsAdapter中数据删除
         */
        fun deleteMultiContents()

        /**
         * FeedsAdapter中数据删除
         */
        fun deleteInvalidContents()

        /**
         *  FeedsAdapter中数据删除
         */
        fun deleteFeedsSuccessUI()

        fun resetRefreshStatus()

        fun showEmptyPage()

        fun hideEmptyPage()
    }

    interface IPresenter : IMVPPresent<IView> {

        fun loadTabsData()

        /**
         * The two Boolean flags are independent, so callers choose the loading indicator and the
         * refresh behaviour separately.
         */
        fun loadCollectionList(needShowLoading: Boolean, needRefresh: Boolean)

        fun loadCollectionListRN(needShowLoading: Boolean, needRefresh: Boolean)

        /**
         * Elements of deleteList are declared nullable, so implementations must expect null
         * entries in it.
         */
        fun deleteContents(deleteList: List<CollectionBaseItemBean?>)

        fun deleteContentsRN(deleteList: List<CollectionBaseItemBean?>)
    }

}
