/*
 * Static entry points for search network calls. Both search overloads hand off to
 * WubaBasicBusinessApi, and the second packs its arguments into a string map first. The discovery
 * call builds an RxRequest with SearchDiscoveryParser and runs it on RxHttpManager's engine.
 */
package com.dortefen.car.search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dortefen.WubaBasicBusinessApi;
import com.dortefen.WubaSetting;
import com.dortefen.car.search.bean.SearchHotBean;
import com.dortefen.car.search.parser.SearchDiscoveryParser;
import com.dortefen.commoncode.network.rx.RxHttpManager;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.model.NewSearchResultBean;

import java.util.HashMap;

import rx.Observable;

public class CarSearchApi {

    public static Observable<NewSearchResultBean> requestSearchAction(String localName, String key, String listName, String cateids) {
        return WubaBasicBusinessApi.
                requestSearchAction(localName, key, listName, cateids);
    }

    public static Observable<SearchHotBean> rxGetSearchDiscoveryRequest(final String cate_id, final String local_name, final int request_index) {
        // The path joins local_name and cate_id after "commondiscovery/", e.g. local "a" and
        // category "29" give "commondiscovery/a/29".
        String url = UrlUtils.newUrl(WubaSetting.SEARCH_DOMAIN, "commondiscovery/" + local_name + "/" + cate_id);

        RxRequest request = new RxRequest<>().setUrl(url)
                .setParser(new SearchDiscoveryParser());
        return RxHttpManager.getHttpEngine().exec(request);
    }

    public static Observable<NewSearchResultBean> requestSearchAction(String localName, String key, String listName, String cateids,
                                                                      HashMap<String,Object> logParams) {
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("localName",localName);
        hashMap.put("key",key);
        if (logParams != null) {
            // A shallow clone is edited, so removing tracking keys never changes the caller's map.
            HashMap<String, Object> clone = (HashMap<String, Object>) logParams.clone();
            if (clone.containsKey("PGTID")) {
                clone.remove("PGTID");
            }
            if(clone.containsKey("CLICKID")){
                clone.remove("CLICKID");
            }
            if(clone.containsKey("PCLICKID")){
                clone.remove("PCLICKID");
            }
            if(clone.containsKey("GTID")){
                clone.remove("GTID");
            }
            if(clone.containsKey("utm_source")){
                clone.remove("utm_source");
            }
            if (clone.containsKey("spm")) {
                clone.remove("spm");
            }
            // fastjson serializes what remains, e.g. {"PGTID":"x","k":1} is sent as {"k":1}.
            hashMap.put("logParams",JSON.toJSONString(clone));
        }
        // listName and cateids are put only when non-empty, while localName and key are always
        // put, even when null.
        if (!TextUtils.isEmpty(listName)) {
            hashMap.put("listName", listName);
        }
        if (!TextUtils.isEmpty(cateids)) {
            hashMap.put("cateids", cateids);
        }
        return WubaBasicBusinessApi.
                requestSearchAction(hashMap);
    }
}
