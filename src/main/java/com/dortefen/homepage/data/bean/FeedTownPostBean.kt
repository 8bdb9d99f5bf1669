/*
 * Holds a town-post feed item. Price is kept as a nullable String, not a number.
 */
package com.dortefen.homepage.data.bean

class FeedTownPostBean : FeedItemBaseBean() {
    var title: String? = null
    var subTitle: String? = null
    var location: String? = null
    var abrecomparam: String? = null
    var picUrl: String? = null
    var price: String? = null
}
