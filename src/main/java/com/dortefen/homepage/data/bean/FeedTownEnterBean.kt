/*
 * Holds a town-entry feed item. Every added field, needback included, is a nullable String
 * starting at null.
 */
package com.dortefen.homepage.data.bean

class FeedTownEnterBean : FeedItemBaseBean() {
    var wbcid: String? = null
    var id: String? = null
    var name: String? = null
    var dirname: String? = null
    var pyname: String? = null
    var background: String? = null
    var msg: String? = null
    var needback: String? = null
}
