/*
 * Turns the personal-center response into one ordered list of display items. The outer bean keeps
 * the response code and wraps "data" in PersonalUserCommonDataBean. Its init parses title_bar
 * first, then walks every object in "list", building an item for each key through parserItemBean,
 * or expanding card_package into a card section through parserMyCardBean. The card section is
 * ordered against CardDataManager's saved business list, which the parsing reads, prunes, extends
 * and persists. Construction throws when list is missing or empty, or when header_info,
 * business_enter or tool_service yields no kept item; a footer always closes the list.
 */
package com.dortefen.home.tab.ctrl.personal.user.data.entity

import com.dortefen.commons.AppEnv
import com.dortefen.commons.entity.BaseType
import com.dortefen.commons.log.LOGGER
import com.dortefen.home.tab.ctrl.personal.user.cardmanager.CardDataManager
import com.dortefen.home.tab.ctrl.personal.user.cardmanager.CardItemBean
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterCardIconBean
import org.json.JSONObject

class MyCenterCommonBean(jsonObject: JSONObject) : BaseType {
    var json: String? = null

    var code: String? = null
    val data: PersonalUserCommonDataBean?

    init {
        // optString gives an empty string for a missing code, so code is non-null after init.
        code = jsonObject.optString("code")
        val data = jsonObject.optJSONObject("data")
        // A missing or non-object "data" passes null into a non-null constructor parameter, so
        // Kotlin's parameter check makes construction fail.
        this.data = PersonalUserCommonDataBean(data)
    }


    class PersonalUserCommonDataBean(jsonObject: JSONObject) : BaseType {

        /**
         * Copied from the header item when header_info is parsed; stays null if no header item is
         * built.
         */
        var userBusiness: MyCenterHeaderBean.UserBusiness? = null
        /**
         * Items in response order, with the card section spliced in where card_package appears and
         * MyCenterFooterBean last.
         */
        lateinit var list: ArrayList<MyCenterBaseItemBean>
        /**
         * Card section: the MyCenterMyCardBean head, then the visible cards, then an optional
         * MyCenterOpenCardBean expand item.
         */
        lateinit var myCard: ArrayList<MyCenterBaseItemBean>
        var titleBar: MyCenterTitleBarBean? = null

        init {
            list = ArrayList()
            myCard = ArrayList()
            try {
                // Parsed before "list" so that parserItemBean can attach it to the header item; on
                // an exception the error is logged and the header simply gets a null titleBar.
                val titleBarObj = jsonObject.optJSONObject("title_bar")
                titleBar = MyCenterTitleBarBean(titleBarObj)
            } catch (e: Exception) {
                LOGGER.e(e)
                titleBar = null
            }

            val array = jsonObject.optJSONArray("list")

            if (array == null || array.length() == 0) {
                throw RuntimeException("接口字段缺失或为空:list")
            }
            val length = array.length()
            // These flags are set only for items that survive parserItemBean, so a header_info
            // item dropped as invalid still fails the check below.
            var isHas_header_info = false
            var isHas_business_enter = false
            var isHas_tool_service = false
            for (i in 0 until length) {
                val itemObj = array.optJSONObject(i)

                // One array element may carry several keys; each is handled on its own, in the
                // JSONObject's key iteration order.
                val keys = itemObj.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    if (key == "card_package") {
                        parserMyCardBean(itemObj)
                        // Copies the card section into list at this position, so cards keep their
                        // place among the other sections.
                        list.addAll(myCard)
                    } else {
                        val mItem: MyCenterBaseItemBean? = parserItemBean(key, itemObj)
                        if (mItem != null) {
                            list.add(mItem)
                            if ("header_info" == mItem.type) {
                                isHas_header_info = true
                            }

                            if ("business_enter" == mItem.type) {
                                isHas_business_enter = true
                            }

                            if ("tool_service" == mItem.type) {
                                isHas_tool_service = true
                            }
                        }
                    }
                }
            }
            if (!isHas_header_info || !isHas_business_enter || !isHas_tool_service) {
                throw RuntimeException("header_info/business_enter/tool_service不存在！")
            }
            // Added after validation, so the footer is always the last entry.
            list.add(MyCenterFooterBean())
        }

