package com.dortefen.fragment.personal.bean;

import com.dortefen.database.client.model.AreaBean;

/**
 * One row of the area picker of the user profile: the area's id, its name shown (text), its
 * directory name (ext) and the area record it was made from.
 */
public class PersonalWheelCityBean {
    public String id;
    public String text;
    public String ext;
    public AreaBean areaBean;
    /** Set on the first row of the first level, the whole city, whose text is "全" + its name. */
    public boolean isfirstPostion;
}
