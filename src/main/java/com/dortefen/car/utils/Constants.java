/*
 * Holds the car app's shared constants, grouped into nested classes by feature: preference keys,
 * server endpoints and domains, keys for passing data between pages, list and view-type codes,
 * request codes, and camera mode values. Every nested class except FilterConstants is an inner
 * class, but its fields are constant variables, so they are read statically as
 * Constants.Group.NAME without any instance. The only mutable shared state is two static booleans
 * that record, for the life of the process, whether a video prompt has been shown. Java inlines
 * each static final String or int into the classes that read it when those classes are compiled,
 * so a changed value reaches them only after they are recompiled.
 */
package com.dortefen.car.utils;

/**
 * 常量类
 */
public class Constants {

    public static final String ABTEST_233 = "abtest233";

    /**
     * Request code that must stay distinct from the LoginCons codes 105 to 108, so a result
     * handler can tell the flows apart.
     */
    public static final int CODE_REQ_FILE = 2;

    /*
    页面跳转相关控制
    */
    public static final String JUMP_SHOW_HEADER = "isShowJump";
    /**
     * Together with JUMP_SHOW_HEADER, these are plain key strings, so the sending page and the
     * receiving page must both use these exact constants.
     */
    public static final String JUMP_AB_TEST = "isABTest";

    /**
     * These three are relative paths, unlike the absolute URLs below, so a scheme and host must be
     * prefixed before they can be requested.
     */
    public static final String VIDEO_URL = "/info/perfectvideo";
    /**
     * Ends with '?', so query parameters are appended straight after it without adding a
     * separator.
     */
    public static final String BANNER_URL = "/api/getCarousels?";
    public static final String IM_INFO_URL = "/iminfo";

    /**
     * Repeats the host of CHEAPI_DOMAIN as a literal, so changing CHEAPI_DOMAIN does not change
     * this URL; LIST_INSERT_URL also embeds that host.
     */
    public static final String DETAIL_INFO_URL = "https://cheapi.carsite.example/info/detail/recommend";

    public static final String CAR_DEGREE_VIEW = "https://post.carsite.example/ajax";

    /**
     * Each app.carsite.example detail URL spells out the full host and scheme, so moving that host
     * means editing every one of them.
     */
    public static final String DETAIL_PICS_LISTS = "http://app.carsite.example/api/detail/car/ux/piclist";
    public static final String DETAIL_POPUP_TEXT_UX = "http://app.carsite.example/api/detail/car/ux/popup_text_c1010";
    public static final String DETAIL_CHECK_REPORT_UX = "http://app.carsite.example/api/detail/car/ux/detection";
    public static final String DETAIL_CAR_VIEW_UX = "http://app.carsite.example/api/detail/car/ux/basicInfo";
    //车型保养接口
    public static final String DETAIL_MAINTENANCE_UX = "http://app.carsite.example/api/detail/car/ux/maintenance";
    //检查报告UX接口
    public static final String CHECK_REPORT_UX = "http://app.carsite.example/api/detail/car/ux/report";
    //检查是否为UX版本
    public static final String CHECK_IS_UX = "http://app.carsite.example/api/detail/car/ux/ifUX";
    //视频详情接口
    public static final String REPORT_VIDEO_DETAIL_UX = "http://app.carsite.example/api/detail/car/ux/video_detail";
    //相似车源推荐接口
    public static final String VEHICLE_DETAIL_RECOMMEND = "http://app.carsite.example/api/detail/car/ux/similar_recommend";

    /**
     * Ends with a slash, so a following path segment is appended directly with no separator.
     */
    public static final String LIST_INSERT_URL = "https://cheapi.carsite.example/common/applist/inferences/";

    //车商通默认上传到api的key
    public final static String AES_ENCODE_RULES = "1234567890123456";

    /**
     * The string value, not the constant name, is what gets stored. Changing a value makes data
     * saved under the old key unreachable, and two constants with one value read and write the
     * same entry.
     */
    public class PreferencesConstants {

