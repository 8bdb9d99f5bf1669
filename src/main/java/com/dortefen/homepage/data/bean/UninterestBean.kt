/*
 * Holds the "not interested" data for a feed item: a URL, a list of reasons (each with a tid, name
 * and type) and a questionnaire hint. Both the bean and its reasons can be passed through a
 * Parcel. Each parcel constructor reads fields in the same order that its writeToParcel writes
 * them.
 */
package com.dortefen.homepage.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.dortefen.commons.entity.BaseType

/**
 * @Description 返回的无兴趣model
 **/
data class UninterestBean(
    var url: String?
) : Parcelable, BaseType {

    var items: List<Item>? = null

    /** Text shown before the "less of this" toast after a reason is confirmed (a questionnaire hint). */
    var questionnaireDesc: String? = null

    constructor(parcel: Parcel) : this(
        parcel.readString()
    ) {
    }

    /**
     * Only url is written, and items and questionnaireDesc are left out, so a bean rebuilt from a
     * Parcel has them null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UninterestBean> {
        override fun createFromParcel(parcel: Parcel): UninterestBean {
            return UninterestBean(parcel)
        }

        override fun newArray(size: Int): Array<UninterestBean?> {
            return arrayOfNulls(size)
        }
    }

    data class Item(
        val tid: String,
        val name: String,
        val type: String
    ): Parcelable {

        /** The info the reason is about, reported with the confirm log. */
        var infoID: String? = null
        /**
         * Reads tid, name and type in write order. A null string from the parcel throws through
         * !!, and infoID is not restored.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tid)
            parcel.writeString(name)
            parcel.writeString(type)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                return Item(parcel)
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }
    }
}
