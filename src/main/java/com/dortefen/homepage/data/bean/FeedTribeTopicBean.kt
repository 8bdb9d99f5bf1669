/*
 * Holds a list of topic entries plus an optional background image whose URL is exposed only at a
 * 2:1 ratio.
 */
package com.dortefen.homepage.data.bean

class FeedTribeTopicBean : FeedItemBaseBean() {

    var topics: ArrayList<Topic>? = null

    data class Topic(var title: String?,
                     var count: String?, var countStr: String?, var action: String?, var tag: String?, var rightTag: String?, var logMap: HashMap<String, Any>) {
    }

    //背景图片
    var background: TopicBackBean? = null

    data class TopicBackBean(var action: String = "", var height: Int = 0, var width: Int = 0) {
        //定义一个图片比例适配规则:
        var img: String? = ""
            get() {
                // A zero width or height gives no usable ratio, so the getter falls through to "".
                if (this.width != 0 && this.height != 0) {
                    val `t` = this.width.toDouble() / this.height
                    // The stored URL is returned only for a width/height ratio strictly between
                    // 1.99 and 2.01. For example, 750x375 gives 2.0 and returns img, while 750x500
                    // gives 1.5 and returns "".
                    if (t < 2.01 && t > 1.99) {
                        return field
                    }
                }
                return ""
            }
    }
}
