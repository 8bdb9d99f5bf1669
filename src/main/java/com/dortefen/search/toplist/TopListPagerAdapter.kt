/*
 * Feeds a ViewPager with one page per top-list item. Each page is built by
 * TopListManager.getContentView, with the page position passed as the tab index.
 */
package com.dortefen.search.toplist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.dortefen.search.toplist.bean.AbstractTemplateBean
import com.dortefen.search.toplist.bean.TopItemBean
import com.dortefen.search.viewholder.SearchContentListener

class TopListPagerAdapter(val context: Context, private val topList: List<TopItemBean<AbstractTemplateBean>>, val searchClickListener: SearchContentListener) : PagerAdapter() {
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val contentView = TopListManager.getContentView(context, position, topList[position], searchClickListener)
        container.addView(contentView)
        return contentView
    }

    /**
     * Pages are not reused. The view returned by instantiateItem is itself the page key, so
     * destroyItem removes it directly and isViewFromObject compares by equality.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount() = topList.size
}
