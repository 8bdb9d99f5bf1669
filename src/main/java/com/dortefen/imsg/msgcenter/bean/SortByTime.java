/*
 * Orders messages so that stuck-on-top entries come first, then newer time stamps before older
 * ones.
 */
package com.dortefen.imsg.msgcenter.bean;

import java.util.Comparator;

public class SortByTime implements Comparator<MessageBean.Message> {
    @Override
    public int compare(MessageBean.Message lhs, MessageBean.Message rhs) {
        //置顶消息在最上层
        if (lhs.isStickPost && !rhs.isStickPost) {
            return -1;
        } else if (!lhs.isStickPost && rhs.isStickPost) {
            return 1;
        }
        //根据时间降序
        if (lhs.time_stamp > rhs.time_stamp) {
            return -1;
        } else if (lhs.time_stamp.longValue() == rhs.time_stamp.longValue()) {
            return 0;
        }
        return 1;
    }
}
