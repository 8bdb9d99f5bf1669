/*
 * Holds the response for list insert slots: a status code and message, plus a Data block with a
 * title and a list of InsertBean entries. Each entry carries display text, an image URL, a log
 * string and a TransferBean action, and CarListInsertParser fills them in.
 */
package com.dortefen.car.model

import com.dortefen.lib.transfer.TransferBean

import java.util.ArrayList

class CarListInsertBean : CarBaseType {

    /**
     * Stays 0 when the field is absent, because the parser reads it with optInt.
     */
    var code = 0
    var msg: String? = null
    var data: Data? = null

    /**
     * 一个Data对象由标题和 LIST 组成
     */
    class Data : CarBaseType {


        var title= ""

        /**
         * 每一个 InsertBean 代表一个图片icon
         * 的显示内容
         */
        var list: ArrayList<InsertBean>? = ArrayList()
        override fun toString(): String {
            return "Data(title='$title', list=$list)"
        }
    }

    class InsertBean : CarBaseType {
        /**
         * 标题
         */
        var title: String? = ""

        /**
         * 副标题
         */
        var subTitle: String? = ""

        /**
         * 图片地址
         */
        var picUrl: String? = ""
        
        /**
         * Copied as-is from the item's "log" field, and left as an empty string when that field is
         * missing.
         */
        var log: String? = ""

        /**
         * 操作行为
         */
        var action: TransferBean? = null

        override fun toString(): String {
            return "InsertBean(title=$title, subTitle=$subTitle, picUrl=$picUrl, " +
                    "log=$log, action=$action)"
        }


    }

    override fun toString(): String {
        return "CarListInsertBean(code=$code, msg=$msg, data=$data)"
    }


}
