/*
 * Parses a list-page JSON response into a ListDataBean. Page-level fields are copied only when
 * present. "infolist" entries become ListDataItems through parseDataList, and "recomInfo" builds a
 * separate recommendation bean. Parsers added with registerParser handle both top-level objects
 * whose key matches and list items whose "itemtype" matches, so they must be registered before
 * parse is called. Finally, the normal items and the recommendation items, headed by a synthetic
 * "recoment" row, are joined into the total list. IOException and ClassNotFoundException are only
 * printed and the partly filled bean is returned, while JSONException propagates.
 */
package com.dortefen.car.parser;

import android.text.Html;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.tradeline.model.ListDataBean;
import com.dortefen.tradeline.model.RelevantChexisBean;
import com.dortefen.tradeline.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDataParser extends AbstractParser<ListDataBean> {
	public static final String INFO_LIST_PARSER = "infoListParser";
	/**
	 * Keys play two roles: top-level JSON keys in parse and "itemtype" values in parseDataList.
	 * The results are cast to ListDataBean or ListDataItem respectively.
	 */
	private HashMap<String, AbstractParser> mParserMap = new HashMap<String, AbstractParser>();
	public static final int MAX_AD_NUMBER = 100;

	/**
	 * Registering an existing key replaces the earlier parser.
	 */
	public void registerParser(String key, AbstractParser tradelineParser) {
		mParserMap.put(key, tradelineParser);
	}

	@Override
	public ListDataBean parse(String content) throws JSONException {
		// The whole response body is logged at debug level.
		LOGGER.d("TAG", "parse content = " + content);
		ListDataBean result = new ListDataBean();
		try {
			// Unlike DianpingParser, empty input gives an empty bean, not null.
			if (TextUtils.isEmpty(content))
				return result;
			JSONObject jsonObj = new JSONObject(content);

			// 保存固定字段数据(搜索栏等无关的公共字段)
			if (jsonObj.has("catePath")) {
				result.setCatePath(jsonObj.optString("catePath"));
			}

			if (jsonObj.has("showLayer")) {
				result.setShowLayer(jsonObj.getBoolean("showLayer"));
			}

			if (jsonObj.has("topCateName")) {
				result.setTopCateName(jsonObj.getString("topCateName"));
			}

			if (jsonObj.has("topLocalName")) {
				result.setTopLocalName(jsonObj.getString("topLocalName"));
			}

			if (jsonObj.has("showLocalTip")) {
				result.setShowLocalTip(jsonObj.getBoolean("showLocalTip"));
			}

			if (jsonObj.has("pubUrl")) {
				result.setPubUrl(jsonObj.getString("pubUrl"));
			}
			if (jsonObj.has("pubTitle")) {
				result.setPubTitle(jsonObj.getString("pubTitle"));
			}

			if (jsonObj.has("publishAction")) {
				result.setPubAction(jsonObj.getString("publishAction"));
			}

			if (jsonObj.has("totalCount")) {
				result.setSearchNum(jsonObj.getString("totalCount"));
			}

			// When both keys exist, searchNum wins because it is applied after totalCount.
			if (jsonObj.has("searchNum")) {
				result.setSearchNum(jsonObj.getString("searchNum"));
			}

			if (jsonObj.has("lastPage")) {
				// Boolean.parseBoolean is true only for "true" in any case; any other text gives
				// false.
				result.setLastPage(Boolean.parseBoolean(jsonObj
						.getString("lastPage")));
			}

			if (jsonObj.has("showLog")) {
				result.setShowLog(jsonObj.optString("showLog"));
			}

			if (jsonObj.has("dispCateId")) {
				result.setDispCateId(jsonObj.getString("dispCateId"));
			}

			if (jsonObj.has("sidDict")) {
				result.setSidDict(jsonObj.getString("sidDict"));
			}

			if (jsonObj.has("commonio")) {
				// Every value is read with getString, so the map holds string forms only.
				JSONObject tempJSON = jsonObj.getJSONObject("commonio");
				HashMap<String, String> tempMap = new HashMap<String, String>();
				Iterator<String> keys = tempJSON.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					tempMap.put(key, tempJSON.getString(key));
				}
				result.setCommonIOMap(tempMap);
			}

			if (jsonObj.has("baseQuery")) {
				result.setBaseQuery(jsonObj.getString("baseQuery"));
			}

			if (jsonObj.has("pageSize")) {
				result.setPageSize(jsonObj.getString("pageSize"));
			}
			if (jsonObj.has("show_code")) {
				result.setShowCode(jsonObj.optString("show_code"));
			}

			if (jsonObj.has("pageIndex")) {
				result.setPageIndex(jsonObj.getString("pageIndex"));
			}

			if (jsonObj.has("infolist")) {
				result.setNoRecomDataList(parseDataList(jsonObj
						.getJSONArray("infolist")));
			}

			if (jsonObj.has("metaUpdate")) {
				JSONObject tempJSON = jsonObj.getJSONObject("metaUpdate");
				HashMap<String, String> tempMap = new HashMap<String, String>();
				Iterator<String> keys = tempJSON.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					tempMap.put(key, tempJSON.getString(key));
				}
				result.setMetaUpdateMap(tempMap);
			}

			if (jsonObj.has("recomInfo")) {
				JSONObject recomJSON = jsonObj.getJSONObject("recomInfo");
				ListDataBean recomD = new ListDataBean();
				// content 字段的值为需要显示的“推荐”和“第一页”
				if (recomJSON.has("content")) {
					recomD.setContent(recomJSON.getString("content"));
				}

				if (recomJSON.has("type")) {
					recomD.setType(recomJSON.getString("type"));
				}

				if (recomJSON.has("infolist")) {
					List<ListDataBean.ListDataItem> currentPageList = parseDataList(recomJSON
							.getJSONArray("infolist"));
					recomD.setRecomDataList(currentPageList);
					// The same list instance goes to both beans, so the header row inserted later
					// at index 0 appears in both.
					result.setRecomDataList(currentPageList);
				}

				if (recomJSON.has("relevantChexis")) {
					JSONArray relevantChexis = recomJSON
							.getJSONArray("relevantChexis");
					if (relevantChexis != null) {
						List<RelevantChexisBean> chexisBeens = new ArrayList<RelevantChexisBean>();
						for (int c = 0; c < relevantChexis.length(); c++) {
							JSONObject chexisJSON = relevantChexis
									.getJSONObject(c);
							RelevantChexisBean chexisBean = new RelevantChexisBean();
							if (chexisJSON.has("action"))
								chexisBean.setAction(chexisJSON
										.getString("action"));
							if (chexisJSON.has("tradeline"))
								chexisBean
										.setTradeline(chexisJSON
												.getString("tradeline"));

							if (chexisJSON.has("content")) {
								JSONObject contentJson = chexisJSON
										.getJSONObject("content");
								HashMap<String, String> contentMap = new HashMap<String, String>();
								Iterator<String> keys = contentJson.keys();
								while (keys.hasNext()) {
									String key = keys.next();
									contentMap.put(key,
											contentJson.getString(key));
								}
								chexisBean.setContent(contentMap);
							}
							chexisBeens.add(chexisBean);
						}
						recomD.setRelevantChexis(chexisBeens);
					}
				}
				result.setRecommListData(recomD);
			}

			HashMap<String, ListDataBean> map = new HashMap<String, ListDataBean>();
			// Each registered key present at the top level is parsed by its own parser.
			// getJSONObject throws if that value is not an object.
			for (String key : mParserMap.keySet()) {
				if (jsonObj.has(key)) {
					JSONObject tempJson = jsonObj.getJSONObject(key);
					map.put(key, (ListDataBean) mParserMap.get(key).parse(
							tempJson));
				}
			}
			result.setTradelineDataMap(map);

			// The cast holds because parseDataList always builds an ArrayList.
			ArrayList<ListDataBean.ListDataItem> normal = (ArrayList<ListDataBean.ListDataItem>) result
					.getNoRecomDataList();
			if (normal != null) {
				// The clone is shallow: appending recommendations leaves the normal list unchanged
				// while sharing its items. For example, 20 normal and 5 recommended items give a
				// recommendation list of 6 with its header and a total of 26.
				ArrayList<ListDataBean.ListDataItem> totalDataList = (ArrayList<ListDataBean.ListDataItem>) normal
						.clone();
				// 解析推荐模块
				if (result.getRecomDataList() != null
						&& result.getRecomDataList().size() > 0) {
					// 添加“推荐”、“全部”行
					result.getRecomDataList().add(0,
							createRecomentInfoMap(result.getRecommListData()));
					// 把推荐模块的数据和普通模块的数据拼接，形成总Data
					totalDataList.addAll(result.getRecomDataList());
				}
				result.setTotalDataItem(totalDataList);
			} else {
				// Without an "infolist", the total is empty even when recommendations were parsed.
				result.setTotalDataList(new ArrayList<ListDataBean.ListDataItem>());
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 解析"infolist"列表 */
	public List<ListDataBean.ListDataItem> parseDataList(JSONArray infolist)
			throws JSONException, IOException, ClassNotFoundException {
		List<ListDataBean.ListDataItem> ret = new ArrayList<ListDataBean.ListDataItem>();
		JSONObject itemObj = null;
		int len = infolist.length();

		for (int i = 0; i < len; ++i) {
			// Items whose itemtype has a registered parser are delegated whole. All others become
			// a generic string map.
			itemObj = infolist.getJSONObject(i);
			if (itemObj.has("itemtype")) {
				String itemType = itemObj.getString("itemtype");
				if (mParserMap.get(itemType) != null) {
					ret.add((ListDataBean.ListDataItem) mParserMap.get(itemType).parse(
							itemObj));
					continue;
				}
			}
			ListDataBean.ListDataItem listDataItem = new ListDataBean.ListDataItem();
			listDataItem.commonListData = new HashMap<String, String>();

			Iterator<String> keys = itemObj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Every value is read as a string. "actionType" is not caught by the action/title
				// chain, so after its raw put it also passes through the markup rule below, which
				// decides its final value.
				String value = itemObj.getString(key);
				if ("actionType".equals(key)) {
					listDataItem.commonListData.put(key, value);
				}
				if ("action".equals(key)) {
					listDataItem.commonListData.put(key, value);
				} else if ("title".equals(key)) {
					listDataItem.commonListData.put(key, value);
				} else {
					// Values containing both '<' and '>' are treated as HTML and reduced to plain
					// text. "action" and "title" keep their raw form.
					if (value.contains("<") && value.contains(">")) {
						listDataItem.commonListData.put(key, Html.fromHtml(
								StringUtils.nvl(value)).toString());
					} else {
						listDataItem.commonListData.put(key, value);
					}
				}

				// detailAction, matched in any letter case, is stored again raw, which undoes any
				// markup conversion above.
				if ("detailAction".equalsIgnoreCase(key)) {
					listDataItem.commonListData.put(key,
							itemObj.getString(key));
				}
			}

			// "realnumber" is added only when both "phoneNumber" and "len" exist. If "isEncrypt"
			// is not true, it is the stored number itself. Otherwise it is StringUtils.getStr with
			// the parsed length, and a non-numeric "len" makes Integer.parseInt throw out of
			// parse.
			if (listDataItem.commonListData.containsKey("phoneNumber")) {
				String encryptPhone = listDataItem.commonListData
						.get("phoneNumber");
				String pLen = listDataItem.commonListData.get("len");
				if (encryptPhone != null && pLen != null) {
					if (!JsonUtils.getBoolean(listDataItem.commonListData
							.get("isEncrypt"))) {
						listDataItem.commonListData.put("realnumber",
								encryptPhone);
					} else {
						String realNumber = StringUtils.getStr(encryptPhone,
								Integer.parseInt(pLen));
						listDataItem.commonListData.put("realnumber",
								realNumber);
					}

				}
			}

			ret.add(listDataItem);
		}
		return ret;
	}

	/** 构造“推荐”， “第一页”行map */
	private ListDataBean.ListDataItem createRecomentInfoMap(ListDataBean baseListData) {
		// Builds the header row from the recommendation bean's content and type, marked with
		// itemtype "recoment". These values may be null when recomInfo lacked those keys.
		ListDataBean.ListDataItem recom = new ListDataBean.ListDataItem();
		recom.commonListData = new HashMap<String, String>();
		recom.commonListData.put("title", baseListData.getContent());
		recom.commonListData.put("itemtype", "recoment");
		recom.commonListData.put("type", baseListData.getType());
		return recom;
	}
}
