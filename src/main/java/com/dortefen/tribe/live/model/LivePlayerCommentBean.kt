/*
 * Serializable comment and guide settings whose JSON fields are kept out of default serialization
 * and written as strings by custom hooks. Java serialization calls writeObject, which stores the
 * plain fields through defaultWriteObject first, and readObject parses the strings back.
 */
package com.dortefen.tribe.live.model

import com.dortefen.tribe.base.entity.BaseType
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

class LivePlayerCommentBean : BaseType, Serializable {
    var notice: String? = null
    var welcome: String? = null
    var welcomeMaxTimes: Int? = 0
    var welcomeInterval: Int? = 0
    var interval: Int? = 0
    var interValToast: String? = null
    var subScribeGuideLocation: String? = null
    var subScribeGuideShowTimes: Int? = 0
    var subScribeGuideListMessage: String? = null
    /**
     * Marked transient, so default serialization skips it and writeObject carries it as text.
     */
    @Transient
    var subScribeGuideList: JSONArray? = null
    @Transient
    var subScribeGuide: JSONObject? = null
    var commentGuideInterval: Int? = 0
    var commentGuideMaxTimes: Int? = 0
    var commentGuideListMessage: String? = null
    @Transient
    var commentGuideList: JSONArray? = null
    @Transient
    var commentGuide: JSONObject? = null

    /**
     * Writes the four JSON values as strings in a fixed order, and a null value is written as
     * null.
     */
    private fun writeObject(out: ObjectOutputStream) {
        out.defaultWriteObject()
        out.writeObject(subScribeGuideList?.toString())
        out.writeObject(subScribeGuide?.toString())
        out.writeObject(commentGuideList?.toString())
        out.writeObject(commentGuide?.toString())
    }

    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        // Reads in the same order that writeObject writes; a null string leaves the field null,
        // and any other string is parsed again.
        subScribeGuideList = (input.readObject() as String?)?.let { JSONArray(it) }
        subScribeGuide = (input.readObject() as String?)?.let { JSONObject(it) }
        commentGuideList = (input.readObject() as String?)?.let { JSONArray(it) }
        commentGuide = (input.readObject() as String?)?.let { JSONObject(it) }
    }
}
