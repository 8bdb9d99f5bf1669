/*
 * Turns a JSON string into a CarPublishNestedBean holding a two-level category list. parse picks
 * the array under "option", or the one under "list" when "option" is absent, and hands it to
 * getAllData. getAllData builds one PublishDefaultCateBean per entry and passes each entry's
 * "subList" to getDefCate for the second level. Both levels read the same keys: "id", "depth",
 * "selected", "name" and "ext".
 */
package com.dortefen.car.hybrid.parser;

import com.dortefen.car.model.CarPublishNestedBean;
import com.dortefen.hybrid.jobpublish.PublishDefaultCateBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishPaiZhaoParser{
    /**
     * Throws JSONException when the string is not a JSON object; if neither key is present, the
     * returned bean's data is left as the constructor set it.
     */
    public CarPublishNestedBean parse(String nestedBean) throws JSONException {
        JSONObject jsonObject = new JSONObject(nestedBean);
        // 三级分类
        CarPublishNestedBean nestedBean2 = new CarPublishNestedBean();
        // "option" takes precedence, so when both keys exist "list" is ignored.
        if(jsonObject.has("option")) {
            JSONArray jsonArray = jsonObject.optJSONArray("option");
            List<PublishDefaultCateBean> allData = getAllData(jsonArray);
            nestedBean2.data = allData;
        }else if(jsonObject.has("list")) {
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            List<PublishDefaultCateBean> allData = getAllData(jsonArray);
            nestedBean2.data = allData;
        }
        return nestedBean2;
    }
    public List<PublishDefaultCateBean> getAllData(JSONArray catelist) throws JSONException{
        List<PublishDefaultCateBean> pdcList = new ArrayList<PublishDefaultCateBean>();
        // 一级分类
        for(int i = 0; i < catelist.length(); i ++){
            PublishDefaultCateBean defaultCate = new PublishDefaultCateBean(null);
            JSONObject json  = catelist.getJSONObject(i);
            defaultCate.id = json.optString("id");
            // Only the exact string "1" marks a parent; a missing "depth" gives an empty string
            // from optString, so isParent is false.
            defaultCate.isParent = "1".equals(json.optString("depth"))?true:false;
            defaultCate.selected = json.optBoolean("selected");
            defaultCate.text = json.optString("name");
            defaultCate.ext = json.optString("ext");
            JSONArray secondArray = json.optJSONArray("subList");
            //二级分类
            if(secondArray != null && secondArray.length() > 0){
                List<PublishDefaultCateBean> thdeChild = getDefCate(secondArray,defaultCate.id);
                // 刷数据到对象上
                defaultCate.sublist = thdeChild;
            }
            // 添加到集合中
            pdcList.add(defaultCate);
        }
        return pdcList;
    }
    private List<PublishDefaultCateBean> getDefCate(JSONArray array2, String parentId) throws JSONException {
        List<PublishDefaultCateBean> thdeChild = new ArrayList<PublishDefaultCateBean>();
        for(int j = 0; j < array2.length(); j ++){
            PublishDefaultCateBean defaultCate2 = new PublishDefaultCateBean(null);
            // getJSONObject throws JSONException if an element is not an object, which aborts the
            // whole parse.
            JSONObject json2 = array2.getJSONObject(j);
            defaultCate2.id = json2.optString("id");
            defaultCate2.isParent = "1".equals(json2.optString("depth"))?true:false;
            defaultCate2.selected = json2.optBoolean("selected");
            defaultCate2.text = json2.optString("name");
            defaultCate2.ext = json2.optString("ext");
            // Children carry the first-level id so a selection can be traced back to its parent;
            // they get no sublist of their own.
            defaultCate2.parentId = parentId;
            // 添加到集合中
            thdeChild.add(defaultCate2);
        }
        return thdeChild;
    }

}
