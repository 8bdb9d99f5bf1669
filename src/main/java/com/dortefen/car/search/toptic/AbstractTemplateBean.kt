/*
 * Base template data that reports its size plus an icon and title for its indicator.
 */
package com.dortefen.car.search.toptic

import com.dortefen.commons.entity.BaseType

abstract class AbstractTemplateBean : BaseType {
    abstract fun size(): Int

    abstract fun getIndicatorIcon(): String

    abstract fun getIndicatorTitle(): String
}
