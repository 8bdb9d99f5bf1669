/*
 * List of search entries. Each entry holds a keyword, a raw json string, a type, an action, a list
 * name and a display category id, plus filter and log parameters as org.json objects.
 */
package com.dortefen.car.model;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class CarSearchDataBean implements BaseType, Serializable {

    public List<CarSearchDataItemBean> data;

    public static class CarSearchDataItemBean implements BaseType, Serializable {

        public String keyWord;

        public String json;

        public int type;

        public String action;

        public String listName;

        public int dispCateId;

        public JSONObject filterParams;

        public JSONObject logParams;
    }
}
