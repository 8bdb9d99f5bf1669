/*
 * Holds the response of the search subscribe API: a code, a message and a list of SearchSubBean.
 * The nested Request fills in the SearchBaseRequest template. It targets WubaSettingCommon.HOST
 * plus "/api/search/subscribe" with method 0 and sends the stored latitude and longitude as
 * parameters. The body is parsed into this class by CommonParser, and the wrap hook returns the
 * request unchanged.
 */
package com.dortefen.car.search;

import com.dortefen.model.SearchSubBean;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxParser;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.rn.net.CommonParser;

import java.util.ArrayList;
import java.util.List;

public class SearchSubRequest {

    private int code;
    private String msg;
    private List<SearchSubBean> result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<SearchSubBean> getResult() {
        return result;
    }

    public void setResult(List<SearchSubBean> result) {
        this.result = result;
    }

    public static class Request extends SearchBaseRequest<SearchSubRequest> {

        public static Request buildRequest() {
            return new Request();
        }

        @Override
        public int method() {
            // 0 is passed as is to RxRequest.setMethod by SearchBaseRequest.getRequest.
            return 0;
        }

        @Override
        public String url() {
            return WubaSettingCommon.HOST + "/api/search/subscribe";
        }

        @Override
        public RxParser<SearchSubRequest> parser() {
            return new CommonParser<>(SearchSubRequest.class);
        }

        @Override
        public List<Param> params() {
            List<Param> params = new ArrayList<Param>();
            // getRequest turns these values into strings with String.valueOf.
            params.add(new Param("lat", PublicPreferencesUtils.getLat()));
            params.add(new Param("lon", PublicPreferencesUtils.getLon()));
            return params;
        }

        @Override
        public RxRequest<SearchSubRequest> wrapRxRequest(RxRequest<SearchSubRequest> mRequest) {

            return mRequest;
        }


    }
}
