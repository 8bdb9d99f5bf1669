/*
 * Turns the detail-page JSON response into a DetailBaseBean: the top-level message and status,
 * then a data object whose list, bottom reply bar, manager menu, right button, share options, log
 * parameters and tips are each read by a helper. List entries are built by reflection: each key of
 * each list element is looked up in a registry of classes, and the new object either joins the
 * flat list itself or adds its expanded children, as the reply areas do. While filling the list
 * the parser records the positions of the reply titles and of the hot-reply expand row. Missing
 * sections give null fields, while invalid top-level JSON makes parse throw JSONException.
 */
package com.dortefen.tribe.detail.parser;

import com.dortefen.tribe.base.entity.AbstractParser;
import com.dortefen.tribe.detail.entity.AbsDetailItemParser;
import com.dortefen.tribe.detail.entity.ActivityBean;
import com.dortefen.tribe.detail.entity.AllReplyAreaParser;
import com.dortefen.tribe.detail.entity.ContentTextBean;
import com.dortefen.tribe.detail.entity.DetailBaseBean;
import com.dortefen.tribe.detail.entity.DetailLabelBean;
import com.dortefen.tribe.detail.entity.HotReplyAreaParser;
import com.dortefen.tribe.detail.entity.IDetailItemBean;
import com.dortefen.tribe.detail.entity.InteractiveBean;
import com.dortefen.tribe.detail.entity.PictureAreaParser;
import com.dortefen.tribe.detail.entity.RelatedBean;
import com.dortefen.tribe.detail.entity.ReplyExpandItemBean;
import com.dortefen.tribe.detail.entity.ReplyItemBean;
import com.dortefen.tribe.detail.entity.ReplyTitleBean;
import com.dortefen.tribe.detail.entity.ShareBean;
import com.dortefen.tribe.detail.entity.TitleBean;
import com.dortefen.tribe.detail.entity.TribeGapBean;
import com.dortefen.tribe.detail.entity.UserInfoBean;
import com.dortefen.tribe.detail.entity.VideoBean;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailBaseBeanParser extends AbstractParser<DetailBaseBean> {

    /**
     * Maps a list-element key to the class built for it; each class needs a public constructor
     * taking a JSONObject, because parserListDataBean finds it with getConstructor, which sees
     * public constructors only.
     */
    private HashMap<String, Class<? extends AbsDetailItemParser>> parsersHashMap = new HashMap<String, Class<? extends AbsDetailItemParser>>();

    public DetailBaseBeanParser() {
        super();
        // Must run here, before any parse, or every list key would be unknown and the list would
        // come back empty.
        registerItemBeanParser();
    }

    /**
     * A registered class that implements IDetailItemBean becomes one list row; any other class is
     * treated as an area and contributes the rows from its getMultiItemBeans.
     */
    private void registerItemBeanParser() {
        parsersHashMap.put("title", TitleBean.class);
        parsersHashMap.put("user", UserInfoBean.class);
        parsersHashMap.put("content", ContentTextBean.class);
        parsersHashMap.put("activity", ActivityBean.class);
        parsersHashMap.put("pic_list", PictureAreaParser.class);
        parsersHashMap.put("video", VideoBean.class);
        parsersHashMap.put("related", RelatedBean.class);
        parsersHashMap.put("userSystemLabel", DetailLabelBean.class);
        parsersHashMap.put("section_gap", TribeGapBean.class);
        parsersHashMap.put("reply_title", ReplyTitleBean.class);
        parsersHashMap.put("hot_reply_list", HotReplyAreaParser.class);
        parsersHashMap.put("reply_list", AllReplyAreaParser.class);
        parsersHashMap.put("interactive", InteractiveBean.class);
    }

    @Override
    public DetailBaseBean parse(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        DetailBaseBean bean = new DetailBaseBean();
        bean.message = jsonObject.optString("message");
        bean.status = jsonObject.optInt("status");
        // A missing or non-object data field leaves bean.data null, so callers have to check it.
        bean.data = parserDetailData(jsonObject.optJSONObject("data"));
        return bean;
    }

    private DetailBaseBean.DetailData parserDetailData(JSONObject dataObj) {
        if (dataObj == null) {
            return null;
        }
        DetailBaseBean.DetailData detailData = new DetailBaseBean.DetailData();
        // optString returns an empty string for absent keys, so these string fields are never
        // null.
        detailData.lastInfoId = dataObj.optString("lastinfoid");
        detailData.securityCode = dataObj.optString("securityCode");
        detailData.navTitle = dataObj.optString("nav_title");
        // Each helper returns null for a missing section, except parserLogJson, which returns an
        // empty map.
        detailData.listDataBean = parserListDataBean(dataObj.optJSONArray("list"));
        detailData.bottomReply = parserBottomReply(dataObj.optJSONObject("bottom_reply"));
        detailData.manager = parserManager(dataObj.optJSONObject("manager"));
        detailData.rightBtn = parserRightButtonStatus(dataObj.optJSONObject("right_btn"));
        detailData.shareBean = parserShare(dataObj.optJSONObject("share"));
        detailData.logJsonParams = parserLogJson(dataObj.optJSONObject("log_json"));
        detailData.tips = parserTips(dataObj.optJSONObject("tips"));
        return detailData;
    }

    /**
     * Returns null only when list is absent; otherwise both lists start empty, so the addAll calls
     * below never meet null.
     */
    private DetailBaseBean.ListDataBean parserListDataBean(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        DetailBaseBean.ListDataBean listDataBean = new DetailBaseBean.ListDataBean();
        listDataBean.list = new ArrayList<>();
        listDataBean.allReplyHotItemList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Unknown keys are ignored; an element holding several known keys yields one entry
                // per key, in the order keys() returns them.
                if (parsersHashMap.containsKey(key)) {
                    try {
                        JSONObject itemObj = jsonObject.optJSONObject(key);
                        if (itemObj == null) {
                            continue;
                        }
                        // Any failure from here on, including a failed reflective constructor, is
                        // caught for this key only: it is printed, and the parser moves on to the
                        // next key.
                        Constructor constructor = parsersHashMap.get(key).getConstructor(JSONObject.class);
                        AbsDetailItemParser itemBean = (AbsDetailItemParser) constructor.newInstance(itemObj);
                        if (itemBean instanceof IDetailItemBean) {
                            // The user item is kept in userInfoItemBean as well as added to the
                            // list; a later user key would replace that reference.
                            if (itemBean instanceof UserInfoBean) {
                                listDataBean.userInfoItemBean = (UserInfoBean) itemBean;
                            }
                            if (key.equals("reply_title") && itemBean instanceof ReplyTitleBean) {
                                ReplyTitleBean replyTitleBean = (ReplyTitleBean) itemBean;
                                // A title whose replyType is "1" is still listed but not recorded;
                                // any other type becomes the all-replies title, and its index is
                                // the list size before the add, which is its own position, e.g. 7
                                // when seven rows precede it.
                                if (!"1".equals(replyTitleBean.replyType)) {
                                    listDataBean.allReplyTitleBean = replyTitleBean;
                                    listDataBean.curAllReplyTitleIndex = listDataBean.list.size();
                                }
                            }
                            listDataBean.list.add((IDetailItemBean) itemBean);
                        } else {
                            // An area with no children adds nothing; for hot replies that also
                            // leaves hotReplyCount and both hot indexes unchanged.
                            ArrayList multiItemBeans = itemBean.getMultiItemBeans();
                            if (multiItemBeans == null || multiItemBeans.isEmpty()) {
                                continue;
                            }
                            if (key.equals("hot_reply_list")) {
                                // Keeps the full hot-reply count even when only five are shown.
                                listDataBean.hotReplyCount = multiItemBeans.size();
                                if (multiItemBeans.size() > 5) {//热门评论只展示5个，其他的折叠
                                    // Example with 8 hot replies and 10 rows already listed: all 8
                                    // get locations 1 to 8 and go into allReplyHotItemList, the
                                    // list gains replies 1 to 5 and one expand row, and
                                    // curHotExpandIndex is 10 + 5 = 15, the expand row's position.
                                    // With five or fewer, no locations are set here.
                                    addExtraAttrs(multiItemBeans);
                                    listDataBean.allReplyHotItemList.addAll(multiItemBeans);
                                    ArrayList replyItemBeanList = new ArrayList();
                                    // Indexes 0 to 4 are always present because this branch needs
                                    // more than five replies.
                                    for (int j = 0; j < 6; j++) {
                                        if (j == 5) {//热门区域第六个元素是【共xx热门评论 >】 不是Recyclerview中adapter的第6个位置！！！
                                            replyItemBeanList.add(new ReplyExpandItemBean());
                                        } else if (j == 4) {//要隐藏第五个元素下的分割线
                                            ((ReplyItemBean) multiItemBeans.get(j)).hideDivider = true;
                                            replyItemBeanList.add(multiItemBeans.get(j));
                                        } else {
                                            replyItemBeanList.add(multiItemBeans.get(j));
                                        }
                                    }
                                    listDataBean.curHotExpandIndex = listDataBean.list.size() + 5;// 在list中的位置,第一个元素rv中是adapter的第一个位置
                                    multiItemBeans = replyItemBeanList;
                                }
                                // The index of the row added just before this area, taken before
                                // the addAll below; it is -1 when the hot replies come first in
                                // the list.
                                listDataBean.curHotReplyTitleIndex = listDataBean.list.size() - 1;
                            }
                            if (key.equals("reply_list")) {
                                // Every reply in this area gets a 1-based location, and
                                // allReplyCount counts only the replies in this response.
                                addExtraAttrs(multiItemBeans);
                                listDataBean.allReplyCount = multiItemBeans.size();
                            }
                            // Empty areas were skipped above, and a folded hot list has six rows,
                            // so this check always passes here.
                            if (!multiItemBeans.isEmpty()) {
                                listDataBean.list.addAll(multiItemBeans);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return listDataBean;
    }

    /**
     * Writes 1-based positions, e.g. the third reply gets location 3; the cast means any child
     * that is not a ReplyItemBean throws, and the caller's catch then drops the whole area.
     */
    private void addExtraAttrs(ArrayList<IDetailItemBean> multiItemBeans) {
        ReplyItemBean replyItemBean;
        for (int j = 0, size = multiItemBeans.size(); j < size; j++) {
            replyItemBean = (ReplyItemBean) multiItemBeans.get(j);
            replyItemBean.location = j + 1;
        }
    }
    /**
     * Each value is stored through optString, so numbers come out as their text form; the result
     * is an empty map, never null, when log_json is absent.
     */
    private HashMap<String, String> parserLogJson(JSONObject jsonObject) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (jsonObject != null) {
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = jsonObject.optString(key);
                hashMap.put(key, value);
            }
        }
        return hashMap;

    }

    private DetailBaseBean.BottomReply parserBottomReply(JSONObject jsonObject) {
        if (jsonObject != null) {
            DetailBaseBean.BottomReply bottomReply = new DetailBaseBean.BottomReply();
            bottomReply.likeCount = jsonObject.optString("like_count");
            bottomReply.likeStatus = jsonObject.optString("like_state");
            bottomReply.replyHint = jsonObject.optString("reply_hint");
            /**是否收藏*/
            bottomReply.isCollect = jsonObject.optBoolean("iscollect");
            return bottomReply;
        }
        return null;
    }

    private DetailBaseBean.Manager parserManager(JSONObject jsonObject) {
        if (jsonObject != null) {
            DetailBaseBean.Manager manager = new DetailBaseBean.Manager();
            manager.menuList = parserManagerMenu(jsonObject.optJSONArray("menu"));
            manager.status = parserManagerStatus(jsonObject.optJSONObject("status"));
            return manager;
        }
        return null;
    }

    /**
     * Fields absent from an element become empty strings, and local becomes 0.
     */
    private ArrayList<DetailBaseBean.ManagerMenu> parserManagerMenu(JSONArray ja) {
        if (ja != null) {
            ArrayList<DetailBaseBean.ManagerMenu> list = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                DetailBaseBean.ManagerMenu managerMenu = new DetailBaseBean.ManagerMenu();
                JSONObject jsonObject = ja.optJSONObject(i);
                managerMenu.icon = jsonObject.optString("icon");
                managerMenu.text = jsonObject.optString("text");
                managerMenu.url = jsonObject.optString("url");
                managerMenu.action = jsonObject.optString("action");
                managerMenu.bl_buttonvalue = jsonObject.optString("bl_buttonvalue");
                managerMenu.status = jsonObject.optString("status");
                managerMenu.message = jsonObject.optString("message");
                managerMenu.local = jsonObject.optInt("local");
                list.add(managerMenu);
            }
            return list;
        }
        return null;
    }

    private DetailBaseBean.ManagerStatus parserManagerStatus(JSONObject jsonObject) {
        if (jsonObject != null) {
            DetailBaseBean.ManagerStatus status = new DetailBaseBean.ManagerStatus();
            status.isHot = jsonObject.optString("is_hot");
            status.isTopping = jsonObject.optString("is_topping");
            return status;
        }
        return null;
    }

    private DetailBaseBean.RightButtonStatus parserRightButtonStatus(JSONObject jsonObject) {
        if (jsonObject != null) {
            DetailBaseBean.RightButtonStatus rightButtonStatus = new DetailBaseBean.RightButtonStatus();
            rightButtonStatus.action = jsonObject.optString("action");
            rightButtonStatus.icon = jsonObject.optString("icon");
            rightButtonStatus.type = jsonObject.optString("type");
            return rightButtonStatus;
        }
        return null;
    }

    /**
     * With no share_list, or an empty one, the share returns without shareList being assigned;
     * entries that are not objects are skipped.
     */
    private ShareBean parserShare(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        ShareBean share = new ShareBean();
        share.state = jsonObject.optInt("state");
        share.text = jsonObject.optString("text");
        share.state = jsonObject.optInt("state");
        JSONObject mopObject = jsonObject.optJSONObject("magic_minerOre");
        if (mopObject != null) {
            share.magicMinerOre = new ShareBean.MagicMinerOre();
            share.magicMinerOre.add_minerOre_url = mopObject.optString("add_minerOre_url");
        }
        JSONArray ja = jsonObject.optJSONArray("share_list");
        if (ja == null || ja.length() == 0) {
            return share;
        }

        int shareLength = ja.length();
        share.shareList = new ArrayList<>();
        for (int i = 0; i < shareLength; i++) {
            JSONObject shareObj = ja.optJSONObject(i);
            if (shareObj == null) {
                continue;
            }
            ShareBean.ShareEntity entity = new ShareBean.ShareEntity();
            entity.type = shareObj.optString("type");
            entity.content = shareObj.optString("content");
            entity.imgUrl = shareObj.optString("img_url");
            entity.placeholder = shareObj.optString("placeholder");
            entity.shareTo = shareObj.optString("shareto");
            entity.title = shareObj.optString("title");
            entity.url = shareObj.optString("url");
            entity.dataURL = shareObj.optString("dataurl");
            entity.localUrl = shareObj.optString("localurl");
            entity.wxMiniProId = shareObj.optString("wxminiproid");
            entity.wxMiniProPath = shareObj.optString("wxminipropath");
            entity.wxMiniProPic = shareObj.optString("wxminipropic");
            entity.wxMiniProVersionType = shareObj.optString("wxminiproversiontype");
            // True only when hasPic reads as the integer 1; absent or any other value gives false.
            entity.hasPic = shareObj.optInt("hasPic") == 1 ? true : false;
            entity.viewCount = shareObj.optString("pv");
            share.shareList.add(entity);
        }

        return share;
    }

    private DetailBaseBean.Tips parserTips(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        DetailBaseBean.Tips tips = new DetailBaseBean.Tips();
        tips.type = jsonObject.optString("type");
        tips.usertype = jsonObject.optString("usertype");
        tips.action = jsonObject.optString("action");
        tips.text = jsonObject.optString("text");
        tips.click = jsonObject.optString("click");
        tips.message = jsonObject.optString("message");
        JSONObject style = jsonObject.optJSONObject("style");
        // style is always created, so tips.style is never null; without a style object, color and
        // font keep their StyleBean defaults.
        tips.style = new DetailBaseBean.StyleBean();
        if (style != null) {
            tips.style.color = style.optString("color");
            tips.style.font = style.optString("font");
        }
        return tips;
    }
}
