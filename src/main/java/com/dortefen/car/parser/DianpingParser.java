/*
 * Turns a JSON response string into a DianpingBean. Top-level text, image and flag fields are
 * copied with opt getters, so a missing key becomes an empty string, false or 0. Comment options
 * come from "commentListJson", capped at 10 entries. Recommended listings come from
 * "recommendResult.list", capped at 4, and each can carry its detail action's infolog with the
 * page's abTest349 value merged in. Empty input yields null rather than an empty bean, and
 * malformed JSON throws JSONException.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.dortefen.car.model.DianpingBean;
import com.dortefen.commons.network.parser.AbstractParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DianpingParser extends AbstractParser<DianpingBean> {
	
	@Override
	public DianpingBean parse(String jsonstr) throws JSONException {
		// Null or empty input returns null, so callers must handle a missing bean.
		if (TextUtils.isEmpty(jsonstr)) {
			return null;
		}
		
		DianpingBean dpBean = new DianpingBean();
		JSONObject jsonObj = new JSONObject(jsonstr);
		
		dpBean.insertKey = jsonObj.optString("insertKey");
		dpBean.result = jsonObj.optBoolean("result");
		// Several JSON keys differ from the bean field names, for example "dontknowText" feeds
		// unClearText and "BigText" feeds title.
		dpBean.unClearText = jsonObj.optString("dontknowText");
		dpBean.unTruthText = jsonObj.optString("xujiaText");
		dpBean.title = jsonObj.optString("BigText");
		dpBean.delayTime = jsonObj.optLong("delaytime");
		dpBean.errorText = jsonObj.optString("chooseText");
		dpBean.subtitle = jsonObj.optString("smallHelpText");
		dpBean.xujiaTitle = jsonObj.optString("xuJiaHelpText");
		
		dpBean.dontknow_img = jsonObj.optString("dontknow_img");
		dpBean.dontknow_highlight_small_img = jsonObj.optString("dontknow_highlight_small_img");
		dpBean.xujia_img = jsonObj.optString("xujia_img");
		dpBean.xujia_highlight_img = jsonObj.optString("xujia_highlight_img");
		dpBean.appealState = jsonObj.optString("appealState");
		dpBean.msg = jsonObj.optString("msg");
		dpBean.dontknow_content_tips = jsonObj.optString("dontknow_content_tips");
		dpBean.xujia_content_tips = jsonObj.optString("xujia_content_tips");
		dpBean.abTest349 = jsonObj.optString("abTest349");
		//中部dp 标题语
		dpBean.dpTips = jsonObj.optString("checkDescribe");
		
		// Both lists are created even when their arrays are absent, so callers get empty lists
		// instead of null.
		dpBean.items = new ArrayList<DianpingBean.DianpingItem>();
		JSONArray infos = jsonObj.optJSONArray("commentListJson");
		if (null != infos) {
			// At most the first 10 entries are used: an array of 15 yields 10 items.
			int len = Math.min(infos.length(), 10);
			for (int i = 0; i < len; i++) {
				DianpingBean.DianpingItem item = new DianpingBean.DianpingItem();
				// getJSONObject throws if an entry is not an object, which aborts the whole parse.
				// The recommendation loop below instead skips such entries.
				JSONObject json = infos.getJSONObject(i);
				item.id = json.optString("id");
				item.text = json.optString("type");
				dpBean.items.add(item);
			}
		}
		
		dpBean.recommendItems = new ArrayList<DianpingBean.RecommendItem>();
		JSONObject recommendJson = jsonObj.optJSONObject("recommendResult");
		if (null != recommendJson) {
			dpBean.reTips = recommendJson.optString("recommendDescribe");
			JSONArray recommendInfos = recommendJson.optJSONArray("list");
			if (null != recommendInfos) {
				int length = recommendInfos.length();
				// The cap counts raw entries. With 6 entries of which the second is null, entries
				// 0 to 3 are examined and only 3 items are added.
				int reLen = Math.min(length, 4);
				for (int i = 0; i < reLen; i++) {
					DianpingBean.RecommendItem item = new DianpingBean.RecommendItem();
					JSONObject json = recommendInfos.optJSONObject(i);
					if (null != json) {
						// optString returns the JSON text when the value is an object, so the raw
						// detail action string is kept. The same key is read again as an object
						// below.
						item.detailAction = json.optString("detailAction");
						item.picUrl = json.optString("picUrl");
						item.shiPin = json.optBoolean("shiPin");
						item.infoId = json.optString("infoId");
						item.title = json.optString("title");
						item.price = json.optString("price");
						item.isBiz = json.optBoolean("isBiz");
						item.userId = json.optString("userId");
						JSONObject detailJson = json.optJSONObject("detailAction");
						if (null != detailJson) {
							JSONObject contentJson = detailJson.optJSONObject("content");
							if (null != contentJson) {
								JSONObject infologJson = contentJson.optJSONObject("infolog");
								
								if (null != infologJson) {
									if (!TextUtils.isEmpty(dpBean.abTest349)) {
										// The put changes the parsed infolog object itself, so the
										// serialized infoLog carries abTest349 only when the page
										// supplied a non-empty value.
										infologJson.put("abTest349", dpBean.abTest349);
									}
									
									item.infoLog = infologJson.toString();
								}
								// full_path is read whenever content exists, even if infolog is
								// missing.
								item.full_path = contentJson.optString("full_path");
							}
						}
						dpBean.recommendItems.add(item);
					}
				}
			}
		}
		
		return dpBean;
	}

	
	
}
