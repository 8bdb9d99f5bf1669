/*
 * Suggestion block with a title, a banner, coloured text segments, info rows and tag items.
 * getType returns null.
 */
package com.dortefen.car.model;

import com.dortefen.car.youxin.bean.ServiceItem;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.util.List;

public class CarDetailSuggestBean extends DBaseCtrlBean implements CarBaseType{

 public String title;

 public String banner;

 public List<TitleContent> contents;

 public List<InfoModel> infoModels;

 public List<DCarServiceBean.TagItem> tagitems;


 @Override
 public String getType() {
  return null;
 }

 public static class TitleContent implements CarBaseType {
  public String text;
  public String color;
 }

 /**
  * Info row whose action may come with an icon, a click-log string and a ServiceItem layer.
  */
 public static class InfoModel implements CarBaseType{
  public String title;
  public String content;
  public String action;
  public String actionIcon;
  public String clicklog;
  public ServiceItem layer;
 }

}
