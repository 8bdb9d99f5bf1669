package com.dortefen.town.databean;

import java.io.Serializable;

/**
 * The town to switch to: its id, name, dirname, pinyin and county id, the city the user was in,
 * and the needback flag sent back to the server.
 */
public class WubaTownBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String dirname;
    public String pinyin;
    public String coutryid;
    public String needback;
    public String originCityId;
}
