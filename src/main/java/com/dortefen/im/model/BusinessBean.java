/*
 * Plain data holder implementing BaseType, with one private field and a getter and setter pair for
 * each property. Every property is a string except isReaded, a boolean that starts false. Nothing
 * is parsed, validated or derived, so each getter returns exactly what was last set, or null if
 * nothing was. toString prints only some of the fields.
 */
package com.dortefen.im.model;

import com.dortefen.commons.entity.BaseType;

public class BusinessBean implements BaseType {
    /**
     * toString prints fields in this declared order, except that it moves discount to after
     * welfare and skips range.
     */
    private String houseArea;
    private String houseInfor;
    private String imgUrl;
    private String cardTitle;
    private String communityName;
    private String price;
    private String cateId;
    private String cardPCUrl;
    private String cardMUrl;
    private String sendType;
    private String jobAttribute;
    private String updataTime;
    private String carInfor;
    private String discount;
    private String range;
    private String promptTitle;
    private String careerId;
    private String salary;
    private String jobArea;
    private String welfare;
    private String jobDescription;
    private String company;
    private String action;
    private String phone;
    private String catename;
    private String workLife;
    private String cardname;
    private String cityName;
    /**
     * lon and lat are kept as strings, so callers must parse them; a missing or malformed value
     * shows up only at that point.
     */
    private String lon;
    private String lat;
    private String time;
    /**
     * The only non-string field; a new bean starts with false.
     */
    private boolean isReaded;
    /**
     * Declared last and left out of toString.
     */
    private String infoId;

    /**
     * Prints nineteen fields. It leaves out range and every field declared after welfare, so two
     * beans that differ only in those values print the same text.
     */
    @Override
    public String toString() {
        // Unset fields print as the text null through string concatenation.
        return "BusinessBean [houseArea=" + houseArea + ", houseInfor="
                + houseInfor + ", imgUrl=" + imgUrl + ", cardTitle=" + cardTitle
                + ", communityName=" + communityName + ", price=" + price
                + ", cateId=" + cateId + ", cardPCUrl=" + cardPCUrl
                + ", cardMUrl=" + cardMUrl + ", sendType=" + sendType
                + ", jobAttribute=" + jobAttribute + ", updataTime="
                + updataTime + ", carInfor=" + carInfor + ", promptTitle="
                + promptTitle + ", careerId=" + careerId + ", salary=" + salary
                + ", jobArea=" + jobArea + ", welfare=" + welfare + ", discount=" + discount
                + "]";
    }

    /**
     * Returns null until setInfoId is called.
     */
    public String getInfoId() {
        return infoId;
    }

    /**
     * Same plain assignment as the other setters.
     */
    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getHouseArea() {
        return houseArea;
    }

    public void setHouseArea(String houseArea) {
        this.houseArea = houseArea;
    }

    public String getHouseInfor() {
        return houseInfor;
    }

    public void setHouseInfor(String houseInfor) {
        this.houseInfor = houseInfor;
    }

    public String getDiscount() {
        return discount;
    }

    /**
     * discount is stored like any other string; no numeric or percentage handling takes place
     * here.
     */
    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPromptTitle() {
        return promptTitle;
    }

    public void setPromptTitle(String promptTitle) {
        this.promptTitle = promptTitle;
    }

    public String getCareerId() {
        return careerId;
    }

    public void setCareerId(String careerId) {
        this.careerId = careerId;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getJobArea() {
        return jobArea;
    }

    public void setJobArea(String jobArea) {
        this.jobArea = jobArea;
    }

    public String getWelfare() {
        return welfare;
    }

    public void setWelfare(String welfare) {
        this.welfare = welfare;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    /**
     * price stays a string, so amounts are never compared or added here and any currency text is
     * kept as given.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    /**
     * cardPCUrl and cardMUrl are independent values; setting one does not fill in the other.
     */
    public String getCardPCUrl() {
        return cardPCUrl;
    }

    public void setCardPCUrl(String cardPCUrl) {
        this.cardPCUrl = cardPCUrl;
    }

    public String getCardMUrl() {
        return cardMUrl;
    }

    public void setCardMUrl(String cardMUrl) {
        this.cardMUrl = cardMUrl;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getJobAttribute() {
        return jobAttribute;
    }

    public void setJobAttribute(String jobAttribute) {
        this.jobAttribute = jobAttribute;
    }

    /**
     * Returns updataTime exactly as set; no date parsing or formatting happens.
     */
    public String getUpdataTime() {
        return updataTime;
    }

    public void setUpdataTime(String updataTime) {
        this.updataTime = updataTime;
    }

    public String getCarInfor() {
        return carInfor;
    }

    public void setCarInfor(String carInfor) {
        this.carInfor = carInfor;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }

    /**
     * action is stored as an opaque string; nothing in this class checks or runs it.
     */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    /**
     * phone is returned as set, with no normalization of spaces or separators.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCatename() {
        return catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

    public String getWorkLife() {
        return workLife;
    }

    public void setWorkLife(String workLife) {
        this.workLife = workLife;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * time and updataTime are separate strings; neither is compared with, ordered against or
     * derived from the other.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    /**
     * Because the getter is isReaded and the setter is setReaded, JavaBeans-style tools see a
     * boolean property named readed.
     */
    public boolean isReaded() {
        return isReaded;
    }

    /**
     * The parameter is named readed, so the field is reached without a this. prefix.
     */
    public void setReaded(boolean readed) {
        isReaded = readed;
    }
}
