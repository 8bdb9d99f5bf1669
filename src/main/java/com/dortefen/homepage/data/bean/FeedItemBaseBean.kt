/*
 * Holds the fields shared by every feed item bean here. All start null, and each subclass adds its
 * own.
 */
package com.dortefen.homepage.data.bean

import com.dortefen.commons.entity.BaseType

abstract class FeedItemBaseBean : BaseType {
    var type: String? = null
    var infoID: String? = null
    var jumpAction: String? = null
    var uninterest: UninterestBean? = null
    var businessType: String? = null
    var source: String? = null
}
