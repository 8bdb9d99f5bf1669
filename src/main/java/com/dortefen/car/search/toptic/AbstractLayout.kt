/*
 * Contract for a renderer that adds the rows of one top-board item to a container and reports
 * clicks to the listener.
 */
package com.dortefen.car.search.toptic

import android.content.Context
import android.widget.LinearLayout
import com.dortefen.car.search.viewholder.SearchContentListener

abstract class AbstractLayout {

    abstract fun handleLayout(context: Context, container: LinearLayout, tab: Int, item: TopItemBean<AbstractTemplateBean>, searchClickListener: SearchContentListener)
}