        //切换tab的时间
        public static final String SP_CAR_CHANGE_TAB_TIME = "change_tab";
        //IM电话
        public static final String SP_CAR_IM_TEL = "im_tel";
        //录制引导气泡
        public static final String SP_CAR_RECORD_GUIDE = "record_guide";
        //车牌引导气泡
        public static final String SP_CAR_LICENSE_GUIDE = "license_guide";
        public static final String SP_CAR_COMPOSE_GUIDE = "compose_guide";
        //发布抓拍引导气泡
        public static final String SP_CAR_CAPTURE_GUIDE = "capture_guide";
        /**
         * The stored key differs from the constant name, so data saved earlier must be looked up
         * by this string.
         */
        public static final String SP_CAR_YANZHEN_RECORD_GUIDE = "anzhen_record_guide";


        //二手车高级筛选 选取的结果
        public static final String SP_CAR_FILTER_BRAND = "filter_brand";
        public static final String SP_CAR_FILTER_SERIES = "filter_series";
        public static final String SP_CAR_FILTER_PRICE = "filter_price";
        //二手车是否已经选择了筛选数据
        public static final String SP_CAR_FILTER_HAS_SELECT = "filter_has_select";

        //货车高级筛选 选取的结果
        public static final String SP_HUOCHE_FILTER_BRAND = "huoche_filter_brand";
        /**
         * Uses the same three-part layout as the SP_CAR_FILTER keys under a separate prefix, so
         * each vehicle category keeps its filter choice apart.
         */
        public static final String SP_HUOCHE_FILTER_SERIES = "huoche_filter_series";
        public static final String SP_HUOCHE_FILTER_PRICE = "huoche_filter_price";

        //工程车高级筛选 选取的结果
        public static final String SP_GONGCHENG_FILTER_BRAND = "gongcheng_filter_brand";
        public static final String SP_GONGCHENG_FILTER_SERIES = "gongcheng_filter_series";
        public static final String SP_GONGCHENG_FILTER_PRICE = "gongcheng_filter_price";

        //延迟跳转车详情页的次数和时间
        public static final String SP_JUMP_CAR_DELAY_TIMES = "jump_car_delay_times";
        public static final String SP_JUMP_CAR_TIMES = "jump_car_times";
        public static final String SP_JUMP_CAR_CITIES = "jump_car_cities";

        //首页协议
        public static final String SP_HOME_PROTOCOL = "home_protocol";
        //车辆身份证首页引导
        public static final String SP_CAR_SHENFEN_LICENSE_GUIDE = "shenfen_license_guide";
        //行驶证首页引导
        public static final String SP_CAR_XINGSHIZHENG_ALERTED = "isLicenseFirst";
        //相机相册抓拍提示文本
        public static final String SP_CAR_CAMERA_ALBUM_ALERTED = "publishCapture";
        /**
         * Has the same value as SP_CAR_CAMERA_ALBUM_ALERTED, so both names address one stored
         * entry, and a write through either is seen through the other.
         */
        public static final String SP_CAR_CAMERA_ALBUM_CAPTURE_ALERTED = "publishCapture";
        public static final String SP_CAR_CAMERA_ALBUM_MODIFY_ALERTED = "publishModify";

        //保障提示相关
        public static final String SP_SAFEGUARD_TIPS_SHOWN = "safeguard_tips_shown";
        public static final String SP_SAFEGUARD_TIPS_TYPE = "safeguard_tips_type";
        public static final String SP_SAFEGUARD_TIPS_COUNT = "safeguard_tips_count";
        public static final String SP_SAFEGUARD_TIPS_LAST_TIME = "safeguard_tips_last_time";
        public static final String SP_SAFEGUARD_TIPS_CLOSED = "safeguard_tips_close";
        public static final String SP_SAFEGUARD_TIPS_HAVE_CLOSE = "safeguard_tips_haveclose";

        /**
         * These keys use camelCase rather than the snake_case of most keys here, so the stored
         * spelling cannot be inferred from the constant name.
         */
        public static final String SP_CAR_SAFEGUARD_PLAN_SHOWN = "carFidelityPlanShown";
        public static final String SP_CAR_SAFEGUARD_PLAN_TIME = "carFidelityPlanTime";

        //砍价留资信息
        public static final String SP_CAR_DETAIL_COLLECT_BARGIN_NAME = "barginName";
        public static final String SP_CAR_DETAIL_COLLECT_BARGIN_PHONE = "barginPhone";
        public static final String SP_CAR_DETAIL_COLLECT_BARGIN_CODE_MILLIS = "barginMillis";
        public static final String SP_CAR_DETAIL_COLLECT_BARGIN_PHONE_SUCCESS = "barginPhoneSuccess";

