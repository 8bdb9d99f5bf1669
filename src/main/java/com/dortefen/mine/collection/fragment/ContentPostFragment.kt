/*
 * Shows a paged list of collected content items as the view half of an MVP pair, driven by
 * CollectionMVPPresenter and hosted by MyCollectionActivity. The activity creates it through
 * getInstance, and onAttach keeps the activity for later callbacks. Once the view exists,
 * onViewCreated builds the RecyclerView, swipe helper and listeners, then asks the presenter for
 * the first page, which the presenter answers through the show and hide methods. The host drives
 * edit mode through editStart, editEnd and the select and delete calls, and deletions finish in
 * deleteFeedsSuccessUI. Two flags, mRootViewCreated and mNeedRefreshData, decide when a fresh load
 * is requested.
 */
package com.dortefen.mine.collection.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.example.itemtouchhelper.ITouchHelperAction
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.dortefen.commons.log.LOGGER
import com.dortefen.homepage.mvp.AbsMVPFragment
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R
import com.dortefen.mine.collection.CollectionMVPContract
import com.dortefen.mine.collection.CollectionMVPPresenter
import com.dortefen.mine.collection.MyCollectionActivity
import com.dortefen.mine.collection.adapter.CollectionFeedAdapter
import com.dortefen.mine.collection.adapter.CollectionFooter
import com.dortefen.mine.collection.dialog.BaseDialogFragment
import com.dortefen.mine.collection.dialog.CollectionDeleteConfirmDialog
import com.dortefen.mine.collection.helper.SwipeItemTouchHelperCallback
import com.dortefen.mine.collection.model.CollectionBaseItemBean
import com.dortefen.mine.collection.model.Tab
import com.dortefen.mine.collection.viewholder.AbsCollectionViewHolder
import com.dortefen.utils.DensityUtil
import com.dortefen.utils.ToastUtils

class ContentPostFragment: AbsMVPFragment<CollectionMVPContract.IView, CollectionMVPPresenter>(),CollectionMVPContract.IView {
    lateinit var mActivity: MyCollectionActivity
    lateinit var mAdapter: CollectionFeedAdapter
    /**
     * True only between onViewCreated and onDestroyView, so initData never asks for data while
     * there is no view to show it.
     */
    private var mRootViewCreated = false
    private var mTagName: String? = null
    private var editEnabled: Boolean = false
    private var touchHelperCallback: SwipeItemTouchHelperCallback? = null
    /**
     * Set when the next chance to load should fetch the first page again. It is cleared once a
     * load is requested and set again by onDestroyView and resetRefreshStatus.
     */
    private var mNeedRefreshData : Boolean = true

    private var mUrl: String = "https://news.example/api/collection/list"

    override fun createPresent(): CollectionMVPPresenter {
        return CollectionMVPPresenter(this).apply {
            this.mUrl = this@ContentPostFragment.mUrl
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to any other activity.
        mActivity = context as MyCollectionActivity
        // A missing argument or a missing key leaves an empty string rather than null.
        mTagName = arguments?.getString(TAG_NAME, "") ?: ""
    }

    companion object {
        private const val TAG_NAME = "tag_name"

        /**
         * The tag goes into the arguments Bundle so that onAttach can read it back even after the
         * fragment is recreated.
         */
        fun getInstance(fragmentTag: String?): ContentPostFragment {
            return ContentPostFragment().apply {
                val bundle = Bundle().apply {
                    putString(TAG_NAME, fragmentTag)
                }
                arguments = bundle
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_collection_content, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters. initView creates mAdapter, initListener assigns its callbacks and
        // would fail on an uninitialized lateinit, and initData runs last so that this flag
        // already allows the load.
        mRootViewCreated = true
        initView()
        closeDefaultAnimator()
        initListener()
        initData()
    }



    override fun onDestroyView() {
        super.onDestroyView()
        mRootViewCreated = false
        // A later recreated view will load from the first page again.
        mNeedRefreshData = true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming visible again reloads only when mNeedRefreshData was set while the fragment was
        // hidden.
        if (!hidden) {
            initData()
        }
    }

    private fun initData() {
        // For example, after the first load the flag is false, so hiding and showing the fragment
        // does not reload. After resetRefreshStatus it is true, so the next call loads.
        if (!mNeedRefreshData || !mRootViewCreated) return
        currentPresent().loadCollectionListRN(true,true)
        mNeedRefreshData = false
    }

    private fun initListener() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_Layout).setOnLoadMoreListener(object: OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // Paging passes (false, false), while the first-page load in initData passes
                // (true, true).
                currentPresent().loadCollectionListRN(false, false)
            }
        })

