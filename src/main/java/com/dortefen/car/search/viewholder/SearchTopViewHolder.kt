/*
 * Shows a row of switchable boards in a pager with a tab strip above it, one page and one tab per
 * list entry. onViewCreated must run before the first bind, because it finds both lateinit views
 * and installs the page listener, which reads the list stored by onBindView. The first bind builds
 * the pager adapter, the tab navigator and the line indicator, then ties the indicator to the
 * pager. Later binds only replace the stored list and category id and request a new layout. Page
 * changes go out as an action log and a board-change call, both keyed by the selected entry's
 * type.
 */
package com.dortefen.car.search.viewholder

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dortefen.car.R
import com.dortefen.car.search.CarSearchNewActivity
import com.dortefen.car.search.toptic.AbstractTemplateBean
import com.dortefen.car.search.toptic.TopItemBean
import com.dortefen.car.search.toptic.TopListPagerAdapter
import com.dortefen.car.search.toptic.TopListPagerTitleView
import com.dortefen.views.WrapContentHeightViewPager
import com.dortefen.magicindicator.MagicIndicator
import com.dortefen.magicindicator.ViewPagerHelper
import com.dortefen.magicindicator.buildins.commonnavigator.CommonNavigator
import com.dortefen.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.dortefen.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.dortefen.car.utils.CarActionLogUtils
import com.dortefen.tradeline.utils.DisplayUtil

class SearchTopViewHolder(context: Context, view: View, val searchClickListener: SearchContentListener) : AbsSearchViewHolder<List<TopItemBean<AbstractTemplateBean>>>(context, view, searchClickListener) {
    private lateinit var magicIndicator: MagicIndicator
    private lateinit var data: List<TopItemBean<AbstractTemplateBean>>
    /**
     * Category id sent with each page-change log. It keeps this default unless the context is a
     * CarSearchNewActivity at bind time.
     */
    private var mCateId: String = "29"

    private lateinit var mViewPager: WrapContentHeightViewPager
    override fun onBindView(bean: List<TopItemBean<AbstractTemplateBean>>, position: Int) {
        this.data = bean
        if (context is CarSearchNewActivity) {
            mCateId = (context as CarSearchNewActivity).cateId.toString()
        }
        // Setup runs only while the pager has no adapter, so pages and tabs always come from the
        // first list bound. A later list changes only what the page listener reads by position.
        if (mViewPager.adapter == null) {
            mViewPager.setIsScroll(false)
            // Keeping as many off-screen pages as there are entries means no page is torn down
            // when switching tabs.
            mViewPager.offscreenPageLimit = bean.size
            val adapter = TopListPagerAdapter(context, bean, searchClickListener)
            mViewPager.adapter = adapter
            val commonNavigator = CommonNavigator(context)
            // Reports every board type in one call, joined with the default separator; e.g. types
            // "a" and "b" give "a, b".
            searchClickListener.boardShow(getJoinType(bean))
            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return bean.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val titleView = TopListPagerTitleView(context)
                    titleView.setText(bean[index].templateData.getIndicatorTitle())
                    titleView.setIcon(bean[index].templateData.getIndicatorIcon())
                    // Tapping a tab selects its page, since the pager itself is set not to scroll.
                    titleView.setOnClickListener { mViewPager.currentItem = index }
                    return titleView
                }

                override fun getIndicator(context: Context): IPagerIndicator? {
                    val commonNavigator = LinePagerIndicator(context)
                    commonNavigator.setMode(2)
                    commonNavigator.setLineWidth(DisplayUtil.dip2px(context, 16f).toFloat())
                    commonNavigator.setRoundRadius(DisplayUtil.dip2px(context, 4f).toFloat())
                    commonNavigator.setColors(Color.parseColor("#FF552E"))
                    return commonNavigator
                }
            }
            magicIndicator.navigator = commonNavigator
            val commonNavigator1 = ViewPagerHelper()
            // Binding makes the tab strip follow the pager's scroll and selection, so the
            // indicator line moves when a tab tap changes the page.
            commonNavigator1.bind(magicIndicator, mViewPager)
        }
        mViewPager.requestLayout()
    }

    override fun onViewCreated(view: View) {
        mViewPager = view.findViewById(R.id.search_top_viewpager)
        mViewPager.setIsScroll(false)
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (data != null) {
                    CarActionLogUtils.writeActionLog(context, "search", data.get(position).type, mCateId, "-", null)
                    // The height is adjusted for the selected position before the listener hears
                    // of the change.
                    mViewPager.modifyCurrentViewHeight(position)
                    searchClickListener.boardChange(position, data.get(position).type)
                }
            }
        })
        magicIndicator = view.findViewById(R.id.magic_indicator)
    }

    private fun getJoinType(list: List<TopItemBean<AbstractTemplateBean>>): String {
        return list.joinToString { it -> it.type }
    }

    override fun onViewRecycled() {
    }

}
