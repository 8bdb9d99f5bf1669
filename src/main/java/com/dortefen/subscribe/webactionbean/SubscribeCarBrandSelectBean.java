/*
 * Holds the parameters of a web action that asks the native side for a car brand selection, either
 * single or multiple. It defaults to single type with a preset title. check reports no error, so
 * every parsed instance passes.
 */
package com.dortefen.subscribe.webactionbean;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.subscribe.brandselect.bean.BrandItemBean;
import com.dortefen.subscribe.webactionparser.SubscribeCarBrandSelectParser;

import java.util.List;

/**
 * 汽车品牌选择（单选、多选）
 */
public class SubscribeCarBrandSelectBean extends ActionBean {

	public static String SINGLE_TYPE = "single";
	public static String MULTIPLE_TYPE = "multiple";

    public String type = SINGLE_TYPE;
	public String title = "品牌选择";
	public String maxCount;
	/**
	 * Stored as received; it is not used here.
	 */
	public String meta_url;
    public String callback; //原样返回给前端
    //多选时默认选中的
	public List<BrandItemBean> defaultValues;

	public SubscribeCarBrandSelectBean() {
		super(SubscribeCarBrandSelectParser.ACTION);
	}

	@Override
	protected WebActionErr check() {
		return null;
	}

	@Override
	public String help() {
		return null;
	}

}
