/*
 * Holds the towns parsed from the near-town answer, each as a Town whose fields carry the api's
 * JSON key names.
 */
package com.dortefen.town.databean;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The towns near a location.
 */
public class WubaTownWrapper implements BaseType {

    /**
     * Starts as an empty list, so an answer without towns yields no entries rather than null.
     */
    public List<Town> nearTowns = new ArrayList<Town>();

    /**
     * A town as the town api gives it.
     */
    public static class Town implements Serializable {
        private static final long serialVersionUID = 1L;

        public String town;
        public String town_id;
        public String othername;
        public String province_id;
        public String city_id;
        public String county_id;
        public String dirname;
        public String wbcid;
    }
}
