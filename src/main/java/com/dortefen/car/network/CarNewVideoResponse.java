package com.dortefen.car.network;

import com.dortefen.car.model.CarBaseType;
import com.dortefen.car.model.CarVideoBean;
import java.util.List;

/**
 * One page of the detail page's car video list ("status" is kept in code).
 */
public class CarNewVideoResponse implements CarBaseType {
    public String code;
    public Data detailListMap;

    public static class Data implements CarBaseType {
        public String current;
        public int pageNum;
        public boolean slideplay;
        public boolean lastPage;
        public List<CarVideoBean> infoList;
    }
}
