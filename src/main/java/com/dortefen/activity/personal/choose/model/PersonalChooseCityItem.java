package com.dortefen.activity.personal.choose.model;

/**
 * One place of the four-level hometown picker (province, city, county, town). isNoReal marks a
 * stand-in row (e.g. the city level of a municipality): it can be picked but is left out of the
 * saved path.
 */
public class PersonalChooseCityItem {
    public String id;
    public String name;
    public boolean isNoReal;
}
