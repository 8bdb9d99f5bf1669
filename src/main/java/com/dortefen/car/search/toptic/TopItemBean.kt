/*
 * Ties a top-list type key to its parsed template data.
 */
package com.dortefen.car.search.toptic

import com.dortefen.commons.entity.BaseType

data class TopItemBean<out T: AbstractTemplateBean>(
    val type: String,
    val templateData: T
): BaseType
