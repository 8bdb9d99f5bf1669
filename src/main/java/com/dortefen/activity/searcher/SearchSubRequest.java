/*
 * Models the code, msg and result envelope of the subscription search response. Its nested Request
 * tells the shared request layer how to fetch it: the URL is built from WubaSettingCommon.HOST,
 * the latitude and longitude stored in preferences go out as parameters, and CommonParser turns
 * the reply into this class.
 */
package com.dortefen.activity.searcher;

import com.dortefen.car.search.SearchBaseRequest;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxParser;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.model.SearchSubBean;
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

    /**
     * Created through buildRequest(); each call yields a new instance that holds no state of its
     * own.
     */
    public static class Request extends SearchBaseRequest<SearchSubRequest>{

        public static Request buildRequest(){
            return new Request();
        }

        @Override
        public String url() {
            return WubaSettingCommon.HOST + "/api/search/subscribe";
        }

        @Override
        public RxParser<SearchSubRequest> parser() {
            return new CommonParser<>(SearchSubRequest.class);
        }

        /**
         * Coordinates are read from preferences each time the params are built, so every request
         * carries the values stored at that moment.
         */
        @Override
        public List<Param> params() {
            List<Param> list = new ArrayList<>();
            list.add(new Param("lat", PublicPreferencesUtils.getLat()));
            list.add(new Param("lon", PublicPreferencesUtils.getLon()));
            return list;
        }

        @Override
        public int method() {
            return 0;
        }

        /**
         * Returns the request unchanged, adding nothing to it.
         */
        @Override
        public RxRequest<SearchSubRequest> wrapRxRequest(RxRequest<SearchSubRequest> rxRequest) {
            return rxRequest;
        }
    }
}
