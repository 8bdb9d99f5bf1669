/*
 * Shows collected posts as a tabbed pager of child fragments and acts as the view for its
 * presenter. The presenter is asked for tabs in initData, and initViewPagerUI builds one
 * TradeLineChildFragment per tab and wires the pager to the tab strip. Once a tab is selected,
 * most edit, selection, delete and load-more calls are passed on to the current child. Before
 * that, they return without doing anything. The mNeedRefreshData flag controls whether showing the
 * fragment again reloads the tabs, and switching tabs while editing asks for confirmation first.
 */
package com.dortefen.mine.collection.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.dortefen.homepage.mvp.AbsMVPFragment
import com.dortefen.homepage.section.controllertab.OnTabSelectListener
import com.dortefen.homepage.view.NoScrollViewPagerAbsolutely
import com.dortefen.homepage.view.tablayout.SlidingTabLayout
import com.dortefen.mainframe.R
import com.dortefen.mine.collection.CollectionMVPContract
import com.dortefen.mine.collection.CollectionMVPPresenter
import com.dortefen.mine.collection.MyCollectionActivity
import com.dortefen.mine.collection.adapter.CollectionPagerAdapter
import com.dortefen.mine.collection.dialog.BaseDialogFragment
import com.dortefen.mine.collection.dialog.CollectionEditCompleteDialog
import com.dortefen.mine.collection.model.CollectionBaseItemBean
import com.dortefen.mine.collection.model.Tab
import com.dortefen.utils.ToastUtils

