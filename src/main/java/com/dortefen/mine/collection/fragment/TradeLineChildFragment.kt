/*
 * Shows one tab of the user's collection list inside MyCollectionActivity, with lazy loading,
 * swipe-open items, an edit mode and deletion. getInstance stores the tag, URL and first-page flag
 * in the arguments; onAttach reads them, and the presenter is built with that URL. After the view
 * is created, the first tab fills itself from CollectionDataManager's cached response, while the
 * other tabs load through the presenter when setUserVisibleHint reports them visible.
 * mNeedRefreshData and mRootViewCreated together decide whether a visible tab fetches again. The
 * presenter and the activity then drive the list through the IView callbacks below.
 */
package com.dortefen.mine.collection.fragment

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.dortefen.commons.log.LOGGER
import com.dortefen.homepage.mvp.AbsMVPFragment
import com.dortefen.lib.transfer.CommonJumpParser
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R
import com.dortefen.mine.collection.CollectionMVPContract
import com.dortefen.mine.collection.CollectionMVPPresenter
import com.dortefen.mine.collection.MyCollectionActivity
import com.dortefen.mine.collection.adapter.CollectionFeedAdapter
import com.dortefen.mine.collection.adapter.CollectionFooter
import com.dortefen.mine.collection.data.CollectionDataManager
import com.dortefen.mine.collection.dialog.BaseDialogFragment
import com.dortefen.mine.collection.dialog.CollectionDeleteConfirmDialog
import com.dortefen.mine.collection.helper.SwipeItemTouchHelperCallback
import com.dortefen.mine.collection.model.CollectionBaseItemBean
import com.dortefen.mine.collection.model.Tab
import com.dortefen.mine.collection.viewholder.AbsCollectionViewHolder
import com.dortefen.utils.DensityUtil
import com.dortefen.utils.ToastUtils

/**
 * mNeedRefreshData starts true and is cleared after any load or cache fill; onDestroyView and
 * resetRefreshStatus set it again.
 */
class TradeLineChildFragment : AbsMVPFragment<CollectionMVPContract.IView, CollectionMVPPresenter>(), CollectionMVPContract.IView {
    private var mTagName: String? = null
    private var mFirstPageFragment = false
    private lateinit var mUrl: String
    private var editEnabled = false
    private var mRootViewCreated = false
    private var mNeedRefreshData = true
    private var touchHelperCallback: SwipeItemTouchHelperCallback? = null
    lateinit var mActivity: MyCollectionActivity
    lateinit var mAdapter: CollectionFeedAdapter

