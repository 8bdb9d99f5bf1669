package com.dortefen.model

import com.dortefen.commons.entity.BaseType

/**
 * 弹窗运营数据
 */
data class LaunchOPDialogBean(var type: String) : BaseType {
    var id: String? = null
    var showType: String? = null
    var title: String? = null
    var content: String? = null
    var wbmainContent: String? = null
    var wbmain: String? = null
}
