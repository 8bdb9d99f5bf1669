/*
 * Reads an update-check response whose "infocode" is always copied to the bean. Only when that
 * code parses to 0 does it read the "result" field, a string that holds JSON array text. Element 1
 * of that array is a list of rows, and only row 0 is used, by position: download path, data
 * version, force flag and prompt text.
 */
package com.dortefen.parsers;

import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.sysextention.exception.ErrorCode;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.model.HomeUpdateBean;
import com.dortefen.utils.CommonJsonObject;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeUpdateParser extends AbstractParser<HomeUpdateBean>{

    @Override
    public HomeUpdateBean parse(String returnstr) throws JSONException {
        HomeUpdateBean bean = null;
        LOGGER.d("58", "  returnstr : " + returnstr);
        // Empty input returns null; any other input returns a bean, even when only infocode is
        // set.
        if (StringUtils.isEmpty(returnstr)) {
            return null;
        }
        bean = new HomeUpdateBean();
        CommonJsonObject jsonObject = new CommonJsonObject(returnstr, null, false);
        String infocode = jsonObject.getString("infocode");
        bean.setInfocode(infocode);
        if (ErrorCode.parseInt(infocode) == 0) {
            String updatesStr = jsonObject.getString("result");
            // "result" is parsed a second time as array text, e.g. [x,[["u","3","1","t"]]] gives
            // path "u", version "3", force "1" and prompt "t"; element 0 is not read.
            if(!TextUtils.isEmpty(updatesStr)){
                JSONArray updates = new JSONArray(updatesStr);
                // Fewer than two elements, or fewer than four fields in row 0, makes the get calls
                // throw JSONException out of parse.
                JSONArray results = updates.getJSONArray(1);
                // 此处只处理结果中第一条数据
                JSONArray jsonResult = results.getJSONArray(0);
                bean.setPath(jsonResult.getString(0)); // 下载地址
                bean.setVersionnumber(jsonResult.getString(1));// 数据版本号
                bean.setIsForce(jsonResult.getString(2));// 是否强制更新
                bean.setPromptText(jsonResult.getString(3));
            }
        }else if(String.valueOf(200002).equals(infocode)){

        }
        return bean;
    }

}