    /**
     * mUrl is lateinit and only assigned in onAttach, so this must run after onAttach or the
     * property access throws.
     */
    override fun createPresent(): CollectionMVPPresenter {
        return CollectionMVPPresenter(this).apply {
            this.mUrl = this@TradeLineChildFragment.mUrl
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not MyCollectionActivity makes this cast throw.
        mActivity = context as MyCollectionActivity
        // Bundle.getString with a default also returns the default for a stored null, so
        // getInstance(tag, null) leaves mUrl as "".
        mTagName = arguments?.getString(TAG_NAME, "") ?: ""
        mUrl = arguments?.getString(URL, "") ?: ""
        mFirstPageFragment = arguments?.getBoolean(IS_FIRST_PAGE_IN_VIEW_PAGER, false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_collection_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRootViewCreated = true
        // initView must run before initListener, because initListener writes to mAdapter, which
        // initView assigns.
        initView()
        closeDefaultAnimator()
        initListener()
        if (mFirstPageFragment) {
            initFirstData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the view gone, a later visibility change cannot load until onViewCreated sets this
        // back, and the reset refresh flag makes that next visible call fetch fresh data.
        mRootViewCreated = false
        mNeedRefreshData = true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            LOGGER.e("可见")
            // Runs on every visibility change; initData decides whether a request is actually
            // sent.
            initData()
        } else {
            LOGGER.e("不可见")
        }
    }

    private fun initData() {
        // Loads only when a refresh is pending and the view exists; for example, a tab that is
        // hidden and shown again without a reset does not request again.
        if (!mNeedRefreshData || !mRootViewCreated) {
            return
        }
        currentPresent().loadCollectionList(true, true)
        mNeedRefreshData = false
    }

    private fun initFirstData() {
        val mCachedCollectionData =
            CollectionDataManager.getInstance().cachedCollectionData
        // A null cache has a null posts list, so it also takes the empty branch, as does a
        // response whose code is 0.
        if (mCachedCollectionData?.code == 0 || mCachedCollectionData?.data?.posts.isNullOrEmpty()) {
            showEmptyPage()
            disableEdit()
            disableLoadMore()
        } else {
            hideEmptyPage()
            enableEdit()
            showNewFeedData(mCachedCollectionData?.data?.posts)
            if (mCachedCollectionData?.data?.hasNext == true) {
                enableLoadMore()
                // Page 1 came from the cache, so the next load-more asks for page 2.
                currentPresent().setPageNum(2)
            } else {
                disableLoadMore()
            }
        }
        // Cleared even on the empty branch, so the first visibility callback does not reload what
        // the cache already supplied.
        mNeedRefreshData = false
    }

    private fun initListener() {
        // Load-more asks the presenter for the next page with both flags false, unlike initData,
        // which passes true, true.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_Layout)
            .setOnLoadMoreListener { currentPresent().loadCollectionList(false, false) }

        mAdapter.callbacks = (object : AbsCollectionViewHolder.CollectionCallback {
            // Swipe is allowed only for valid beans. If the touched row is the one already open,
            // it is redrawn closed and true is returned. Otherwise any other open row is closed
            // and false is returned. For example, with row 3 open, touching 3 returns true and
            // touching 5 closes 3 and returns false.
            override fun onTouch(bean: CollectionBaseItemBean?, position: Int): Boolean {
                if (bean?.isValid() == true) {
                    touchHelperCallback?.enableItemSwipe()
                } else {
                    touchHelperCallback?.disableItemSwipe()
                }
                val lastItemIndex = touchHelperCallback?.getCurrentOpenedIndex() ?: -1
                LOGGER.e("lastItemIndex=$lastItemIndex")
                LOGGER.e("realPosition=$position")
                if (lastItemIndex == position) {
                    LOGGER.e("复位自己")
                    mAdapter.notifyItemChanged(lastItemIndex)
                    touchHelperCallback?.resetCurrentOpenedIndex()
                    return true
                }
                val itemCount = mAdapter.getItemCount()
                // The bounds check skips a stale open index that lies past the current list, for
                // example after rows were removed.
                if (lastItemIndex >= 0 && itemCount > lastItemIndex) {
                    LOGGER.e("复位已打开的item")
                    mAdapter.notifyItemChanged(lastItemIndex)
                    touchHelperCallback?.resetCurrentOpenedIndex()
                }
                return false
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

            override fun onShare(bean: CollectionBaseItemBean?, position: Int) {

            }

        })
    }

    /**
     * Invalid beans do nothing. Without a jump action, the bean's action object is serialized to
     * JSON and parsed into a jump entity; a missing tradeline gives a toast, and a null parse
     * result gives no jump.
     */
    private fun jumpPage(bean: CollectionBaseItemBean?) {
        bean?.let {
            if (it.isValid() == false) {
                return
            }

            if (it.getJumpAction().isNullOrEmpty()) {
                val action = it.getAction()
                if (action?.tradeline.isNullOrEmpty()) {
                    ToastUtils.toastShort(mActivity, "跳转异常")
                    return
                }
                val jumpEntity = CommonJumpParser.parse(
                    Gson().toJson(
                        action
                    )
                )
                jumpEntity?.let {
                    PageTransferManager.jump(mActivity, jumpEntity.toJumpUri())
                }
            } else {
                // A non-empty jump action is treated as a URI and jumped to directly.
                PageTransferManager.jump(
                    mActivity,
                    Uri.parse(it.getJumpAction())
                )
            }
        }
    }

    private fun initView() {
        val footer = CollectionFooter(mActivity)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_Layout).setRefreshFooter(footer)

        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .setLayoutManager(LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false))
        mAdapter = CollectionFeedAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .setAdapter(mAdapter)

        // The callback gets the adapter and 50dp converted to pixels; the same instance is later
        // used to enable or disable swiping and to track the open row.
        touchHelperCallback = SwipeItemTouchHelperCallback(mAdapter, DensityUtil.dip2px(mActivity, 50f))
        //需要和Adapter绑定
        ItemTouchHelper(touchHelperCallback!!).attachToRecyclerView(
            requireView().findViewById<RecyclerView>(
            R.id.recycler_view
        )
        )

    }

    override fun initViewPagerUI(tabs: List<Tab>) {
    }


    override fun isEditEnable(): Boolean {
        return editEnabled
    }

    override fun hideDividerLine() {
    }

    override fun showDividerLine() {
    }

    override fun editStart() {
        // The activity can call this before the view exists; the lateinit check then makes the
        // call a no-op.
        if (!this::mAdapter.isInitialized) {
            return
        }
        // While editing, load-more and every row swipe are turned off so selection is not
        // disturbed.
        disableLoadMore()
        mAdapter.editStart()
        touchHelperCallback?.disableAllSwipe()
    }

    override fun editEnd() {
        if (!this::mAdapter.isInitialized) {
            return
        }
        // Load-more comes back only if the presenter still reports another page.
        if (currentPresent().mHasNextPage) {
            enableLoadMore()
        } else {
            disableLoadMore()
        }
        mAdapter.editEnd()
        touchHelperCallback?.enableAllSwipe()
    }

    override fun selectAllItems() {
        if (!this::mAdapter.isInitialized) {
            return
        }
        mAdapter.selectAllItems()
    }


    override fun unSelectAllItems() {
        if (!this::mAdapter.isInitialized) {
            return
        }
        mAdapter.unSelectAllItems()
    }

    /**
     * Unlike its neighbours, this has no initialization check, so it needs the adapter to exist.
     */
    override fun deleteMultiContents() {
        currentPresent().deleteContents(mAdapter.getSelectedItems())
    }

    override fun deleteInvalidContents() {
        // With nothing invalid to delete, the success UI runs directly so the activity still
        // leaves edit mode.
        if (mAdapter.getInvalidItems().isNullOrEmpty()) {
            deleteFeedsSuccessUI()
        } else {
            currentPresent().deleteContents(mAdapter.getInvalidItems())
        }
    }

    private fun showDeleteConfirmDialog(itemBean: CollectionBaseItemBean?) {
        CollectionDeleteConfirmDialog.getInstance()
            .setDialogClickCallback(object : BaseDialogFragment.DialogClickCallback {

                override fun onConfirm(bean: Any?) {
                    // Marks the row selected so the single delete goes through the same
                    // selected-items request as a multi-delete.
                    itemBean?.isSelected = true
                    deleteMultiContents()
                }

                override fun onCancel(bean: Any?) {

                }
            }).show(mActivity, "确认删除弹窗")
    }

    /**
     * The next time this tab becomes visible with a view, initData fetches again.
     */
    override fun resetRefreshStatus() {
        mNeedRefreshData = true
    }

    override fun showNewFeedData(newList: List<CollectionBaseItemBean>?) {
        mAdapter.setNewData(newList)
    }

    override fun showMoreFeedData(moreList: List<CollectionBaseItemBean>?) {
        mAdapter.addData(moreList)
        // Ends the footer's loading state once the extra page has been appended.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_Layout).finishLoadMore()
    }

    override fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
    }

