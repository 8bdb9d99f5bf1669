/*
 * Top-level shape of a car detail response: a status code, its message, and a Result. The Result
 * holds the title bar, the ordered control beans, the browse-history bean, a more-info block and
 * the jjdpInfo_area parameters. SidDict groups the GTID and PGTID strings.
 */
package com.dortefen.car.model;

import com.dortefen.car.youxin.bean.DetailCarViewBean;
import com.dortefen.car.youxin.bean.DetailModuleCheckReportBean;
import com.dortefen.car.youxin.bean.DetailModulePicBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.bean.DBrowseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 车详情页bean
 */
public class CarDetailJsonBean implements CarBaseType {
    /**
     * 状态码
     */
    public String status;
    /**
     * 状态码解释
     */
    public String msg;

    /**
     * Result is a non-static inner class, so each Result instance needs an enclosing
     * CarDetailJsonBean.
     */
    public class Result implements CarBaseType {

        public DTitleBarInfoBean titleinfo;
        /**
         * Control beans for the page body, in list order.
         */
        public List<DBaseCtrlBean> info;
        public DBrowseBean add_history;
        public DMoreInfoBean moreinfo;
        public DianpingParamsBean jjdpInfo_area;

    }

    // 数据
    public Result result;

    /**
     * 切换相关信息封装，方便传输
     */
    public class SidDict implements CarBaseType {
        public String GTID;
        public String PGTID;

    }

    private ArrayList<DetailModulePicBean> mDetailModulePicBeans; //手机版厂商图片模块

    private DetailCarViewBean detailCarViewBean;

    private DetailModuleCheckReportBean checkReportBean;

}
