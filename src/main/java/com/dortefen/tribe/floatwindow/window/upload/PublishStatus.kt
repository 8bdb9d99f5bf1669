/*
 * Limits a String annotated with it to the five publish status values in PublishConstant.
 */
package com.dortefen.tribe.floatwindow.window.upload

import androidx.annotation.StringDef
import com.dortefen.tribe.floatwindow.window.upload.PublishConstant.Companion.PUBLISH_STATUS_FAIL
import com.dortefen.tribe.floatwindow.window.upload.PublishConstant.Companion.PUBLISH_STATUS_RELEASE
import com.dortefen.tribe.floatwindow.window.upload.PublishConstant.Companion.PUBLISH_STATUS_SUCCESS
import com.dortefen.tribe.floatwindow.window.upload.PublishConstant.Companion.PUBLISH_STATUS_SUSPEND
import com.dortefen.tribe.floatwindow.window.upload.PublishConstant.Companion.PUBLISH_STATUS_UPLOADING
import kotlin.annotation.AnnotationRetention.SOURCE

/**
 * Lint checks this set at compile time, and SOURCE retention leaves nothing in the bytecode.
 */
@StringDef(PUBLISH_STATUS_UPLOADING, PUBLISH_STATUS_SUSPEND, PUBLISH_STATUS_FAIL, PUBLISH_STATUS_SUCCESS, PUBLISH_STATUS_RELEASE)
@Retention(SOURCE)
annotation class PublishStatus {

}
