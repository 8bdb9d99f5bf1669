/*
 * Maps a fastjson object onto CarContentAreaBean in two passes. First the new_content array
 * becomes a list of title and content pairs. Then the optional address object fills an AddressBean
 * with location text, an action and coordinates. Both helpers write straight into the bean's
 * public fields and leave them untouched when their input is missing.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.CarContentAreaBean;
import com.dortefen.car.model.DMerchantCarDescAreaBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

import java.util.ArrayList;

public class CarContentAreaJsonParser extends DBaseCtrlJsonParser {

	public CarContentAreaJsonParser(DCtrl cell) {
		super(cell);
	}

	@Override
	public DCtrl parser(JSONObject oriJson) {

		if (oriJson == null) {
			return null;
		}
				
		CarContentAreaBean bean = new CarContentAreaBean();
		
		// fastjson getJSONArray returns null for a missing key, and parseContent checks for that.
		JSONArray new_content = oriJson.getJSONArray("new_content");
		parseContent(bean, new_content);
		
		parseAddress(oriJson, bean);
		
		return super.attachBean(bean);
	}
	
	private void parseAddress(JSONObject oriJson, CarContentAreaBean bean){
		
		JSONObject locationJsonObj = oriJson.getJSONObject("address");

		if (locationJsonObj != null) {

			bean.address = new DMerchantCarDescAreaBean.AddressBean();

			bean.address.locicon = locationJsonObj.getString("locicon");
			bean.address.loctitle = locationJsonObj.getString("loctitle");
			bean.address.loccontent = locationJsonObj.getString("loccontent");

			bean.address.action = new DMerchantCarDescAreaBean.Action();
			bean.address.action.action = locationJsonObj.getString("action");

			// lat is parsed before lon inside one try, so a value that is not a number stops both:
			// a bad lat also leaves lon unread, and the exception is only printed.
			try {
				if (locationJsonObj.containsKey("lat")) {
					bean.address.lat = Double.valueOf(locationJsonObj.getString("lat"));
				}

				if (locationJsonObj.containsKey("lon")) {
					bean.address.lon = Double.valueOf(locationJsonObj.getString("lon"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
	}
	
	private void parseContent(CarContentAreaBean bean, JSONArray new_content){
		// The list is created only for a non-empty array, so a missing or empty new_content leaves
		// bean.new_content at its default.
		if (new_content != null && new_content.size() > 0) {
			
			bean.new_content = new ArrayList<CarContentAreaBean.Content>();
			CarContentAreaBean.Content content = null;
			
			for (int i = 0; i < new_content.size(); i++) {
				
				JSONObject obj = new_content.getJSONObject(i);
				content = new CarContentAreaBean.Content();
				
				content.content = obj.getString("content");
				content.title = obj.getString("title");
				
				bean.new_content.add(content);		

			}

		}
	}

}
