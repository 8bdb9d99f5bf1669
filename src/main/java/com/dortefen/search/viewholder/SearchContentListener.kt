/*
 * Defines the callbacks that search view holders use to report keyword clicks, discover logging,
 * history deletion and the top board's show, hide, click and page-change events to the object
 * hosting them.
 */
package com.dortefen.search.viewholder

import android.view.View
import com.dortefen.search.data.bean.CarTag
import com.dortefen.search.data.bean.SearchElementBean

interface SearchContentListener {

    fun clickSearchKeyWord(searchWord: SearchElementBean?, itemType: Int)

    fun showDiscoverLog(logMap: HashMap<String, Any>, actionType: String)

    fun onTagClick(position: Int, searchWord: SearchElementBean?, tag: CarTag)

    fun deleteHistory()

    fun onAddBoardItemView(itemView: View, tab: Int, position: Int, type: String)

    fun boardShow(type: String)

    fun boardHide()

    fun boardClick(type: String, position: Int, action: String)

    fun boardChange(position: Int, type: String)

    /**
     * These constants are passed as itemType to clickSearchKeyWord, and the discover holder sends
     * TYPE_DISCOVER.
     */
    companion object {
        const val TYPE_HISTORY = 1
        const val TYPE_DISCOVER = 2
        const val TYPE_SUGGEST = 3
    }
}