        public static final String SP_CAR_DETAIL_VIDEO_TIXING_DATE = "videoTipDate";
        public static final String SP_CAR_DETAIL_VIDEO_TIXING_CNT = "videoTip";

        //详情页UX实验
        public static final String SP_DETAIL_UX_TEST = "sp_detail_ux_test";
        /**
         * 浏览的车源数量
         */
        public static final String SP_DETAIL_BROWSE_CNT = "sp_detail_browse_cnt";
        //浏览的车源数量-时间
        public static final String SP_DETAIL_BROWSE_TIME = "sp_detail_browse_time";
        /**
         * 应用切到后台的时间
         */
        public static final String SP_BACKGROUND_TIME = "background_time";

        /**
         * 详情页UI异化实验，0表示xml界面，1表示json返回的业务接口数据结构
         */
        public static final String SP_DETAIL_XML_JSON_TYPE = "sp_detail_xml_json";
        /**
         * Only these two values are defined for SP_DETAIL_XML_JSON_TYPE, so a stored value other
         * than 0 or 1 matches neither constant.
         */
        public static final int SP_DETAIL_XML_TYPE = 0;
        public static final int SP_DETAIL_JSON_TYPE = 1;

        /**
         * Unlike most keys here, these have no sp_ or feature prefix, but they must still not
         * collide with any other key written to the same store.
         */
        public static final String LAST_VISIT_TYPE = "last_visit_type";

        public static final String LAST_VISIT_TIME = "last_visit_time";

        //电话弹窗关闭相关
        public static final String SP_PHONE_POP_CLOSE_TIME = "sp_phone_pop_close_time";
        public static final String SP_PHONE_POP_CLOSE_COUNT = "sp_phone_pop_close_count";

    }

    public class TradLine {
        /**
         * This numeric id is kept as a String, so it is compared with equals rather than as a
         * number.
         */
        public static final String CATEID = "29";
    }

    public class PageType {
        public static final String IM_PAGETYPE = "carim";
    }


    public class IMCons {
        /**
         * IMCons mixes server paths that start with '/', preference keys, and IM card or event
         * type names, and only the paths need a host prefixed.
         */
        public static final String IM_MERCHANT_CARD = "/common/im/cardInfoForPhone";
        //上次修改IM电话的时间
        public static final String IM_LAST_CHANGE_PHONE = "im_last_change_phone";
        //IM留电话接口
        public static final String IM_LEFT_MERCHANT = "/ershouche/weiliaophone/addWeiLiaoPhone";
        //IM留电话接口（无验证码）
        public static final String IM_LEFT_MERCHANT_WITHOUT_CODE = "/ershouche/weiliaophone/addWeiLiaoPhoneWithoutCode";
        //上次留电话卡片的时间
        public static final String IM_LEFT_MERCHANT_CARD_TIME = "im_left_merchant_card_time";
        //IM语音发送验证码接口
        public static final String IM_GET_CODE = "/ershouche/weiliaophone/sendVoiceCode";
        public static final String IM_AUTO_REPLY = "esc_merchant_autoReply";
        public static final String IM_START = "esc_im_start";
        //IM发送成功
        public static final int IM_SEND_SUCCESS = 0;
        public static final String IM_SHOWTYPE = "esc_phone_remind";
        public static final String IM_SHOWTYPE_RECEPT_MERCHANT = "esc_recept_merchant_call";
        //IM卡片类型 IM_SHOP_CARD 车商卡
        // IM_SHOP_SOURCE_CAR 车商车源
        public static final String IM_NEW_SHOP_CAR = "ershouche_shop_card";
        public static final String IM_SHOP_CARD = "ershouche_cheshangtong_shop_card";
        public static final String IM_SHOP_SOURCE_CAR = "ershouche_dealerscarsource_card";
        public static final String IM_REQUEST_SHOP_CARD = "/im/card/bizcard";
        public static final String IM_REQUEST_SOURCE_CARD = "/im/card/infocard";
        public static final String IM_TEL_INVOKE = "/api/getImPhoneRemind";
        public static final String IM_TEL_AFTER_CHANGED = "im_tel_after_changed";
        /**
         * Ends with a slash, so a path segment is appended directly as the last part of the
         * request path.
         */
        public static final String IM_CHECK_BIZ_STATE = "/info/detail/bizstate/";
        /**
         * This preference key lives here rather than in PreferencesConstants and is reached as
         * Constants.IMCons.SP_ABTEST267.
         */
        public static final String SP_ABTEST267 = "abtest267";

