/*
 * Parses a JSON object whose "d" array lists HTML resources, turning each element's "i", "u" and
 * "v" strings into an HtmlUpdateBean with id, url and version.
 */
package com.dortefen.parsers;

import com.dortefen.commons.entity.Group;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.model.HtmlUpdateBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlUpdateParser extends AbstractParser<Group<HtmlUpdateBean>> {

	@Override
	public Group<HtmlUpdateBean> parse(String returnstr)
			throws JSONException {
		Group<HtmlUpdateBean> htmlUpdateList = null;
		LOGGER.d("web", "  returnstr : " + returnstr);
		// Empty input gives null, but a missing "d" key gives an empty group.
		if (StringUtils.isEmpty(returnstr)) {
			return null;
		}
		htmlUpdateList = new Group<HtmlUpdateBean>();
		JSONObject data = new JSONObject(returnstr);
		if(data.has("d")){
			JSONArray array = data.getJSONArray("d");
			int size=array.length();
			LOGGER.d("web", "--array length="+size);
			for(int index=0;index<size;index++) {
				JSONObject jsObj = array.getJSONObject(index);
				HtmlUpdateBean item = new HtmlUpdateBean();
				// All three keys are read with getString, so one element missing any of them
				// throws JSONException and discards the whole list.
				item.setId(jsObj.getString("i"));
				item.setUrl(jsObj.getString("u"));
				item.setVersion(jsObj.getString("v"));
				htmlUpdateList.add(item);
			}
		}
		 
		return htmlUpdateList;
	}

}
