/*
 * Builds the Rx request for the my-center operation float. The URL joins the API domain with
 * MY_CENTER_PATH and carries the stored city id, and the HTTP engine runs it with
 * MyCenterFloatParser. The parser reads the JSON body into a MyCenterFloatBean, turning empty
 * strings into null and copying every entry of the log object into the bean's map.
 */
package com.dortefen.floatoperation

import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.commoncode.network.rx.RxResponse
import com.dortefen.commoncode.network.rx.parser.RxParser
import com.dortefen.commons.WubaSettingCommon
import com.dortefen.commons.utils.PublicPreferencesUtils
import com.dortefen.commons.utils.UrlUtils
import com.dortefen.floatoperation.mycenter.MyCenterFloatBean
import com.dortefen.rx.RxDataManager
import org.json.JSONObject
import rx.Observable

/**
 * 运营浮层接口：个人中心浮层图片、跳转与埋点参数
 * 返回 {"code":0,"data":{"imgUrl","action","activityid","showFloat","log":{..}}}
 */
object FloatApi {

    const val MY_CENTER_PATH = "api/operation/float/mycenter"

    /**
     * A new request and Observable are built on each read of this property.
     */
    val myCenterOperation: Observable<MyCenterFloatBean?>
        get() {
            val request = RxRequest<MyCenterFloatBean?>()
                .setUrl(UrlUtils.newUrl(WubaSettingCommon.HTTP_API_DOMAIN, MY_CENTER_PATH))
                .addParam("cityid", PublicPreferencesUtils.getCityId())
                .setParser(MyCenterFloatParser())
            return RxDataManager.getHttpEngine().exec(request)
        }

    class MyCenterFloatParser : RxParser<MyCenterFloatBean?>() {
        override fun parse(request: RxRequest<MyCenterFloatBean?>, response: RxResponse<MyCenterFloatBean?>) {
            // readString supplies the response body; a body that is not a JSON object makes
            // JSONObject throw out of parse.
            response.result = parse(readString(response))
        }

        fun parse(content: String): MyCenterFloatBean? {
            val json = JSONObject(content)
            val bean = MyCenterFloatBean()
            bean.code = json.optInt("code")
            // Without a data object the result is null, even though code was already read.
            val data = json.optJSONObject("data") ?: return null
            // optString gives "" for a missing key, so takeIf maps both absent and empty values to
            // null.
            bean.imgUrl = data.optString("imgUrl").takeIf { it.isNotEmpty() }
            bean.action = data.optString("action").takeIf { it.isNotEmpty() }
            bean.activityid = data.optString("activityid").takeIf { it.isNotEmpty() }
            // When showFloat is absent it follows imgUrl: an image URL gives true, none gives
            // false.
            bean.showFloat = data.optBoolean("showFloat", bean.imgUrl != null)
            val log = data.optJSONObject("log")
            if (log != null) {
                for (key in log.keys()) {
                    // Values are copied as opt returns them, so nested objects and arrays stay
                    // org.json types in the map.
                    bean.hashMap[key] = log.opt(key)
                }
            }
            return bean
        }
    }
}
