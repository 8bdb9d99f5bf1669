/*
 * Mutable holder pairing an item index, -1 by default, with an operation type.
 */
package com.dortefen.car.event

class PublishDeleteEvent {

    /**
     * 要操作哪个item的删除，默认是-1
     */
    var deleteIndex = -1
    /**
     * 操作类型
     */
    var operateType = ""
}