        /**
         * Together with IM_SEND_SUCCESS (0), these are the only int codes in IMCons (0, 3 and 4),
         * and none of them collide.
         */
        public static final int TEL_AUTO = 3;
        public static final int TEL_SHOP_CARD = 4;

    }

    public class CarListConstant{

        //弹窗展示时间
        public static final String CAR_OPERATE_DIALOG_SHOW_TIME = "car_operate_dialog_show_time";

        public static final String CAR_OPERATE_SHOW_ANIM = "car_operate_show_anim";

        public static final String REENTRIES = "reentries";

        /**
         * A lowercase name string, unlike TradLine.CATEID, which is a numeric id held as a String.
         */
        public static final String TRADELINE = "car";

        /**
         * A final class nested in an inner class, so its names are reached as
         * Constants.CarListConstant.ListDataDB.NAME.
         */
        public final class ListDataDB {
            /**
             * Together with TABLE_META, this names one of two separate tables inside the database
             * named by DB_NAME.
             */
            public static final String TABLE_DATA = "car_list_data";

            public static final String TABLE_META = "car_meta";
            /**
             * car_listdb.58 数据库名称
             */
            public static final String DB_NAME = "car_listdb.58";

            /**
             * 数据库版本信息
             */
            public static final int DB_VERSION = 1;
        }

        /**
         * Each list name value is distinct, so each one maps to exactly one vehicle category.
         */
        public static final String HUOCHE_LISTNAME = "huochec";//货车listname
        public static final String ERSHOUCHE_LISTNAME = "ershouche";//二手车listname
        public static final String KECHEC_LISTNAME = "kechec";//客车listname
        public static final String GONGCHENGC_LISTNAME = "gongchengc";//工程车Listname
        public static final String PEIJIAN_LISTNAME = "peijian";//汽车配件listname
        public static final String ITEM_PG_ID = "pgId";//车列表pgid
        public static final String ITEM_CLIICK_ID = "clickId";//车列表clickId

    }


    /**
     * 手机型号
     */
    public class PhoneModelConstants {
        /**
         * These are exact device model strings, and String.equals is case-sensitive, so any
         * variant spelling or casing will not match.
         */
        public static final String MODEL_HUAWEI_MATE="MHA-AL00";
        public static final String HUAWEI_NOVA="HUAWEI CAZ-AL10";
        public static final String OPPO_FIND_X="PAFM00";
        public static final String MODEL_MI="MI 8";
        public static final String MODEL_MI_SE="MI 8 SE";
    }

    /**
     * 列表分割线类型
     */

    public enum RecyclerViewDecorationType {
        /**
         * Each constant passes its own position as value (FILTER_TAG 0 through DEFAULT_TAG 4), so
         * value equals ordinal() for every constant, and inserting one mid-list without
         * renumbering ends that equality.
         */
        FILTER_TAG(0), QUICK_FILTER_TAG(1), FILTER_TAG_HC(2), DETAIL_FEED(3), DEFAULT_TAG(4);

        /**
         * This field has no accessor in the enum, and the initializer 0 is always replaced by the
         * constructor, which every constant calls.
         */
        private int value = 0;

        private RecyclerViewDecorationType(int value) {
            this.value = value;
        }
    }

