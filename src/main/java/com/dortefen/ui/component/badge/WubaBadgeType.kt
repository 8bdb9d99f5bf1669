package com.dortefen.ui.component.badge

import androidx.annotation.IntDef

/**
 * Badge kinds: 0 a dot, 1 a text badge.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@IntDef(0, 1)
annotation class WubaBadgeType
