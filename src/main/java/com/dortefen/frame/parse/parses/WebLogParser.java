package com.dortefen.frame.parse.parses;

import com.dortefen.hybrid.beans.CommonWebLogBean;
import com.dortefen.hybrid.parsers.CommonWebLogParser;

/**
 * Reads the "weblog" action like {@link CommonWebLogParser} and keeps the full category path the
 * page logs under (the first log param, e.g. "1,9"), so that native logs of the next detail page
 * go under the same category.
 */
public class WebLogParser extends CommonWebLogParser {

    public static String FULL_CATEID = "";

    @Override
    public CommonWebLogBean parseWebjson(org.json.JSONObject jsonObject) throws Exception {
        CommonWebLogBean bean = super.parseWebjson(jsonObject);
        if (bean.params != null && bean.params.length > 0 && bean.params[0] != null
                && bean.params[0].matches("\\d+(,\\d+)*")) {
            FULL_CATEID = bean.params[0];
        }
        return bean;
    }
}
