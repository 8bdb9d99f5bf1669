/*
 * Reads a multi-select page description from web JSON into a CarPublishNestedBean: title, type,
 * count limit, callbacks, the option tree and the preselected items. City pages build their
 * preselections from the paired "defaultSelected" and "cityid" arrays. Other pages take the tree
 * from "data.list" and resolve preselected child ids against it. The instance fields are shared
 * state: parseWebjson fills defaultIds before calling getAllData, and getDefCate reads defaultIds,
 * appends to defaultSelectedBeans and writes nestedBean, so the order of these steps matters.
 */
package com.dortefen.car.hybrid.parser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.car.model.CarPublishNestedBean;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.hybrid.jobpublish.JobConstants;
import com.dortefen.hybrid.jobpublish.PublishDefaultCateBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各种选择列表parser
 * 
 */
public class PublishSelectedParser extends WebActionParser<CarPublishNestedBean> {

	public static final String ACTION = "usedcar_publish_mutiselect";
	/**
	 * Ids of non-parent preselections; parseWebjson fills this list and getDefCate matches
	 * second-level ids against it.
	 */
	private List<String> defaultIds = new ArrayList<>();
	/**
	 * Preselected beans collected by both parseWebjson and getDefCate; it is never cleared, so
	 * entries accumulate across calls on the same instance.
	 */
	private List<PublishDefaultCateBean> defaultSelectedBeans = new ArrayList<>();
	private CarPublishNestedBean nestedBean = new CarPublishNestedBean();

	@Override
	public CarPublishNestedBean parseWebjson(JSONObject jsonObject) throws Exception {
		// A null input yields null rather than an empty bean.
		if(jsonObject == null){
			return null;
		}
		nestedBean.title = jsonObject.optString("title");
		nestedBean.type = jsonObject.optString("type");
		nestedBean.selectedCount = jsonObject.optInt("selectedCount");
		nestedBean.callback = jsonObject.optString("callback");
		nestedBean.callbackCity = (jsonObject.optString("callbackcity"));
		nestedBean.meta_url = jsonObject.optString("meta_url");

		JSONArray jsonArray = null;
		JSONObject objList = null;
        boolean isCity = JobConstants.TYPE_CITY.equals(nestedBean.type);
        if(isCity){
            // 选择城市
            JSONArray selectedArray = jsonObject.optJSONArray("defaultSelected");
            JSONArray cityIdArray = jsonObject.optJSONArray("cityid");
            // Both arrays must be non-empty; they are read by the same index, so element i of
            // "cityid" pairs with element i of "defaultSelected".
            if(selectedArray != null && selectedArray.length() > 0 && cityIdArray != null && cityIdArray.length()>0){
                PublishDefaultCateBean parantBean = new PublishDefaultCateBean(null);
                List<PublishDefaultCateBean> childBean = new ArrayList<>();
                for(int i=0;i<selectedArray.length();i++){
                    JSONObject jsonombj = selectedArray.optJSONObject(i);
                    JSONObject cityobj = cityIdArray.optJSONObject(i);
                    if(jsonombj != null){
                        String cityid = cityobj.optString("cityid");
                        String id = jsonombj.optString("id");
                        String text = jsonombj.optString("text");
                        // parantBean.id is overwritten on every iteration, so it ends up as the
                        // cityid of the last non-null selected entry.
                        parantBean.id = cityid;
                        // An id of "-1" stands for the whole city and switches on the single
                        // parent bean instead of adding a child. Example: entries
                        // {id:"-1",text:"A"} and {id:"7",text:"B"} with cityids "3","3" give child
                        // "7" with parentId "3", then parent "3" with text "A".
                        if("-1".equals(id)){
                            parantBean.text = text;
                            parantBean.isParent = true;
                            parantBean.selected = true;
                        }else {
                            PublishDefaultCateBean bean = new PublishDefaultCateBean(null);
                            bean.id = id;
                            bean.parentId = cityid;
                            bean.text = text;
                            bean.isParent = false;
                            bean.selected = true;
                            defaultSelectedBeans.add(bean);
                        }
                    }
                }
                // The parent is appended after all the children, and only if some entry had id
                // "-1".
                if(parantBean.selected){
                    defaultSelectedBeans.add(parantBean);
                }
            }
            if(defaultSelectedBeans != null && defaultSelectedBeans.size()>0){
                nestedBean.defaultSelectedCate = defaultSelectedBeans;
            }
        }else {
            JSONArray selectedArray = jsonObject.optJSONArray("defaultSelected");
            if(selectedArray != null && selectedArray.length() > 0){
                for (int i = 0; i < selectedArray.length(); i++) {
                    JSONObject defaultSelected = selectedArray.optJSONObject(i);
                    if(defaultSelected != null){
                        // A missing "isParent" counts as false, so those ids are left for
                        // getDefCate to match. Parent entries become selected beans right away.
                        if(!defaultSelected.optBoolean("isParent")){
                            defaultIds.add(defaultSelected.optString("id"));
                        }else {
                            PublishDefaultCateBean pdcb = new PublishDefaultCateBean(null);
                            pdcb.id = defaultSelected.optString("id");
                            pdcb.text = defaultSelected.optString("text");
                            pdcb.isParent = defaultSelected.optBoolean("isParent");
                            pdcb.selected = true;
                            defaultSelectedBeans.add(pdcb);
                        }
                    }
                }
            }

            // The tree sits under "data" then "list"; if either is missing or empty,
            // nestedBean.data stays unset.
            objList = jsonObject.optJSONObject("data");
            if(objList != null){
                jsonArray = objList.optJSONArray("list");
            }
            if(jsonArray != null && jsonArray.length() > 0){
                nestedBean.data =  getAllData(jsonArray);
            }
        }

		return nestedBean;
	}

