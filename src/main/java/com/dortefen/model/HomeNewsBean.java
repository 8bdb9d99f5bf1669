package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.util.ArrayList;

/**
 * Home news block: title, its items and the raw json it came from.
 */
public class HomeNewsBean implements BaseType {
    public String title;
    public ArrayList<NewsMsgBean> newsList;
    public String jsonStr;
}
