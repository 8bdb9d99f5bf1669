/*
 * Holds one parsed manager-action reply: status and message from the top level, state and order
 * from data, and icon, flag and menu from the manager object.
 */
package com.dortefen.tribe.manager.bean;

import com.dortefen.tribe.base.entity.BaseType;
import com.dortefen.tribe.detail.entity.DetailBaseBean;

import java.util.ArrayList;

public class ManagerBean implements BaseType {
    public String message;
    public int state;
    public String ismanager;
    public String icon;
    public ArrayList<DetailBaseBean.ManagerMenu> menuList = new ArrayList<>();
    public int status;
    public String order;
}
