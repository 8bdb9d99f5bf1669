/*
 * Shows the card order editor as a transparent window at the bottom of the screen, where rows can
 * be dragged to reorder them. It edits a copy of CardDataManager.bussinessList, so the shared list
 * stays unchanged until the finish button saves the copy through saveSortList. Touching outside
 * the window or going back closes it without saving. getAssets and getResources call
 * SplitInstallHelper.loadResources on every access before they return.
 */
package com.dortefen.home.tab.ctrl.personal.user.cardmanager

import android.content.res.AssetManager
import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.play.core.splitinstall.SplitInstallHelper
import com.dortefen.activity.BaseAppCompatActivity
import com.dortefen.mainframe.R
import com.dortefen.utils.ScreenUtils

class CardManagerActivity : BaseAppCompatActivity() {

    private lateinit var adapter: CardManagerAdapter

    private lateinit var mItemTouchHelper: ItemTouchHelper
    private lateinit var mBussinessList: ArrayList<CardItemBean>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_manager)

        // The height is fixed at 600dp converted to pixels, for example 1800 px on a screen with
        // density 3.0, and the window is pinned to the bottom.
        window.attributes.height = ScreenUtils.dip2px(this, 600f)
        window.setGravity(Gravity.BOTTOM)
        window.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<RecyclerView>(R.id.manager_recyclerview).layoutManager = LinearLayoutManager(this)
        // clone gives a new list holding the same bean objects, so drags reorder only this copy.
        @Suppress("UNCHECKED_CAST")
        mBussinessList = CardDataManager.bussinessList.clone() as ArrayList<CardItemBean>
        adapter = CardManagerAdapter(mBussinessList)
        findViewById<RecyclerView>(R.id.manager_recyclerview).adapter = adapter
        // The callback forwards drag moves to the adapter, which swaps the entries in
        // mBussinessList itself because the adapter holds that same list.
        mItemTouchHelper = ItemTouchHelper(CardItemTouchHelperCallBack(adapter))
        mItemTouchHelper.attachToRecyclerView(findViewById(R.id.manager_recyclerview))

        setFinishOnTouchOutside(true)

        findViewById<TextView>(R.id.tv_manager_finish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                CardDataManager.saveSortList(this@CardManagerActivity, mBussinessList)
                finish()
            }
        })
    }

    /**
     * Every close path, a tap outside included, ends up here and plays the slide-down exit
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.card_out_to_down)
    }

    /**
     * Loads split install resources into this activity before each access, so resources from an
     * installed split module can be found.
     */
    override fun getAssets(): AssetManager? {
        SplitInstallHelper.loadResources(this, super.getResources())
        return super.getAssets()
    }

    override fun getResources(): Resources? {
        SplitInstallHelper.loadResources(this, super.getResources())
        return super.getResources()
    }

}
