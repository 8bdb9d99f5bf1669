/*
 * Builds a PublishGroupBean from a publish configuration JSON. Entries of "actions" become
 * HomePublishBean items, grouped into pages of at most four, each page held by one PublishBean.
 * When preferences hold a click from the last two weeks whose type occurs in the JSON, resort
 * moves the matching entries to the front and marks them as recently used. The optional "tribe"
 * and "ugc" sections and "version" are parsed separately. All methods are static; the only outside
 * state read is those two preference values.
 */
package com.dortefen.parsers;

import com.dortefen.commons.entity.Group;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.model.HomePublishBean;
import com.dortefen.model.PublishBean;
import com.dortefen.model.PublishGroupBean;
import com.dortefen.model.PublishTribeBean;
import com.dortefen.model.PublishUgcBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishParser {
    
    public static PublishGroupBean parsejson(String json) throws JSONException, IOException {
        PublishGroupBean publish      = new PublishGroupBean();
        Group<PublishBean> beans      = new Group<PublishBean>();
        JSONObject jsonObject     = new JSONObject(json);
        HomePublishBean cate          = null;
        publish.setBeans(beans);
        if (jsonObject.has("actions")) {
            JSONArray actions_array = jsonObject.getJSONArray("actions");
            PublishBean publish_bean = null;
            Group<HomePublishBean> publish_group = null;
            // Null means no reordering applies; otherwise the group has one item per action, so
            // get(i) matches index i.
            Group<HomePublishBean> hpublishBeans = resort(json, actions_array);
            for (int i = 0; i < actions_array.length(); i++) {
            	
            	if(hpublishBeans != null) 
            		cate = hpublishBeans.get(i);
            	else 
            		cate = homePublishBeanParser(actions_array.getJSONObject(i));
                
                // Each index divisible by 4 starts a new page, e.g. 10 actions give pages of 4, 4
                // and 2 items.
                if (i % 4 == 0) {
                    publish_group = new Group<HomePublishBean>();
                    publish_bean = new PublishBean();
                    publish_bean.setBeans(publish_group);
                    beans.add(publish_bean);
                }
                publish_group.add(cate);
            }
        }

        publish.setTribe(tribeParser(jsonObject));
        publish.setUgc(ugcParser(jsonObject));
        if(jsonObject.has("version"))
            publish.setVersion(jsonObject.getString("version"));
        return publish;
    }
    
    /**
     * 重新排序，把最近使用的排到第一个
     */
    private static Group<HomePublishBean> resort(String json, JSONArray actions_array) throws JSONException {
    	
    	long timeMills = System.currentTimeMillis();
    	// 保存最近使用时间需要相对于当前时间小于2周
    	long twoWeekmilis = 14 * 1000 * 60 * 60 * 24L;
    	
    	long resentTime = timeMills - twoWeekmilis;
    	long recentClick = PublicPreferencesUtils.getHomePublishRecentClickTime();
    	String recentClickType = PublicPreferencesUtils.getHomePublishRecentClickType();
    	
    	Group<HomePublishBean> hpb = null;
    	// All three must hold: a click was stored, it is newer than two weeks ago, and the type
    	// text occurs anywhere in the raw JSON (a substring match, not a list_name match).
    	if(recentClick > 0 && recentClick > resentTime && json.contains(recentClickType)) {
    		hpb = new Group<HomePublishBean>();
    		
    		int len = actions_array.length();
        	for(int i = 0 ; i < len; i++) {
        		HomePublishBean cate = homePublishBeanParser(actions_array.getJSONObject(i));
        		if(recentClickType.equals(cate.getListName())) {
        			cate.setRecentUse(true);
        			// Inserting at 0 puts matches in reverse order: if A and then B match, the
        			// result starts B, A.
        			hpb.add(0, cate);
        		}else {
        			hpb.add(cate);
        		}
        	}
    	}
    	
    	return hpb;
    }

    /**
     * parse tribe
     */
    private static PublishTribeBean tribeParser(JSONObject jsonobj) throws JSONException {
        PublishTribeBean bean = null;
        if(!jsonobj.has("tribe")){
            return null;
        }
        jsonobj = jsonobj.getJSONObject("tribe");
        bean = new PublishTribeBean();
        bean.title = jsonobj.optString("title");
        bean.subtitle = jsonobj.optString("subtitle");
        bean.description = jsonobj.optString("description");
        bean.icon = jsonobj.optString("icon");
        JSONObject textArea = jsonobj.optJSONObject("pubTextArea");
        if(textArea!=null){
            bean.tipsAction = textArea.optString("action");
            bean.tips = textArea.optString("text");
            bean.albumAction = textArea.optString("albumAction");
            bean.videoAction = textArea.optString("videoAction");
            bean.cameraAction = textArea.optString("cameraAction");
        }
        textArea = jsonobj.optJSONObject("tribeTopicArea");
        if(textArea!=null){
            bean.theme = textArea.optString("theme");
            JSONArray style1 = textArea.optJSONArray("styleOne");
            // "styleOne" needs at least two rows to fill lineOne and lineTwo; extra rows are
            // ignored, and with fewer both stay unset.
            if(style1!=null&&style1.length()>=2){
                bean.lineOne = topicParser(style1.optJSONArray(0));
                bean.lineTwo = topicParser(style1.optJSONArray(1));
            }
            style1 = textArea.optJSONArray("styleTwo");
            if(style1!=null&&style1.length()>=1){
                bean.styleTwo = topicParser(style1.optJSONArray(0));
            }
        }
        return bean;
    }

    /**
     * Converts each element of one topic row into a TribeTopic, keeping order; a null row gives
     * null.
     */
    private static List<PublishTribeBean.TribeTopic> topicParser(JSONArray arr){
        if(arr==null) return null;
        List<PublishTribeBean.TribeTopic> list = new ArrayList<>();
        for (int i=0;i<arr.length();i++){
            PublishTribeBean.TribeTopic topic = new PublishTribeBean.TribeTopic();
            JSONObject obj = arr.optJSONObject(i);
            topic.icon = obj.optString("icon");
            topic.action = obj.optString("action");
            topic.id = obj.optString("id");
            topic.title = obj.optString("title");
            topic.subtitle = obj.optString("subtitle");
            list.add(topic);
        }
        return list;
    }

    /**
     * Returns null when "ugc" is absent; missing fields become "" through optString.
     */
    private static PublishUgcBean ugcParser(JSONObject jsonobj) throws JSONException {
        PublishUgcBean bean = null;
        if(!jsonobj.has("ugc")){
            return null;
        }
        jsonobj = jsonobj.getJSONObject("ugc");
        bean = new PublishUgcBean();
        bean.setTopic(jsonobj.optString("topic"));
        bean.setTitle(jsonobj.optString("title"));
        bean.setContent(jsonobj.optString("content"));
        bean.setAction(jsonobj.optString("action"));
        bean.setButton(jsonobj.optString("button"));
        bean.setButtonaction(jsonobj.optString("buttonaction"));
        bean.setUgcid(jsonobj.optString("ugcid"));
        return bean;
    }

    /**
     * Only keys that are present are copied; getBoolean accepts true/false or the strings
     * "true"/"false".
     */
    private static HomePublishBean homePublishBeanParser(JSONObject jsonobj) throws JSONException {
        HomePublishBean bean = null;
        if(jsonobj==null) return null;

        bean = new HomePublishBean();
        
        if(jsonobj.has("action"))
        	bean.setAction(jsonobj.getString("action"));
        
        if(jsonobj.has("needLogin"))
        	bean.setNeedLogin(jsonobj.getBoolean("needLogin"));
        
        if(jsonobj.has("icon"))
        	bean.setIcon(jsonobj.getString("icon"));
        
        if(jsonobj.has("list_name"))
        	bean.setListName(jsonobj.getString("list_name"));
        
        if(jsonobj.has("name"))
        	bean.setName(jsonobj.getString("name"));
        
        if(jsonobj.has("cateid"))
        	bean.setCateid(jsonobj.getString("cateid"));
        
        return bean;
    }
}
