/*
 * Opens the native search screen for init_search. The parser copies seven string fields from the
 * page's JSON into a bean, and the handler passes them unchanged to the search utility together
 * with the best available context.
 */
package com.dortefen.hybrid.ctrls;

import android.content.Context;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.utils.SearchUtils;

import org.json.JSONObject;

/**
 * init_search：打开搜索页 {cateid, listname, catename, pagetype, source, tradeline, placeholder}
 * （见 {@link SearchUtils#jumpToSearchActivity}）
 */
public class CommonSearchCtrl extends RegisteredActionCtrl<CommonSearchCtrl.SearchBean> {

    public CommonSearchCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(SearchBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Uses the fragment's activity when it is attached and otherwise the web view's own
        // context, so the jump still happens without a live fragment.
        Context context = fragment() != null && fragment().getActivity() != null ? fragment().getActivity() : webView.getContext();
        SearchUtils.jumpToSearchActivity(context, bean.cateId, bean.listName, bean.cateName,
                bean.pageType, bean.source, bean.tradeline, bean.placeholder);
    }

    @Override
    public Class getActionParserClass(String action) {
        return SearchParser.class;
    }

    /**
     * Plain holder filled by SearchParser; fields absent from the JSON hold empty strings rather
     * than null.
     */
    public static class SearchBean extends ActionBean {
        public String cateId;
        public String listName;
        public String cateName;
        public String pageType;
        public String source;
        public String tradeline;
        public String placeholder;

        public SearchBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "init_search: {cateid, listname, catename, pagetype, source, tradeline, placeholder}";
        }
    }

    public static class SearchParser extends WebActionParser<SearchBean> {
        @Override
        public SearchBean parseWebjson(JSONObject jsonObject) throws Exception {
            // The action name defaults to init_search when the JSON omits it.
            SearchBean bean = new SearchBean(jsonObject.optString("action", "init_search"));
            bean.cateId = jsonObject.optString("cateid");
            bean.listName = jsonObject.optString("listname");
            bean.cateName = jsonObject.optString("catename");
            // pagetype and source are the only fields with a non-empty default, h5. For example,
            // {cateid:"1"} yields h5 for pageType and source and leaves every other field except
            // cateId empty.
            bean.pageType = jsonObject.optString("pagetype", "h5");
            bean.source = jsonObject.optString("source", "h5");
            bean.tradeline = jsonObject.optString("tradeline");
            bean.placeholder = jsonObject.optString("placeholder");
            return bean;
        }
    }
}
