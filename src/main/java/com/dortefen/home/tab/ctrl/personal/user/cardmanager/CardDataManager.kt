package com.dortefen.home.tab.ctrl.personal.user.cardmanager

import android.content.Context
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterBaseItemBean
import org.json.JSONArray
import org.json.JSONObject

/**
 * The order of the business cards of "my" page: the order the user saved (kept in preferences and
 * applied over the server order) and the cards folded away behind the expand item.
 */
object CardDataManager {
    private const val PREFERENCES = "my_center_card_sort"
    private const val KEY_SORT = "sort_list"

    /** The business cards in the order shown. */
    var bussinessList = ArrayList<CardItemBean>()

    /** True once the user has saved an order. */
    var userSaved = false
        private set

    /** The cards after the first show_num, shown only when expanded. */
    var foldList = ArrayList<MyCenterBaseItemBean>()
        private set

    /** Position of the expand item in the page list. */
    var foldPosition = 0
        private set

    /** Reads the order the user saved earlier. */
    fun initSortList(context: Context?) {
        if (context == null) {
            return
        }
        val saved = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_SORT, null)
        bussinessList = parse(saved)
        userSaved = bussinessList.isNotEmpty()
    }

    /** Keeps the order the user set and uses it from now on. */
    fun saveSortList(context: Context, list: ArrayList<CardItemBean>) {
        val array = JSONArray()
        for (item in list) {
            array.put(JSONObject().put("id", item.businessId).put("name", item.businessName))
        }
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_SORT, array.toString()).apply()
        if (list !== bussinessList) {
            bussinessList = ArrayList(list)
        }
        userSaved = true
    }

    /** Adds a card the order does not hold yet, at its end. */
    fun addBussiness(item: CardItemBean) {
        if (bussinessList.none { it.businessId == item.businessId }) {
            bussinessList.add(item)
        }
    }

    /** The cards after the first showNum are folded. */
    fun setFoldList(showNum: Int, items: List<MyCenterBaseItemBean>) {
        foldList = if (showNum < items.size) ArrayList(items.subList(maxOf(showNum, 0), items.size)) else ArrayList()
    }

    fun setFoldPosition(position: Int) {
        foldPosition = position
    }

    private fun parse(saved: String?): ArrayList<CardItemBean> {
        val list = ArrayList<CardItemBean>()
        if (saved.isNullOrEmpty()) {
            return list
        }
        try {
            val array = JSONArray(saved)
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                val id = item.optString("id")
                if (id.isNotEmpty()) {
                    list.add(CardItemBean(id, item.optString("name")))
                }
            }
        } catch (e: Exception) {
            list.clear()
        }
        return list
    }
}