	/**
	 * Maps area records to unselected parent beans with no sublist; returns null instead of an
	 * empty list for null or empty input.
	 */
	private List<PublishDefaultCateBean> getCBDAreaBean(List<AreaBean> areaListBeans) {
		if(areaListBeans != null && areaListBeans.size() > 0){
			List<PublishDefaultCateBean> defaultCateList = new ArrayList<PublishDefaultCateBean>();
			for(AreaBean areaBean : areaListBeans){
				PublishDefaultCateBean defaultCate = new PublishDefaultCateBean(null);
				defaultCate.id = areaBean.getId();
				defaultCate.text = areaBean.getName();
				defaultCate.isParent = true;
				defaultCate.selected = false;
				// 添加到集合中
				defaultCateList.add(defaultCate);
			}
			return defaultCateList;
		}
		return null;
	}
	private List<PublishDefaultCateBean> getDefCate(JSONArray array2, String parentId) throws JSONException {
		List<PublishDefaultCateBean> thdeChild = new ArrayList<PublishDefaultCateBean>();
		for(int j = 0; j < array2.length(); j ++){
			PublishDefaultCateBean defaultCate2 = new PublishDefaultCateBean(null);
			JSONObject json2 = array2.getJSONObject(j);
			defaultCate2.id = json2.optString("id");
			defaultCate2.isParent = "1".equals(json2.optString("depth"))?true:false;
			defaultCate2.selected = json2.optBoolean("selected");
			defaultCate2.text = json2.optString("name");
			defaultCate2.ext = json2.optString("ext");
			defaultCate2.parentId = parentId;

            // 添加到集合中
			thdeChild.add(defaultCate2);
			// Matching happens only for second-level entries, so a preselected id that is
			// first-level or absent from the tree produces no bean. The inner scan skips beans
			// with empty ids and stops the same id being added twice.
			if(defaultIds.contains(defaultCate2.id)){
				boolean isHase = false;
				if(defaultSelectedBeans != null && !defaultSelectedBeans.isEmpty()){
					for(PublishDefaultCateBean selectedBean : defaultSelectedBeans){
						if(!StringUtils.isEmpty(selectedBean.id) && selectedBean.id.equals(defaultCate2.id)){
							isHase = true;
						}
					}
				}
				if(!isHase){
					defaultSelectedBeans.add(defaultCate2);
				}
			}
		}
		// In the non-city branch this is the only place defaultSelectedCate is assigned. It stays
		// unset when no first-level entry has a non-empty "subList", even if parent preselections
		// were collected.
		if(defaultSelectedBeans != null && defaultSelectedBeans.size() > 0){
			nestedBean.defaultSelectedCate = defaultSelectedBeans;
		}
		return thdeChild;
	}

	public List<PublishDefaultCateBean> getAllData(JSONArray catelist) throws JSONException{
		List<PublishDefaultCateBean> pdcList = new ArrayList<PublishDefaultCateBean>();
		// 一级分类
		for(int i = 0; i < catelist.length(); i ++){
			PublishDefaultCateBean defaultCate = new PublishDefaultCateBean(null);
			JSONObject json  = catelist.getJSONObject(i);
			defaultCate.id = json.optString("id");
			defaultCate.isParent = "1".equals(json.optString("depth"))?true:false;
			defaultCate.selected = json.optBoolean("selected");
			defaultCate.text = json.optString("name");
			defaultCate.ext = json.optString("ext");
			JSONArray secondArray = json.optJSONArray("subList");
			//二级分类
			if(secondArray != null && secondArray.length() > 0){
				// getDefCate runs once per first-level entry and adds matching preselections as a
				// side effect, so defaultIds must already be filled when getAllData is called.
				List<PublishDefaultCateBean> thdeChild = getDefCate(secondArray,defaultCate.id);
				// 刷数据到对象上
				defaultCate.sublist = thdeChild;
			}

			// 添加到集合中
			pdcList.add(defaultCate);
		}

		return pdcList;
	}
}
