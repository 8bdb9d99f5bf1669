/*
 * Converts between org.json objects and the push SDK's parameter and response beans, field by
 * field, using fixed JSON keys. parseObject picks its target by the simple name of the requested
 * class and fills a new bean from a JSON string. toJsonObject picks by the runtime type of the
 * object and builds a request body, recursing for nested DeviceInfo values. The two list helpers
 * turn access-info and user-info lists into JSON array strings. accessInfoListToString writes the
 * same type/accessid/accesskey keys that parseObject reads from a "push" array.
 */
package com.dortefen.wbpush.json;

import android.text.TextUtils;

import com.dortefen.wbpush.utils.PushLogger;
import com.dortefen.wbpush.parameter.bean.AliasParamter;
import com.dortefen.wbpush.parameter.bean.AliveReportParameter;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.DeviceIDParameter;
import com.dortefen.wbpush.parameter.bean.DeviceInfo;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo;
import com.dortefen.wbpush.parameter.bean.GTMessageInfo;
import com.dortefen.wbpush.parameter.bean.MessageInfo;
import com.dortefen.wbpush.parameter.bean.MessageReponseInfo;
import com.dortefen.wbpush.parameter.bean.TokenParameter;
import com.dortefen.wbpush.parameter.bean.UserIDParameter;
import com.dortefen.wbpush.parameter.bean.UserInfo;
import com.dortefen.wbpush.parameter.bean.UserListParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {

    /**
     * Dispatch compares Class.getSimpleName ignoring case, so a same-named class from another
     * package also matches, and any other class yields null. Text that is not a JSON object makes
     * the constructor throw; the outer catch logs it and null is returned. An absent key leaves
     * that bean field at its default.
     */
    public static <T> T parseObject(String jsonString, Class<T> clazz) {
        try {
            JSONObject json = new JSONObject(jsonString);
            if ("DeviceResponseInfo".equalsIgnoreCase(clazz.getSimpleName())) {
                DeviceResponseInfo response = new DeviceResponseInfo();
                try {
                    if (json.has("devid")) {
                        response.devid = json.getString("devid");
                    }

                    if (json.has("binduser")) {
                        // getBoolean accepts a JSON boolean or the strings "true"/"false". Any
                        // other value throws, and the whole result becomes null.
                        response.binduser = json.getBoolean("binduser");
                    }
                    if (json.has("msgcode")) {
                        // msgcode is fetched as a string and parsed, so both 200 and "200" give
                        // 200. A value such as "ok" throws NumberFormatException, which the catch
                        // below turns into a null result.
                        response.msgCode = Integer.parseInt(json.getString("msgcode"));
                    }
                    if (json.has("msgdesc")) {
                        response.msgdesc = json.getString("msgdesc");
                    }
                    if (json.has("data")) {
                        response.data = json.getString("data");
                    }
                    // Whenever a response is returned, push is a non-null list: it is empty when
                    // the key is absent or its value cannot be parsed as an array.
                    response.push = new ArrayList<>();
                    if (json.has("push")) {
                        try {
                            // The value is read as a string and re-parsed, so both a real JSON
                            // array and a string containing array text are accepted.
                            String arrayJson = json.getString("push");
                            JSONArray jsonArray = new JSONArray(arrayJson);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject ti = jsonArray.getJSONObject(i);
                                    // Entries lacking any of the three keys are skipped silently.
                                    // A non-object entry throws, is logged, and the loop continues
                                    // with the next entry. The constructor takes type, accesskey,
                                    // accessid in that order.
                                    if (ti.has("type")
                                            && ti.has("accessid")
                                            && ti.has("accesskey")) {
                                        DeviceResponseInfo.AccessInfo accessinfo = new DeviceResponseInfo.AccessInfo(ti.getString("type"),
                                                ti.getString("accesskey"), ti.getString("accessid"));
                                        response.push.add(accessinfo);
                                    }
                                } catch (JSONException e) {
                                    PushLogger.error("JsonLogic", "parse JSONObject push exception: " + e.toString());
                                }

                            }
                        } catch (JSONException e) {
                            PushLogger.error("JsonLogic", "parse JSONArray error: " + e.toString());
                        }
                    }
                } catch (Exception e) {
                    PushLogger.error("JsonLogic", "DeviceResponseInfo parseObject exception: " + e.toString());
                    return null;
                }

                return (T) response;
            } else if ("MessageReponseInfo".equalsIgnoreCase(clazz.getSimpleName())) {
                // Fills the same msgcode/msgdesc/data fields as the device response, with the same
                // rule: any parse failure returns null rather than a partial bean.
                MessageReponseInfo response = new MessageReponseInfo();
                try {
                    if (json.has("msgcode")) {
                        response.msgCode = Integer.parseInt(json.getString("msgcode"));
                    }
                    if (json.has("msgdesc")) {
                        response.msgdesc = json.getString("msgdesc");
                    }
                    if (json.has("data")) {
                        response.data = json.getString("data");
                    }
                } catch (Exception e) {
                    PushLogger.error("JsonLogic", "MessageReponseInfo parseObject exception: " + e.toString());
                    return null;
                }

                return (T) response;
            } else if ("ArriveReportParameter".equalsIgnoreCase(clazz.getSimpleName())) {
                ArriveReportParameter parameter = new ArriveReportParameter();
                try {
                    if (json.has("msgid")) {
                        parameter.msgid = json.getString("msgid");
                    }
                    if (json.has("op")) {
                        parameter.op = json.getString("op");
                    }
                    if (json.has("pushtype")) {
                        parameter.pushtype = json.getString("pushtype");
                    }
                    if (json.has("time")) {
                        parameter.time = json.getString("time");
                    }
                    if (json.has("brand")) {
                        parameter.brand = json.getString("brand");
                    }
                    if (json.has("osver")) {
                        parameter.osver = json.getString("osver");
                    }
                    if (json.has("pn")) {
                        parameter.pn = json.getString("pn");
                    }
                    if (json.has("appver")) {
                        parameter.appver = json.getString("appver");
                    }
                    if (json.has("devtmodel")) {
                        parameter.devtmodel = json.getString("devtmodel");
                    }
                    if (json.has("appid")) {
                        parameter.appid = json.getString("appid");
                    }
                    if (json.has("version")) {
                        // getInt accepts a number or a numeric string. For example, "3" gives 3,
                        // while "v3" throws and makes the whole result null.
                        parameter.version = json.getInt("version");
                    }
                    if (json.has("devid")) {
                        parameter.devid = json.getString("devid");
                    }
                    // source and userid default to "", so userInfo is always set, even when both
                    // keys are missing.
                    String source = "";
                    if (json.has("source")) {
                        source = json.getString("source");
                    }

                    String userID = "";
                    if (json.has("userid")) {
                        userID = json.getString("userid");
                    }

                    parameter.userInfo = new UserInfo(userID, source);
                } catch (Exception e) {
                    PushLogger.error("JsonLogic", "MessageReponseInfo parseObject exception: " + e.toString());
                    return null;
                }
                return (T) parameter;
            } else if ("MessageInfo".equalsIgnoreCase(clazz.getSimpleName())) {
                MessageInfo msg = new MessageInfo();
                // These two beans decode themselves. Anything decode throws reaches the outer
                // catch, and null is returned.
                msg.decode(json);
                return (T) msg;
            } else if ("GTMessageInfo".equalsIgnoreCase(clazz.getSimpleName())) {
                GTMessageInfo msg = new GTMessageInfo();
                msg.decode(json);
                return (T) msg;
            }
        } catch (Exception e) {
            PushLogger.error("JsonLogic", "parse error" + e.toString());
        }


        return null;
    }

    /**
     * Never returns null. A null or unsupported object gives an empty JSONObject, and a failure
     * part way through keeps the keys put before it. On Android, put with a null value removes the
     * key, so null bean fields are simply missing, except where "" is substituted, as for userid,
     * source and alias.
     */
    public static <T> JSONObject toJsonObject(T object) {
        JSONObject request = new JSONObject();
        try {
            if (object instanceof ArriveReportParameter) {
                ArriveReportParameter parameter = (ArriveReportParameter) object;

                try {
                    request.put("msgid", parameter.msgid);
                    request.put("op", parameter.op);
                    request.put("pushtype", parameter.pushtype);
                    request.put("time", parameter.time);
                    request.put("brand", parameter.brand);
                    request.put("osver", parameter.osver);
                    request.put("pn", parameter.pn);
                    request.put("appver", parameter.appver);
                    request.put("devtmodel", parameter.devtmodel);
                    // userid and source fall back to "" when userInfo or either of its values is
                    // null, so both keys are always written.
                    String userid = "";
                    String source = "";
                    if (parameter.userInfo != null) {
                        if (parameter.userInfo.getUserid() != null) {
                            userid = parameter.userInfo.getUserid();
                        }
                        if (parameter.userInfo.getSource() != null) {
                            source = parameter.userInfo.getSource();
                        }
                    }

                    request.put("userid", userid);
                    request.put("source", source);
                    request.put("version", parameter.version);
                    request.put("appid", parameter.appid);
                    request.put("devid", parameter.devid);
                    String alias = parameter.alias != null ? parameter.alias : "";
                    request.put("alias", alias);
                } catch (Exception e) {
                    PushLogger.debug("JsonLogic", "toJSONObject build ArriveReportParameter exception" + e.toString());
                }
            } else if (object instanceof AliveReportParameter) {
                AliveReportParameter parameter = (AliveReportParameter) object;
                try {
                    request.put("time", parameter.time);
                    request.put("brand", parameter.brand);
                    request.put("osver", parameter.osver);
                    request.put("pn", parameter.pn);
                    request.put("appver", parameter.appver);
                    request.put("devtmodel", parameter.devtmodel);
                    String userid = "";
                    String source = "";
                    if (parameter.userInfo != null) {
                        if (parameter.userInfo.getUserid() != null) {
                            userid = parameter.userInfo.getUserid();
                        }
                        if (parameter.userInfo.getSource() != null) {
                            source = parameter.userInfo.getSource();
                        }
                    }

                    request.put("userid", userid);
                    request.put("source", source);
                    request.put("version", parameter.version);
                    request.put("appid", parameter.appid);
                    request.put("devid", parameter.devid);
                    String alias = parameter.alias != null ? parameter.alias : "";
                    request.put("alias", alias);
                } catch (Exception e) {
                    PushLogger.debug("JsonLogic", "toJSONObject build AliveReportParameter exception" + e.toString());
                }
            } else if (object instanceof TokenParameter) {
                TokenParameter parameter = (TokenParameter) object;
                try {
                    // info is converted by recursion; a DeviceInfo becomes a nested object, and a
                    // null info matches no branch and becomes {}.
                    request.put("info", toJsonObject(parameter.info));
                    request.put("enablepush", parameter.enablepush);
                    request.put("devid", parameter.devid);
                    request.put("appid", parameter.appid);
                    request.put("version", parameter.version);
                    JSONArray array = new JSONArray();
                    try {
                        // A null token_list makes size() throw; the outer catch logs it and an
                        // empty token_list array is still written. A null element throws
                        // NullPointerException, which escapes the JSONException catch and ends the
                        // loop, keeping the entries added so far.
                        for (int i = 0; i < parameter.token_list.size(); i++) {
                            try {
                                JSONObject token = new JSONObject();
                                token.put("type", parameter.token_list.get(i).type);
                                token.put("token", parameter.token_list.get(i).token);
                                array.put(token);
                            } catch (JSONException e) {
                                PushLogger.error("JsonLogic", "put token exception: " + e.toString());
                            }
                        }
                    } catch (Exception e) {
                        PushLogger.debug("JsonLogic", "toJSONObject build TokenInfo exception" + e.toString());
                    }
                    request.put("token_list", array);
                } catch (Exception e) {
                    PushLogger.debug("JsonLogic", "toJSONObject build TokenParameter exception" + e.toString());
                }
            } else if (object instanceof UserIDParameter) {
                UserIDParameter parameter = (UserIDParameter) object;
                try {
                    // A null user id drops the userid key, while a null source becomes "". A null
                    // userInfo throws before any key is put, so only the empty object is returned.
                    request.put("userid", parameter.userInfo.getUserid());
                    request.put("source", parameter.userInfo.getSource() == null? "" : parameter.userInfo.getSource());
                    request.put("version", parameter.version);
                    request.put("appid", parameter.appid);
                    request.put("devid", parameter.devid);
                } catch (Exception e) {
                    PushLogger.debug("JsonLogic", "toJSONObject build UserIDParameter exception" + e.toString());
                }
            } else if (object instanceof UserListParameter) {
                UserListParameter parameter = (UserListParameter) object;
                try {
                    // The string must hold JSON array text. An empty or null string omits
                    // userlist, and invalid text throws before version, appid and devid are
                    // written.
                    if (!TextUtils.isEmpty(parameter.mUsersJsonArrayString)) {
                        request.put("userlist", new JSONArray(parameter.mUsersJsonArrayString));
                    }
                    request.put("version", parameter.version);
                    request.put("appid", parameter.appid);
                    request.put("devid", parameter.devid);
                } catch (Exception e) {
                    PushLogger.debug("JsonLogic", "toJSONObject build UserIDParameter exception" + e.toString());
                }
            } else if (object instanceof AliasParamter) {
                AliasParamter parameter = (AliasParamter) object;
                try {
                    request.put("alias", parameter.alias);
                    request.put("version", parameter.version);
                    request.put("appid", parameter.appid);
                    request.put("devid", parameter.devid);
                } catch (Exception e) {
                    PushLogger.debug("JsonLogic", "toJSONObject build AliasParamter exception" + e.toString());
                }
            } else if (object instanceof DeviceIDParameter) {
                DeviceIDParameter parameter = (DeviceIDParameter) object;
                try {
                    request.put("version", parameter.version);
                    request.put("appid", parameter.appid);
                    // The nested info object is built by the DeviceInfo branch below; the device
                    // id is not written here.
                    request.put("info", toJsonObject(parameter.info));
                } catch (Exception e) {
                    PushLogger.debug("JsonLogic", "toJSONObject build DeviceIDParameter exception" + e.toString());
                }
            } else if (object instanceof DeviceInfo) {
                DeviceInfo info = (DeviceInfo) object;
                try {

                    request.put("brand", info.brand);
                    request.put("imei", info.imei);
                    request.put("mac", info.mac);
                    request.put("appid", info.appid);
                    request.put("appver", info.appver);

                    request.put("devtmodel", info.devtmodel);

                    request.put("osver", info.osver);
                    request.put("pn", info.pn);
                    // location is always present: lat/lon come from info.location, or both are ""
                    // when it is null, so the output has the same shape either way.
                    JSONObject jsonLocation = new JSONObject();
                    try {
                        if (info.location != null) {
                            jsonLocation.put("lat", info.location.lat);
                            jsonLocation.put("lon", info.location.lon);
                        } else {
                            jsonLocation.put("lat", "");
                            jsonLocation.put("lon", "");
                        }
                    } catch (Exception e) {
                        PushLogger.debug("JsonLogic", "build location exception: " + e.toString());
                    }
                    request.put("location", jsonLocation);
                    request.put("ip", info.ip);
                    request.put("sdkversion", info.sdkversion);
                    request.put("pseudo_unique_id", info.pseudo_unique_id);
                    request.put("android_id", info.android_id);
                    request.put("bt_mac", info.bt_mac);
                } catch (Exception e) {
                    PushLogger.debug("JsonLogic", "toJSONObject build DeviceIDParameter exception" + e.toString());
                }
            }
        } catch (Exception e) {
            PushLogger.error("JsonLogic", "toJSONObject exception: " + e.toString());
        }

        return request;
    }

    /**
     * A null list gives "", while an empty list gives "[]". A null element throws on field access,
     * is logged and skipped. A failing get stops the loop, and the entries gathered so far are
     * still returned.
     */
    public static String accessInfoListToString(ArrayList<DeviceResponseInfo.AccessInfo> list) {
        String accessinfoString = "";
        if (list == null) {
            return accessinfoString;
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            DeviceResponseInfo.AccessInfo info;
            try {
                info = list.get(i);
            } catch (Exception e) {
                PushLogger.debug("JsonLogic", "AccessInfo to string exception" + e.toString());
                break;
            }
            try {
                JSONObject accessinfo = new JSONObject();
                accessinfo.put("type", info.type);
                accessinfo.put("accessid", info.accessid);
                accessinfo.put("accesskey", info.accesskey);
                array.put(accessinfo);
            } catch (Exception e) {
                PushLogger.debug("JsonLogic", "AccessInfo to string exception" + e.toString());
            }
        }
        accessinfoString = array.toString();
        return accessinfoString;
    }

    /**
     * Both a null and an empty list give "" here, never "[]". A null user id or source drops that
     * key from its object, and a null element throws, is printed and skipped.
     */
    public static String userInfoListToString(List<UserInfo> list) {
        String inputJson = "";
        if (list == null || list.size() == 0) {
            return inputJson;
        }
        JSONArray array = new JSONArray();
        for (UserInfo userInfo : list) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("userid", userInfo.getUserid());
                obj.put("source", userInfo.getSource());
                array.put(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        inputJson = array.toString();
        return inputJson;
    }
}
