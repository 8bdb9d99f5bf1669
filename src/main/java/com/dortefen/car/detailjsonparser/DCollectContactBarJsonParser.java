/*
 * Builds the detail page's bottom bar from either a keyed object or a typed array of blocks, and
 * returns what attachBean makes of the bean. Both entry points create one DCollectContactBarBean
 * with an empty list, then pass each block to addBlock. addBlock normalises the block's name with
 * kind, fills the matching typed field and, for most kinds, appends the block to collectItemBeans,
 * so the list follows the order in which the blocks were visited. A null input returns null, as
 * does an empty array, while an empty object still yields a bean with an empty list.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.DCollectContactBarBean;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

import java.util.ArrayList;
import java.util.Map;

/**
 * "car_collect_linkman_area": the buttons of the detail bottom bar in the order the server sends
 * them, as an object of blocks (collect_info, compare_info, concern_info, floorprice, bargaining,
 * video_info, bangbang_info, tel_info, merchant_info) or as an array of blocks naming their kind
 * in "type". An empty array means no bar.
 */
public class DCollectContactBarJsonParser extends DBaseCtrlJsonParser {

    /**
     * Log tag used when the bangbang im object cannot be converted.
     */
    private static final String TAG = "DCollectContactBarJsonParser";

    public DCollectContactBarJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    /**
     * In the object form each key names the block kind, so {"tel_info": {...}, "collect_info":
     * {...}} adds two items in the order entrySet yields them. Values that are not objects, such
     * as strings or arrays, are skipped without error.
     */
    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        // The list must exist before addBlock runs, because addBlock appends to it.
        DCollectContactBarBean bean = new DCollectContactBarBean();
        bean.collectItemBeans = new ArrayList<>();
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            if (entry.getValue() instanceof JSONObject) {
                addBlock(bean, entry.getKey(), (JSONObject) entry.getValue());
            }
        }
        return attachBean(bean);
    }

    /**
     * In the array form each element carries its own kind in "type", e.g. [{"type": "tel_info",
     * ...}], so the list follows array index order.
     */
    @Override
    public DCtrl parser(JSONArray array) {
        // An empty array returns null here, whereas an empty object in the other overload still
        // produces a bean.
        if (array == null || array.isEmpty()) {
            return null;
        }
        DCollectContactBarBean bean = new DCollectContactBarBean();
        bean.collectItemBeans = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject block = array.getJSONObject(i);
            // Null elements are skipped; an element with no "type" gets kind "" and falls through
            // to the default case.
            if (block != null) {
                addBlock(bean, block.getString("type"), block);
            }
        }
        return attachBean(bean);
    }

    /** "collect_info", "collectInfo" and "collectinfo" name the same block. */
    private static String kind(String key) {
        // Removing underscores and lower-casing turns both "collect_info" and "collectInfo" into
        // "collectinfo"; a null key becomes "", which matches no case.
        return key == null ? "" : key.replace("_", "").toLowerCase();
    }

    /**
     * Fills the bean field for the block's kind and appends the block to collectItemBeans when
     * item was set. For such a kind, a second block of the same kind replaces the field, while
     * both blocks stay in the list.
     */
    private void addBlock(DCollectContactBarBean bean, String key, JSONObject json) {
        // Stays null for unrecognised kinds, so nothing is appended for them.
        DBaseCtrlBean item = null;
        switch (kind(key)) {
            case "collectinfo": {
                DCollectContactBarBean.CollectInfo info = new DCollectContactBarBean.CollectInfo();
                info.title = json.getString("title");
                bean.collectInfo = info;
                item = info;
                break;
            }
            case "compareinfo": {
                DCollectContactBarBean.CompareInfo info = new DCollectContactBarBean.CompareInfo();
                info.title = json.getString("title");
                info.transferBean = parseTransfer(json, "action");
                bean.compareInfo = info;
                item = info;
                break;
            }
            case "concerninfo": {
                DCollectContactBarBean.ConcernInfo info = new DCollectContactBarBean.ConcernInfo();
                info.title = json.getString("title");
                info.concerns = json.getString("concerns");
                bean.concernInfo = info;
                break;
            }
            case "floorprice": {
                DCollectContactBarBean.FloorPrice info = new DCollectContactBarBean.FloorPrice();
                info.icon = json.getString("icon");
                info.title = json.getString("title");
                info.type = json.getString("type");
                info.showcorner = json.getString("showcorner");
                info.transferBean = parseTransfer(json, "action");
                // info_list is optional; when the key is absent, info_list is left unassigned.
                JSONArray list = json.getJSONArray("info_list");
                if (list != null) {
                    // Each element is mapped onto FloorPriceItem by fastjson's field-name
                    // matching.
                    info.info_list = list.toJavaList(DCollectContactBarBean.FloorPriceItem.class);
                }
                bean.floorprice = info;
                item = info;
                break;
            }
            case "bargaining": {
                DCollectContactBarBean.Bargaining info = new DCollectContactBarBean.Bargaining();
                info.title = json.getString("title");
                info.action = json.getString("action");
                bean.bargaining = info;
                item = info;
                break;
            }
            case "videoinfo": {
                DCollectContactBarBean.VideoInfo info = new DCollectContactBarBean.VideoInfo();
                info.title = json.getString("title");
                info.showcorner = json.getString("showcorner");
                info.userid = json.getString("userid");
                info.usersource = json.getString("usersource");
                // dialogInfo and toastInfo are optional nested objects, each mapped whole onto its
                // bean type only when present.
                JSONObject dialog = json.getJSONObject("dialogInfo");
                if (dialog != null) {
                    info.dialogInfo = dialog.toJavaObject(DCollectContactBarBean.VideoDialogInfo.class);
                }
                JSONObject toast = json.getJSONObject("toastInfo");
                if (toast != null) {
                    info.toastInfo = toast.toJavaObject(DCollectContactBarBean.VideoToastInfo.class);
                }
                bean.videoInfo = info;
                item = info;
                break;
            }
            case "bangbanginfo": {
                DCollectContactBarBean.BangBangInfo info = new DCollectContactBarBean.BangBangInfo();
                info.title = json.getString("title");
                info.icon = json.getString("icon");
                info.rootcateid = json.getString("rootcateid");
                info.status = json.getString("status");
                info.uid = json.getString("uid");
                info.usertype = json.getString("usertype");
                info.transferBean = parseTransfer(json, "action");
                // The im object is serialised and reparsed into an org.json JSONObject, because
                // imJson has that type. A JSONException is logged and leaves imJson unset, and the
                // rest of the block is still kept.
                JSONObject im = json.getJSONObject("im");
                if (im != null) {
                    try {
                        info.imJson = new org.json.JSONObject(im.toJSONString());
                    } catch (org.json.JSONException e) {
                        CarLogger.e(TAG, "im of bangbang_info", e);
                    }
                }
                bean.bangBangInfo = info;
                item = info;
                break;
            }
            case "telinfo": {
                DCollectContactBarBean.TelInfo info = new DCollectContactBarBean.TelInfo();
                info.title = json.getString("title");
                info.icon = json.getString("icon");
                info.phonenum = json.getString("phonenum");
                // getBooleanValue yields false when isShowTips is missing, so the flag stays off
                // unless the server sends true.
                info.isShowTips = json.getBooleanValue("isShowTips");
                info.showTips = json.getString("showTips");
                bean.telInfo = info;
                item = info;
                break;
            }
            case "merchantinfo": {
                DCollectContactBarBean.DBottomMerchantBean info = new DCollectContactBarBean.DBottomMerchantBean();
                info.name = json.getString("name");
                info.icon = json.getString("icon");
                info.merchant_action = json.getString("merchant_action");
                bean.dBottomMerchantBean = info;
                item = info;
                break;
            }
            // Unrecognised kinds, including "", are ignored and item stays null.
            default:
                break;
        }
        // Only blocks that assigned item reach the ordered list.
        if (item != null) {
            bean.collectItemBeans.add(item);
        }
    }
}
