/*
 * Reads the launch Intent of the mixed list into fields, writes category-change and search-entry
 * log events, and hands the search result plus a list argument Bundle to a Callback. handle() must
 * run first: navigateToSearch builds its search Intent from the same fields, preferring the search
 * category over the list category. The protocol extra is parsed into a JumpContentBean, which
 * supplies most of the Bundle entries.
 */
package com.dortefen.tradeline.mixlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.model.SearchImplyBean;
import com.dortefen.tradeline.R;
import com.dortefen.tradeline.model.JumpContentBean;
import com.dortefen.tradeline.parser.JumpContentParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class ParamsAssembler {

    private static final String TAG = "ParamsAssembler";

    interface Callback {
        void onResult(NewSearchResultBean searchBean, Bundle params);
    }


    private JumpContentBean mContentBean;


    // 搜索信息
    private NewSearchResultBean mSearchBean;
    private SearchImplyBean mSearchImplyBean;
    private int mSearchSource;
    private int mSearchFrom;


    private String mLastCateName;
    private String mProtocol;
    private String mCateName;
    private String mCateId;
    private String mListName;
    private String mFromCate;

    private String mSearchCateId;
    private String mSearchCateName;
    private String mSearchCateFrom;
    private String mSearchCateTypeFrom;
    private String mSearchKey;
    private String mSearchListName;
    private String mSearchPreCateName;


    /**
     * A null intent is logged and the callback is never called.
     */
    void handle(@NonNull Context context, Intent intent, @NonNull Callback callback) {
        if (intent == null) {
            LOGGER.e("MixList", "intent should never be null");
            return;
        }

        // The cateId extra replaces the parsed bean's category id; if parsing fails the bean stays
        // unset and assembleArgument returns an empty Bundle.
        mProtocol = intent.getStringExtra("protocol");
        if (!TextUtils.isEmpty(mProtocol)) {
            try {
                JumpContentParser parser = new JumpContentParser();
                mContentBean = parser.parse(mProtocol);
                mContentBean.setCateId(intent.getStringExtra("cateId"));
            } catch (JSONException e) {
                LOGGER.e("HouseBrokerMapActivity", "parse content error", e);
            }
        }
        mSearchImplyBean = (SearchImplyBean)intent.getSerializableExtra("search_by_tip");

        if (mContentBean != null) {
            mCateName = mContentBean.getTitle();
            mListName = mContentBean.getListName();
            mCateId = mContentBean.getCateId();
        }
        mSearchBean = (NewSearchResultBean) intent.getSerializableExtra("SEARCH_RESULT");
        // Defaults: search mode 1 and log source 0 when the extras are absent.
        mSearchSource = intent.getIntExtra("search_mode", 1);
        mSearchFrom = intent.getIntExtra("search_log_from_key", 0);
        mSearchCateId = intent.getStringExtra("cateId");
        mFromCate = intent.getStringExtra("search_from_list_cate");
        mSearchListName = intent.getStringExtra("list_name");
        mLastCateName = intent.getStringExtra("last_catename");
        mSearchCateName = intent.getStringExtra("cate_name");
        mSearchKey = mSearchBean != null ? mSearchBean.getKey() : "";
        mSearchCateTypeFrom = intent.getStringExtra("search_cate_type");
        mSearchPreCateName = intent.getStringExtra("search_pre_cate_name");
        mSearchCateFrom = intent.getStringExtra("search_cate_from");


        // 大类间跳转
        if (!TextUtils.isEmpty(mLastCateName)) {
            String module = "";
            switch (mSearchSource) {
                case 0:
                    module = "全站搜";
                    break;
                case 1:
                case 2:
                    module = "大类搜";
                    break;
            }
            ActionLogUtils.writeActionLogNC(context, "cate", "change", mLastCateName + '-' + mCateName, mSearchKey, module);
        }

        // An exception from logging, from building the Bundle or from the callback itself is
        // logged here and not rethrown.
        try {
            writeIntoActionLog(context);
            callback.onResult(mSearchBean, assembleArgument());
        }catch (Exception e) {
            LOGGER.e("MixList", "handle intent failed", e);
        }
    }

    private void writeIntoActionLog(Context context) {
        // Log source 0 writes the event under page type "main", any other value under "index".
        String pageType = mSearchFrom == 0 ? "main" : "index";
        HashMap<String, Object> logMap = new HashMap<>();
        // The log map holds "detaillog", a JSON object whose "searchPage" carries the input
        // source, keyword, category id and the fixed page type "mix".
        JSONObject detailLog = new JSONObject();
        JSONObject searchPage = new JSONObject();
        try {
            searchPage.put("inputSource", mSearchCateFrom);
            searchPage.put("keyword", mSearchKey);
            searchPage.put("cateid", mCateId);
            searchPage.put("pagetype", "mix");
            detailLog.put("searchPage", searchPage);
        }catch (JSONException e) {
            LOGGER.e(TAG, "", e);
        }
        logMap.put("detaillog", detailLog);

        ActionLogUtils.writeActionLogWithMap(context, pageType, "searchintolist", "-", logMap);
    }

    /**
     * Starts the search screen with log source fixed at 2; it falls back to the list's category id
     * and name when no search category was passed, and sends the current key as
     * "SEARCH_CLICK_JUMP".
     */
    void navigateToSearch(Activity activity, boolean showResultSpeek) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), "com.dortefen.activity.searcher.SearchActivity");
        intent.putExtra("search_mode", mSearchSource);

        // 从列表页发起的搜索
        intent.putExtra("search_log_from_key", 2);
        intent.putExtra("cateId", mSearchCateId != null ? mSearchCateId : mCateId);
        // 当前类列表
        intent.putExtra("search_from_list_cate", mCateId);
        intent.putExtra("list_name", mSearchListName);
        intent.putExtra("cate_name", mSearchCateName != null ? mSearchCateName : mCateName);

        intent.putExtra("SEARCH_CLICK_JUMP", mSearchKey);
        if (mSearchImplyBean != null) {
            intent.putExtra("search_by_tip", mSearchImplyBean);
        }

        if (showResultSpeek) {
            intent.putExtra("FROM_RESULT_SPEEK_ACTION", true);
        }
        intent.putExtra("search_pre_cate_name", mSearchPreCateName);

        activity.startActivity(intent);
        // Enter animation 0 and a fade-out exit.
        activity.overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * The "from" and "key" params are cast to String, so a non-string value throws and handle()
     * logs it without calling back.
     */
    private Bundle assembleArgument() {
        Bundle bundle = new Bundle();
        if (mContentBean != null) {
            bundle.putString("listname_flag", mContentBean.getListName());
            bundle.putString("catename_flag", mContentBean.getTitle());
            bundle.putString("cateid_flag", mContentBean.getCateId());
            bundle.putString("from", (String) mContentBean.getParams().get("from"));
            bundle.putString("key", (String) mContentBean.getParams().get("key"));
            bundle.putString("protocol", mProtocol);
            // Local name order: the bean's own value, then the stored city directory, then "bj".
            String localName = mContentBean.getLocalName();
            if (TextUtils.isEmpty(localName)) {
                localName = PublicPreferencesUtils.getCityDir();
                if (TextUtils.isEmpty(localName)) {
                    localName = "bj";
                }
            }
            bundle.putString("localname_flag", localName);
        }
        return bundle;
    }
}
