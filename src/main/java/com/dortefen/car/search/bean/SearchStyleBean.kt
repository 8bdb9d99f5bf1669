/*
 * Holds a single color string; as a data class, equal colors compare equal.
 */
package com.dortefen.car.search.bean

import com.dortefen.commons.entity.BaseType

data class SearchStyleBean(val color: String) : BaseType
