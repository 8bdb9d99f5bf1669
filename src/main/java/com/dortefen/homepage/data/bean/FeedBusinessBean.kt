/*
 * Holds one business feed item as a FeedItemBaseBean subtype, with nested tag and description
 * types; all fields start as null except logParamsMap, which starts as an empty map.
 */
package com.dortefen.homepage.data.bean

 /**
  * Only title is a constructor property, so copy() leaves every body field at its default.
  */
 data class FeedBusinessBean(
     var title: String?,
) : FeedItemBaseBean() {

    /**
     * 标签
     */
    var textTags: ArrayList<TextTag>? = null
    var actionName: String? = null
    var imageTags: ArrayList<String>? = null
    var subTitle: String? = null
    var recReason: String? = null
    var recIcon: String? = null
    var pageType: String? = null
    var salary: String? = null
    var picUrl: String? = null
    var recomlog: String? = null
    var liveBroadcastText: String? = null
    var cateid: Int? = null
    var logParamsMap = HashMap<String, Any>()
    var desc: Desc? = null

    data class TextTag(
        val content:String?,
        val color:String?,
    )

    data class Desc(
        var headPic: String?,
        var userDesc: String?,
    )
}
