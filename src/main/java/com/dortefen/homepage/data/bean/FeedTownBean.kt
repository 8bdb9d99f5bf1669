/*
 * Holds one town feed item. Styled text uses the nested Tag and Content data classes, and two
 * separate Content slots are kept.
 */
package com.dortefen.homepage.data.bean

import java.util.ArrayList

class FeedTownBean : FeedItemBaseBean() {
    var cateName: String? = null
    var title: String? = null
    var subtitle: String? = null
    var prsDict: String? = null
    var tag: Tag? = null
    var content1: Content? = null
    var content2: Content? = null
    var imgs: ArrayList<String>? = null
    /**
     * Both Boolean flags are non-null and start false, unlike the nullable fields around them.
     */
    var expire: Boolean = false
    /**
     * Separate from the inherited jumpAction; the two names differ only by case.
     */
    var jumpaction: String? = null
    var hasShowLog: Boolean = false

    data class Tag(var bgColor: String?, var textColor: String?, var text: String?)

    data class Content(var text: String?, var textColor: String?)
}
