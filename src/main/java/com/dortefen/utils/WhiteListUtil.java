package com.dortefen.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether an address belongs to a white-listed domain. The list is the one the white-list update
 * service stores (a JSON array or a comma/space separated list of domains); a domain also covers
 * its sub-domains.
 */
public class WhiteListUtil {

    static List<String> domains(String content) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(content)) {
            return result;
        }
        String trimmed = content.trim();
        if (trimmed.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(trimmed);
                for (int i = 0; i < array.length(); i++) {
                    String d = array.optString(i).trim();
                    if (!d.isEmpty()) {
                        result.add(d.toLowerCase());
                    }
                }
                return result;
            } catch (Exception ignored) {
                // not JSON: read as a plain list
            }
        }
        for (String d : trimmed.split("[,;\\s]+")) {
            if (!d.isEmpty()) {
                result.add(d.toLowerCase());
            }
        }
        return result;
    }

    public static boolean isInWhiteList(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url.trim()).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase();
        for (String domain : domains(WubaPersistentUtils.getWhiteListContent(context))) {
            String d = domain.startsWith(".") ? domain.substring(1) : domain;
            if (host.equals(d) || host.endsWith("." + d)) {
                return true;
            }
        }
        return false;
    }
}