class TradeLinePostFragment :
    AbsMVPFragment<CollectionMVPContract.IView, CollectionMVPContract.IPresenter>(),
    CollectionMVPContract.IView {

    /**
     * One child fragment per tab, in tab order, so a tab position indexes straight into this list;
     * it is rebuilt on every initView.
     */
    private val mFragments = mutableListOf<Fragment>()

    /**
     * Assigned only by selectOneTab; until then checkHasNotInit makes every forwarding method
     * return early.
     */
    private lateinit var mCurrentChildFragment: CollectionMVPContract.IView

    private lateinit var mPagerAdapter: CollectionPagerAdapter

    /**
     * 记录当前子Fragment在Tab中的位置
     */
    private var mCurrentTabIndex = 0

    /**
     * 当前Fragment是否可编辑
     */
    private var editEnabled = false

    /**
     * 当前Fragment是否处于编辑状态
     */
    private var mIsEditing = false

    private lateinit var mActivity: MyCollectionActivity

    /**
     * 是否需要刷新数据
     */
    private var mNeedRefreshData = true

    override fun createPresent(): CollectionMVPContract.IPresenter {
        return CollectionMVPPresenter(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be MyCollectionActivity; any other activity makes this cast throw
        // ClassCastException.
        mActivity = context as MyCollectionActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_collection_post, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        initData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming visible again reloads only if the refresh flag is still set.
        if (!hidden) initData()
    }

    private fun initListener() {
    }

    private fun initData() {
        if (!mNeedRefreshData) return
        currentPresent().loadTabsData()
    }

    override fun resetRefreshStatus() {
        mNeedRefreshData = true
        initData()
    }

    override fun initViewPagerUI(tabs: List<Tab>) {
        initView(tabs)
        showDividerLine()
        // Cleared after the views exist, so later onHiddenChanged calls skip the presenter.
        mNeedRefreshData = false
    }

    override fun showLoading() {
        // view!! throws if called before onCreateView or after the view is destroyed; the ?. only
        // covers a layout without this id.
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

    override fun showDividerLine() {
        view!!.findViewById<View>(R.id.divider_line)?.visibility = View.VISIBLE
    }

    override fun hideDividerLine() {
        // INVISIBLE keeps the divider's space in the layout, unlike the GONE used for loading and
        // empty views.
        view!!.findViewById<View>(R.id.divider_line)?.visibility = View.INVISIBLE
    }

    override fun showNewFeedData(newList: List<CollectionBaseItemBean>?) {
    }

    override fun showMoreFeedData(moreList: List<CollectionBaseItemBean>?) {
    }

    override fun enableLoadMore() {
        if (checkHasNotInit()) return
        mCurrentChildFragment.enableLoadMore()
    }

    override fun disableLoadMore() {
        if (checkHasNotInit()) return
        mCurrentChildFragment.disableLoadMore()
    }

    override fun showToast(message: String?) {
        if (!message.isNullOrEmpty())
            ToastUtils.toastShort(mActivity, message)
    }

    override fun enableEdit() {
        // The activity's edit control is updated even when no child is selected yet; only the
        // forwarding to the child is skipped.
        mActivity.enableEdit("帖子")
        if (checkHasNotInit()) return
        mCurrentChildFragment.enableEdit()
    }

    override fun disableEdit() {
        mActivity.disableEdit("帖子")
        if (checkHasNotInit()) return
        mCurrentChildFragment.disableEdit()
    }

    override fun deleteFeedsSuccessUI() {
    }

    override fun editStart() {
        if (checkHasNotInit()) return
        mCurrentChildFragment.editStart()
        // Set only after the child has started editing, and read by the tab listener to decide
        // whether switching needs the confirm dialog.
        mIsEditing = true
    }

    override fun editEnd() {
        if (checkHasNotInit()) return
        mCurrentChildFragment.editEnd()
        mIsEditing = false
    }

    override fun selectAllItems() {
        if (checkHasNotInit()) return
        mCurrentChildFragment.selectAllItems()
    }

    override fun unSelectAllItems() {
        if (checkHasNotInit()) return
        mCurrentChildFragment.unSelectAllItems()
    }

    override fun isEditEnable(): Boolean {
        // This is the child's value captured at the last selectOneTab, not a fresh query.
        return editEnabled
    }

    override fun deleteMultiContents() {
        if (checkHasNotInit()) return
        mCurrentChildFragment.deleteMultiContents()
    }

    override fun deleteInvalidContents() {
        if (checkHasNotInit()) return
        mCurrentChildFragment.deleteInvalidContents()
    }

    private fun checkHasNotInit(): Boolean {
        return !this::mCurrentChildFragment.isInitialized
    }

    private fun initView(tabs: List<Tab>) {
        // Cleared so that a reload replaces the children instead of appending a second set.
        mFragments.clear()
        val tabTitles = mutableListOf<String>()
        for (tab in tabs) {
            if (tab != null) {
                tabTitles.add(tab.title ?: "")

                // Only the child for the first tab is created with the extra true argument.
                if (tab == tabs[0]) {
                    mFragments.add(
                        TradeLineChildFragment.getInstance(
                            tab.title,
                            tab.url,
                            true
                        )
                    )
                } else {
                    mFragments.add(TradeLineChildFragment.getInstance(tab.title, tab.url))
                }
            }
        }
        //设置viewPager相关
        view!!.findViewById<NoScrollViewPagerAbsolutely>(R.id.view_pager).apply {
            // Swiping is turned off, so pages change only through the tab strip.
            setScrollable(false)
            mPagerAdapter = CollectionPagerAdapter(childFragmentManager, mFragments)
            adapter = mPagerAdapter
            // The tab strip listens to page changes to keep its indicator in line with the pager.
            addOnPageChangeListener(view!!.findViewById<SlidingTabLayout>(R.id.slide_tab_layout))
        }

        view!!.findViewById<SlidingTabLayout>(R.id.slide_tab_layout).apply {
            setTitles(tabTitles)
            setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // Tapping the tab that is already shown does nothing.
                    if (mCurrentChildFragment == mFragments[position]) {
                        return
                    }
                    // While editing, the switch is deferred until the user confirms in the dialog.
                    if (mIsEditing) {
                        showEditCompleteDialog(position)
                    } else {
                        selectOneTab(position)
                    }
                }

                override fun onTabReselect(position: Int) {
                }
            })
        }
        view!!.findViewById<NoScrollViewPagerAbsolutely>(R.id.view_pager)
            .setOffscreenPageLimit(mFragments.size)

        // mCurrentTabIndex survives a rebuild, so a refresh while on tab 2 reopens tab 2. The new
        // list needs more entries than that index, or this indexing throws.
        selectOneTab(mCurrentTabIndex)
        // The hint is set by hand for the child that is shown first.
        mFragments[mCurrentTabIndex].userVisibleHint = true
    }

    private fun showEditCompleteDialog(position: Int) {
        val dialog: BaseDialogFragment =
            CollectionEditCompleteDialog.getInstance().setDialogClickCallback(
                object : BaseDialogFragment.DialogClickCallback {
                    override fun onConfirm(any: Any?) {
                        // The activity ends editing before the switch. Cancelling leaves the
                        // current child and edit state unchanged.
                        mActivity.editEnd()
                        selectOneTab(position)
                    }

                    override fun onCancel(any: Any?) {
                    }
                })
        // The second argument is the fragment tag the dialog is shown under.
        dialog.show((mActivity as FragmentActivity), "子Fragment退出编辑弹窗")
    }

    private fun selectOneTab(position: Int) {
        mCurrentTabIndex = position
        view!!.findViewById<NoScrollViewPagerAbsolutely>(R.id.view_pager).apply {
            currentItem = position
        }
        // Each child must implement CollectionMVPContract.IView, or this cast throws.
        mCurrentChildFragment = mFragments[position] as CollectionMVPContract.IView
        // Edit availability comes from the newly selected child and is pushed to the activity, so
        // a child that reports false disables editing for the whole screen.
        editEnabled = mCurrentChildFragment.isEditEnable()
        if (editEnabled) {
            mActivity.enableEdit("帖子")
        } else mActivity.disableEdit("帖子")
    }

    companion object {
        fun getInstance(fragmentTag: String?): TradeLinePostFragment {
            val fragment = TradeLinePostFragment()
            // fragmentTag is not stored; the fragment gets an empty arguments bundle.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
