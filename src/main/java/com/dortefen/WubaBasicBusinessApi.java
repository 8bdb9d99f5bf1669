package com.dortefen;

import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.parsers.NewSearchResultParser;
import com.dortefen.rx.RxDataManager;

import java.util.HashMap;

import rx.Observable;

/**
 * Requests of the basic business shared by the trade lines: the search of a word in a city's
 * categories. The answer is read by {@link NewSearchResultParser}.
 */
public class WubaBasicBusinessApi {

    /**
     * Searches key in the city localName; listName and cateids narrow the search and are left out
     * when empty.
     */
    public static Observable<NewSearchResultBean> requestSearchAction(String localName, String key, String listName, String cateids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("localName", localName);
        params.put("key", key);
        if (!TextUtils.isEmpty(listName)) {
            params.put("listName", listName);
        }
        if (!TextUtils.isEmpty(cateids)) {
            params.put("cateids", cateids);
        }
        return requestSearchAction(params);
    }

    /**
     * Searches with the parameters as given (localName, key, and optionally listName, cateids and
     * logParams).
     */
    public static Observable<NewSearchResultBean> requestSearchAction(HashMap<String, String> params) {
        RxRequest<NewSearchResultBean> request = new RxRequest<NewSearchResultBean>();
        request.setUrl(UrlUtils.newUrl(WubaSetting.SEARCH_DOMAIN, "searchresult"))
                .addParamMap(params)
                .setParser(new NewSearchResultParser());
        return RxDataManager.getHttpEngine().exec(request);
    }
}