    /**
     * 定义跳转Detail页面需要用到的常量
     */
    public class DetailsPageConstants {
        /**
         * 车在线详情页需要用到的type类型
         */
        public static final int TOP_PICTURES = 0; //头部图片
        /**
         * The view type codes are not contiguous: 3, 9, 12, 13, 18, 22 and 23 are unused, and
         * CAR_FLAWBODY (20) is declared last.
         */
        public static final int DETAIL_PRICE = 1; //车价格item
        public static final int MERCHANT_QUALITY_ASSURANCE = 2;//商家承诺item
        public static final int CAR_ARCHIVE = 4;//车档案item
        /**
         * Has the same value 5 as UXIN_CERTIFICATION_GOLD, so comparing a type code cannot tell
         * the two apart, and a switch listing both as case labels would not compile.
         */
        public static final int CONFIG_LIGHT_ITEM = 5;
        public static final int UXIN_CERTIFICATION_GOLD = 5;//优信认证 金牌
        public static final int UXIN_CERTIFICATION_SILVER = 6;//优信认证 银牌
        public static final int MAINTENANCE_REPORT = 7;//保养报告
        public static final int UXIN_WARRANT = 8;//优信质保
        public static final int MERCHANT_WARRANT = 10;//商家质保
        public static final int SHOP_DETAIL = 11;//店铺信息
        public static final int CAR_PICTURE_TITLE = 14;//详情页面头图下面的标题
        public static final int CAR_PICTURE_ITEM = 15;//详情页面图片item
        public static final int SAME_RECOMMEND_TITLE = 16;//同车款推荐的标题
        public static final int SAME_RECOMMEND_ITEM = 17;//同车款推荐的recycleItemView
        public static final int CAR_HISTORY = 19;//车辆历史信息条
        public static final int CAR_HISTORY2 = 21;//车辆历史信息条
        public static final int SAME_RECOMMEND_NEWCAR_ITEM = 24;//同车款推荐的新车模块
        public static final int CAR_IMAGE_LIST = 25;//实车图模块
        public static final int DETAIL_PICTURE_TITLE_COMMENTS = 26;//详情页面图片下面评论的标题
        public static final int QUESTION_AND_ANSWER = 27;//详情页面问答的标题
        public static final int SALEPOLICY_INFO = 28;//详情页面售后政策item
        public static final int STORE = 29;//详情页面门店item
        /**
         * At 30, this is a separate type from DETAIL_PRICE at 1, so the two price items are
         * handled as distinct types.
         */
        public static final int DETAIL_PRICE2 = 30;//详情页面价格item
        public static final int PURCHASE_SERVICE = 31;//详情页面代买服务item
        public static final int RECOM_ROW_TITLE = 32;//推荐列表头部标题
        public static final int RECOM_ROW = 33;//推荐列表行
        public static final int RECOM_ROW_FOOTER = 34;//推荐列表底部
        /**
         * Fills the gap at 20 between CAR_HISTORY (19) and CAR_HISTORY2 (21), so a new type code
         * must avoid it as well as every value from 24 to 34.
         */
        public static final int CAR_FLAWBODY = 20;

    }

    /**
     * These domain roots have no trailing slash, so a path joined to them must begin with '/', as
     * the relative paths in this class do.
     */
    public static final String API_DOMAIN = "https://api.carsite.example";

    public static final String CST_DOMAIN = "https://cheshangtongapi.carsite.example";

    public static final String CHEAPI_DOMAIN = "https://cheapi.carsite.example";
    //vip信息域名
    public static final String VIP_DOMAIN = "https://car.vip.carsite.example";

    public static final String PWE_DOMAIN = "http://pwebapp.carsite.example";

    public static final String XML_JSON_AB_TEST = "https://apiabtest.carsite.example/exp";

    // App name 统计相关
    public static final String APP_NAME_MAJIA = "示例二手车";

    // Android马甲包 name 统计相关
    public static final String PACKAGENAME_MAJIA = "com.example.esc";
    // App版本 统计相关
    public static final String VERSION_MAJIA = "";
    // App ChannelID统计相关
    public static final String DEF_CHANNELID_MAJIA = "2474";

    // 视频Toast是否已显示过
    public static boolean VIDEO_TOAST_SHOWN = false;

    // 4G视频提醒dialog是否曾经显示过
    public static boolean VIDEO_4G_DIALOG_SHOWN = false;

    /**
     * IS_PERSON 是否为个人  IS_SAFE_CAR 是否为安全车 IS_VIP 是否为VIP IS_BAOZHANGJIN 是否为保证金
     */
    public static final String IS_PERSON = "is_person";
    /**
     * Each of these lowercase keys has its own value, so the four flags can sit side by side in
     * one map or bundle.
     */
    public static final String IS_SAFE_CAR = "is_safe_car";
    public static final String IS_VIP = "is_vip";
    public static final String IS_BAOZHANGJIN = "is_baozhangjin";

    /**
     * Unlike the inner classes around it, this is a static nested class, and it contains the
     * SOURCE_TYPE enum and the package-private AreaType.
     */
    public static class FilterConstants {

