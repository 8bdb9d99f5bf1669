/*
 * Holds a single colour string that is read from an entry's "style" object.
 */
package com.dortefen.search.data.bean

import com.dortefen.commons.entity.BaseType

data class SearchStyleBean (val color: String) : BaseType
