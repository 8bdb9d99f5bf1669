/*
 * Placeholder holder for String items: every hook is empty, so a bound row shows its inflated
 * layout unchanged.
 */
package com.dortefen.search.viewholder

import android.content.Context
import android.view.View

class DefaultViewHolder : AbsSearchViewHolder<String> {
    constructor(context: Context, view: View, searchClickListener: SearchContentListener) : super(context, view, searchClickListener)

    override fun onViewCreated(view: View) {
    }

    override fun onBindView(bean: String, position: Int) {
    }

    override fun onViewRecycled() {

    }
}
