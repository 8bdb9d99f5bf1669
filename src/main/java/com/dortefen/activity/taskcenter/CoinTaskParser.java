/*
 * Turns a JSON response string into a CoinTaskBeaan holding the task id, toast type, result flag,
 * medal toast, score, task name and task tip. Empty or null input gives null. Every field is read
 * with the opt methods, so a missing key becomes "" for a string and 0 for an int, and only
 * malformed JSON throws.
 */
package com.dortefen.activity.taskcenter;

import android.text.TextUtils;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinTaskParser extends AbstractParser<CoinTaskParser.CoinTaskBeaan> {
    public static final String TAG = "TaskCenterPaser";

    @Override
    public CoinTaskBeaan parse(String content) throws JSONException {
        LOGGER.d(TAG, "content=" + content);
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        CoinTaskBeaan bean = new CoinTaskBeaan();

        // Throws JSONException when content is not JSON object text, and parse passes it on to its
        // caller.
        JSONObject object = new JSONObject(content);
        bean.ret = object.optString("ret");
        bean.medalToast = object.optString("medalToast");
        bean.toastType = object.optInt("toastType");
        bean.taskId = object.optInt("taskId");

        bean.score = object.optInt("score");
        bean.taskName = object.optString("taskName");
        bean.taskToast = object.optString("taskToast");

        return bean;
    }

    /**
     * An inner, non-static type, so each instance belongs to a parser instance; parse fills its
     * public fields directly.
     */
    class CoinTaskBeaan implements BaseType {
        public int taskId;//功能ID
        public int toastType;//弹出的浮层类型
        public String ret;//成功失败的判断的
        public String medalToast;
        public int score;//对应的积分值
        public String taskName;//完成的任务名称
        public String taskToast;//完成时候浮的提示语
        @Override
        public String toString() {
            return "TaskCenterBean{" +
                    "taskId=" + taskId +
                    ", toastType=" + toastType +
                    ", ret='" + ret + '\'' +
                    ", medalToast='" + medalToast + '\'' +
                    ", score='" + score + '\'' +
                    ", taskName='" + taskName + '\'' +
                    ", taskToast='" + taskToast + '\'' +
                    '}';
        }
    }
}
