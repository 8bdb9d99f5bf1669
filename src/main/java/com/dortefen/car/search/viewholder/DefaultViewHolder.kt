/*
 * Holder for string items that finds no views, binds nothing and clears nothing, so the row keeps
 * its inflated layout as it is.
 */
package com.dortefen.car.search.viewholder

import android.content.Context
import android.view.View

class DefaultViewHolder(context: Context, view: View, searchClickListener: SearchContentListener) : AbsSearchViewHolder<String>(context, view, searchClickListener) {
    override fun onViewCreated(view: View) {

    }

    override fun onBindView(bean: String, position: Int) {

    }

    override fun onViewRecycled() {

    }

}
