package com.dortefen.car.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

public class CarActionLogUtils {
    //APP的context，传入的context为null时使用
    private static Context mApplicationContext;

    public static void init(Context context) {
        if (context != null) {
            mApplicationContext = context.getApplicationContext();
        }
    }

    /**
     * 写ActionLog
     *
     * @param context    上下文，如果传入的context为null，则选用{mApplicationContext}
     * @param page
     * @param actionType ActionType
     * @param CateID     分类ID
     * @param InfoID     信息ID
     * @param extraMap   额外信息，比如当前页码
     * @param params
     */
    public static void writeActionLog(Context context, String page, String actionType, String CateID, String InfoID,
                                      HashMap<String, Object> extraMap, String... params) {
        context = (context == null) ? mApplicationContext : context;
        ActionLogController.getInstance().writeActionLog(context, page, actionType, CateID, InfoID, extraMap, params);
    }


    /**
     * 带tid的埋点
     *
     * @param context    上下文，如果传入的context为null，则选用{mApplicationContext}
     * @param page
     * @param actionType ActionType
     * @param CateID     分类ID，为空时记为"-"
     * @param Tid        放入extraMap的tid
     * @param Tag        为空时记为"-"
     * @param extraMap   额外信息，比如当前页码
     * @param params
     */
    public static void writeActionLogWithTid(Context context, String page, String actionType, String CateID, String Tid, String Tag,
                                             HashMap<String, Object> extraMap, String... params) {
        context = (context == null) ? mApplicationContext : context;
        CateID = TextUtils.isEmpty(CateID) ? "-" : CateID;
        Tag = TextUtils.isEmpty(Tag) ? "-" : Tag;
        extraMap = (extraMap == null) ? new HashMap<String, Object>() : extraMap;
        extraMap.put("tid", Tid);
        ActionLogController.getInstance().writeActionLog(context, page, actionType, CateID, Tag, extraMap, params);
    }

    /**
     * 带tid的埋点，tid从bean中获取
     *
     * @param context    上下文，如果传入的context为null，则选用{mApplicationContext}
     * @param page
     * @param actionType ActionType
     * @param CateID     分类ID，为空时记为"-"
     * @param bean       可以获取tid，上面那个方法是直接传tid
     * @param Tag        为空时记为"-"
     * @param extraMap   额外信息，比如当前页码
     * @param params
     */
    public static void writeActionLogWithTid(Context context, String page, String actionType, String CateID, JumpDetailBean bean, String Tag,
                                             HashMap<String, Object> extraMap, String... params) {
        context = (context == null) ? mApplicationContext : context;
        CateID = TextUtils.isEmpty(CateID) ? "-" : CateID;
        Tag = TextUtils.isEmpty(Tag) ? "-" : Tag;
        extraMap = (extraMap == null) ? new HashMap<String, Object>() : extraMap;
        if (bean != null) {
            String tid = JumpBeanUtils.getTID(bean);
            extraMap.put("tid", tid);
        }
        ActionLogController.getInstance().writeActionLog(context, page, actionType, CateID, Tag, extraMap, params);
    }

}
