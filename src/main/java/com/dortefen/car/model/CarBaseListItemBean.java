/*
 * Car list item that extends the shared base item with a title and a list of insert entries.
 */
package com.dortefen.car.model;

import com.dortefen.tradeline.model.BaseListItemBean;

import java.util.List;

/**
 *bean中的bean
 */
public class CarBaseListItemBean extends BaseListItemBean {

    public String title;

    public List<CarListInsertBean.InsertBean> insertBeanList;

}
