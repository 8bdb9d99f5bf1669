/*
 * Holds one business reply: ids, name, location, introduction, evaluation and four score fields,
 * all stored as raw strings. The getters for the four scores parse the stored text into an int on
 * each call and fall back to 0, so callers always get a number. The other getters hand back the
 * text unchanged. toString prints the raw stored text, which makes it useful for seeing exactly
 * what was set.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

public class BusinessReplyBean implements BaseType{

	private String businessid;
	private String requirmentid;
	private String businessname;
	private String servicequality;
	private String serviceattitude;
	private String pricereasonable;
	private String point;
	private String servicetimes;
	private String loc;
	private String introduction;
	private String introdetail;
	private String evaluate;
	private String infoCode;
	private String infotext;
	public String getInfoCode() {
		return infoCode;
	}
	public void setInfoCode(String infoCode) {
		this.infoCode = infoCode;
	}
	public String getInfotext() {
		return infotext;
	}
	public void setInfotext(String infotext) {
		this.infotext = infotext;
	}
	public String getBusinessid() {
		return businessid;
	}
	public void setBusinessid(String businessid) {
		this.businessid = businessid;
	}
	public String getRequirmentid() {
		return requirmentid;
	}
	public void setRequirmentid(String requirmentid) {
		this.requirmentid = requirmentid;
	}
	public String getBusinessname() {
		return businessname;
	}
	public void setBusinessname(String businessname) {
		this.businessname = businessname;
	}
	/**
	 * Parses the text on every call. For example, "4" gives 4, while null, "", " 4" or "4.5" throw
	 * NumberFormatException and give 0. A missing score therefore looks the same as a score of 0.
	 */
	public int getServicequality() {
		try {
			return Integer.parseInt(servicequality);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	/**
	 * The setter accepts any text. Unparsable input is kept as is and only turns into 0 when read.
	 */
	public void setServicequality(String servicequality) {
		this.servicequality = servicequality;
	}
	/**
	 * Same parse-or-zero rule as getServicequality.
	 */
	public int getServiceattitude() {
		try {
			return Integer.parseInt(serviceattitude);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	public void setServiceattitude(String serviceattitude) {
		this.serviceattitude = serviceattitude;
	}
	/**
	 * Same parse-or-zero rule. Text beyond int range, such as "3000000000", also gives 0.
	 */
	public int getPricereasonable() {
		try {
			return Integer.parseInt(pricereasonable);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	public void setPricereasonable(String pricereasonable) {
		this.pricereasonable = pricereasonable;
	}
	/**
	 * Same parse-or-zero rule as the other scores.
	 */
	public int getPoint() {
		try {
			return Integer.parseInt(point);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getServicetimes() {
		return servicetimes;
	}
	public void setServicetimes(String servicetimes) {
		this.servicetimes = servicetimes;
	}
	public String getLoc() {
		return loc;
	}
	public void setLoc(String loc) {
		this.loc = loc;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getIntrodetail() {
		return introdetail;
	}
	public void setIntrodetail(String introdetail) {
		this.introdetail = introdetail;
	}
	public String getEvaluate() {
		return evaluate;
	}
	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}
	@Override
	public String toString() {
		// Prints the raw strings, not the parsed ints, so a score stored as "abc" shows here as
		// abc while its getter gives 0. infoCode and infotext are not printed.
		return "BusinessReplyBean [businessid=" + businessid
				+ ", requirmentid=" + requirmentid + ", bussinessName="
				+ businessname + ", servicequality=" + servicequality
				+ ", serviceattitude=" + serviceattitude + ", pricereasonable="
				+ pricereasonable + ", point=" + point + ", servicetimes="
				+ servicetimes + ", loc=" + loc + ", introduction="
				+ introduction + ", introdetail=" + introdetail + ", evaluate="
				+ evaluate + "]";
	}
	

	
}
