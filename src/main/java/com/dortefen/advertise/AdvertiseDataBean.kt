/*
 * Wraps a list of NetQueueBean.UrlBean entries as a BaseType data object.
 */
package com.dortefen.advertise

import com.dortefen.commons.entity.BaseType
import com.dortefen.hybrid.netqueue.NetQueueBean

import java.util.ArrayList

data class AdvertiseDataBean(val data: ArrayList<NetQueueBean.UrlBean>): BaseType
