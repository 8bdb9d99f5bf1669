/*
 * Callback contract between the search row holders and their host. Holders report keyword clicks,
 * tag clicks, discovery show logs, history deletion and board events through it.
 */
package com.dortefen.car.search.viewholder

import android.view.View

import com.dortefen.car.search.bean.CarTag
import com.dortefen.car.search.bean.SearchElementBean

import java.util.HashMap

interface SearchContentListener {

    companion object {
        /**
         * Item type codes passed as itemType to clickSearchKeyWord. SearchCommonViewHolder sends
         * TYPE_DISCOVER.
         */
        const val TYPE_HISTORY = 1
        const val TYPE_DISCOVER = 2
        const val TYPE_SUGGEST = 3
    }

    fun clickSearchKeyWord(searchWord: SearchElementBean?, itemType: Int)
    /**
     * 发现log上报
     */
    fun showDiscoverLog(logMap:HashMap<String, Any>,actionType:String)
    /**
     * board相关监听
     */
    fun onAddBoardItemView(itemView: View, tab: Int, position: Int, type: String)
    fun boardClick(type: String, position: Int, action: String)
    fun boardChange(position: Int, type: String)
    fun boardShow(type: String)
    /**
     * SearchDiscoverAdapter calls this when upadteTopList receives no usable data.
     */
    fun boardHide()
    fun boardHCClick(type: String, itemMap: HashMap<String, String>)

    /**
     * 删除历史记录
     */
    fun deleteHistory()

    fun onTagClick(position: Int, searchWord: SearchElementBean?, tag: CarTag)

}
