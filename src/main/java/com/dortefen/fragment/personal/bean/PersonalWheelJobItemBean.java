package com.dortefen.fragment.personal.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One trade of the job picker of the user profile, with the jobs under it.
 */
public class PersonalWheelJobItemBean {
    public String id;
    public String name;
    public List<PersonalJobSubItem> sublist = new ArrayList<PersonalJobSubItem>();

    /**
     * One job (or, at the top of the second list, the trade itself).
     */
    public static class PersonalJobSubItem {
        public String id;
        public String name;
    }
}
