/*
 * Parses the "header_info" block of a JSON payload into the data for a personal-center header: a
 * background image, an icon border, exactly four entry tiles, and three optional sections (a user
 * business button, VIP info and a rolling VIP marquee). All parsing happens in the init block,
 * which builds each nested bean from its own sub-object. The entry tiles are mandatory: missing or
 * invalid tile data makes construction throw. The three optional sections are each wrapped in
 * try/catch, so a malformed optional section becomes null instead of failing the whole header.
 */
package com.dortefen.home.tab.ctrl.personal.user.data.entity

import com.dortefen.commons.entity.BaseType
import com.dortefen.commons.log.LOGGER
import org.json.JSONObject

class MyCenterHeaderBean(jsonObject: JSONObject) : MyCenterBaseItemBean() {
    var titleBar: MyCenterTitleBarBean? = null
    var bgImage = ""
    var userBusiness: UserBusiness? = null//页面头部头像右侧小按钮
    var vipInfo: VipInfo? = null//VIP引导信息
    var iconBorder = ""
    /**
     * After init succeeds with a header_info block, this holds exactly the first four tiles in
     * JSON order.
     */
    var tribeEnterList = ArrayList<TribeEnter>()//展露列表信息
    var vipEnter: VipEnterBean? = null//vip跑马灯
    class TribeEnter : BaseType {
        var action = ""
        var icon = ""
        var number = ""
        var title = ""
        var redDot: RedDot? = null
        var superScript: SuperScript? = null
        var wuxianData: JSONObject? = null

        constructor() : super() {}
        /**
         * Builds a tile from code and skips the empty-field checks that the JSON constructor
         * applies.
         */
        constructor(action: String, icon: String, number: String, title: String) : super() {
            this.action = action
            this.icon = icon
            this.number = number
            this.title = title
        }

        constructor(jsonObject: JSONObject) : super() {
            action = jsonObject.optString("action")
            icon = jsonObject.optString("icon")
            title = jsonObject.optString("title")
            number = jsonObject.optString("number")
            wuxianData = jsonObject.optJSONObject("wuxian_data")
            // These exceptions are not caught in the header's init, so a single invalid tile among
            // the first four makes the whole header fail.
            if (action.isEmpty()) {
                throw RuntimeException("TribeEnter action is empty!")
            }
            if (icon.isEmpty() && title.isEmpty()) {
                throw RuntimeException("TribeEnter icon and title is empty!")
            }
            // A red_dot value that is not an object reaches RedDot as null, and the resulting
            // exception is logged and turned into a null red dot.
            redDot = try {
                if (jsonObject.has("red_dot")) {
                    val obj = jsonObject.optJSONObject("red_dot")
                    RedDot(obj)
                } else null
            } catch (e: Exception) {
                LOGGER.e(e)
                null
            }
            // SuperScript throws on blank text, so a superscript with only spaces is logged and
            // dropped here, while the tile itself is kept.
            superScript = try {
                if (jsonObject.has("super_script")) {
                    val obj = jsonObject.optJSONObject("super_script")
                    SuperScript(obj)
                } else null
            } catch (e: Exception) {
                LOGGER.e(e); null
            }
        }
    }

    class RedDot : BaseType {
        /**
         * 是否常亮展示红点
         */
        var alwaysShow = false

        constructor() : super() {}
        constructor(jsonObject: JSONObject) : super() {
            // optBoolean gives false when always_show is absent or not boolean-like.
            alwaysShow = jsonObject.optBoolean("always_show")
        }
    }

    class SuperScript {
        var text = ""

        /**
         * 数据是否常亮展示
         */
        var alwaysShow = false

        constructor() : super() {}
        constructor(jsonObject: JSONObject) : super() {
            alwaysShow = jsonObject.optBoolean("always_show")
            text = jsonObject.optString("text")
            // isBlank also rejects whitespace-only text such as "  ", not just an empty string.
            if (text.isBlank()) {
                throw RuntimeException("SuperScript text is empty!")
            }
        }
    }

    /**
     * show为true时才显示
     * protocol为跳转scheme
     */
    class UserBusiness {
        var show = false

        var protocol = ""

        constructor()
        constructor(jsonObject: JSONObject) {
            // Both fields fall back to false and "" when absent, so a parsed UserBusiness never
            // hides a parse error through these reads.
            show = jsonObject.optBoolean("show")
            protocol = jsonObject.optString("protocol")
        }
    }

    class VipInfo {
        /**
         * 是否有VIP资格
         */
        var isVip = false

        //vip点击跳转的action
        var vipAction = ""

        //vip小标签
        var vipIcon = ""

        //vip副标题
        var vipSubtitle = ""

        //副标题的action
        var vipSubtitleAction = ""

        //许愿卡点击action
        var wishCardAction = ""

        //许愿卡图片
        var wishCardImg = ""

