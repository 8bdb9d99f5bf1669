/*
 * Turns a home news JSON string into a HomeNewsBean with an optional top-level title and one
 * NewsMsgBean per element of the "data" array. Each NewsMsgBean can carry a name, a trade line, a
 * "first" Message, an ordered list of "other" Messages and a "more" Message. Every key is checked
 * with has() before it is read, so a missing key leaves the field at its default. A key that is
 * present but has the wrong JSON type throws JSONException, which aborts the whole parse. The raw
 * input string is kept on the bean.
 */
package com.dortefen.parsers;

import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.HomeNewsBean;
import com.dortefen.model.NewsMsgBean;
import com.dortefen.model.NewsMsgBean.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewsParser extends AbstractParser<HomeNewsBean>{
	
	private static final String KEY_DATA = "data";
	
    /**
     * Shares the key "title" with KEY_FIRST_TITLE, but this one is read from the top-level object
     * and that one from inside "firstinfo".
     */
    private static final String KEY_TITLE = "title";
    
    private static final String KEY_NAME = "tradename";
    
    private static final String KEY_TRADE = "tradeline";
    
    private static final String KEY_FIRST = "firstinfo";
    
    private static final String KEY_FIRST_TITLE = "title";
    
    private static final String KEY_FIRST_IMAGE = "imgurl";
    
    private static final String KEY_FIRST_ACTION = "targetAction";
    
    private static final String KEY_FIRST_DES = "des";
    
    private static final String KEY_FIRST_TIME = "infoTime";
    
    private static final String KEY_OTHER = "otherInfoList";
    
    private static final String KEY_OTHER_ACTION = "targetAction";
    
    /**
     * This value ends up in Message.title, not desc, for "other" entries.
     */
    private static final String KEY_OTHER_INFODES = "infodes";
    
    private static final String KEY_OTHER_TIME = "infoTime";
    
    private static final String KEY_MORE = "moreinfo";
    
    private static final String KEY_MORE_ACTION = "targetAction";
    
    /**
     * The "more" text is stored in Message.title of the more Message.
     */
    private static final String KEY_MORE_TEXT = "more";

	@Override
	public HomeNewsBean parse(String jsonStr) throws JSONException {
		LOGGER.d("HomeMessageParser", "content " + jsonStr);
		// Null or empty input yields null rather than an empty bean, so callers must handle null.
		if(TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		
		HomeNewsBean homeNewsBean = new HomeNewsBean();
		// Malformed or non-object JSON throws JSONException to the caller.
		JSONObject jsonObject = new JSONObject(jsonStr);
		if(jsonObject.has(KEY_TITLE)) {
			homeNewsBean.title = jsonObject.getString(KEY_TITLE);
		}
		// Without "data", newsList is never assigned, while title and jsonStr are still filled.
		if(jsonObject.has(KEY_DATA)) {
			JSONArray dataArray = jsonObject.getJSONArray(KEY_DATA);
			// These locals are reused across iterations, but a fresh NewsMsgBean and Message are
			// created each time, so entries never share objects.
			NewsMsgBean newsMsgBean = null;
			Message message = null;
			JSONObject object = null;
			ArrayList<NewsMsgBean> data = new ArrayList<NewsMsgBean>();
			int len = dataArray.length();
			for(int i = 0; i < len; i++) {
				// A non-object element makes getJSONObject throw, failing the whole list rather
				// than skipping that element.
				object = dataArray.getJSONObject(i);
				newsMsgBean = new NewsMsgBean();
				if(object.has(KEY_NAME)) {
					newsMsgBean.name = object.getString(KEY_NAME);
				}
				if(object.has(KEY_TRADE)) {
					newsMsgBean.trade = object.getString(KEY_TRADE);
				}
				if(object.has(KEY_FIRST)) {
					JSONObject firstInfo = object.getJSONObject(KEY_FIRST);
					message = new Message();
					if(firstInfo.has(KEY_FIRST_TITLE)) {
						message.title = firstInfo.getString(KEY_FIRST_TITLE);
					}
					if(firstInfo.has(KEY_FIRST_IMAGE)) {
						message.imgurl = firstInfo.getString(KEY_FIRST_IMAGE);
					}
					if(firstInfo.has(KEY_FIRST_ACTION)) {
						message.action = firstInfo.getString(KEY_FIRST_ACTION);
					}
					if(firstInfo.has(KEY_FIRST_DES)) {
						message.desc = firstInfo.getString(KEY_FIRST_DES);
					}
					if(firstInfo.has(KEY_FIRST_TIME)) {
						message.time = firstInfo.getString(KEY_FIRST_TIME);
					}
					newsMsgBean.first = message;
				}
				if(object.has(KEY_OTHER)) {
					JSONArray otherArray = object.getJSONArray(KEY_OTHER);
					Message message_other = null;
					ArrayList<Message> others = new ArrayList<Message>();
					int otherLen = otherArray.length();
					// Entries keep their array order, so others.get(0) is the first element of
					// otherInfoList.
					for(int j = 0; j < otherLen; j++) {
						message_other = new Message();
						JSONObject otherObject = otherArray.getJSONObject(j);
						if(otherObject.has(KEY_OTHER_ACTION)) {
							message_other.action = otherObject.getString(KEY_OTHER_ACTION);
						}
						if(otherObject.has(KEY_OTHER_INFODES)) {
							message_other.title = otherObject.getString(KEY_OTHER_INFODES);
						}
						if(otherObject.has(KEY_OTHER_TIME)) {
							message_other.time = otherObject.getString(KEY_OTHER_TIME);
						}
						others.add(message_other);
					}
					newsMsgBean.other = others;
				}
				if(object.has(KEY_MORE)) {
					JSONObject moreObject = object.getJSONObject(KEY_MORE);
					// A new Message is created here so the first Message already attached to this
					// entry is not overwritten.
					message = new Message();
					if(moreObject.has(KEY_MORE_ACTION)) {
						message.action = moreObject.getString(KEY_MORE_ACTION);
					}
					if(moreObject.has(KEY_MORE_TEXT)) {
						message.title = moreObject.getString(KEY_MORE_TEXT);
					}
					newsMsgBean.more = message;
				}
				data.add(newsMsgBean);
			}
			homeNewsBean.newsList = data;
		}
		// Set on every non-empty input, including when "data" is absent.
		homeNewsBean.jsonStr = jsonStr;
		return homeNewsBean;
	}

}
