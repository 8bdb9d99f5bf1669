/*
 * Data payload of TribeDetailTopicResponse: a nullable list of topics, compared by value.
 */
package com.dortefen.tribe.detail.entity

import java.util.ArrayList

data class TribeDetailTopicBean(
        val topics: ArrayList<TribeDetailTopics>?
)
