/*
 * Holds one ad feed item: a raw ad string, request and page-view IDs, and a list of ads whose
 * nullable fields carry the type, key, click and show-tracking URLs, image, action and expiry.
 */
package com.dortefen.homepage.data.bean

import com.dortefen.commons.entity.BaseType

/**
 * @Description 广告model
 **/
data class HomePageBannerBean(var adString: String?) : FeedItemBaseBean() {

    var adsinfo: List<AdsInfo>? = null

    var reqId: String? = null
    var pvId: String? = null

    data class AdsInfo(var adTitle: String?) : BaseType {
        var entityType: String? = null
        var adType: String? = null
        var adKey: String? = null
        var userId: String? = null
        var adClickUrl: String? = null
        var showTrackUrl: String? = null
        var imageSrc: String? = null
        var action: String? = null
        var expirationTime: String? = null
    }
}
