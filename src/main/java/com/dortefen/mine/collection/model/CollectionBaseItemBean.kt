package com.dortefen.mine.collection.model

import android.net.Uri
import com.dortefen.commons.entity.BaseType

/**
 * One collected post of the collection list: a trade-line post from the favourite list (read by
 * Gson: "type" ImagePost / TextPost, titles, picture, "jumpaction" or the old-style "action") or
 * a content post built from the RN news list (type TYPE_ONE_IMAGE_RIGHT, opened by rnJumpAction).
 * The editing and selection flags belong to the list screen.
 */
open class CollectionBaseItemBean(
    var infoid: String? = null,
    var title: String? = null,
    var subTitle: String? = null,
    var thirdTitle: String? = null,
    var picurl: String? = null,
    var type: String? = null,
    @get:JvmName("getValidFlag") @set:JvmName("setValidFlag")
    var isValid: Boolean? = true
) : BaseType {

    private var jumpaction: String? = null

    private var action: Action? = null

    var rnJumpAction: Uri? = null

    var addDateString: String? = null

    var editing: Boolean = false

    val isEditing: Boolean
        get() = editing

    var isSelected: Boolean = false

    /**
     * A content post of the RN news list: its title, the date it was collected, and the page it
     * opens (rnJumpAction).
     */
    constructor(
        info_id: String?,
        isValid: Boolean,
        picUrl: String?,
        content: String?,
        addDate: String?,
        action: Uri?,
        type: String?
    ) : this(infoid = info_id, title = content, picurl = picUrl, type = type, isValid = isValid) {
        this.rnJumpAction = action
        this.addDateString = addDate
    }

    fun isValid(): Boolean = isValid == true

    fun getJumpAction(): String? = jumpaction

    fun getAction(): Action? = action

    /**
     * The old-style jump of a trade-line post: {"action":"pagetrans","tradeline":..,"content":{..}}.
     */
    class Action(
        val action: String? = null,
        val tradeline: String? = null,
        val content: Content? = null
    ) : BaseType
}
