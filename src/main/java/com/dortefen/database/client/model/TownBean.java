package com.dortefen.database.client.model;

/**
 * A town (small town site) with the county, city and province it belongs to.
 */
public class TownBean {
    public String id;
    public String name;
    public String othername;
    public String dirname;
    public String pinyin;
    public String countyid;
    public String countyname;
    public String cityid;
    public String cityname;
    public String provinceid;
    public String provincename;
}