        /**
         * Most values here repeat the constant name, but some, such as filter_parent_bean,
         * filterParams, flag, submap, type, text and value, do not, so match on the value.
         */
        public static final String FILTER_ALL_BEAN = "FILTER_ALL_BEAN";
        public static final String FILTER_SELECT_BEAN = "FILTER_SELECT_BEAN";
        public static final String FILTER_AREA_REMOVE_KEY = "FILTER_AREA_REMOVE_KEY";
        public static final String FILTER_HC_REMOVE_PARAMS = "FILTER_HC_REMOVE_PARAMS";
        public static final String FILTER_PARENT_BEAN = "filter_parent_bean";
        public static final String FILTER_CHILD_SELECT_PARAMS = "FILTER_CHILD_SELECT_PARAMS";
        public static final String FILTER_SELECT_KEY = "FILTER_SELECT_KEY";
        public static final String FILTER_SELECT_PARMS = "FILTER_SELECT_PARMS";
        public static final String FILTER_SELECT_MAP_PARMS = "FILTER_SELECT_MAP_PARMS";

        public static final String FILTER_SELECT_TEXT = "FILTER_SELECT_TEXT";
        public static final String FILTER_SELECT_TEXT_RAW = "FILTER_SELECT_TEXT_RAW";
        public static final String FILTER_SELECT_PARMS_TXT = "FILTER_SELECT_PARMS_TXT";
        public static final String FILTER_FULL_PATH = "FILTER_FULL_PATH";
        public static final String FILTER_ROUTE = "FILTER_ROUTE";
        public static final String FILTER_FILTERPARMS_KEY = "filterParams";
        public static final String FILTER_SELECT_REMOVE_KEY = "FILTER_SELECT_REMOVE_KEY";
        public static final String FILTER_TYPE = "filter_type";
        public static final String FILTER_SOURCE_TYPE = "FILTER_SOURCE_TYPE";
        public static final String FILTER_LIST_BEAN = "FILTER_LIST_BEAN";
        public static final String FILTER_SEARCH_SOURCE = "search";
        public static final String FILTER_EXTRA_PARAM = "extra_param";
        public static final String FILTER_SUB_PARAMS = "FILTER_SUB_PARAMS";
        /**
         * Short generic keys such as flag, type, text and value must not clash with other entries
         * placed in the same map or object.
         */
        public static final String FILTER_SUB_FLAG = "flag";
        public static final String FILTER_SUB_SUBMAP = "submap";
        public static final String FILTER_SUB_SELECT_TYPE = "type";
        public static final String FILTER_SUB_SELECT_NAME = "text";
        public static final String FILTER_SUB_SELECT_VALUE = "value";
        public static final String FILTER_SUB_ITEM_VALUE = "paramname";
        public static final String FILTER_SUB_CMCSPID = "cmcspid";
        public static final String FILTER_SUB_ISSELECT = "isselect";
        public static final String FILTER_SUB_ITEM_NAME = "itemname";
        public static final String FILTER_IS_GUACHE = "filter_isguache";/*标记filter的数据来自 挂车车源数据 */
        /**
         * A negative number held as a String, so it needs equals for comparison or parsing before
         * any numeric use.
         */
        public static final String FILTER_ID_RANGE = "-1000";
        public static final String FILTER_LOG_LISTNAME = "FILTER_LOG_LISTNAME";
        public static final String FILTER_SELECT_POINT_TYPE = "FILTER_SELECT_POINT_TYPE";
        public static final String FILTER_LOG_TAB_KEY = "FILTER_LOG_TAB_KEY";
        public static final String FILTER_LOG_SAVE_ORDER = "FILTER_LOG_SAVE_ORDER";
        public static final String FILTER_LOG_SAVE_MORE = "FILTER_LOG_SAVE_MORE";
        public static final String FILTER_LOG_SORT = "FILTER_LOG_SORT";
        public static final String FILTER_CASCADE_PARMS = "FILTER_CASCADE_PARMS";
        public static final String FILTER_CASCADE_URL = "FILTER_CASCADE_URL";
        public static final String FILTER_CASCADE_LISTNAME = "FILTER_CASCADE_LISTNAME";
        public static final String FILTER_SUB_BUNDLE = "FILTER_SUB_BUNDLE";
        public static final String FILTER_AREA_DATA = "FILTER_AREA_DATA";
        public static final String FILTER_ONLY_SHOW_AREA = "FILTER_ONLY_SHOW_AREA";//只展示区域筛选项的筛选模式
        public static final String FILTER_PREVIOUS_TO_NEXT_ITEM_TOTAL_NAME = "FILTER_PREVIOUS_TO_NEXT_ITEM_TOTAL_NAME";
        public static final String FILTER_SELECT_AREA_KEY = "FILTER_SELECT_AREA_KEY";
        public static final String FILTER_SELECT_ACTION = "FILTER_SELECT_ACTION";
        public static final String FILTER_BTN_POS = "FILTER_BTN_POS";
        public static final String FILTER_SELECT_CLICK_RESET = "FILTER_SELECT_CLICK_RESET";
        public static final String FILTER_SQL_AREA_PID = "FILTER_SQL_AREA_PID";
        public static final String FILTER_DUIJJ_BIZ_ID = "FILTER_DUIJJ_BIZ_ID";
        public static final String FILTER_DUIJJ_AREA_ID = "FILTER_DUIJJ_AREA_ID";
        public static final String FILTER_DUIJJ_BIZ_NAME = "FILTER_DUIJJ_BIZ_NAME";


