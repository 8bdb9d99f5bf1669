/*
 * Hosts the two collection tabs, a trade-line post list and a content list. Both fragments are
 * added once into the same container and then only shown or hidden, and mCurrentFragment always
 * tracks the visible one. Edit, select-all and delete actions are forwarded to that fragment
 * through CollectionMVPContract.IView. mIsEditing drives the title button and the bottom edit
 * group. Leaving edit mode by switching tabs or going back first asks for confirmation in a
 * dialog. Fragments can block editing through disableEdit and enableEdit, keyed by tab name.
 */
package com.dortefen.mine.collection

import android.content.res.AssetManager
import android.content.res.Resources
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.google.android.play.core.splitinstall.SplitInstallHelper
import com.dortefen.activity.BaseAppCompatActivity
import com.dortefen.commons.log.LOGGER
import com.dortefen.home.utils.StatusBarUtil
import com.dortefen.mainframe.R
import com.dortefen.mine.collection.data.CollectionDataManager
import com.dortefen.mine.collection.dialog.BaseDialogFragment
import com.dortefen.mine.collection.dialog.CollectionDeleteConfirmDialog
import com.dortefen.mine.collection.dialog.CollectionEditCompleteDialog
import com.dortefen.mine.collection.fragment.ContentPostFragment
import com.dortefen.mine.collection.fragment.TradeLinePostFragment

/**
 * 我的收藏界面
 */
class MyCollectionActivity : BaseAppCompatActivity() {

    /**
     * Mirrors the selected state of select_all_iv. changeEditBtnStatus resets it to false on every
     * edit-mode toggle, so each edit session starts with nothing selected.
     */
    private var mIsAllSelected: Boolean = false

    /**
     * Flipped only inside changeEditBtnStatus. While true, the back key, the title back button and
     * tab clicks open the exit-edit dialog instead of acting directly.
     */
    private var mIsEditing = false

    /**
     * When false, clicks on edit_btn are ignored. It is set from the visible fragment by
     * updateEditableFlag, or pushed by a fragment through disableEdit and enableEdit.
     */
    private var mEditEnable = true

    /**
     * Lets onResume skip its first call, which directly follows onCreate while the fragments have
     * just been set up.
     */
    private var mIsOnCreate = true

    private lateinit var mContext: AppCompatActivity

    /**
     * Saved in onSaveInstanceState to restore the tab after recreation. It also filters
     * disableEdit and enableEdit messages, and only selectPostTabUI and selectContentTabUI change
     * it.
     */
    private var mTabName: String = TAB_NAME_TRADE_LINE

    /**
     * Assigned only by initView, showPostFragment and showContentFragment. Code that can run
     * earlier checks checkHasNotInit first.
     */
    private lateinit var mCurrentFragment: CollectionMVPContract.IView

    private lateinit var mTradeLinePostFragment: TradeLinePostFragment

