/*
 * Parses the home page response into a HomePageBean. It checks the code, writes the AB test log
 * only for server data, stores the raw JSON and the version, then walks every object in "data".
 * For each key it either sets the static HolderUtils.staggered from "tabtype" or parses the value
 * with the section parser from HomePageItemParserMatcher, collecting the results in the order they
 * appear. A code other than OK returns null, and a missing data array returns a bean with only the
 * JSON set. When no section parses, it throws JSONException, and a section parser's
 * HomePageParserException is rethrown.
 */
package com.dortefen.homepage.data.parser;

import android.text.TextUtils;

import com.dortefen.commons.Collector;
import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.homepage.data.HomePageItemParserMatcher;
import com.dortefen.homepage.data.bean.HomePageBean;
import com.dortefen.homepage.data.exception.HomePageParserException;
import com.dortefen.homepage.utils.HolderUtils;
import com.dortefen.homepage.utils.HomePageABTestLogUtils;
import com.dortefen.multiapp.GanjiAppConfig;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页接口bean 解析
 */
public class HomePageParser extends AbstractParser<HomePageBean> {
    private static final String TAG = HomePageParser.class.getSimpleName();

    private static final int RESPONSE_STATUS_CODE_OK = 580200;
    /**
     * Only when this is true is the AB test action log written during parse.
     */
    private boolean isServerData = false;

    public HomePageParser(boolean isServerData) {
        this.isServerData = isServerData;
    }

    @Override
    public HomePageBean parse(String json) throws JSONException {
        LOGGER.i(TAG, "HomeContent: " + json);
        JSONObject data = new JSONObject(json);
        Collector.write(TAG, HomePageParser.class, "首页大接口数据开始解析，code为：", data.optInt("code"));
        // A failed code yields null here, while HomeFeedCommonParser returns an empty bean for the
        // same case.
        if (data.optInt("code") != RESPONSE_STATUS_CODE_OK) {
            return null;
        }
        if (isServerData) {
            HomePageABTestLogUtils.writeAbTestActionLog(data);
        }
        JSONArray contents = data.optJSONArray("data");
        HomePageBean bean = new HomePageBean();
        // The raw JSON is stored before the content checks, so even a bean with no data carries
        // it.
        bean.setJson(json);
        if (contents == null) {
            return bean;
        }

        String version = data.optString("indexver", "");
        bean.setVersion(version);

        // Keeps sections in the order they first appear; a key repeated in a later element
        // replaces the earlier value but keeps its first position.
        LinkedHashMap<String, Object> datas = new LinkedHashMap<>();
        boolean hasTabType = false;
        for (int i = 0; i < contents.length(); i++) {
            JSONObject object = contents.optJSONObject(i);
            if (object == null) {
                continue;
            }
            Iterator<String> keys = object.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                Object value = object.opt(key);
                if (value == null) {
                    continue;
                }

                if (TextUtils.equals(key, HomePageItemParserMatcher.TAB_TYPE)) {
                    //通过tabtype来动态设置当前版本是什么类型，设置staggered属性
                    String type = (String) value;
                    // Example: "picriver" sets staggered mode to true, and any other tabtype
                    // string sets it to false.
                    HolderUtils.staggered = TextUtils.equals(type, "picriver");
                    hasTabType = true;
                    continue;
                }

                HomePageItemParser parser = HomePageItemParserMatcher.match(key);
                if (parser == null) {
                    continue;
                }
                BaseType result = null;
                try {
                    // Chooses the parser overload by the value's runtime type; numbers and
                    // booleans are passed as their string form.
                    if (value instanceof JSONObject) {
                        result = parser.parse((JSONObject) value);
                    } else if (value instanceof JSONArray) {
                        result = parser.parse((JSONArray) value);
                    } else {
                        result = parser.parse(value.toString());
                    }
                } catch (HomePageParserException e) {
                    LOGGER.e(TAG, e.getMessage(), e);
                    // Rethrowing aborts the whole parse, so one invalid required section, such as
                    // an empty controller tab list, fails the home page.
                    throw e;
                }
                if (result == null) {
                    continue;
                }
                datas.put(key, result);
            }
        }

        // This applies even when a data array exists, for example when every key was unknown or
        // every parser returned null.
        if (datas.isEmpty()) {
            throw new JSONException("HomePage paser error, data is empty");
        }

        // Resets the static flag, so a staggered value left by an earlier response does not carry
        // over when this one has no tabtype.
        if (!hasTabType) { //没有得到tab_type,就默认设置为信息流
            HolderUtils.staggered = false;
        }
        GanjiAppConfig.getInstance().homePageBeanDataValid(datas);
        Collector.write(TAG, HomePageParser.class, "首页大接口数据解析完成，组件数量：", datas.size());
        bean.setData(datas);

        return bean;
    }
}
