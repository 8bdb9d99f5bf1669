/*
 * Holds a mutable list of search elements, empty on creation.
 */
package com.dortefen.car.search.history

import com.dortefen.car.search.bean.SearchElementBean

class SearchNewHistoryBean {
    var historyList: ArrayList<SearchElementBean> = ArrayList()
}