        constructor()
        constructor(jsonObject: JSONObject) {
            isVip = jsonObject.optBoolean("is_vip")
            vipAction = jsonObject.optString("vip_action")
            vipIcon = jsonObject.optString("vip_icon")
            vipSubtitle = jsonObject.optString("vip_subtitle")
            vipSubtitleAction = jsonObject.optString("vip_subtitle_action")
            wishCardAction = jsonObject.optString("wish_card_action")
            wishCardImg = jsonObject.optString("wish_card_img")
        }
    }

    class VipEnterBean {
        var titleUrl = ""
        var textColor = ""
        var bgUrl = ""
        var bgDarkUrl = ""
        var bgVipHiddenUrl = ""//vip 隐藏底图
        var bgVipHiddenDarkUrl = ""//vip 隐藏底图 深色 模式
        var actionUrl = ""
        var action = "" //整个底部点击
        /**
         * The interval defaults to 5000; the JSON constructor overwrites it with loop_time, or
         * 5000 again when that key is missing or not numeric.
         */
        var loopTime = 5000//跑马灯间隔
        var marqueeList = ArrayList<MarqueeList>()
        var wuxianData : JSONObject? = null

        constructor(vipEnterJson : JSONObject) {
            titleUrl = vipEnterJson.optString("title_url")
            textColor = vipEnterJson.optString("text_color")
            bgUrl = vipEnterJson.optString("bg_url")
            bgDarkUrl = vipEnterJson.optString("bg_dark_url")
            bgVipHiddenUrl = vipEnterJson.optString("bg_viphidden_url")
            bgVipHiddenDarkUrl = vipEnterJson.optString("bg_viphidden_dark_url")
            actionUrl = vipEnterJson.optString("action_url")
            action = vipEnterJson.optString("action")
            loopTime = vipEnterJson.optInt("loop_time", 5000)
            wuxianData = vipEnterJson.optJSONObject("wuxian_data")
            // An empty text_list throws here, and a missing one leaves marqueeList empty so the
            // check below throws. Either way a rolling_info block needs at least one marquee item
            // to be kept.
            if(vipEnterJson.has("text_list")) {
                val jarr = vipEnterJson.optJSONArray("text_list")
                if(jarr.length() <= 0) {
                    throw RuntimeException("text_list is empty")
                } else {
                    for (i in 0 until jarr.length()) {
                        // A non-object array element yields null, and reading from it throws, so
                        // the catch in init drops the whole marquee bean.
                        val data = jarr.optJSONObject(i)
                        marqueeList.add(
                            MarqueeList(
                                data.optString("banner_name"),
                                data.optString("banner_action"),
                                data.optString("banner_url"),
                                data.optString("banner_point")
                            )
                        )
                    }
                }
            }
            if(marqueeList.isEmpty()) {
                throw RuntimeException("text_list is empty")
            }
        }
        /**
         * Holds the raw strings of one marquee item; absent keys become "".
         */
        data class MarqueeList(var bannerName: String, var bannerAction: String, var bannerUrl: String, var bannerPoint: String)
    }

    /**
     * Without header_info, every field keeps its default and no exception is raised.
     */
    init {
        val headerInfo = jsonObject.optJSONObject("header_info")
        if (headerInfo != null) {
            bgImage = headerInfo.optString("bg_image")
            iconBorder = headerInfo.optString("icon_border")
            if (!headerInfo.has("tribe_enter")) {
                throw RuntimeException("tribe_enter not exist!")
            }
            val jarr = headerInfo.optJSONArray("tribe_enter")
            // This length check runs before any tile is parsed. For example, an array of 3 throws
            // here, and an array of 6 passes but only indices 0 to 3 are read below.
            if (jarr.length() < 4) {
                throw RuntimeException("tribe_enter length too short!")
            }
            if (jarr != null) {
                val jarrSize = jarr.length()
                var i = 0
                // Stops at four tiles even when the array is longer.
                while (i < jarrSize && i < 4) {
                    tribeEnterList.add(TribeEnter(jarr.optJSONObject(i)))
                    i++
                }
            }
            if (tribeEnterList.size < 4) {
                throw RuntimeException("tribeEnterList length too short!")
            }
            // Unlike TribeEnter, these catches do not log; a failing optional section silently
            // becomes null.
            userBusiness = if (headerInfo.has("user_business")) {
                try {
                    UserBusiness(headerInfo.optJSONObject("user_business"))
                } catch (e: Exception) {
                    null
                }
            } else null
            vipInfo = if (headerInfo.has("vip_info")) {
                try {
                    VipInfo(headerInfo.optJSONObject("vip_info"))
                } catch (e: Exception) {
                    null
                }
            } else null
            // The marquee data comes from the "rolling_info" key, not from a key named after
            // vipEnter.
            vipEnter = if (headerInfo.has("rolling_info")) {
                try {
                    VipEnterBean(headerInfo.optJSONObject("rolling_info"))
                } catch (e: Exception) {
                    null
                }
            } else null
        }
    }

    /**
     * This is a fixed tag reported for every instance, matching the JSON key this bean parses.
     */
    override val type: String get() {
        return "header_info"
    }
}
