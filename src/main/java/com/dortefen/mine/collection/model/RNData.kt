/*
 * Holds one immutable record of text, URLs, image lists, counts and integer flags and states that
 * implements BaseType. Every property has a default: an empty string, zero or an empty list, so an
 * instance built without some values has no null fields.
 */
package com.dortefen.mine.collection.model

import com.dortefen.commons.entity.BaseType

/**
 * Because all 34 parameters have defaults, Kotlin on the JVM also generates a no-argument
 * constructor. The generated equals, hashCode and copy use every property, and copy shares the
 * same list instances rather than duplicating them. Fields such as isValid, isSubs and likeState
 * are Int, not Boolean, so callers must compare them numerically.
 */
data class RNData(val addDateString: String = "",
                  val addTimeLong: Long = 0,
                  val channel: Int = 0,
                  val cityid: Int = 0,
                  val commentCount: Int = 0,
                  val headPic: String = "",
                  val headPicList: List<String> = listOf(),
                  val headPicType: Int = 0,
                  val id: Long = 0,
                  val isOutside: Int = 0,
                  val isSubs: Int = 0,
                  val isValid: Int = 0,
                  val likeState: Int = 0,
                  val likeTotal: Int = 0,
                  val newsFromOuter: Int = 0,
                  val newsMark: Int = 0,
                  val newsfrom: String = "",
                  val newstype: Int = 0,
                  val pic: String = "",
                  val picNum: Int = 0,
                  val picUrlList: List<String> = listOf(),
                  val quizzCount: Int = 0,
                  val readCount: Int = 0,
                  val sortid: Int = 0,
                  val source: String = "",
                  val state: Int = 0,
                  val subsId: Int = 0,
                  val tag: String = "",
                  val themeType: Int = 0,
                  val title: String = "",
                  val unlikeState: Int = 0,
                  val unlikeTotal: Int = 0,
                  val url: String = "",
                  val videoUrl: String = "") : BaseType
