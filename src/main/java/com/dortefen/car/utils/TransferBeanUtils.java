package com.dortefen.car.utils;

import com.dortefen.lib.transfer.TransferBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jumps to web pages of the car detail pages (service and report pages).
 */
public class TransferBeanUtils {

    public static TransferBean getTransFromUrl(String url) {
        return build(url, "", false);
    }

    public static TransferBean getTransFromUrl(String url, String title) {
        return build(url, title, false);
    }

    /**
     * @param hideTitle true for a page that draws its own title bar
     */
    public static TransferBean getTransFromUrl(String url, boolean hideTitle) {
        return build(url, "", hideTitle);
    }

    private static TransferBean build(String url, String title, boolean hideTitle) {
        JSONObject content = new JSONObject();
        try {
            content.put("pagetype", "link");
            content.put("url", url);
            content.put("title", title == null ? "" : title);
            if (hideTitle) {
                content.put("showTitle", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new TransferBean("pagetrans", "core", content.toString());
    }
}
