/*
 * Carries the send_serial_code request, an ordered list of URLs with method and body plus the JS
 * callback to receive the status codes.
 */
package com.dortefen.hybrid.netqueue;

import com.dortefen.android.web.parse.ActionBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * send_serial_code：按顺序逐个请求一组地址 {data:[{url, method: get|post, body}], callback}
 */
public class NetQueueBean extends ActionBean {

    /**
     * Requests are made in this order, one after another.
     */
    public ArrayList<UrlBean> data = new ArrayList<>();
    public String callback;

    public NetQueueBean(String action) {
        super(action);
    }

    @Override
    public String help() {
        return "send_serial_code: {data:[{url, method: get|post, body}], callback}";
    }

    public static class UrlBean implements Serializable {
        public String url;
        /**
         * Only "post", in any letter case, makes a POST; every other value is sent as GET.
         */
        public String method;
        public String body;
    }
}
