/*
 * Holds a function entry's business id and image URL, both nullable.
 */
package com.dortefen.homepage.data.bean

class FunctionEnterBean : FeedItemBaseBean() {

    var businessId: String? = null

    var imageUrl: String? = null
}
