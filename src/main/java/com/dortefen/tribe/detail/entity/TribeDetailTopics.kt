/*
 * Mutable topic record: every field is a var with a non-null default, so an instance can be built
 * with no arguments and changed in place.
 */
package com.dortefen.tribe.detail.entity

class TribeDetailTopics(
        var authority: Int = 0,
        var context: String = "",
        var id: Int = 0,
        var pic: String = "",
        var pkType: Int = 0,
        var pn: Int = 0,
        var timestamp: Long = 0,
        var title: String = "",
        var bind: Boolean= false,
        var topicSource: String = "",
        var topicType: Int = 0
)
