/*
 * Holds the data for one car listing's detail view as a plain bean that implements CarBaseType.
 * Most fields are paired with getters and setters, and several of them are objects of the nested
 * types declared here, such as the buy-car service blocks, tag entries and the DangAnInfo entries.
 * Some getters return the stored value as it is. Others return "" or a fresh empty list when the
 * field is null, so a caller must know which kind it is calling before it skips a null check. The
 * only behaviour beyond storage is in the two getTransFrom… methods, which pass a URL to
 * TransferBeanUtils and use no bean state.
 */
package com.dortefen.car.youxin.bean;

import com.dortefen.car.model.CarBaseType;
import com.dortefen.car.utils.TransferBeanUtils;
import com.dortefen.lib.transfer.TransferBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 车源的bean
 */

public class DetailCarViewBean implements CarBaseType {

    /**
     * infoId and detailCarVRBean have no default value. Their getters return null until the
     * matching setter has run.
     */
    private String infoId;
    private DetailCarVRBean detailCarVRBean;

    //车辅:新车价是否显示与编辑
    private String is_show_fyc;

    //vr车源
    private boolean isVR;
    /**
     * vr_pic is stored apart from the isVR flag. Setting one never changes the other, so a caller
     * must check both.
     */
    private String vr_pic;

    //pk 是否自己添加进pk
    private boolean isAddPK;

    /**
     * Like the other is_* flags in this class, this is kept as a raw String, and the class never
     * parses or checks it.
     */
    private String is_price_level;

    /**
     * A primitive int, so it reads 0 when it is never set, not null.
     */
    private int im_user_type;

    //权益标签
    private ArrayList<Custom_configs> custom_configs;
    /**
     * The getters for saling_status and saling_words turn null into "". The fields themselves may
     * still hold null.
     */
    private String saling_status;
    private String saling_words;

    /**
     * down_info, boothes and warehouse have plain accessors with no null default. Callers get null
     * when these are absent.
     */
    private DownInfo down_info;

    private CarDetailBoothes boothes;

    private String warehouse;

    /**
     * The field is declared just before its accessors. Unlike the getters that default to "",
     * getCar_config_url returns null when the field is unset.
     */
    private String car_config_url;
    public String getCar_config_url() {
        return car_config_url;
    }

    public void setCar_config_url(String car_config_url) {
        this.car_config_url = car_config_url;
    }

    /**
     * The accessor pair isAddPK/setAddPK gives the bean property the name addPK, even though the
     * field is called isAddPK. Tools that go by JavaBean introspection see "addPK".
     */
    public boolean isAddPK() {
        return isAddPK;
    }

    public void setAddPK(boolean addPK) {
        isAddPK = addPK;
    }


    public CarDetailBoothes getBoothes() {
        return boothes;
    }