        /**
         * Each key selects a bean class built from the whole wrapping object; an unknown key
         * leaves item null. An item is returned only when isDataValid() is false. A true result
         * drops it, as MyCenterFinanceData returns when it parsed no entries.
         */
        private fun parserItemBean(key: String, jsonObject: JSONObject): MyCenterBaseItemBean? {
            var item: MyCenterBaseItemBean? = null
            when (key) {
                "header_info" -> {
                    item = MyCenterHeaderBean(jsonObject)
                    // Depends on init having parsed titleBar before walking "list".
                    item.titleBar = titleBar
                    userBusiness = item.userBusiness
                }

                "finance_enter" -> {
                    item = MyCenterFinanceData(jsonObject)
                }

                "business_enter" -> {
                    item = MyCenterBusinessData(jsonObject)
                }

                "banner" -> {
                    item = MyCenterBannerData(jsonObject)
                }

                "tool_service" -> {
                    item = MyCenterToolsBean(jsonObject)
                }

                "business_card_activity" -> {
                    item = MyCenterIconActivityData(jsonObject)
                }

                "business_card_text_group" -> {
                    item = MyCenterTextGroupBean(jsonObject)
                }

                "business_card_icon" -> {
                    item = MyCenterCardIconBean(jsonObject)
                }

                "business_card_title" -> {
                    item = MyCenterCardTitleBean(jsonObject)
                }

                "business_card_text" -> {
                    item = MyCenterCardTextBean(jsonObject)
                }

                "business_card_img_group" -> {
                    item = MyCenterImageGroupBean(jsonObject)
                }

                "business_card_activity_one" -> {
                    item = MyCenterImageActivityOneBean(jsonObject)
                }

                "business_card_activity_two" -> {
                    item = MyCenterImageActivityTwoBean(jsonObject)
                }

                "business_card_activity_three" -> {
                    item = MyCenterImageActivityThreeBean(jsonObject)
                }

                "business_card_activity_four" -> {
                    item = MyCenterImageActivityFourBean(jsonObject)
                }

            }
            if (item == null || item.isDataValid()) {
                return null
            }
            return item
        }

        /**
         * Builds myCard from card_package. Cards are ordered by CardDataManager.bussinessList when
         * a saved order exists, and otherwise in server order, which then becomes the stored
         * order. Only show_num cards are placed in myCard; the rest go to CardDataManager's fold
         * list.
         */
        private fun parserMyCardBean(jsonObject: JSONObject) {
            var items = ArrayList<MyCenterBaseItemBean>()
            val card_package = jsonObject.optJSONObject("card_package")
            val cardArray = card_package.optJSONArray("card_list")
            val myCardBean = MyCenterMyCardBean(card_package)
            // Any of these conditions leaves myCard empty, so no card section is added at all.
            if (myCardBean.show_num == 0 || cardArray == null || cardArray.length() == 0) {
                return
            }
            myCard.add(myCardBean)
            // The saved order is applied only when the user has saved one and it is non-empty;
            // otherwise the else branch rebuilds it.
            if (!CardDataManager.bussinessList.isNullOrEmpty() && CardDataManager.userSaved) {
                // Reset the match flag on every card entry
                val cardArrayLength = cardArray.length()
                for (i in 0 until cardArrayLength) {
                    val jsonObject = cardArray.optJSONObject(i)
                    if (jsonObject != null) {
                        val keys = jsonObject.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            // The flag is written into the response JSON itself; the final pass
                            // reads it to tell which cards the saved order already placed.
                            jsonObject.optJSONObject(key).put("find", false)
                        }
                    }
                }

                // Add cards in the user's saved order; saved businesses no longer returned are dropped
                val outsideBusiness = ArrayList<CardItemBean>()
                // Example: saved order [B, A], server cards [A, C] gives items [A], drops B from
                // the saved list, then appends C, so the result is [A, C] and the saved list
                // becomes [A, C].
                for (item in CardDataManager.bussinessList) {
                    var isInside = false
                    val cardArrayLength = cardArray.length()
                    for (i in 0 until cardArrayLength) {
                        val jsonObject = cardArray.optJSONObject(i)
                        if (jsonObject != null) {
                            val keys = jsonObject.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                val template_id =
                                    jsonObject.optJSONObject(key).optString("business_id")
                                if (item.businessId == template_id) {
                                    // Matching is by business_id across every card, so a saved id
                                    // present on two cards adds both, in array order.
                                    val parserItemBean = parserItemBean(key, jsonObject)
                                    if (parserItemBean != null) {
                                        items.add(parserItemBean)
                                    }
                                    val name =
                                        jsonObject.optJSONObject(key).optString("title")
                                    // The saved entry's name is refreshed from the server title
                                    // each time.
                                    item.businessName = name
                                    isInside = true
                                    jsonObject.optJSONObject(key).put("find", true)
                                }
                            }
                        }
                    }
                    if (!isInside) {
                        outsideBusiness.add(item)
                    }
                }
                // Tracks whether bussinessList changed and so must be persisted.
                var saved = false
                if (!outsideBusiness.isNullOrEmpty()) {
                    CardDataManager.bussinessList.removeAll(outsideBusiness)
                    saved = true
                }

