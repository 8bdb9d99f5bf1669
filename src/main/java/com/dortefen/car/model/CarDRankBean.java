/*
 * Ranking block that holds a list of entries, each with an icon, title, type and action.
 */
package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.util.List;

public class CarDRankBean extends DBaseCtrlBean implements CarBaseType {

    public List<RankItem> beans; //数据

    @Override
    public String getType() {
        return null;
    }

    /**
     * RankItem is a non-static inner class, so each instance belongs to an enclosing CarDRankBean.
     * Unlike the outer bean, its getType returns the entry's own type field.
     */
    public class RankItem extends DBaseCtrlBean implements CarBaseType {
        public String iconUrl;
        public String title;
        public String type;
        public String action;

        @Override
        public String getType() {
            return type;
        }
    }
}
