package com.dortefen.fragment.personal.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The trades and jobs the job picker of the user profile offers.
 */
public class PersonalWheelJobBean {
    public List<PersonalWheelJobItemBean> dataList = new ArrayList<PersonalWheelJobItemBean>();
}
