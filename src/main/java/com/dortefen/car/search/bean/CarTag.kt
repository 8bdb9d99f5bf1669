/*
 * Pairs a tag label with filter parameters held as JSON, which may be null.
 */
package com.dortefen.car.search.bean

import com.dortefen.commons.entity.BaseType
import org.json.JSONObject

data class CarTag(val tag: String, val filterParams: JSONObject?) : BaseType
