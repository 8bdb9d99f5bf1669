/*
 * Pairs a tag's text with optional filter parameters, and data-class equality compares both.
 */
package com.dortefen.search.data.bean

import com.dortefen.commons.entity.BaseType
import org.json.JSONObject

data class CarTag(val tag: String, val filterParams: JSONObject?) : BaseType
