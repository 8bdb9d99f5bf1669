package com.dortefen.car.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The car publish page's "show_publish_leadingpage" web action: the guide pictures shown one after
 * another over the page.
 */
public class CarPublishGuideBean extends ActionBean {

    public final List<String> pics = new ArrayList<>();

    public CarPublishGuideBean(String action) {
        super(action);
    }

    @Override
    protected WebActionErr check() {
        return pics.isEmpty() ? new WebActionErr(1, "pics is required") : null;
    }

    @Override
    public String help() {
        return "show_publish_leadingpage: {pics: [url, ...]}";
    }
}
