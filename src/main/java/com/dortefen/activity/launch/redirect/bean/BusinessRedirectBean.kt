/*
 * Holds the fields of a business redirect: the target action, the city id, name and raw value, the
 * requesting channel, and tracking parameters.
 */
package com.dortefen.activity.launch.redirect.bean

import com.dortefen.commons.entity.BaseType

class BusinessRedirectBean : BaseType {

    /**
     * 二级页面跳转
     */
    var action = ""

    /**
     * 城市ID
     */
    var cityId: Int? = null

    /**
     * 城市名称
     */
    var cityName: String? = null

    /**
     * 判断哪个频道的请求
     */
    var pageType: String? = null

    /**
     *埋点参数
     */
    var log: String? = null

    /**
     * 外界传进来的城市字段
     */
    var city: String? = null

}