        mAdapter.callbacks = (object : AbsCollectionViewHolder.CollectionCallback{
            // Runs on each row touch. It allows swiping only for valid items and closes any row
            // left swiped open. For example, if row 3 is open, touching row 3 redraws it, clears
            // the index and returns true. Touching row 5 instead closes row 3 and returns false.
            override fun onTouch(bean: CollectionBaseItemBean?, position: Int): Boolean {
                if (bean?.isValid == true) {
                    touchHelperCallback?.enableItemSwipe()
                } else {
                    touchHelperCallback?.disableItemSwipe()
                }

                // -1 means no row is open or there is no helper.
                val currentOpenedIndex = touchHelperCallback?.currentOpenedIndex ?: -1

                if(currentOpenedIndex == position) {
                    LOGGER.e("复位自己")
                    mAdapter.notifyItemChanged(currentOpenedIndex)
                    touchHelperCallback?.resetCurrentOpenedIndex()
                    return true
                }

                val itemCount = mAdapter.itemCount
                // The upper bound skips notifying a position that no longer exists, for example
                // when the list has shrunk since the row was opened.
                if (currentOpenedIndex >= 0 && itemCount > currentOpenedIndex ){
                    LOGGER.e("复位已打开的item")
                    mAdapter.notifyItemChanged(currentOpenedIndex)
                    touchHelperCallback?.resetCurrentOpenedIndex()
                }
                return false
            }

            override fun onShare(bean: CollectionBaseItemBean?, position: Int) {

            }

            override fun onItemClick(bean: CollectionBaseItemBean?, position: Int) {
                jumpPage(bean)
            }

            override fun onDelete(bean: CollectionBaseItemBean?, position: Int) {
                showDeleteConfirmDialog(bean)
            }

            override fun refreshItem(bean: CollectionBaseItemBean?, position: Int) {
                mAdapter.notifyItemChanged(position)
            }

        })
    }

    private fun jumpPage(bean: CollectionBaseItemBean?) {
        bean?.apply {
            // Invalid items, and a null bean, do nothing when clicked.
            if (isValid == false) return
            if (rnJumpAction != null) {
                PageTransferManager.jump(mActivity, rnJumpAction)
            } else {
                ToastUtils.toastShort(mActivity, "跳转异常")
            }
        }
    }

    private fun initView() {
        val customFooter = CollectionFooter(mActivity)
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_Layout).setRefreshFooter(customFooter)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL,false)
        mAdapter = CollectionFeedAdapter(this)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        // The swipe helper gets the adapter as its action target and 50dp converted to pixels as
        // its width. The cast throws if the adapter does not implement ITouchHelperAction.
        touchHelperCallback = SwipeItemTouchHelperCallback(mAdapter as ITouchHelperAction, DensityUtil.dip2px(mActivity, 50f))
        val itemTouchHelper = ItemTouchHelper(touchHelperCallback!!)
        itemTouchHelper.attachToRecyclerView(view!!.findViewById(R.id.recycler_view))
    }





    override fun isEditEnable(): Boolean {
        return editEnabled
    }

    override fun editStart() {
        // The host can call this before the view, and so the adapter, exists. In that case the
        // call is ignored.
        if (!this::mAdapter.isInitialized) return
        disableLoadMore()
        mAdapter.editStart()
        touchHelperCallback?.disableAllSwipe()
    }

    override fun editEnd() {
        if (!this::mAdapter.isInitialized) return
        // After editing, load-more comes back only if the presenter reports another page.
        if (currentPresent().mHasNextPage) {
            enableLoadMore()
        } else {
            disableLoadMore()
        }
        mAdapter.editEnd()
        touchHelperCallback?.enableAllSwipe()
    }

    override fun selectAllItems() {
        if (!this::mAdapter.isInitialized) return
        mAdapter.selectAllItems()
    }

    override fun unSelectAllItems() {
        if (!this::mAdapter.isInitialized) return
        mAdapter.unSelectAllItems()
    }

    override fun deleteMultiContents() {
        currentPresent().deleteContentsRN(mAdapter.getSelectedItems())
    }

    override fun deleteInvalidContents() {
        // When there is nothing invalid, it goes straight to the success path so that the host
        // still leaves edit mode.
        if (mAdapter.getInvalidItems().isNullOrEmpty()) {
            deleteFeedsSuccessUI()
            return
        }
        currentPresent().deleteContentsRN(mAdapter.getInvalidItems())
    }


    private fun showDeleteConfirmDialog(itemBean: CollectionBaseItemBean?) {
        CollectionDeleteConfirmDialog.getInstance().setDialogClickCallback(object : BaseDialogFragment.DialogClickCallback {
            override fun onConfirm(bean: Any?) {
                // Marking the tapped item as selected lets a single delete reuse the multi-delete
                // path, which sends getSelectedItems to the presenter.
                itemBean?.isSelected = true
                deleteMultiContents()
            }

            override fun onCancel(bean: Any?) {

            }
        }).show(mActivity as FragmentActivity, "确认删除弹窗")

    }

    override fun initViewPagerUI(tabs: List<Tab>) {

    }

    override fun hideDividerLine() {

    }

    override fun resetRefreshStatus() {
        // Forces a first-page reload even if data was already loaded. It still waits for a view if
        // none exists.
        mNeedRefreshData = true
        initData()
    }

    override fun showNewFeedData(newList: List<CollectionBaseItemBean>?) {
        mAdapter.setNewData(newList)
    }

    override fun showMoreFeedData(moreList: List<CollectionBaseItemBean>?) {
        mAdapter.addData(moreList)
        // Ends the footer's loading state so another load-more can start.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_Layout).finishLoadMore()
    }

    override fun showLoading() {
        // view!! throws if this is called after onDestroyView. The same holds for the other view
        // lookups below.
        view!!.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        view!!.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE

    }

    override fun showEmptyPage() {
        view!!.findViewById<ConstraintLayout>(R.id.empty_layout)?.visibility = View.VISIBLE
    }

    override fun hideEmptyPage() {
        view!!.findViewById<ConstraintLayout>(R.id.empty_layout)?.visibility = View.GONE
    }

    override fun enableEdit() {
        // Tells the host that editing is available for this tab, and keeps the state for
        // isEditEnable.
        mActivity.enableEdit("内容")
        editEnabled = true
    }

    override fun disableEdit() {
        mActivity.disableEdit("内容")
        editEnabled = false
    }

    override fun enableLoadMore() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_Layout)?.setEnableLoadMore(true)

    }

    override fun disableLoadMore() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_Layout)?.setEnableLoadMore(false)

    }

    override fun showDividerLine() {

    }

    override fun deleteFeedsSuccessUI() {
        // Ends edit mode on the host, then asks the host to reset the fragments' refresh status
        // after a delete.
        mActivity.editEnd()
        mActivity.resetFragmentRefreshStatus()
    }

    override fun showToast(message: String?) {
        // Null or empty messages are dropped silently.
        if (message.isNullOrEmpty()) return
        ToastUtils.toastShort(mActivity, message)
    }

    /**
     * Zero durations and no change animations make notifyItemChanged redraw a row at once. For
     * example, a row closed by onTouch snaps shut instead of fading. The cast assumes the default
     * SimpleItemAnimator.
     */
    private fun closeDefaultAnimator() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView?.itemAnimator?.let {
            it.addDuration = 0
            it.changeDuration = 0
            it.moveDuration = 0
            it.removeDuration = 0
            (it as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

}
