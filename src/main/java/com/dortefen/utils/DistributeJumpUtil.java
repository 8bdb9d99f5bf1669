/*
 * Turns jump requests into Android activity launches. A jump string is wrapped as a WubaUri and
 * passed through RewriteEngine. If the result is already a page protocol, it is used directly, and
 * detail pages get a back protocol to a list page. Otherwise dealProtocol and its helpers convert
 * the query parameters into a "pagetrans" TransferBean JSON. PageTransferManager builds the
 * Intent, and when no Intent results the home page opens instead. Other entry points open a
 * single-linked page from a third-party Uri, resolve "nativeJump" paths against the home category
 * tree or a list of native page names, and store or read a startup URI in preferences.
 */
package com.dortefen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.activity.home.UnFoldCategoryUtils;
import com.dortefen.activity.webactivity.SingleLinkedActivity;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.entity.WubaUri;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.model.UnFoldCategoryBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.utils.PagejumpUtils;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.lib.transfer.CommonJumpParser;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.parsers.GroupParser;
import com.dortefen.parsers.UnFoldCategoryParser;
import com.dortefen.rewrite.RewriteEngine;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DistributeJumpUtil {

	public static final String TAG = LogUtil.makeLogTag(DistributeJumpUtil.class);

	/**
	 * Page types jumpAssign may open directly when a "nativeJump" tag is not found in the category
	 * tree; only contains() is used, so order does not matter.
	 */
	public static ArrayList<String> nativeListNames = new ArrayList<String>();
	static {
		nativeListNames.add("huochepiao");
		nativeListNames.add("edaijia");
		nativeListNames.add("kuaidi100");
		nativeListNames.add("qiangpiao");
		nativeListNames.add("chongzhi");
		nativeListNames.add("caipiao");
		nativeListNames.add("dingding");
		nativeListNames.add("restaurants");
		nativeListNames.add("fangdai");
		nativeListNames.add("subwayline");
		nativeListNames.add("shenghuohaomabu");
		nativeListNames.add("guajiang");
		nativeListNames.add("kuaidi");
		nativeListNames.add("personcenter");
		nativeListNames.add("mybangbang");
		nativeListNames.add("myfavor");
		nativeListNames.add("mypublish");
		nativeListNames.add("guessfavor");
		nativeListNames.add("myhistory");
		nativeListNames.add("myshop");
		nativeListNames.add("myrecruitment");
		nativeListNames.add("mymessage");
		nativeListNames.add("more");
		nativeListNames.add("setting");
		nativeListNames.add("camera");
		nativeListNames.add("hotapp");
		nativeListNames.add("userfeedback");
		nativeListNames.add("userhelp");
		nativeListNames.add("about");
		nativeListNames.add("changecity");
		nativeListNames.add("refreshRemind");
	}

	/**
	 * Overwritten on every getDistributeBean call with a fresh parse of the home category data;
	 * nothing else in this class reads it.
	 */
	private ArrayList<UnFoldCategoryBean> beans = null;

	/**
	 * 根据标识获得bean </p>
	 *
	 */
	public UnFoldCategoryBean getDistributeBean(String tag, Context context) {
		// Search order: for each first-level entry with a non-empty list name, its children are
		// checked first, and the entry's own name only if no child matched. So a child named "x"
		// under an earlier entry wins over a later first-level "x". Returns null when nothing
		// matches or the data cannot be read; tag must be non-null because tag.equals is called.
		UnFoldCategoryBean distributeBean = null;
		beans = getUnFoldData(context);

		if (beans != null) {
			boolean isFound = false;
			for (UnFoldCategoryBean unFoldCategoryBean : beans) {
				// 遍历所有第一级别列表
				if (unFoldCategoryBean != null && !TextUtils.isEmpty(unFoldCategoryBean.getListName())) {
					ArrayList<UnFoldCategoryBean> subBeans = unFoldCategoryBean.getChildren();
					// 先找到第二级别
					if (subBeans != null && subBeans.size() > 0) {
						for (int index = 0; index < subBeans.size(); index++) {
							if (tag.equals(subBeans.get(index).getListName())) {
								distributeBean = subBeans.get(index);
								isFound = true;
								break;
							}
						}
					}
					// A match among the children also ends the outer loop, so the first match
					// found is kept.
					if (isFound) {
						break;
					} else {
						// 然后找到第一级别
						if (tag.equals(unFoldCategoryBean.getListName())) {
							distributeBean = unFoldCategoryBean;
							break;
						}
					}
				}
			}
		}

		return distributeBean;
	}

	/**
	 * 读取文件
	 *
	 * @param context
	 * @return
	 */
	public ArrayList<UnFoldCategoryBean> getUnFoldData(Context context) {
		// Reads the home-type category stream. If reading or parsing throws, including the
		// IllegalStateException for a missing icon_list, it retries once with the default stream.
		// If that also fails the error is swallowed and null is returned.
		ArrayList<UnFoldCategoryBean> list = null;
		InputStream in = null;
		try {
			in = UnFoldCategoryUtils.getTypeInputStream(context, UnFoldCategoryUtils.Type.Home);
			list = parseInputStream(in);
		} catch (Exception e) {
			try {
				in = UnFoldCategoryUtils.getDefalutTypeInputStream(context, UnFoldCategoryUtils.Type.Home);
				list = parseInputStream(in);
			} catch (Exception e2) {
			}

		}
		return list;
	}

	/**
	 * 解析文件流
	 *
	 * @param in
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	private ArrayList<UnFoldCategoryBean> parseInputStream(InputStream in) throws IOException, JSONException {
		// The whole stream is read into one string, so the content must be a single JSON object
		// with an "icon_list" array; GroupParser builds the tree, using UnFoldCategoryParser for
		// each item.
		String result = UnFoldCategoryUtils.readFileToString(in);
		JSONObject json = new JSONObject(result);
		ArrayList<UnFoldCategoryBean> list = null;
		if (json.has("icon_list")) {
			JSONArray serviceArray = json.getJSONArray("icon_list");
			UnFoldCategoryParser parser = new UnFoldCategoryParser();
			GroupParser groupParser = new GroupParser(parser);
			list = groupParser.parse(serviceArray);
		} else {
			// Thrown instead of returning null so that getUnFoldData falls back to the default
			// stream.
			throw new IllegalStateException("No icon_list data !");
		}
		return list;
	}

	/**
	 * 一些根据协议进行的跳转
	 *
	 * @param activity
	 * @param jumpJson
	 *            json数据
	 */
	public static boolean jump(Activity activity, String jumpJson) {
		LOGGER.d(TAG, "jump_json=" + jumpJson);
		return jump(activity, new WubaUri(jumpJson));

	}

	/**
	 * 一些根据URI协议进行的重定向跳转 </p>
	 *
	 * @param activity
	 * @param wubaUri
	 *            URI数据
	 */

	public static boolean jump(Activity activity, WubaUri wubaUri, int... flags) {
		// A null uri returns false without the fallback jump to the home page.
		if (wubaUri == null) {
			LOGGER.e(TAG, "uri is null");
			return false;
		}

		LOGGER.d(TAG, "uri=" + wubaUri);

		// Kept before rewriting because the last fallback rewrites the original string again with
		// the flag set to true.
		String originalUri = wubaUri.toString();
		//urirewrite
		wubaUri = new WubaUri(RewriteEngine.getInstance().rewrite(wubaUri.toString(), false));
		boolean jumpSuccess = false;


		Intent intent = null;
		// Three routes: a rewritten string that is already a protocol is used after
		// transformDetailProtocol; otherwise the query is converted by dealProtocol; if that
		// yields null, the original uri rewritten with true is tried as a protocol.
		if (CommonJumpParser.isUriProtocol(wubaUri.toString())) {
			intent = getPageTransferIntent(activity, transformDetailProtocol(wubaUri.toString()), flags);
		} else {
			TransferBean tb = dealProtocol(activity, wubaUri);
			if (tb == null) {
				intent = getPageTransferIntent(activity,RewriteEngine.getInstance().rewrite(originalUri, true), flags);
			}else {
				intent = getPageTransferIntent(activity,tb.toJson(), flags);	
			}
		}
		// No Intent means the home page is opened and false is returned, so callers see false even
		// though an activity was started.
		jumpSuccess = null == intent ? false : true;
		LOGGER.d(TAG, "jump_jumpSuccess=" + jumpSuccess);
		if (!jumpSuccess) {
			// 如果没有协议，直接跳主页面
			jumpToMain(activity);
		} else {
			activity.startActivity(intent);
		}
		return jumpSuccess;
	}

	/**
	 * Returns null for a null context or when PageTransferManager builds no Intent. Each flag is
	 * added with addFlags, and every Intent built here carries "wb_extra_third_redirect" set to
	 * true.
	 */
	private static Intent getPageTransferIntent(Context activity,String action,int... flags){
		if(activity == null){
			return null;
		}
		Intent intent = PageTransferManager.getJumpIntentByProtocol(activity,action);
	    if (intent != null && flags != null && flags.length > 0) {
			for (int flag : flags) {
				intent.addFlags(flag);
			}
	    }
		if(intent != null){
			intent.putExtra("wb_extra_third_redirect", true);
		}
	    return intent;
	}

	/**
	 * 详情页协议没有backprotocol时，补充返回列表页的协议。
	 * @param uri
	 * @return
	 */
	private static String transformDetailProtocol(String uri){
		// Only detail protocols are changed, and only when they have no non-empty backprotocol. A
		// list protocol is built from the detail's own list_name, local_name, filterParams and
		// cateid, and meta_url falls back to HOST + "/api/list". For example, detail params
		// {"list_name":"zufang"} gain a list backprotocol with that list_name and empty strings
		// for the missing fields, because optString supplies them. Any exception, such as params
		// that are not JSON, returns the uri unchanged.
		JumpEntity jumpEntity = CommonJumpParser.parse(uri);
		if (jumpEntity != null && "detail".equals(jumpEntity.getPagetype())) {
			String params = jumpEntity.getParams();
			try {
				JSONObject jsonObject = new JSONObject(params);

				// 已有backprotocol则不处理
				String bp = jsonObject.optString("backprotocol");
				if (!TextUtils.isEmpty(bp)) {
					return uri;
				}

				JSONObject backtomain = new JSONObject();
				String backtomainUrl = jsonObject.optString("meta_url");
				if(TextUtils.isEmpty(backtomainUrl)){
					backtomainUrl = WubaSettingCommon.HOST + "/api/list";
				}
				backtomain.put("meta_url", backtomainUrl);
				backtomain.put("is_backtomain", "true");
				backtomain.put("list_name",jsonObject.optString("list_name"));
				backtomain.put("local_name", jsonObject.optString("local_name"));
				backtomain.put("filterParams", jsonObject.optString("filterParams"));
				backtomain.put("cateid", jsonObject.optString("cateid"));
				backtomain.put("isSaveFoot", true);

				JumpEntity jumpEntity2 = new JumpEntity();
				jumpEntity2.setTradeline(jumpEntity.getTradeline());
				jumpEntity2.setPagetype("list");
				jumpEntity2.setParams(backtomain.toString());

				// The back protocol is stored as a URI string inside the params, not as a nested
				// object.
				jsonObject.put("backprotocol", jumpEntity2.toJumpUri().toString());

				return jumpEntity.setParams(jsonObject.toString()).toJumpUri().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return uri;
	}

	/**
	 * 跳转到指定页面 </p>
	 *
	 * @param activity
	 * @param uri
	 */
	public static void jumpThirdCall(Activity activity, Uri uri) {
		// Does nothing when the activity is null or finishing. Only the query part of the uri is
		// passed on, as the "query" extra, which is null when uri is null.
		LOGGER.d(TAG, "DistributeCallFragment verifyStatus");
		if (activity != null && !activity.isFinishing()) {
			LOGGER.d(TAG, "DistributeCallFragment finish activity");
			Intent intent = new Intent();
			String action = null;
			if (uri != null) {
				action = uri.getQuery();
			}
			intent.putExtra("query", action);
			intent.setClass(activity, SingleLinkedActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
		}
	}

	/**
	 * 跳转到指定页面 </p>
	 *
	 * @param activity
	 * @param path
	 */
	public static void jumpAssign(Activity activity, String path) {
		if (activity != null && !activity.isFinishing()) {
			Intent intent = null;
			if (path.contains("nativeJump")) {
				// 跳转一级二级列表
				String action = path.substring(path.indexOf("?") + 1);
				DistributeJumpUtil manager = new DistributeJumpUtil();
				UnFoldCategoryBean distributeBean = manager.getDistributeBean(action, activity);
				if (distributeBean != null) {
					intent = PagejumpUtils.getIntentFromDistribute(activity, distributeBean);
					if (intent != null) {
						activity.startActivity(intent);
					}
				} else if (nativeListNames.contains(action)) {
					// 原生页面按pagetype跳转
					PageJumpBean pageJumpBean = new PageJumpBean();
					pageJumpBean.setPageType(action);
					intent = PageTransferManager.getJumpIntentByProtocol(activity,pageJumpBean.getTradeline(), pageJumpBean.toAllJson());
					if (intent != null) {
						activity.startActivity(intent);
					}
				}
			} else {
				// Any other path is URL-decoded as a whole before its query is taken, and
				// exceptions from building the Intent are only logged.
				path = URLDecoder.decode(path);
				String query = path.substring(path.indexOf("?") + 1);
				try {
					intent = PagejumpUtils.getJumpIntent(activity, query, null);
					if (intent != null) {
						activity.startActivity(intent);
					}
				} catch (Exception e) {
					LOGGER.d("Distribute", "json exception" + e.getMessage());
				}
			}

		}
	}

	/**
	 * 跳转到main主页</p>
	 *
	 * @param activity
	 */
	public static void jumpToMain(Activity activity) {
		if (activity == null) {
			return;
		}

		Intent intent = new Intent();
		// CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity forward and closes the
		// activities above it, instead of stacking a new instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(activity, HomeActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Builds a "pagetrans" bean from the uri's query map. Tradeline and pagetype aliases are
	 * removed from the map so they are not copied again as plain keys, and every remaining entry
	 * is copied into the content JSON. Returns null on any exception or for a link page without a
	 * url.
	 */
	private static TransferBean dealProtocol(Activity activity, WubaUri uri) {
		HashMap<String, String> map = uri.getQueryMap();
		TransferBean bean = new TransferBean();
		bean.setAction("pagetrans");
		String tradeline = null;
		String pagetype = null;
		String metaUrl = null;
		String is_backtomain = null;
		String backListProtocol = null;
		String recomInfo = null;
		String useCache = null;
		String url = null;
		JSONObject json = null;
		try {
			// The first non-empty value among tradeline, td, topcate and tc is used. type or t
			// equal to "qzzp" gives "job", and "cate", "ct" or nothing at all gives "core".
			tradeline = removeValueByKeys(map, "tradeline", "td", "topcate", "tc");
			if (TextUtils.isEmpty(tradeline)) {
				String type = map.get("type");
				if (type == null) {
					type = map.get("t");
				}
				if ("qzzp".equals(type)) {
					tradeline = "job";
				}
			}
			if ("cate".equals(tradeline) || "ct".equals(tradeline)) {
				tradeline = "core";
			} else if (TextUtils.isEmpty(tradeline)) {
				tradeline = "core";
			}
			bean.setTradeline(tradeline);
			pagetype = removeValueByKeys(map, "pagetype", "pt");
			// A core tradeline without a pagetype becomes "common" for the two protocol hosts in
			// isNeedJumpToCommon, and "link" otherwise.
			if ("core".equals(tradeline) && TextUtils.isEmpty(pagetype)) {
				if (isNeedJumpToCommon(uri)) {
					// 指定域名的协议跳转到common
					pagetype = "common";
				} else {
					pagetype = "link";
				}
			}
			if ("cate".equals(pagetype) || "ct".equals(pagetype)) {
				pagetype = "childcate";
			}

			// A list page always gets meta_url HOST + "/api/list". It is put after the copy loop,
			// so it replaces any meta_url from the query. A detail page also gets its back list
			// protocol, built from the same map.
			if ("list".equals(pagetype)) {
				is_backtomain = "true";
				metaUrl = WubaSettingCommon.HOST + "/api/list";
			} else if ("detail".equals(pagetype)) {
				is_backtomain = "false";
				recomInfo = "false";
				useCache = "true";
				backListProtocol = dealBackListprotocol(map, tradeline);
			}

			// dealUrl removes "url" from the map, so the url reaches the JSON only through the
			// explicit put below.
			url = dealUrl(map, tradeline, pagetype, uri);
			json = new JSONObject();
			// 遍历剩余的所有query参数
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				// Short keys are normalized before decoding, so "fi=%7B%7D" becomes key
				// filterParams, decodes to "{}", and is then stored as an empty string.
				key = dealMultiKey(key);
				if ("title".equals(key) || "filterParams".equals(key)) {
					value = decode(value);
				}
				if ("\"\"".equals(value) || "{}".equals(value)) {
					value = "";
				}
				json.put(key, value);
			}
			if (!TextUtils.isEmpty(pagetype)) {
				json.put("pagetype", pagetype);
			}

			if (!TextUtils.isEmpty(metaUrl)) {
				json.put("meta_url", metaUrl);
			}

			if (!TextUtils.isEmpty(recomInfo)) {
				json.put("recomInfo", recomInfo);
			}

			if (!TextUtils.isEmpty(useCache)) {
				json.put("use_cache", useCache);
			}

			// For pagetypes other than list and detail this value is null, and org.json's put with
			// null removes the key, including one copied from the query.
			json.put("is_backtomain", is_backtomain);
			if (!TextUtils.isEmpty(url)) {
				json.put("url", url);
			}
			if (!TextUtils.isEmpty(backListProtocol)) {
				json.put("backprotocol", backListProtocol);
			}

			// A null result here makes jump fall back to the rewritten original uri.
			if("link".equals(pagetype) && TextUtils.isEmpty(url)){
				// link页面必须有url
				return null;
			}

			json.put("isSaveFoot", true);
			bean.setContent(json.toString());
		} catch (Exception e) {
			LOGGER.d(TAG, "json error e:" + e.getMessage());
			return null;
		}

		LOGGER.d(TAG, "protocal=" + bean.toJson());
		return bean;
	}

	private static boolean isNeedJumpToCommon(WubaUri uri) {
		// Exact match on the uri authority, with no case folding or subdomain handling.
		return "protocol.58v5.cn".equals(uri.getAuthority()) || "protocol.58corp.com".equals(uri.getAuthority());

	}

	/**
	 * Keys are removed in order until one has a non-empty value. Earlier keys are removed even
	 * when empty, and later ones stay. For example, with tradeline="" and td="house", both are
	 * removed and "house" is returned, while a "tc" entry stays and is later copied into the JSON.
	 */
	private static String removeValueByKeys(HashMap<String, String> map, String... keyArray) {
		String value = null;
		if (map == null) {
			return null;
		}

		if (keyArray == null) {
			return null;
		}

		for (String key : keyArray) {
			value = map.remove(key);
			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}

		return null;
	}

	/**
	 * 简化url的key和昵称</p>
	 *
	 * @param key
	 * @return
	 */
	private static String dealMultiKey(String key) {
		// Only these six short keys are renamed. If both a short and a long form are present, both
		// map to the same JSON key, and whichever the HashMap iterates last wins.
		if ("tl".equals(key)) {
			key = "title";
		}

		if ("ln".equals(key)) {
			key = "list_name";
		}

		if ("cid".equals(key)) {
			key = "cateid";
		}

		if ("fp".equals(key)) {
			key = "full_path";
		}

		if ("id".equals(key)) {
			key = "infoID";
		}

		if ("fi".equals(key)) {
			key = "filterParams";
		}
		return key;
	}

	/**
	 * A non-wbmain scheme uses the whole uri as the url. For wbmain, an explicit "url" parameter
	 * is removed and decoded. A link page without one, or a uri with no type or t, gets "". The
	 * job tradeline gets a fixed address. Otherwise the list address is built from the parameters;
	 * for example, local=bj and type=zufang give HOST + "/web/list/bj/zufang.shtml". type and t
	 * stay in the map and are also copied into the JSON.
	 */
	private static String dealUrl(HashMap<String, String> map, String tradeline, String pagetype, WubaUri uri) {
		String url = null;
		if (!"wbmain".equals(uri.getScheme())) {
			return uri.toString();
		}
		if ((url = map.remove("url")) != null && !TextUtils.isEmpty(url)) {
			return decode(url);
		}

		if ("link".equals(pagetype)) {
			return "";
		}

		if (!map.containsKey("type") && !map.containsKey("t")) {
			return "";
		}

		if ("job".equals(tradeline)) {
			return WubaSettingCommon.HOST + "/api/bigcatetory/job.xml";
		}

		url = WubaSettingCommon.HOST + "/web/list/";

		if (map.containsKey("local") && !TextUtils.isEmpty(url)) {
			url = url + map.get("local") + "/";
		}

		if (map.containsKey("lc") && !TextUtils.isEmpty(url)) {
			url = url + map.get("lc") + "/";
		}

		if (map.containsKey("type") && !TextUtils.isEmpty(url)) {
			url = url + map.get("type") + ".shtml";
		}

		if (map.containsKey("t") && !TextUtils.isEmpty(url)) {
			url = url + map.get("t") + ".shtml";
		}

		return decode(url);
	}

	/**
	 * 处理backListProtocol</p>
	 *
	 * @param map
	 * @param tradeline
	 * @return
	 */
	private static String dealBackListprotocol(HashMap<String, String> map, String tradeline) {
		// Reads the map without removing anything, preferring each long key over its short alias.
		// filterParams goes through decode, so a missing value becomes "". meta_url defaults to
		// HOST + "/api/list". Returns the JSON of a "pagetrans" list bean; if a put fails, the
		// content stays unset.
		JSONObject json = new JSONObject();
		TransferBean bean = new TransferBean();
		bean.setAction("pagetrans");

		String listName = map.get("list_name");

		if (TextUtils.isEmpty(listName)) {
			listName = map.get("ln");
		}

		String localName = map.get("local_name");

		if (TextUtils.isEmpty(localName)) {
			localName = map.get("lc");
		}

		String filter = map.get("filterParams");

		if (TextUtils.isEmpty(filter)) {
			filter = map.get("fi");
		}

		filter = decode(filter);

		if (!TextUtils.isEmpty(filter) && ("\"\"".equals(filter) || "{}".equals(filter))) {
			filter = "";
		}

		String cateid = map.get("cateid");

		if (TextUtils.isEmpty(cateid)) {
			cateid = map.get("cid");
		}

		bean.setTradeline(tradeline);

		String url = map.get("meta_url");
		if (TextUtils.isEmpty(url)) {
			url = WubaSettingCommon.HOST + "/api/list";
		}

		String data_url = map.get("data_url");

		try {
			json.put("pagetype", "list");
			json.put("meta_url", url);

			if (!TextUtils.isEmpty(data_url)) {
				json.put("data_url", data_url);
			}

			json.put("is_backtomain", "true");
			json.put("list_name", listName);
			json.put("local_name", localName);
			json.put("filterParams", filter);
			json.put("cateid", cateid);
			json.put("isSaveFoot", true);

			bean.setContent(json.toString());
		} catch (JSONException e) {
			LOGGER.d(TAG, "json error e:" + e.getMessage());
		}

		return bean.toJson();
	}

	/**
	 * url解码</p>
	 *
	 * @param str
	 * @return
	 */
	private static String decode(String str) {
		// null and empty both give "", so callers always get a non-null string.
		if (!TextUtils.isEmpty(str)) {
			return Uri.decode(str);
		} else {
			return "";
		}
	}

	/**
	 * 保存第三方启动的uri
	 *
	 * @param value
	 */
	public static void saveExternalStartUpUri(String value) {
		// Stores the raw startup URI string in the shared preferences that
		// getExternalStartUpUriQuery reads.
		PublicPreferencesUtils.saveExternalStartUpUri(value);
	}

	/**
	 * 读取第三方启动的uri的query字段
	 *
	 * @return
	 */
	public static String getExternalStartUpUriQuery() {
		// Returns "" when nothing is saved; otherwise the saved URI's query, which Uri.getQuery
		// returns as null when there is none.
		String uri = PublicPreferencesUtils.getExternalStartupUri();
		if (TextUtils.isEmpty(uri)) {
			return "";
		}
		return Uri.parse(uri).getQuery();
	}
}
