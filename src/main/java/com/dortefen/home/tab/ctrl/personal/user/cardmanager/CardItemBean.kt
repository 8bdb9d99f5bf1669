/*
 * Parcelable pair of business id and name that makes up one card entry. The parcel order is id
 * then name in both writeToParcel and the Parcel constructor, and both fields take part in
 * equality and hashing.
 */
package com.dortefen.home.tab.ctrl.personal.user.cardmanager

import android.os.Parcel
import android.os.Parcelable

class CardItemBean : Parcelable {

    var businessId: String
    var businessName: String

    constructor(businessId: String, businessName: String) {
        this.businessId = businessId
        this.businessName = businessName
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; a null string in the parcel throws
     * at the !! assertion.
     */
    constructor(`in`: Parcel) : this(`in`.readString()!!, `in`.readString()!!)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(businessId)
        dest.writeString(businessName)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val cardItemBean = o as CardItemBean?

        return if (businessId != cardItemBean!!.businessId) false else businessName == cardItemBean.businessName

    }

    /**
     * Combines both fields with the usual 31 multiplier, matching equals so that equal beans get
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = businessId.hashCode()
        result = 31 * result + businessName.hashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<CardItemBean> {
        override fun createFromParcel(`in`: Parcel): CardItemBean {
            return CardItemBean(`in`)
        }

        override fun newArray(size: Int): Array<CardItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
