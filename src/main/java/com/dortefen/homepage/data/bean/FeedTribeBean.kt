/*
 * Holds the display data for one tribe feed card as mutable properties on top of FeedItemBaseBean.
 * Nested UserInfo groups the author's fields and PicRatio carries the image width and height.
 */
package com.dortefen.homepage.data.bean

class FeedTribeBean : FeedItemBaseBean() {

    //头像信息
    var userInfo: UserInfo? = null
    //feed流标题
    var title: String? = null
    var content: String? = null
    //话题标签
    var topic: String? = null
    var topicAction: String? = null
    var picRatio: PicRatio? = null
    //视频时长
    var videoTime: Int? = null
    var abrecomparam: String? = null
    //点赞跳转
    var likeJumpAction: String? = null
    /**
     * Nullable with a false default, so callers must handle both false and null.
     */
    var isShowSource: Boolean? = false
    var pics: ArrayList<String>? = null
    var isVideo: Boolean? = false
    //点赞数
    var likeNum: String? = null
    //评论数
    var commentNum: String? = null
    var action: String? = null
    //统计参数
    var logParam: String? = null
    //时间戳
    var timestamp: Long? = 0
    /**
     * Starts as an empty, non-null map, so callers can put entries without a null check. Values
     * are typed Any.
     */
    var paramMap: HashMap<String, Any> = HashMap()
    //关闭按钮的参数
    var closeBtnParamMap: HashMap<String, Any> = HashMap()

    //userInfo
    data class UserInfo(
            var nickName: String?,
            var avatar: String?,
            var vImage: String?,
            var userDesc: String?,
            var tribeAction: String?,
            var tribeName: String?,
            var userAction:String?
    )

    data class PicRatio(
            var width: Int,
            var height: Int
    )

}
