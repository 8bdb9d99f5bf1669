package com.dortefen.imsg.test;

/**
 * One entry of the IM test list: name is shown, tag picks the fragment, type the message builder.
 */
public class IMTestTypeBean {
    public String name;
    public String tag;
    public String type;

    public IMTestTypeBean(String name, String tag, String type) {
        this.name = name;
        this.tag = tag;
        this.type = type;
    }

    @Override
    public String toString() {
        return name;
    }
}
