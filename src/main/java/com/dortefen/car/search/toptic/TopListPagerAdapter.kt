/*
 * ViewPager adapter showing one top-list item per page, with each page's view built by
 * TopListManager.getContentView.
 */
package com.dortefen.car.search.toptic

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.dortefen.car.search.viewholder.SearchContentListener

class TopListPagerAdapter(val context: Context,
                          private val topList: List<TopItemBean<AbstractTemplateBean>>,
                          val searchClickListener: SearchContentListener
)
    : PagerAdapter() {
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The page position is passed as the tab index.
        val contentView = TopListManager.getContentView(context, position, topList[position], searchClickListener)
        container.addView(contentView)
        return contentView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because instantiateItem returns the view itself as the page key.
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // This identity check works only because the key object and the page view are the same
        // instance.
        return view == `object`
    }

    override fun getCount(): Int {
        return topList.size
    }

}
