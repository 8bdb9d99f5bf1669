/*
 * Shows a list of top boards as pages in a height-adapting pager, with a row of icon-and-text
 * titles above it. The pager, adapter and navigator are built once, on the first bind. Each later
 * bind only replaces the data list and requests a new layout. Page selection, whether made by
 * tapping a title or through the bound indicator, resizes the pager to the chosen page and reports
 * that page's type through boardChange.
 */
package com.dortefen.search.viewholder

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dortefen.magicindicator.MagicIndicator
import com.dortefen.magicindicator.ViewPagerHelper
import com.dortefen.magicindicator.buildins.commonnavigator.CommonNavigator
import com.dortefen.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.dortefen.mainframe.R
import com.dortefen.search.toplist.TopListPagerAdapter
import com.dortefen.search.toplist.TopListPagerTitleView
import com.dortefen.search.toplist.bean.AbstractTemplateBean
import com.dortefen.search.toplist.bean.TopItemBean
import com.dortefen.views.WrapContentHeightViewPager

class SearchTopViewHolder(context: Context, view: View, val searchClickListener: SearchContentListener) :
    AbsSearchViewHolder<List<TopItemBean<AbstractTemplateBean>>>(context, view, searchClickListener) {

    /**
     * This is set on every bind and read by the page listener, which can fire only after the
     * adapter has been attached in onBindView.
     */
    private lateinit var data: List<TopItemBean<AbstractTemplateBean>>
    lateinit var mViewPager: WrapContentHeightViewPager

    private lateinit var magicIndicator: MagicIndicator

    override fun onViewCreated(view: View) {
        mViewPager = view.findViewById(R.id.search_top_viewpager) as WrapContentHeightViewPager
        // The pager is set up with setIsScroll(false), so page changes here come from taps on the
        // titles.
        mViewPager.setIsScroll(false)
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mViewPager.modifyCurrentViewHeight(position)
                searchClickListener.boardChange(position, data[position].type)
            }
        })
        magicIndicator = view.findViewById<MagicIndicator>(R.id.magic_indicator)
    }

    /**
     * Example: items with the types "hot" and "car" give "hot, car", since joinToString separates
     * entries with a comma and a space by default.
     */
    private fun getJoinType(bean: List<TopItemBean<AbstractTemplateBean>>): String {
        return bean.joinToString {
            it.type
        }
    }


    override fun onBindView(bean: List<TopItemBean<AbstractTemplateBean>>, position: Int) {
        data = bean
        // The adapter is made only once, so a later list with other items keeps the first pages
        // and titles, while data and boardChange use the new list.
        if (mViewPager.adapter == null) {
            // The limit is set to the page count so that every board page stays alive off screen.
            mViewPager.setOffscreenPageLimit(bean.size)
            mViewPager.adapter =
                TopListPagerAdapter(context, bean, searchClickListener)
            val commonNavigator = CommonNavigator(context)
            // The board show event is reported only on this first setup, not on each rebind.
            searchClickListener.boardShow(getJoinType(bean))
            commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return bean.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val simplePagerTitleView = TopListPagerTitleView(context)
                    simplePagerTitleView.setText(bean[index].templateData.indicatorTitle)
                    simplePagerTitleView.setIcon(bean[index].templateData.indicatorIcon)
                    simplePagerTitleView.setOnClickListener {
                        // Selecting the page triggers onPageSelected, which resizes the pager and
                        // reports boardChange.
                        mViewPager.setCurrentItem(index)
                    }
                    return simplePagerTitleView
                }

                override fun getIndicator(context: Context): IPagerIndicator? {
                    // Returning null means no indicator is drawn under the titles.
                    return null
                }
            })
            magicIndicator.setNavigator(commonNavigator)
            val mPagerHelper = ViewPagerHelper()
            mPagerHelper.bind(magicIndicator, mViewPager)
        }
        // A layout is requested on every bind so the wrap-content pager measures itself again for
        // the current page.
        mViewPager.requestLayout()
    }

    override fun onViewRecycled() {

    }

}
