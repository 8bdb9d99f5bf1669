/*
 * Limits a String annotated with it to the six failure codes defined in PublishConstant, checked
 * by lint when the code is compiled.
 */
package com.dortefen.tribe.floatwindow.window.upload

import androidx.annotation.StringDef
import com.dortefen.tribe.floatwindow.window.upload.PublishConstant.Companion.PUBLISH_ERROR
import com.dortefen.tribe.floatwindow.window.upload.PublishConstant.Companion.PUBLISH_ERROR_PARAM_NULL
import com.dortefen.tribe.floatwindow.window.upload.PublishConstant.Companion.PUBLISH_ERROR_PIC
import com.dortefen.tribe.floatwindow.window.upload.PublishConstant.Companion.PUBLISH_ERROR_RESPONSE
import com.dortefen.tribe.floatwindow.window.upload.PublishConstant.Companion.PUBLISH_ERROR_VIDEO
import com.dortefen.tribe.floatwindow.window.upload.PublishConstant.Companion.PUBLISH_ERROR_WEB
import kotlin.annotation.AnnotationRetention.SOURCE

/**
 * The listed values are compared as strings, so constants that share a value count as the same
 * allowed code.
 */
@StringDef(
        PUBLISH_ERROR,
        PUBLISH_ERROR_PIC,
        PUBLISH_ERROR_VIDEO,
        PUBLISH_ERROR_WEB,
        PUBLISH_ERROR_PARAM_NULL,
        PUBLISH_ERROR_RESPONSE)
/**
 * With SOURCE retention the annotation is dropped at compilation and cannot be seen by reflection
 * at runtime.
 */
@Retention(SOURCE)
annotation class PublishFailType