                // Append cards missing from the saved order and register them
                val cardCount = cardArray.length()
                for (i in 0 until cardCount) {
                    val jsonObject = cardArray.optJSONObject(i)
                    val keys = jsonObject.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        // A card still marked false matched no saved entry, so it is treated as
                        // new and goes after the saved-order cards.
                        if (!jsonObject.optJSONObject(key).optBoolean("find")) {
                            val parserItemBean = parserItemBean(key, jsonObject)
                            if (parserItemBean != null) {
                                items.add(parserItemBean)
                                val name =
                                    jsonObject.optJSONObject(key).optString("title")
                                val businessId =
                                    jsonObject.optJSONObject(key).optString("business_id")
                                // A card with an empty business_id is still shown but never
                                // registered, so it has no place in the saved order.
                                if (!businessId.isNullOrEmpty()) {
                                    val businessItemBean = CardItemBean(businessId, name)
                                    CardDataManager.addBussiness(businessItemBean)
                                }
                                saved = true
                            }

                        }
                    }
                }
                if (saved) {
                    CardDataManager.saveSortList(AppEnv.mAppContext, CardDataManager.bussinessList)
                }
            } else {
                // With no usable saved order, the list is rebuilt from the server order without
                // calling saveSortList here.
                CardDataManager.bussinessList.clear()
                val cardArrayLength = cardArray.length()
                for (i in 0 until cardArrayLength) {
                    val jsonObject = cardArray.optJSONObject(i)
                    val keys = jsonObject.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val parserItemBean = parserItemBean(key, jsonObject)
                        if (parserItemBean != null) {
                            items.add(parserItemBean)
                            val name =
                                jsonObject.optJSONObject(key).optString("title")
                            val businessId =
                                jsonObject.optJSONObject(key).optString("business_id")
                            if (businessId.isNullOrEmpty()) {
                                // Skips only the registration; the card was already added to
                                // items.
                                continue
                            }
                            val businessItemBean = CardItemBean(businessId, name)
                            CardDataManager.addBussiness(businessItemBean)
                        }
                    }
                }
            }

            // Show only show_num cards and fold the rest behind an expand item
            if (myCardBean.show_num < items.size) {
                // Example: show_num 3 with 5 items gives the head, 3 cards and a collapsed expand
                // item; with exactly 3 items all are shown and no expand item is added.
                CardDataManager.setFoldList(myCardBean.show_num, items)
                myCard.addAll(items.subList(0, myCardBean.show_num))
                val openCardBean = MyCenterOpenCardBean(false)
                myCard.add(openCardBean)
            } else {
                myCard.addAll(items)
            }
        }
    }


}
