/*
 * Carries the market area as public fields that nothing here checks or copies, so any of them may
 * be null; the market's function entries sit in funcVos as nested FuncVos holders.
 */
package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import java.util.List;

/**
 * 车市场信息：详情页的市场区，fastjson 直接映射接口字段
 */
public class CarMarketInfoBean extends DBaseCtrlBean implements CarBaseType {
    public String picUrl;
    public String marketName;
    public String address;
    public String marketAction;
    public String funcTitle;
    public String funcSubTitle;
    public List<FuncVos> funcVos;
    /** how many cars of this series the market has, as text */
    public String carNumInSeries;
    public String saleSeries;
    public String seriesAction;

    @Override
    public String getType() {
        // Returns null, so the bean names no block type itself.
        return null;
    }

    /**
     * One entry of funcVos; like its parent, a plain holder of public string fields.
     */
    public static class FuncVos implements CarBaseType {
        public String funcName;
        public String funcIntro;
        public String describe;
        public String picUrlLight;
        public String showLog;
    }
}
