/*
 * Parses a search category response into a NewSearchResultBean. It reads "status", then the
 * summary fields of result.getListInfo, then each trade line in "tradeLineList" with its
 * "cateList" items, and finally top-level "webParams". For each item with a "transfer" string,
 * parseJumpAction parses that string again to pull out a category id and class policy. Lookups use
 * has() or opt*, so missing keys leave defaults. Present keys of the wrong type throw, except
 * inside parseJumpAction.
 */
package com.dortefen.parsers;

import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.model.NewSearchResultBean.SearchCateTradeBean;
import com.dortefen.model.NewSearchResultBean.SearchResultItemBean;
import com.dortefen.model.NewSearchResultBean.WebParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCateParser extends AbstractParser<NewSearchResultBean> {
	private static final String TAG = SearchCateParser.class.getSimpleName();

	private static final String KEY_TOTAL_NUMBER = "totalNumber";

	private static final String KEY_SEARCH_KEY = "key";

	private static final String KEY_HAS_SWITCH = "hasSwitch";

	private static final String KEY_SWITCH_URL = "switchURL";

	private static final String KEY_TRADE_LIST = "tradeLineList";

	private static final String KEY_ERROR_CORRECTING_LEVEL = "ecLevel";

	private static final String KEY_TRADE_NAME = "name";

	private static final String KEY_CATE_LIST = "cateList";

	private static final String KEY_CATE_NAME = "cateName";

	private static final String KEY_CATE_COUNT = "count";

	private static final String KEY_CATE_SHOWNUM = "shownum";

	private static final String KEY_CATE_DESCRIPTION = "description";

	private static final String KEY_CATE_LOGO = "logo";

	private static final String KEY_CATE_LOGO_PIC = "icon";

	private static final String KEY_CATE_JUMP_JSON = "transfer";

	private static final String KEY_CATE_CLASSPOLICY = "classpolicy";

	private static final String KEY_CATE_TAG = "tag";

	private static final String KEY_CATE_WEBPARAMS = "webParams";

	private static final String KEY_JUMP_JSON = "secondCateURL";

	private static final String KEY_JUMP_ACTION = "action";
	
	@Override
	public NewSearchResultBean parse(String content) throws JSONException {
		// Empty input returns null; any other input returns a bean or throws.
		if (TextUtils.isEmpty(content)) {
			return null;
		}

		NewSearchResultBean resultBean = new NewSearchResultBean();

		JSONObject jsonObject = new JSONObject(content);

		// optInt yields 0 when "status" is missing or not numeric.
		resultBean.status = jsonObject.optInt("status");

		if (jsonObject.has("result")) {
			JSONObject json_result = jsonObject.getJSONObject("result");
			// Once "result" exists, "getListInfo" is required; without it getJSONObject throws
			// JSONException.
			JSONObject getListInfo = json_result.getJSONObject("getListInfo");

			if (getListInfo.has(KEY_TOTAL_NUMBER)) {
				resultBean.setTotalNum(getListInfo.getInt(KEY_TOTAL_NUMBER));
			}

			if (getListInfo.has(KEY_SEARCH_KEY)) {
				resultBean.setKey(getListInfo.getString(KEY_SEARCH_KEY));
			}

			if (getListInfo.has(KEY_HAS_SWITCH)) {
				resultBean.setHasSwitch(getListInfo.getString(KEY_HAS_SWITCH));
			}

			if (getListInfo.has(KEY_SWITCH_URL)) {
				resultBean.setSwitchUrl(getListInfo.getString(KEY_SWITCH_URL));
			}
			
			if (getListInfo.has("description")) {
				resultBean.setDescription(getListInfo.getString("description"));
			}

			// "action" wins over "secondCateURL"; if neither exists, optString stores "".
			if (getListInfo.has(KEY_JUMP_ACTION)) {
				resultBean.setHitJumpJson(getListInfo.getString(KEY_JUMP_ACTION));
			} else {
				resultBean.setHitJumpJson(getListInfo.optString(KEY_JUMP_JSON));
			}

			if (getListInfo.has(KEY_ERROR_CORRECTING_LEVEL)) {
				resultBean.setEcLevel(getListInfo.getInt(KEY_ERROR_CORRECTING_LEVEL));
			}

			if (getListInfo.has(KEY_TRADE_LIST)) {
				ArrayList<SearchCateTradeBean> tradelist = new ArrayList<SearchCateTradeBean>();
				JSONArray tradeArray = getListInfo.getJSONArray(KEY_TRADE_LIST);
				JSONObject tradeJson = null;
				SearchCateTradeBean tradeBean = null;
				int len = tradeArray.length();
				for (int i = 0; i < len; i++) {
					tradeJson = tradeArray.getJSONObject(i);
					tradeBean = new SearchCateTradeBean();
					tradeBean.name = tradeJson.optString(KEY_TRADE_NAME);
					if (tradeJson.has(KEY_CATE_LIST)) {
						JSONObject itemJson = null;
						SearchResultItemBean itemBean = null;
						ArrayList<SearchResultItemBean> itemList = new ArrayList<SearchResultItemBean>();
						JSONArray itemArray = tradeJson.getJSONArray(KEY_CATE_LIST);
						int itemLen = itemArray.length();
						for (int j = 0; j < itemLen; j++) {
							itemJson = itemArray.getJSONObject(j);
							itemBean = new SearchResultItemBean();
							if (itemJson.has(KEY_CATE_NAME)) {
								itemBean.setCateName(itemJson.getString(KEY_CATE_NAME));
							}

							if (itemJson.has(KEY_CATE_COUNT)) {
								itemBean.setCount(itemJson.getInt(KEY_CATE_COUNT));
							}

							if (itemJson.has(KEY_CATE_DESCRIPTION)) {
								itemBean.setDescription(itemJson.getString(KEY_CATE_DESCRIPTION));
							}

							if (itemJson.has(KEY_CATE_TAG)) {
								itemBean.setTag(itemJson.getString(KEY_CATE_TAG));
							}

							if (itemJson.has(KEY_CATE_LOGO)) {
								// "logo" must be an object, and only its "icon" string is kept.
								itemBean.setLogo(itemJson.getJSONObject(KEY_CATE_LOGO).optString(KEY_CATE_LOGO_PIC));
							}

							if (itemJson.has(KEY_CATE_JUMP_JSON)) {
								itemBean.setJumpJson(itemJson.getString(KEY_CATE_JUMP_JSON));
								// Runs after setJumpJson because it reads the text back through
								// getJumpJson.
								parseJumpAction(itemBean);
							}
							itemList.add(itemBean);
						}
						tradeBean.items = itemList;
					}
					tradelist.add(tradeBean);
				}
				resultBean.setTradeList(tradelist);
			}

			// Read from the top-level object, not getListInfo, but only inside the "result"
			// branch, so without "result" webParams are ignored.
			if (jsonObject.has(KEY_CATE_WEBPARAMS)) {
				JSONObject webParams = jsonObject.getJSONObject(KEY_CATE_WEBPARAMS);
				WebParams wp = new WebParams();
				if (webParams.has(KEY_CATE_SHOWNUM)) {
					wp.shownum = (webParams.getInt(KEY_CATE_SHOWNUM));
				}
				if (webParams.has(KEY_CATE_CLASSPOLICY)) {
					wp.classpolicy = (webParams.getString(KEY_CATE_CLASSPOLICY));
				}
				resultBean.setWebParams(wp);
			}
		}
		return resultBean;
	}

	/**
	 * Parses the item's transfer JSON, e.g.
	 * {"content":{"cateid":"9","params":{"classpolicy":"p"}}} gives cateId "9" and classpolicy
	 * "p". Any failure, including a missing "content" or "params" object, is caught and logged as
	 * a warning; both fields stay unset and the outer parse continues.
	 */
	private void parseJumpAction(SearchResultItemBean bean) {
		String content = bean.getJumpJson();
		try {
			JSONObject transJson = new JSONObject(content);
			JSONObject contentJson = transJson.optJSONObject("content");
			JSONObject paramsJson = contentJson.optJSONObject("params");
			// optString returns "" when "cateid" is absent, so the bean gets an empty id rather
			// than null.
			String cateId = contentJson.optString("cateid");

			String classpolicy = paramsJson.optString("classpolicy");

			bean.setClasspolicy(classpolicy);
			bean.setCateId(cateId);

		} catch (Throwable e) {
			LOGGER.w(TAG, e.getMessage());
		}
	}
}
