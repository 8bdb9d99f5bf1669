/*
 * Holds the target package, class and address of an open_app request in final fields, exactly as
 * the parser read them. Keys missing from the message arrive as empty strings, not null.
 */
package com.dortefen.android.hybrid.openapp;

import com.dortefen.android.web.parse.ActionBean;

/** A page asking to open another app, by component and/or address. */
public class OpenAppBean extends ActionBean {
    private final String packageName;
    private final String className;
    private final String url;

    public OpenAppBean(String packageName, String className, String url) {
        super(OpenAppParser.ACTION);
        this.packageName = packageName;
        this.className = className;
        this.url = url;
    }

    public String packageName() {
        return packageName;
    }

    public String className() {
        return className;
    }

    public String url() {
        return url;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + OpenAppParser.ACTION + "\",\"package\":\"..\",\"class\":\"..\",\"url\":\"..\"}";
    }
}
