/*
 * Holds a banner feed item as a FeedItemBaseBean subtype: a nullable list of ad entries plus the
 * pvId and reqId strings.
 */
package com.dortefen.homepage.data.bean

import com.dortefen.commons.entity.BaseType

 /**
  * Generated equals, hashCode, copy and toString use only adString, so the body properties are
  * ignored when comparing or copying.
  */
 data class FeedBannerBean(
    var adString: String?,
) : FeedItemBaseBean() {

    var adsinfo: MutableList<AdsInfo>? = null
    var pvId: String? = null
    var reqId: String? = null

    /**
     * Only adTitle takes part in the generated equals and copy, so two entries with different
     * adKey values still compare equal.
     */
    data class AdsInfo(
          var adTitle: String?,
    ) : BaseType {
        var adClickUrl: String? = null
        var showTrackUrl: String? = null
        var expirationTime: String? = null
        var entityType: String? = null
        var imageSrc: String? = null
        var userId: String? = null
        var action: String? = null
        var adKey: String? = null
        var adType: String? = null
     }
}