    override fun showEmptyPage() {
        requireView().findViewById<ConstraintLayout>(R.id.empty_layout)?.visibility = View.VISIBLE
    }

    override fun hideEmptyPage() {
        requireView().findViewById<ConstraintLayout>(R.id.empty_layout)?.visibility = View.GONE
    }

    override fun enableEdit() {
        // Passes the same label, 帖子, that disableEdit uses, and editEnabled mirrors the last call
        // for isEditEnable.
        mActivity.enableEdit("帖子")
        editEnabled = true
    }


    override fun disableEdit() {
        mActivity.disableEdit("帖子")
        editEnabled = false
    }

    override fun enableLoadMore() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_Layout)?.setEnableLoadMore(true)
    }

    override fun disableLoadMore() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_Layout)?.setEnableLoadMore(false)
    }

    override fun deleteFeedsSuccessUI() {
        // After a delete, control returns to the activity, which ends editing and resets the
        // fragments' refresh status.
        mActivity.editEnd()
        mActivity.resetFragmentRefreshStatus()
    }

    override fun showToast(message: String?) {
        if (message.isNullOrEmpty()) {
            return
        }
        // Null or empty messages are dropped without a toast.
        ToastUtils.toastShort(mActivity, message)
    }


    /**
     * 关闭默认动画
     */
    private fun closeDefaultAnimator() {
        // Zero durations and no change animations make the notifyItemChanged calls that close
        // swiped rows redraw at once instead of cross-fading.
        val animator =
            requireView().findViewById<RecyclerView?>(R.id.recycler_view)?.getItemAnimator()
        if (animator != null) {
            animator.addDuration = 0
            animator.changeDuration = 0
            animator.moveDuration = 0
            animator.removeDuration = 0
            (animator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    companion object {
        private const val TAG_NAME = "tag_name"
        private const val URL = "url"
        private const val IS_FIRST_PAGE_IN_VIEW_PAGER = "first_page"
        /**
         * firstPageFragment defaults to false, so only the tab created with true uses the cached
         * data in onViewCreated.
         */
        fun getInstance(
            fragmentTag: String?,
            url: String?,
            firstPageFragment: Boolean = false
        ): TradeLineChildFragment {
            return TradeLineChildFragment().apply {
                arguments = Bundle().apply {
                    putString(TAG_NAME, fragmentTag)
                    putString(URL, url)
                    putBoolean(IS_FIRST_PAGE_IN_VIEW_PAGER, firstPageFragment)
                }
            }
        }
    }


}
