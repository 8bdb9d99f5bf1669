/*
 * Wraps exactly one ReplyItem, which is non-nullable, unlike the list around it.
 */
package com.dortefen.tribe.detail.entity

class ReplySubBean(
        val reply: ReplyItem
)
