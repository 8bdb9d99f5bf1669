/*
 * Holds one catering feed item as a FeedItemBaseBean subtype, with prices as nullable Double and
 * its own TextTag type.
 */
package com.dortefen.homepage.data.bean

 /**
  * Generated equals and hashCode compare only title.
  */
 data class FeedCateringBean(
     var title: String?
) : FeedItemBaseBean() {
    var picUrl: String? = null
    var recReason: String? = null
    var recIcon: String? = null
    var name: String? = null
    var distance: String? = null
    var currentPrice: Double? = null
    var originalPrice: Double? = null

    /**
     * 标签
     */
    var textTags: ArrayList<TextTag>? = null
    var imageTags: ArrayList<String>? = null

    var abrecomparam: String? = null
    var logParamsMap = HashMap<String, Any>()

    data class TextTag(
        val content:String?,
        val color:String?,
    )
}
