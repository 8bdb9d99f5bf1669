/*
 * A single static helper with no state.
 */
package com.dortefen.msgcenter.circlemap.utils;

import android.content.Context;

import com.dortefen.imsg.logic.helper.IMRandomAvatarHelper;

/**
 * 圈子地图的工具方法。
 */
public class CircleUtil {

    /**
     * 没有头像的用户的默认头像（drawable的id）：按性别（2 女，其他男）选一组，同一个userId总是同一个（与IM的默认头像相同）。
     */
    public static int getAvatar(Context context, int sex, String userId) {
        // The helper takes userId before sex, the reverse of this method's parameter order.
        return IMRandomAvatarHelper.loadRandomAvatarByUserId(context, userId, sex);
    }
}
