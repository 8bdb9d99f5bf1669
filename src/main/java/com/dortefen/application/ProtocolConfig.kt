/*
 * Builds the list of user-agreement name and link pairs for one of two variants. Each call creates
 * new ProtocolBean instances, so the returned list is not shared between callers. The isGanji flag
 * only changes the names and links, and in both branches the terms entry comes first and the
 * privacy entry second.
 */
package com.dortefen.application

import com.dortefen.loginsdk.model.ProtocolBean

import java.util.ArrayList

/**
 * 用户协议公用配置
 */
class ProtocolConfig {

    companion object {
        const val PRIVATE_PROTOCOL_LINK =
            "https://static.yunfan.example/git/passport-mapp/announcement.html"
    }

    /**
     * 根据是否是赶集返回不同的协议列表
     */
    fun getProtocol(isGanji: Boolean): ArrayList<ProtocolBean> {
        val mProtocolBean = ProtocolBean()
        val mPrivateProtocolBean = ProtocolBean()
        val mProtocolList = arrayListOf<ProtocolBean>()
        // Both branches fill the same two beans, so the result holds exactly two entries either
        // way.
        if (isGanji) {
            mProtocolBean.protocolName = "星河服务条款"
            mProtocolBean.protocolLink = "https://m.xinghe.example/tj_user/serverItem/?is_app=1"
            mPrivateProtocolBean.protocolName = "隐私权条款"
            mPrivateProtocolBean.protocolLink = "https://m.xinghe.example/tj_user/privacyItem/?is_app=1"
            mProtocolList.add(mProtocolBean)
            mProtocolList.add(mPrivateProtocolBean)
        } else {
            mProtocolBean.protocolName = "《云帆使用协议》"
            mProtocolBean.protocolLink = "https://static.yunfan.example/ucenter/my/html/announcement.html"
            mPrivateProtocolBean.protocolName = "《云帆隐私权条款》"
            // This value is the same as PRIVATE_PROTOCOL_LINK, written out inline.
            mPrivateProtocolBean.protocolLink =
                "https://static.yunfan.example/git/passport-mapp/announcement.html"
            mProtocolList.add(mProtocolBean)
            mProtocolList.add(mPrivateProtocolBean)

        }

        return mProtocolList
    }
}
