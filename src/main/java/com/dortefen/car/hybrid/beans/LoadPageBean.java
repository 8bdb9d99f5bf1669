package com.dortefen.car.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * The "dalei_car_click" web action: a category entry was tapped; actiontype names the list,
 * abtype the list variant.
 */
public class LoadPageBean extends ActionBean {

    public static final String ACTION = "dalei_car_click";

    private String actiontype;
    private String abtype;

    public LoadPageBean() {
        super(ACTION);
    }

    public String getActiontype() {
        return actiontype;
    }

    public void setActiontype(String actiontype) {
        this.actiontype = actiontype;
    }

    public String getAbtype() {
        return abtype;
    }

    public void setAbtype(String abtype) {
        this.abtype = abtype;
    }

    @Override
    public String help() {
        return "{action:'dalei_car_click', actiontype, abtype}";
    }
}
