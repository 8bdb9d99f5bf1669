/*
 * Saves profile fields by POSTing a field and value pair to one update endpoint. The location adds
 * the shown name, and the hometown goes to its own endpoint with its own parser. Every method
 * returns the HTTP engine's Observable without subscribing or choosing threads, so the caller
 * picks the schedulers and subscribes. Every method except the hometown one parses the answer with
 * a shared parser into code, message and, when a data object is present, the nickname. The status
 * call then maps that answer to a status bean.
 */
package com.dortefen.fragment.personal.datamanager;

import android.content.Context;

import com.dortefen.activity.personal.choose.model.UpdateHomeTownBean;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.fragment.personal.bean.SettingUserInfoResponseBean;
import com.dortefen.fragment.personal.bean.SettingUserStatusResponseBean;
import com.dortefen.rx.RxDataManager;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Saves one field of the logged-in user's profile on the server (the login cookie names the
 * user). Each answer is {"code":0,"msg":"","data":{"nickName":""}}; code 0 = saved.
 */
public class UserInfoUpdateDataManager {

    static String updateUrl() {
        return WubaSettingCommon.HTTP_API_DOMAIN + "api/usercenter/updateuserinfo";
    }

    /**
     * A null value is sent as an empty string, so the parameter is never missing from the request.
     */
    private static RxRequest<SettingUserInfoResponseBean> request(String field, String value) {
        return new RxRequest<SettingUserInfoResponseBean>()
                .setUrl(updateUrl())
                .setMethod(RxRequest.POST)
                .addParam("field", field)
                .addParam("value", value == null ? "" : value);
    }

    private static Observable<SettingUserInfoResponseBean> exec(RxRequest<SettingUserInfoResponseBean> request) {
        // The parser is set on the request passed in, so each request is given to exec just once.
        request.setParser(new AbstractParser<SettingUserInfoResponseBean>() {
            @Override
            public SettingUserInfoResponseBean parse(String content) throws JSONException {
                JSONObject json = new JSONObject(content);
                SettingUserInfoResponseBean bean = new SettingUserInfoResponseBean();
                // A missing "code" gives -1, which callers do not read as saved; nickName stays
                // null when the answer has no data object.
                bean.code = json.optInt("code", -1);
                bean.msg = json.optString("msg");
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    bean.nickName = data.optString("nickName");
                }
                return bean;
            }
        });
        return RxDataManager.getHttpEngine().exec(request);
    }

    private static Observable<SettingUserInfoResponseBean> update(String field, String value) {
        return exec(request(field, value));
    }

    public static Observable<SettingUserInfoResponseBean> updateUserNikename(Context context, String nickname) {
        return update("nickname", nickname);
    }

    /** birthday as yyyy-MM-dd. */
    public static Observable<SettingUserInfoResponseBean> updateUserBirthday(Context context, String birthday) {
        return update("birthday", birthday);
    }

    /** sex as its picker position ("0" male, "1" female). */
    public static Observable<SettingUserInfoResponseBean> updateUserSex(Context context, String sex) {
        return update("sex", sex);
    }

    public static Observable<SettingUserInfoResponseBean> updateUserLocation(Context context, String locationId, String locationName) {
        // Same as a plain update of "location" with the location id, plus the name; a null name is
        // sent as an empty string.
        return exec(request("location", locationId).addParam("name", locationName == null ? "" : locationName));
    }

    /**
     * Saves the hometown (the last id of its path, "-1" for a province alone); the answer's code
     * 1 means saved.
     */
    public static Observable<UpdateHomeTownBean> updateUserHomeTown(String userId, String cityId) {
        RxRequest<UpdateHomeTownBean> request = new RxRequest<UpdateHomeTownBean>()
                .setUrl(WubaSettingCommon.HTTP_API_DOMAIN + "api/usercenter/updatehometown")
                .setMethod(RxRequest.POST)
                .addParam("userid", userId == null ? "" : userId)
                .addParam("hometown", cityId == null ? "" : cityId)
                .setParser(new AbstractParser<UpdateHomeTownBean>() {
                    @Override
                    public UpdateHomeTownBean parse(String content) throws JSONException {
                        JSONObject json = new JSONObject(content);
                        UpdateHomeTownBean bean = new UpdateHomeTownBean();
                        // With no "code" the bean gets -1, which is not the 1 that means saved.
                        bean.setCode(json.optInt("code", -1));
                        bean.setMsg(json.optString("msg"));
                        return bean;
                    }
                });
        return RxDataManager.getHttpEngine().exec(request);
    }

    public static Observable<SettingUserStatusResponseBean> updateUserStatus(Context context, String status) {
        // Keeps only code and msg, dropping nickName; an error from the request passes through map
        // to the subscriber unchanged.
        return update("status", status).map(new rx.functions.Func1<SettingUserInfoResponseBean, SettingUserStatusResponseBean>() {
            @Override
            public SettingUserStatusResponseBean call(SettingUserInfoResponseBean answer) {
                SettingUserStatusResponseBean bean = new SettingUserStatusResponseBean();
                bean.code = answer.code;
                bean.msg = answer.msg;
                return bean;
            }
        });
    }
}