    private lateinit var mContentPostFragment: ContentPostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(R.layout.activity_my_collect)
        StatusBarUtil.statusBarLightMode(this)
        initView(savedInstanceState)
        initListener()
    }

    /**
     * Every resume after the first resets both fragments' refresh status and leaves edit mode
     * directly, without asking through a dialog.
     */
    override fun onResume() {
        super.onResume()
        if (mIsOnCreate) {
            mIsOnCreate = false
            return
        }

        // 前后切换时，重新刷新
        resetFragmentRefreshStatus()

        // 如果是编辑态，则退出编辑
        editEnd()
    }

    override fun onDestroy() {
        super.onDestroy()

        // 清空缓存
        CollectionDataManager.getInstance().cachedCollectionData = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // This key must match the one read back in initView, or the restored tab falls back to the
        // trade-line tab.
        outState?.putString("current_tab_name", mTabName)
        super.onSaveInstanceState(outState)
    }

    /**
     * 初始化View
     */
    private fun initView(savedInstanceState: Bundle?) {
        // On a fresh start, both fragments are added under their tab-name tags so the fragment
        // manager can find them again by tag after recreation.
        if (savedInstanceState == null) {
            // 帖子收藏
            mTradeLinePostFragment = TradeLinePostFragment.getInstance(TAB_NAME_TRADE_LINE)

            // 内容收藏
            mContentPostFragment = ContentPostFragment.getInstance(TAB_NAME_CONTENT)

            // 默认帖子收藏可见
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, mTradeLinePostFragment, TAB_NAME_TRADE_LINE)
                .add(R.id.fragment_container, mContentPostFragment, TAB_NAME_CONTENT)
                .show(mTradeLinePostFragment)
                .hide(mContentPostFragment)
                .commitAllowingStateLoss()
            // Assigned right after the transaction so checkHasNotInit turns false and the click
            // handlers start forwarding actions.
            mCurrentFragment = mTradeLinePostFragment

            // 这里是处理选中帖子的，因为上面默认显示的是帖子，涉及到UI更改，所以这里写一遍
            selectPostTabUI()

        } else {
            // 帖子收藏
            mTradeLinePostFragment = supportFragmentManager.findFragmentByTag(TAB_NAME_TRADE_LINE) as TradeLinePostFragment

            // 内容收藏
            mContentPostFragment = supportFragmentManager.findFragmentByTag(TAB_NAME_CONTENT) as ContentPostFragment

            // 处理标签
            mTabName = savedInstanceState.getString("current_tab_name", TAB_NAME_TRADE_LINE)
            // showPostFragment and showContentFragment also reassign mCurrentFragment, which after
            // recreation happens only here.
            if (TAB_NAME_TRADE_LINE == mTabName) {
                showPostFragment()
                selectPostTabUI()
            } else {
                showContentFragment()
                selectContentTabUI()
            }
        }
    }

    /**
     * 初始化事件
     */
    private fun initListener() {

        // In edit mode, the title back button asks for confirmation with type TYPE_FINISH_PAGE
        // instead of finishing right away.
        findViewById<ImageButton>(R.id.title_left_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mIsEditing) {
                    // 显示退出编辑态弹窗
                    showEditCompleteDialog(TYPE_FINISH_PAGE)
                    return
                }

                finish()
            }
        })

        findViewById<TextView>(R.id.edit_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!mEditEnable) {
                    return
                }

                // The button state flips first because changeFragmentEditStatus reads the new
                // mIsEditing to decide between editStart and editEnd.
                changeEditBtnStatus()
                changeFragmentEditStatus()
            }
        })

        findViewById<TextView>(R.id.post_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (checkHasNotInit()) {
                    return
                }

                // A click on the tab that is already showing does nothing.
                if (mCurrentFragment == mTradeLinePostFragment) {
                    return
                }

                // During editing the switch is deferred: the dialog's confirm branch ends editing
                // and then performs the same three steps as below.
                if (mIsEditing) {
                    // 显示退出编辑态弹窗
                    showEditCompleteDialog(TYPE_CHANGE_TAB_POST)
                    return
                }

                showPostFragment()
                selectPostTabUI()
                // Runs after the switch because editability is asked of the newly visible
                // fragment.
                updateEditableFlag()
            }
        })

        findViewById<TextView>(R.id.content_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (checkHasNotInit()) {
                    return
                }

                if (mCurrentFragment == mContentPostFragment) {
                    return
                }

                if (mIsEditing) {
                    // 显示退出编辑态弹窗
                    showEditCompleteDialog(TYPE_CHANGE_TAB_CONTENT)
                    return
                }

                showContentFragment()
                selectContentTabUI()
                updateEditableFlag()
            }
        })

        findViewById<ImageView>(R.id.select_all_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap toggles select-all, updates the icon and tells the current fragment to
                // select or clear every item.
                mIsAllSelected = !mIsAllSelected
                findViewById<ImageView>(R.id.select_all_iv).isSelected = mIsAllSelected
                changeFragmentSelectedItems()
            }
        })

        findViewById<TextView>(R.id.remove_disabled_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showDeleteInvalidConfirmDialog()
            }
        })

        findViewById<TextView>(R.id.delete_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showDeleteConfirmDialog()
            }
        })
    }

    /**
     * The hardware back key behaves like the title back button: in edit mode it shows the
     * exit-edit dialog and consumes the event.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsEditing) {
            showEditCompleteDialog(TYPE_FINISH_PAGE)
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * 显示删除确认弹窗
     */
    private fun showDeleteConfirmDialog() {
        // On confirm, the selected items of the visible fragment are deleted; cancel does nothing.
        CollectionDeleteConfirmDialog.getInstance().setDialogClickCallback(object : BaseDialogFragment.DialogClickCallback {
            override fun onConfirm(bean: Any?) {
                if (checkHasNotInit()) {
                    return
                }

                // 删除多个内容
                mCurrentFragment.deleteMultiContents()
            }

            override fun onCancel(bean: Any?) {
            }
        }).show(this, "确认删除弹窗")
    }

    /**
     * 显示删除失效内容确认弹窗
     */
    private fun showDeleteInvalidConfirmDialog() {
        // Uses the same confirm dialog class, but its confirm removes only the invalid items of
        // the visible fragment.
        CollectionDeleteConfirmDialog.getInstance().setDialogClickCallback(object : BaseDialogFragment.DialogClickCallback {
            override fun onConfirm(bean: Any?) {
                if (checkHasNotInit()) {
                    return
                }

                // 删除失效内容
                mCurrentFragment.deleteInvalidContents()
            }

            override fun onCancel(bean: Any?) {
            }
        }).show(this, "确认删除弹窗")
    }

    /**
     * 显示退出编辑态弹窗
     */
    private fun showEditCompleteDialog(type: Int) {
        // type picks the confirm action. For example, 300 (TYPE_CHANGE_TAB_CONTENT) ends editing,
        // shows the content fragment, selects its tab and refreshes mEditEnable. Any value other
        // than 200, 300 or 1 only logs an error.
        CollectionEditCompleteDialog.getInstance().setDialogClickCallback(object : BaseDialogFragment.DialogClickCallback {
            override fun onConfirm(bean: Any?) {
                when(type) {
                    TYPE_CHANGE_TAB_POST -> {
                        // 点击帖子tab，finish 编辑态，切换 Fragment, 切换 UI
                        editEnd()
                        showPostFragment()
                        selectPostTabUI()
                        updateEditableFlag()
                    }
                    TYPE_CHANGE_TAB_CONTENT -> {
                        // 点击内容tab，finish 编辑态，切换 Fragment, 切换 UI
                        editEnd()
                        showContentFragment()
                        selectContentTabUI()
                        updateEditableFlag()
                    }
                    TYPE_FINISH_PAGE -> {
                        // 点击返回按钮，finish Activity
                        finish()
                    }
                    else -> {
                        LOGGER.e("Error Tab!")
                    }
                }
            }

            override fun onCancel(bean: Any?) {
            }
        }).show(this, "退出编辑弹窗")
    }

    /**
     * 显示帖子Fragment
     */
    private fun showPostFragment() {
        // The transaction is only committed for later execution, but mCurrentFragment is updated
        // at once, so forwarded calls reach the new tab immediately.
        supportFragmentManager.beginTransaction()
            .show(mTradeLinePostFragment)
            .hide(mContentPostFragment)
            .commitAllowingStateLoss()
        mCurrentFragment = mTradeLinePostFragment
    }

    /**
     * 将帖子 tab 选中状态的 UI 展示出来
     */
    private fun selectPostTabUI() {
        // The selected flags on the two tab texts drive their highlighted look, and mTabName is
        // kept in step with them.
        findViewById<TextView>(R.id.post_text).isSelected = true
        findViewById<TextView>(R.id.content_text).isSelected = false
        mTabName = TAB_NAME_TRADE_LINE
    }

    /**
     * 更新是否可编辑状态，根据数据情况判断
     */
    private fun updateEditableFlag() {
        if (checkHasNotInit()) {
            return
        }

        // Each fragment decides for itself whether editing is possible, so this must be called
        // after every tab change.
        mEditEnable = mCurrentFragment.isEditEnable()
    }

    /**
     * 显示内容Fragment
     */
    private fun showContentFragment() {
        supportFragmentManager.beginTransaction()
            .show(mContentPostFragment)
            .hide(mTradeLinePostFragment)
            .commitAllowingStateLoss()
        mCurrentFragment = mContentPostFragment
    }

    /**
     * 将内容 tab 选中状态的 UI 展示出来
     */
    private fun selectContentTabUI() {
        findViewById<TextView>(R.id.post_text).isSelected = false
        findViewById<TextView>(R.id.content_text).isSelected = true
        mTabName = TAB_NAME_CONTENT
    }

    /**
     * 改变 编辑 按钮的状态，如果切换成编辑态，则显示底部操作控件，否则隐藏
     */
    private fun changeEditBtnStatus() {
        // Every call inverts edit mode. Entering it shows the finish text in the accent color and
        // the bottom action group; leaving it restores the manage text and hides the group.
        mIsEditing = !mIsEditing
        if (mIsEditing) {
            findViewById<TextView>(R.id.edit_btn).setText(R.string.history_finish)
            findViewById<TextView>(R.id.edit_btn).setTextColor(ContextCompat.getColor(this@MyCollectionActivity, R.color.color_FF552E))
            findViewById<Group>(R.id.group_bottom_edit).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.edit_btn).setText(R.string.collection_manager)
            findViewById<TextView>(R.id.edit_btn).setTextColor(ContextCompat.getColor(this@MyCollectionActivity, R.color.color_333333))
            findViewById<Group>(R.id.group_bottom_edit).visibility = View.GONE
        }

        // 切换编辑态后，全选状态重置为非全选
        findViewById<ImageView>(R.id.select_all_iv).isSelected = false
        mIsAllSelected = false
    }

    /**
     * 切换 Fragment 编辑态
     */
    private fun changeFragmentEditStatus() {
        if (checkHasNotInit()) {
            return
        }

        // Called right after changeEditBtnStatus, so mIsEditing already holds the new mode.
        if (mIsEditing) {
            // 编辑态
            mCurrentFragment.editStart()
        } else {
            // 结束编辑态
            mCurrentFragment.editEnd()
        }
    }

    /**
     * 切换 Fragment 对应的是否选中状态
     */
    private fun changeFragmentSelectedItems() {
        if (checkHasNotInit()) {
            return
        }

        if (mIsAllSelected) {
            mCurrentFragment.selectAllItems()
        } else {
            mCurrentFragment.unSelectAllItems()
        }
    }

    /**
     * 检测 mCurrentFragment 是否尚未初始化
     */
    private fun checkHasNotInit(): Boolean {
        // Returns true only until initView has assigned mCurrentFragment.
        return !this::mCurrentFragment.isInitialized
    }

    /**
     * 重置Fragment的刷新状态
     */
    fun resetFragmentRefreshStatus() {
        // Touches both lateinit fragments without a guard, so it must only run after initView;
        // onResume ensures this by skipping its first call.
        mTradeLinePostFragment.resetRefreshStatus()
        mContentPostFragment.resetRefreshStatus()
    }

    /**
     * 退出编辑态
     */
    fun editEnd() {
        // Does nothing unless editing. Otherwise changeEditBtnStatus flips mIsEditing to false and
        // restores the normal UI.
        if (!mIsEditing) {
            return
        }

        // 切换按钮状态
        changeEditBtnStatus()

        // 切换 Fragment 状态
        if (checkHasNotInit()) {
            return
        }

        mCurrentFragment.editEnd()
    }

    /**
     * 禁止编辑
     */
    fun disableEdit(fromTabName: String) {
        // 从当前显示的Fragment发的信息，才能接受
        if (mTabName == fromTabName) {
            mEditEnable = false
        }
    }

    /**
     * 允许编辑
     */
    fun enableEdit(fromTabName: String) {
        // 从当前显示的Fragment发的信息，才能接受
        if (mTabName == fromTabName) {
            mEditEnable = true
        }
    }

    override fun getAssets(): AssetManager {
        // Loads installed split-module resources into this context before returning assets, so
        // layouts and strings from splits can be resolved.
        SplitInstallHelper.loadResources(this, super.getResources())
        return super.getAssets()
    }

    override fun getResources(): Resources {
        // Same split resource loading as in getAssets, applied on every resources lookup.
        SplitInstallHelper.loadResources(this, super.getResources())
        return super.getResources()
    }

    companion object {

        /**
         * The tab names serve as fragment tags, as the saved-state value and as the filter key for
         * disableEdit and enableEdit.
         */
        const val TAB_NAME_TRADE_LINE = "帖子"
        const val TAB_NAME_CONTENT = "内容"

        // 内部切换 Fragment 使用
        const val TYPE_CHANGE_TAB_POST = 200
        const val TYPE_CHANGE_TAB_CONTENT = 300

        // 退出编辑态使用
        const val TYPE_FINISH_PAGE = 1   // 结束页面
    }
}