        public enum SOURCE_TYPE {
            /**
             * These constants carry no values, so ordinal() follows declaration order, and
             * reordering them changes any result based on ordinals.
             */
            AREA, CONDITIONS, GKH_CONDITIONS, MORE, SORT, INDEXICON, SIDESLIPBRAND, SIDESLIPMORE, GKH_SIDESLIPMORE, GKH_INDEXICON
        }

        /**
         * Package-private, so these keys are reachable only from com.dortefen.car.utils, unlike the
         * public classes around it.
         */
        class AreaType {
            /**
             * Reached as Constants.FilterConstants.AreaType.FILTER_SUB_TYPE, and only from classes
             * in this package.
             */
            public static final String FILTER_SUB_TYPE = "sub";
            public static final String FILTER_AREA_TYPE = "localname";
        }
    }

    public class LoginCons {
        /*
         IM登录相关的requestCode
        */

        public static final int REQUEST_CODE_IM_LOGIN = 105;

        /**
         * The codes 105 to 108 run in sequence and must stay distinct from each other and from
         * CODE_REQ_FILE (2), so one result handler can route by code.
         */
        public static final int REQUEST_CODE_IM_VIDEO_LOGIN = 106;
        public static final int REQUEST_CODE_PHONE_CHECK_LOGIN = 107;
        public static final int REQUEST_CODE_KANJIA_LOGIN = 108;
    }

    public class CameraConstants {
        //发布抓拍选择高级内容模式
        public static final String SELECT_MODE_ONLYIMAGE_OR_ONLYONEVIDEO = "onlyImageOrOnlyOneVideo";// 视频和图片混选，但是视频只能单选，并且视频和图片不能同时存在

        //发布抓拍（视频和图片）的模式
        public static final String PUBLISH_MODE_NONE = "0";
        /**
         * Publish modes are the strings "0" to "5", so compare them with equals; the same digit
         * strings reappear as TEMPLETE_MODE values, so a bare value does not show which set it
         * belongs to.
         */
        public static final String PUBLISH_MODE_VIDEOPHOTO = "1";
        public static final String PUBLISH_MODE_ONLYPHOTO = "2";
        public static final String PUBLISH_MODE_ONLYVIDEO = "3";


        /**
         * Both lines carry the same trailing comment, so only the values 4 and 5 tell these two
         * modes apart.
         */
        public static final String PUBLISH_MODE_PHOTO_NOVIDEO = "4";   //视频图片混选
        public static final String PUBLISH_MODE_VIDEO_NOPHOTO = "5";   //视频图片混选

        public static final int PUBLISH_VIDEO_PLAY_RATION = 3;

        //发布抓拍传递到相机的模板模式key
        public static final String TEMPLETE_MODE_CHEPAIHAO = "3";//车牌号模式
        /**
         * Template modes cover "0" to "4" but are declared out of order, while TEMPLETE_MODE_KEY
         * is the key name itself, not a mode.
         */
        public static final String TEMPLETE_MODE_XINGSHIZHENG = "2";//行驶证模式
        public static final String TEMPLETE_MODE_ZHENCHE = "1";//真车模式
        public static final String TEMPLETE_MODE_SHENFEN_AND_XINGSHIZHENG = "4";//身份证和行驶证模式
        public static final String TEMPLETE_MODE_NONE = "0";//无
        public static final String TEMPLETE_MODE_KEY = "mode_key";//模式的key
    }

}
