package com.dortefen.search.toplist.bean

import com.dortefen.commons.entity.BaseType

/**
 * 这个是hylist 转化为 综合排行榜的数据结构
 * @property type hylist type
 * @property templateData 每个页签中的内容
 *
 */
data class TopItemBean<T : AbstractTemplateBean>(val type: String, val templateData: T) : BaseType
