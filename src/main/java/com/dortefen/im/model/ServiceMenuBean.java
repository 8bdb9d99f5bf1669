/*
 * Menu entry with a name, an action, an index and optional nested entries. isValid requires all
 * three strings to be non-empty, and hasSubMenu requires a non-empty child list.
 */
package com.dortefen.im.model;

import android.text.TextUtils;

import com.dortefen.commons.entity.BaseType;

import java.util.List;

public class ServiceMenuBean implements BaseType {

    public String name;
    public String action;
    public String index;

    public List<ServiceMenuBean> subMenus;

    public boolean isValid(){
        return !TextUtils.isEmpty(name)&&!TextUtils.isEmpty(action)&&!TextUtils.isEmpty(index);
    }

    public boolean hasSubMenu(){
        return subMenus != null && subMenus.size() > 0;
    }
}
