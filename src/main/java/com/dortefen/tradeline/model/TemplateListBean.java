package com.dortefen.tradeline.model;

/**
 * One row of the mixed search list; template A/B/C show different parts of it.
 */
public class TemplateListBean {
    public String info_id;
    public String list_name;
    public String full_path;
    public String action;
    public String title;
    public String sub_title;
    public String tag;
    public String right_tag;
    public String description;
    public String digit;
    public String digit_unit;
    public String date;
    public String img_src;
    public String sidDict;
}