    public void setBoothes(CarDetailBoothes boothes) {
        this.boothes = boothes;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    /**
     * Same naming pattern as isAddPK: isVR/setVR give the bean property the name VR, backed by the
     * isVR field.
     */
    public boolean isVR() {
        return isVR;
    }

    public void setVR(boolean isVR) {
        this.isVR = isVR;
    }

    public String getVr_pic() {
        return vr_pic;
    }

    public void setVr_pic(String vr_pic) {
        this.vr_pic = vr_pic;
    }

    public String getIs_price_level() {
        return is_price_level;
    }

    public void setIs_price_level(String is_price_level) {
        this.is_price_level = is_price_level;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    /**
     * Returns "" when cardetail_sort is null, so string calls on the result are null-safe. The
     * field is declared after this method, which Java allows.
     */
    public String getCardetail_sort() {
        return cardetail_sort == null ? "" : cardetail_sort;
    }

    public void setCardetail_sort(String cardetail_sort) {
        this.cardetail_sort = cardetail_sort;
    }

    //人群分类
    private String cardetail_sort;

    public int getIm_user_type() {
        return im_user_type;
    }

    public void setIm_user_type(int im_user_type) {
        this.im_user_type = im_user_type;
    }

    public DownInfo getDown_info() {
        return down_info;
    }

    public void setDown_info(DownInfo down_info) {
        this.down_info = down_info;
    }

    /**
     * A null status becomes "". For example, if no setter ever ran, the result is "", not null.
     */
    public String getSaling_status() {
        return saling_status == null ? "" : saling_status;
    }

    public void setSaling_status(String saling_status) {
        this.saling_status = saling_status;
    }

    public String getSaling_words() {
        return saling_words == null ? "" : saling_words;
    }

    public void setSaling_words(String saling_words) {
        this.saling_words = saling_words;
    }

    /**
     * Unlike getTag_new_lists, this returns the stored list as it is, so the result can be null.
     */
    public ArrayList<Custom_configs> getCustom_configs() {
        return custom_configs;
    }

    public void setCustom_configs(ArrayList<Custom_configs> custom_configs) {
        this.custom_configs = custom_configs;
    }
//从app转广告权重价的标签位
    private ArrayList<TagListInfo> tag_new_lists;
    /**
     * When the field is null, this returns a new empty list without storing it. Each such call
     * gives a different list, and anything added to it is lost. With the field null,
     * getTag_new_lists().add(x) followed by getTag_new_lists().size() gives 0. When the field is
     * set, the stored list itself is returned, and changes to it show up in the bean.
     */
    public ArrayList<TagListInfo> getTag_new_lists() {
        if (tag_new_lists == null) {
            return new ArrayList<>();
        }
        return tag_new_lists;
    }

    /**
     * Passing null is allowed. The getter then falls back to its fresh empty list again.
     */
    public void setTag_new_lists(ArrayList<TagListInfo> tag_new_lists) {
        this.tag_new_lists = tag_new_lists;
    }

    //停售信令
    private String is_strikethrough;

    /**
     * Returns "" instead of null, so equality checks against a flag value need no null guard.
     */
    public String getIs_strikethrough() {
        return is_strikethrough == null ? "" : is_strikethrough;
    }

    public void setIs_strikethrough(String is_strikethrough) {
        this.is_strikethrough = is_strikethrough;
    }


    //拉好友
    public static class RecommendStepOnText implements CarBaseType{
        /**
         * id and text are package-private, so code in this package can read them without the
         * accessors. Neither one has a default.
         */
        String id;
        String text;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    //mark标签位
    public class DangAnInfo implements CarBaseType {
        /**
         * DangAnInfo is a non-static inner class, so each instance is tied to an enclosing
         * DetailCarViewBean. Code outside the bean must create it with bean.new DangAnInfo(). The
         * same type is used for archives_list, dangan_list and car_mark.
         */
        private String top;
        private String bottom;
        private String text;


        public String getTop() {
            return top;
        }

        public void setTop(String top) {
            this.top = top;
        }

        public String getBottom() {
            return bottom;
        }

        public void setBottom(String bottom) {
            this.bottom = bottom;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
    /**
     * archives_list and dangan_list have the same element type but are separate fields. Only
     * getArchives_list swaps null for a fresh unstored empty list. getDangan_list can return null.
     */
    private ArrayList<DangAnInfo> archives_list;
    public ArrayList<DangAnInfo> getArchives_list() {
        if (archives_list == null) {
            return new ArrayList<>();
        }
        return archives_list;
    }

    public void setArchives_list(ArrayList<DangAnInfo> archives_list) {
        this.archives_list = archives_list;
    }

    //停售时推荐车源理由
    private String recommend_reason;

    /**
     * Returns "" when no reason is set. The image URL field below follows the same rule.
     */
    public String getRecommend_reason() {
        return recommend_reason == null ? "" : recommend_reason;
    }

    public void setRecommend_reason(String recommend_reason) {
        this.recommend_reason = recommend_reason;
    }

    private String recommend_reason_img_url;

    /**
     * Null becomes "". The text reason and the image URL are stored separately, so either can be
     * present without the other.
     */
    public String getRecommend_reason_img_url() {
        return recommend_reason_img_url == null ? "" : recommend_reason_img_url;
    }

    public void setRecommend_reason_img_url(String recommend_reason_img_url) {
        this.recommend_reason_img_url = recommend_reason_img_url;
    }

    private List<RecommendStepOnText> recommend_step_on_text;
    /**
     * A null field gives a fresh empty list that is not stored, so items added to that returned
     * list never reach the bean.
     */
    public List<RecommendStepOnText> getRecommend_step_on_text() {
        if (recommend_step_on_text == null) {
            return new ArrayList<>();
        }
        return recommend_step_on_text;
    }

    public void setRecommend_step_on_text(List<RecommendStepOnText> recommend_step_on_text) {
        this.recommend_step_on_text = recommend_step_on_text;
    }

    //售后服务
    private BuyCarService.BuyCarDes after_sale;
    /**
     * after_sale has no default. A caller reading its fields must check the result for null first.
     */
    public BuyCarService.BuyCarDes getAfter_sale() {
        return after_sale;
    }

    public void setAfter_sale(BuyCarService.BuyCarDes after_sale) {
        this.after_sale = after_sale;
    }

    //买车服务内容
    private List<BuyCarService.BuyCarDes> supports;
    /**
     * A null supports list gives a new empty ArrayList on each call. When the list is set, the
     * stored list is returned and is shared with the bean.
     */
    public List<BuyCarService.BuyCarDes> getSupports() {
        if (supports == null) {
            return new ArrayList<>();
        }
        return supports;
    }

    public void setSupports(List<BuyCarService.BuyCarDes> supports) {
        this.supports = supports;
    }
    //模块化车型特点
    private BuyCarService.BuyCarDes model_trait;
    /**
     * Returns null when model_trait is absent. BuyCarDes's own getters only guard its inner
     * fields.
     */
    public BuyCarService.BuyCarDes getModel_trait() {
        return model_trait;
    }

    public void setModel_trait(BuyCarService.BuyCarDes model_trait) {
        this.model_trait = model_trait;
    }

    //配送字段
    private BuyCarService.BuyCarDes peisong;
    /**
     * buycar_service_c1015, buycar_service_c1010 and buycar_service have the same type but are
     * three independent fields. Setting one does not touch the others.
     */
    private BuyCarService buycar_service_c1015;
    public BuyCarService getBuycar_service_c1015() {
        return buycar_service_c1015;
    }

    public void setBuycar_service_c1015(BuyCarService buycar_service_c1015) {
        this.buycar_service_c1015 = buycar_service_c1015;
    }

    //    买车服务
    public static class BuyCarService implements CarBaseType {

        /**
         * list_desc and special_desc are public and have no accessors, so they are read directly
         * and list_desc may be null. special_desc is separate from the outer class's own
         * special_desc field.
         */
        public List<BuyCarDes> list_desc;
        public String special_desc;
        /**
         * The fields are public, but the getters turn null into "". Code that reads a field such
         * as title directly still sees null, while getTitle() gives "".
         */
        public static class BuyCarDes implements CarBaseType {
            public String url;
            public String title;
            public List<String> content;
            public String icon_url;
            public String content_tag;
            public String type;
            public String format;
            public String label;
            public String show_icon;
            public String h5_url;
            public String img_url;

            public String getUrl() {
                return url == null ? "" : url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getTitle() {
                return title == null ? "" : title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * When content is null, this returns a new empty list that is not stored. Adding to it
             * leaves the content field null.
             */
            public List<String> getContent() {
                if (content ==null) {
                    return new ArrayList<>();
                }
                return content;
            }

            public String getIcon_url() {
                return icon_url == null ? "" : icon_url;
            }

            public void setIcon_url(String icon_url) {
                this.icon_url = icon_url;
            }

            /**
             * setContent keeps the given list or null. getContent then either returns that same
             * list or, for null, falls back to its fresh empty list.
             */
            public void setContent(List<String> content) {
                this.content = content;
            }

            public String getContent_tag() {
                return content_tag == null ? "" : content_tag;
            }

            public void setContent_tag(String content_tag) {
                this.content_tag = content_tag;
            }

            /**
             * type, format and label default to "" in their getters, so a comparison like
             * getType().equals(value) cannot throw a null-pointer error.
             */
            public String getType() {
                return type == null ? "" : type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getFormat() {
                return format == null ? "" : format;
            }

            public void setFormat(String format) {
                this.format = format;
            }

            public String getLabel() {
                return label == null ? "" : label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getShow_icon() {
                return show_icon == null ? "" : show_icon;
            }

            public void setShow_icon(String show_icon) {
                this.show_icon = show_icon;
            }

            public String getH5_url() {
                return h5_url == null ? "" : h5_url;
            }

            public void setH5_url(String h5_url) {
                this.h5_url = h5_url;
            }

            public String getImg_url() {
                return img_url == null ? "" : img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }
        }
    }


    private BuyCarService buycar_service_c1010;


    /**
     * Like DangAnInfo, TextList is a non-static inner class, so an instance needs an enclosing
     * DetailCarViewBean to exist.
     */
    public class TextList implements CarBaseType{
        private String qgg_text;
        private String cztc_text;
    }

    //下载APP的按钮显示逻辑
    public static class DownInfo implements CarBaseType {
        //底部按钮文案
        /*{
        "base_type": "DownInfo",
        "text_button":"下载APP服务车行",
        "text_tips": "服务车行需要您的定位权限，用来获取您的地理位置信息"
        }*/


        public String text_button;
        /**
         * DownInfo's getters return the raw fields, so a missing text_button or text_tips reads as
         * null, not "".
         */
        public String text_tips;

        public String getText_button() {
            return text_button;
        }

        public void setText_button(String text_button) {
            this.text_button = text_button;
        }

        public String getText_tips() {
            return text_tips;
        }

        public void setText_tips(String text_tips) {
            this.text_tips = text_tips;
        }
    }

    //每家的车源落地页
    public DianPinBean jjdpInfo_area;
        /**
         * Each field of DianPinBean is a public String with no accessor. The codes listed above
         * are carried as raw text, and this class never parses or checks them.
         */
        public static class DianPinBean implements CarBaseType {
        /*关键词	名称	描述
        promulgatorid	二手车ID	车源ID
        jjdpkey	经纪人点评标签	标签用逗号分隔
        source	来源	1-标签，2-关键词
        isbiz	是否是商家	biz-是，user-不是
        isbiztype	商家类型   biztype-商家，biztype_guimin-规模商家*/

        public String promulgatorid;
        public String jjdpkey;
        public String source;
        public String isbiz;
        public String isbiztype;
    }

    //活动标签
    private ActivityInfo activity_info;

    public ActivityInfo getActivity_info() {
        return activity_info;
    }

    public void setActivity_info(ActivityInfo activity_info) {
        this.activity_info = activity_info;
    }

    /**
     * This returns the same object as the public jjdpInfo_area field, so a direct write to that
     * field shows up here at once.
     */
    public DianPinBean getJjdpInfo_area() {
        return jjdpInfo_area;
    }

    public void setJjdpInfo_area(DianPinBean jjdpInfo_area) {
        this.jjdpInfo_area = jjdpInfo_area;
    }

    //车源图片
    private Pic_list pic;
    /**
     * The price, mileage and date values below are all kept as Strings. This class does no number
     * or date parsing, so formatting is left to the code that reads them.
     */
    private String mortgage_price;
    private String month_price;
    private String price;
    private String carname;
    private String carid;
    private String modename;
    private String video_status;

    private String brandid;
    private String brandname;
    private String serialname;

    private String status;
    private String contrast_newcar_text;
    private ChaozhiTextBean chaozhi_text;

    /**
     * The tttj field that this getter returns is declared further down. The value comes straight
     * through with no default, so it is null when unset.
     */
    public TTTJ getTttj() {
        return tttj;
    }

    public void setTttj(TTTJ tttj) {
        this.tttj = tttj;
    }

    /**
     * tag_lists and tag_new_lists are separate fields. getTag_lists returns null when unset, while
     * getTag_new_lists falls back to an empty list.
     */
    private ArrayList<TagListInfo> tag_lists;
    private String is_jr_th;
    private ArrayList<DangAnInfo> dangan_list;
    private String is_show_report;
    private String is_show_history;

    private String price_analysis_text;
    private String is_show_ask_price;
    private String mobile;
    private Quality_auth quality_auth;
    private String price_analysis_url;
    private String im_username;
    private String im_is_ext_queuename;
    private String is_baicheng;
    private String is_take_look;
    private TextList text_list;
    private String is_show_online_chat;
    private String dyad_icon;
    private String qipao_interval;

    private String qipao_show;
    private String regist_date_text;

    private String cityid;

    private String cityname;

    private String mileage;
    private String regist_date;
    private String is_zg_car;
    /**
     * A primitive boolean, so showAll is false until setShowAll(true) is called.
     */
    private boolean showAll;
    private String im_text;
    private String visit_text;

    private ImTrackMessage im_track_message;

    /**
     * finance_url and finanal_url are two separate fields. Only getFinanal_url turns null into "",
     * so getFinance_url can still return null.
     */
    private String mortgage;
    private String finance_url;

    /**
     * Returns "" for a null finanal_url. The field itself is declared a few lines below.
     */
    public String getFinanal_url() {
        return finanal_url == null ? "" : finanal_url;
    }

    public void setFinanal_url(String finanal_url) {
        this.finanal_url = finanal_url;
    }

    private String finanal_url;

    /**
     * add_history is returned as stored and may be null. It is declared just after its accessors.
     */
    public CarYxBrowseBean getAdd_history() {
        return add_history;
    }

    public void setAdd_history(CarYxBrowseBean add_history) {
        this.add_history = add_history;
    }

    private CarYxBrowseBean add_history;

    /**
     * coupon_data, special_desc, movein_text and is_show_buycar have plain accessors further down,
     * none of which default null.
     */
    private CouponData coupon_data;

    private String special_desc;

    private String movein_text;

    private String is_show_buycar;

    private Dealer_data dealer_data;
    private String leve_score_url;

    //买车服务
    public BuyCarService getBuycar_service() {
        return buycar_service;
    }

    /**
     * Stores the given service block, or null, in buycar_service alone. The c1010 and c1015
     * variants stay as they were.
     */
    public void setBuycar_service(BuyCarService buycar_service) {
        this.buycar_service = buycar_service;
    }

    private BuyCarService buycar_service;

    public String getLeve_score_url() {
        return leve_score_url;
    }

    /**
     * Returns the single car_mark entry, a DangAnInfo like the list entries, with no null default.
     */
    public DangAnInfo getCar_mark() {
        return car_mark;
    }

    public void setCar_mark(DangAnInfo car_mark) {
        this.car_mark = car_mark;
    }

    //走国标填入的车况信息
    private DangAnInfo car_mark;

    public void setLeve_score_url(String leve_score_url) {
        this.leve_score_url = leve_score_url;
    }

    public Dealer_data getDealer_data() {
        return dealer_data;
    }

    public void setDealer_data(Dealer_data dealer_data) {
        this.dealer_data = dealer_data;
    }

    public String getRegist_date() {
        return regist_date;
    }

    public ChaozhiTextBean getChaozhi_text() {
        return chaozhi_text;
    }

    public void setChaozhi_text(ChaozhiTextBean chaozhi_text) {
        this.chaozhi_text = chaozhi_text;
    }

    public void setRegist_date(String regist_date) {
        this.regist_date = regist_date;
    }

    public String getPrice_analysis_url() {
        return price_analysis_url;
    }

    public void setPrice_analysis_url(String price_analysis_url) {
        this.price_analysis_url = price_analysis_url;
    }

    public Pic_list getPic() {
        return pic;
    }

    public void setPic(Pic_list pic) {
        this.pic = pic;
    }


    public DetailCarVRBean getDetailCarVRBean() {
        return detailCarVRBean;
    }

    public void setDetailCarVRBean(DetailCarVRBean detailCarVRBean) {
        this.detailCarVRBean = detailCarVRBean;
    }

    /**
     * An int with a default of 0. Any non-zero meaning is set from outside through setIsCache.
     */
    private int isCache;

    public int getIsCache() {
        return isCache;
    }

    public void setIsCache(int isCache) {
        this.isCache = isCache;
    }

    public String getVideo_status() {
        return video_status;
    }

    public void setVideo_status(String video_status) {
        this.video_status = video_status;
    }

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public String getCarname() {
        return carname;
    }

    public void setCarname(String carname) {
        this.carname = carname;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMortgage_price() {
        return mortgage_price;
    }

    public void setMortgage_price(String mortgage_price) {
        this.mortgage_price = mortgage_price;
    }

    public String getMonth_price() {
        return month_price;
    }

    public void setMonth_price(String month_price) {
        this.month_price = month_price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContrast_newcar_text() {
        return contrast_newcar_text;
    }

    public void setContrast_newcar_text(String contrast_newcar_text) {
        this.contrast_newcar_text = contrast_newcar_text;
    }

    /**
     * The list is returned by reference, so changes a caller makes to it change the bean's
     * tag_lists too.
     */
    public ArrayList<TagListInfo> getTag_lists() {
        return tag_lists;
    }

    public void setTag_lists(ArrayList<TagListInfo> tag_lists) {
        this.tag_lists = tag_lists;
    }

    public String getIs_jr_th() {
        return is_jr_th;
    }

    public void setIs_jr_th(String is_jr_th) {
        this.is_jr_th = is_jr_th;
    }

    public ArrayList<DangAnInfo> getDangan_list() {
        return dangan_list;
    }

    public void setDangan_list(ArrayList<DangAnInfo> dangan_list) {
        this.dangan_list = dangan_list;
    }

    public String getIs_show_report() {
        return is_show_report;
    }

    public void setIs_show_report(String is_show_report) {
        this.is_show_report = is_show_report;
    }

    public String getIs_show_history() {
        return is_show_history;
    }

    public void setIs_show_history(String is_show_history) {
        this.is_show_history = is_show_history;
    }

    public String getPrice_analysis_text() {
        return price_analysis_text;
    }

    public void setPrice_analysis_text(String price_analysis_text) {
        this.price_analysis_text = price_analysis_text;
    }

    public String getIs_show_ask_price() {
        return is_show_ask_price;
    }

    public void setIs_show_ask_price(String is_show_ask_price) {
        this.is_show_ask_price = is_show_ask_price;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Quality_auth getQuality_auth() {
        return quality_auth;
    }

    public void setQuality_auth(Quality_auth quality_auth) {
        this.quality_auth = quality_auth;
    }

    public String getIm_username() {
        return im_username;
    }

    public void setIm_username(String im_username) {
        this.im_username = im_username;
    }


    public String getIm_is_ext_queuename() {
        return im_is_ext_queuename;
    }

    public void setIm_is_ext_queuename(String im_is_ext_queuename) {
        this.im_is_ext_queuename = im_is_ext_queuename;
    }


    public String getIs_baicheng() {
        return is_baicheng;
    }

    public void setIs_baicheng(String is_baicheng) {
        this.is_baicheng = is_baicheng;
    }

    public String getIs_take_look() {
        return is_take_look;
    }

    public void setIs_take_look(String is_take_look) {
        this.is_take_look = is_take_look;
    }

    public TextList getText_list() {
        return text_list;
    }

    public void setText_list(TextList text_list) {
        this.text_list = text_list;
    }

    public String getIs_show_online_chat() {
        return is_show_online_chat;


    }

    public void setIs_show_online_chat(String is_show_online_chat) {
        this.is_show_online_chat = is_show_online_chat;
    }

    public String getDyad_icon() {
        return dyad_icon;
    }

    public void setDyad_icon(String dyad_icon) {
        this.dyad_icon = dyad_icon;
    }

    public String getQipao_interval() {
        return qipao_interval;
    }

    public void setQipao_interval(String qipao_interval) {
        this.qipao_interval = qipao_interval;
    }

    public String getQipao_show() {
        return qipao_show;
    }

    public void setQipao_show(String qipao_show) {
        this.qipao_show = qipao_show;
    }

    public String getRegist_date_text() {
        return regist_date_text;
    }

    public void setRegist_date_text(String regist_date_text) {
        this.regist_date_text = regist_date_text;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    /**
     * showAll's getter and setter are far apart in this class. setShowAll is declared next to
     * have_check_report.
     */
    public boolean isShowAll() {
        return showAll;
    }

    public String getMortgage() {
        return mortgage;
    }

    public void setMortgage(String mortgage) {
        this.mortgage = mortgage;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getModename() {
        return modename;
    }

    public void setModename(String modename) {
        this.modename = modename;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getSerialname() {
        return serialname;
    }

    public void setSerialname(String serialname) {
        this.serialname = serialname;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getIs_show_fyc() {
        return is_show_fyc;
    }

    public void setIs_show_fyc(String is_show_fyc) {
        this.is_show_fyc = is_show_fyc;
    }

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String getIs_zg_car() {
        return is_zg_car;
    }

    public void setIs_zg_car(String is_zg_car) {
        this.is_zg_car = is_zg_car;
    }

    public String getHave_check_report() {
        return have_check_report;
    }

    public void setHave_check_report(String have_check_report) {
        this.have_check_report = have_check_report;
    }

    /**
     * have_check_report is declared after its accessors and has no default value.
     */
    private String have_check_report;

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public String getIm_text() {
        return im_text;
    }

    public void setIm_text(String im_text) {
        this.im_text = im_text;
    }

    public String getVisit_text() {
        return visit_text;
    }

    public void setVisit_text(String visit_text) {
        this.visit_text = visit_text;
    }

    public ImTrackMessage getIm_track_message() {
        return im_track_message;
    }

    public void setIm_track_message(ImTrackMessage im_track_message) {
        this.im_track_message = im_track_message;
    }

    public CouponData getCoupon_data() {
        return coupon_data;
    }

    public void setCoupon_data(CouponData coupon_data) {
        this.coupon_data = coupon_data;
    }

    public String getSpecial_desc() {
        return special_desc;
    }

    public void setSpecial_desc(String special_desc) {
        this.special_desc = special_desc;
    }

    public String getMovein_text() {
        return movein_text;
    }

    public void setMovein_text(String movein_text) {
        this.movein_text = movein_text;
    }

    public String getIs_show_buycar() {
        return is_show_buycar;
    }

    public void setIs_show_buycar(String is_show_buycar) {
        this.is_show_buycar = is_show_buycar;
    }

    public BuyCarService.BuyCarDes getPeisong() {
        return peisong;
    }

    public void setPeisong(BuyCarService.BuyCarDes peisong) {
        this.peisong = peisong;
    }

    public BuyCarService getBuycar_service_c1010() {
        return buycar_service_c1010;
    }

    public void setBuycar_service_c1010(BuyCarService buycar_service_c1010) {
        this.buycar_service_c1010 = buycar_service_c1010;
    }

    /**
     * Passes the URL straight to TransferBeanUtils.getTransFromUrl and uses none of this bean's
     * fields. The same URL gives the same result as calling the utility directly.
     */
    public TransferBean getTransFromUrl(String url) {
        return TransferBeanUtils.getTransFromUrl(url);
    }

    /**
     * Uses the two-argument overload of TransferBeanUtils.getTransFromUrl, passing the title as
     * the second argument. This differs from getTransFromUrl, which passes the URL alone.
     */
    public TransferBean getTransFromUrlTitle(String url, String title) {
        return TransferBeanUtils.getTransFromUrl(url, title);
    }

    public String getFinance_url() {
        return finance_url;
    }

    public void setFinance_url(String finance_url) {
        this.finance_url = finance_url;
    }

    /**
     * TTTJ's fields are public and also have accessors, so a write through either path is visible
     * through the other. All three values are raw Strings.
     */
    public static class TTTJ implements CarBaseType {
        public String is_tttj;
        public String history_zbj;
        public String price_diff;

        public String getIs_tttj() {
            return is_tttj;
        }

        public void setIs_tttj(String is_tttj) {
            this.is_tttj = is_tttj;
        }

        public String getHistory_zbj() {
            return history_zbj;
        }

        public void setHistory_zbj(String history_zbj) {
            this.history_zbj = history_zbj;
        }

        public String getPrice_diff() {
            return price_diff;
        }

        public void setPrice_diff(String price_diff) {
            this.price_diff = price_diff;
        }
    }

    /**
     * The field is qualified as DetailCarViewBean.TTTJ, which names the same nested type as the
     * plain TTTJ used by getTttj and setTttj.
     */
    private DetailCarViewBean.TTTJ tttj;

    /**
     * TagListInfo's type and name are public, so code can set them directly or through the
     * setters. Neither getter turns null into "".
     */
    public static class TagListInfo implements CarBaseType {
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String type;
        public String name;
    }
}
