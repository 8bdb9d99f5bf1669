/*
 * Builds a JSON string of shared attributes from login and public preference values, writing only
 * the keys the caller asks for. The keys that getCommonAttribute recognizes are the three that
 * attributes() lists.
 */
package com.dortefen.wmda

import com.dortefen.commons.utils.PublicPreferencesUtils
import com.dortefen.walle.ext.login.LoginPreferenceUtils
import com.dortefen.wmda.api.ICustomAttributeProvider

import java.util.ArrayList

import org.json.JSONObject

class ConfigProvider:ICustomAttributeProvider {


    fun attributes(): ArrayList<String> {
        return ArrayList<String>().apply {
            add("user_id")
            add("city")
            add("location")
        }
    }

    override fun getCommonAttribute(configs: ArrayList<String>): String {
        val jsonObject = JSONObject()
        try {
            for (key in configs) {
                // Keys matching no branch are skipped, so ["city", "foo"] yields only a nested
                // city object; a repeated key is put again and replaces the earlier value.
                when (key) {
                    "user_id" -> jsonObject.put("user_id", LoginPreferenceUtils.getUserId())
                    "city" ->{
                        val cityInfo = JSONObject()
                        cityInfo.put("area", PublicPreferencesUtils.getCityId())
                        cityInfo.put("gps_area", PublicPreferencesUtils.getLocationCityId())
                        jsonObject.put("city", cityInfo)
                    }
                    "location" -> {
                        val locationInfo = JSONObject()
                        locationInfo.put("latitude", PublicPreferencesUtils.getLat())
                        locationInfo.put("longitude", PublicPreferencesUtils.getLon())
                        jsonObject.put("location", locationInfo)
                    }
                }
            }
        }catch (e: Exception ){
            e.printStackTrace()
        }

        // If a getter or put throws, the keys already written are kept and their text is still
        // returned.
        return jsonObject.toString()

    }

}
