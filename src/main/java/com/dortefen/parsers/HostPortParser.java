/*
 * Builds a Group of HostPortBean from the "result" array, one bean per element in order, taking
 * "ip" as host and "port" as port when present.
 */
package com.dortefen.parsers;

import android.text.TextUtils;

import com.dortefen.commons.entity.Group;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.HostPortBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取Host和Port的解析器
 */
public class HostPortParser extends AbstractParser<Group<HostPortBean>> {

    @Override
    public Group<HostPortBean> parse(String content)
            throws JSONException {
        // Null is returned for empty content, a missing "result" key or an empty array, so callers
        // cannot tell these cases apart.
        Group<HostPortBean> hostPortList = null;
        if (TextUtils.isEmpty(content)) {
            return hostPortList;
        }
        JSONObject data = new JSONObject(content);
        if(data.has("result")){
            JSONArray array = data.getJSONArray("result");
            if(array == null || array.length() ==0)
                return hostPortList;
            int size = array.length();
            hostPortList = new Group<HostPortBean>();
            for(int index=0; index < size; index++) {
                JSONObject jsObj = array.getJSONObject(index);
                HostPortBean item = new HostPortBean();
                // The item is added before its fields are set; it is the same object, so later
                // setters still reach the listed entry.
                hostPortList.add(item);
                if(jsObj.has("ip"))
                    item.setHost(jsObj.getString("ip"));
                // org.json's getInt also accepts a numeric string, so "8080" and 8080 both give
                // 8080.
                if(jsObj.has("port"))
                    item.setPort(jsObj.getInt("port"));
            }
        }

        return hostPortList;
    }

}
