/*
 * Models the car condition area as a tree of getter and setter beans: a title, a merchant record,
 * an inspection block, a guarantee block and a banner. The inspection block splits into a
 * conclusion, an item list and an action button; the guarantee block splits into items that each
 * hold a content entry. TextBean is shared by the conclusion's single result and the item list, so
 * one change to it reshapes both. Every setter stores the reference it gets, lists included, with
 * no copy or check.
 */
package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import java.util.ArrayList;

/**
 * 车况区：商家、检测信息（结论与检测项）、服务保障与车况横幅
 */
public class CarDetailConditionBean extends DBaseCtrlBean implements CarBaseType {
    /**
     * Heading of the whole area, separate from the titles that each nested block carries.
     */
    private String title;
    /**
     * Reuses the nested MerchantInfo type of CarMerchantInfoBean, so a change there changes this
     * area's shape too.
     */
    private CarMerchantInfoBean.MerchantInfo merchantInfo;
    private JianCeInfoBean jianceInfo;
    /**
     * The guarantee block: a header and its item list.
     */
    private BaoZhangBean baozhang;
    /**
     * The underscore in the name carries into getChekuang_banner and setChekuang_banner.
     */
    private BannerBean chekuang_banner;

    @Override
    public String getType() {
        // Returns null, as CarContentAreaBean does, so code that asks a DBaseCtrlBean for its type
        // gets no type string from this bean.
        return null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CarMerchantInfoBean.MerchantInfo getMerchantInfo() {
        return merchantInfo;
    }

    public void setMerchantInfo(CarMerchantInfoBean.MerchantInfo merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    public JianCeInfoBean getJianceInfo() {
        return jianceInfo;
    }

    public void setJianceInfo(JianCeInfoBean jianceInfo) {
        this.jianceInfo = jianceInfo;
    }

    public BaoZhangBean getBaozhang() {
        return baozhang;
    }

    public void setBaozhang(BaoZhangBean baozhang) {
        this.baozhang = baozhang;
    }

    public BannerBean getChekuang_banner() {
        return chekuang_banner;
    }

    public void setChekuang_banner(BannerBean chekuang_banner) {
        this.chekuang_banner = chekuang_banner;
    }

    /**
     * One titled, coloured line of text; used both as the conclusion's single result and as each
     * entry of the inspection item list.
     */
    public static class TextBean implements CarBaseType {
        private String title;
        private String content;
        /**
         * Kept as the raw String; no colour format is parsed or checked here.
         */
        private String color;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

    /**
     * Banner text with its image; both may be null when unset.
     */
    public static class BannerBean implements CarBaseType {
        private String content;
        private String img;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }

    /**
     * Groups the conclusion content, the inspection items and a button action; any of the three
     * may be null if never set.
     */
    public static class JianCeInfoBean implements CarBaseType {
        private ContentBean content;
        /**
         * The inspection items, as opposed to the conclusion held in content above.
         */
        private JianCeBean jiance;
        private ActionBean action;

        public ContentBean getContent() {
            return content;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        public JianCeBean getJiance() {
            return jiance;
        }

        public void setJiance(JianCeBean jiance) {
            this.jiance = jiance;
        }

        public ActionBean getAction() {
            return action;
        }

        public void setAction(ActionBean action) {
            this.action = action;
        }

        /**
         * Conclusion of the inspection: free text, an end time, a result description and one
         * TextBean result.
         */
        public static class ContentBean implements CarBaseType {
            private String content;
            /**
             * A plain String: no date parsing or ordering happens in this bean.
             */
            private String endtime;
            /**
             * Descriptive text alongside the structured result below, which carries its own title,
             * content and colour.
             */
            private String resultDesc;
            private TextBean result;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getEndtime() {
                return endtime;
            }

            public void setEndtime(String endtime) {
                this.endtime = endtime;
            }

            public String getResultDesc() {
                return resultDesc;
            }

            public void setResultDesc(String resultDesc) {
                this.resultDesc = resultDesc;
            }

            public TextBean getResult() {
                return result;
            }

            public void setResult(TextBean result) {
                this.result = result;
            }
        }

        public static class JianCeBean implements CarBaseType {
            private String title;
            private String descTitle;
            /**
             * Show log for the item block as a whole, apart from the button's own show and click
             * logs.
             */
            private String showlog;
            /**
             * Null, not empty, when never set; the setter keeps the caller's list itself, so later
             * edits to that list show here.
             */
            private ArrayList<TextBean> resultList;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescTitle() {
                return descTitle;
            }

            public void setDescTitle(String descTitle) {
                this.descTitle = descTitle;
            }

            public String getShowlog() {
                return showlog;
            }

            public void setShowlog(String showlog) {
                this.showlog = showlog;
            }

            public ArrayList<TextBean> getResultList() {
                return resultList;
            }

            public void setResultList(ArrayList<TextBean> resultList) {
                this.resultList = resultList;
            }
        }

        /**
         * Button of the inspection block with its title, target action and its show and click
         * logs; not the same type as CabbageBean's nested ActionBean of the same simple name.
         */
        public static class ActionBean implements CarBaseType {
            private String title;
            private String clicklog;
            private String showlog;
            private String action;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getClicklog() {
                return clicklog;
            }

            public void setClicklog(String clicklog) {
                this.clicklog = clicklog;
            }

            public String getShowlog() {
                return showlog;
            }

            public void setShowlog(String showlog) {
                this.showlog = showlog;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }
        }
    }

    public static class BaoZhangBean implements CarBaseType {
        private String title;
        /**
         * Second heading text beside title; both are stored as given.
         */
        private String rightTitle;
        /**
         * Each item has its own icon, logs and content entry; an unset list reads null.
         */
        private ArrayList<BaoZhangItemBean> list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRightTitle() {
            return rightTitle;
        }

        public void setRightTitle(String rightTitle) {
            this.rightTitle = rightTitle;
        }

        public ArrayList<BaoZhangItemBean> getList() {
            return list;
        }

        public void setList(ArrayList<BaoZhangItemBean> list) {
            this.list = list;
        }

        /**
         * One guarantee entry: the icon and title shown in the list, logs for showing and tapping
         * it, and a ListContentBean with its details.
         */
        public static class BaoZhangItemBean implements CarBaseType {
            private String icon;
            private String title;
            private String showlog;
            private String clicklog;
            /**
             * ListContentBean is declared beside this class inside BaoZhangBean, not inside it, so
             * both are reached as BaoZhangBean members.
             */
            private ListContentBean content;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getShowlog() {
                return showlog;
            }

            public void setShowlog(String showlog) {
                this.showlog = showlog;
            }

            public String getClicklog() {
                return clicklog;
            }

            public void setClicklog(String clicklog) {
                this.clicklog = clicklog;
            }

            public ListContentBean getContent() {
                return content;
            }

            public void setContent(ListContentBean content) {
                this.content = content;
            }
        }

        /**
         * Carries its own showlog and clicklog, separate from those of the item that holds it,
         * plus a title, subtitle and action.
         */
        public static class ListContentBean implements CarBaseType {
            private String title;
            private String subTitle;
            private String action;
            private String showlog;
            private String clicklog;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public String getShowlog() {
                return showlog;
            }

            public void setShowlog(String showlog) {
                this.showlog = showlog;
            }

            public String getClicklog() {
                return clicklog;
            }

            public void setClicklog(String clicklog) {
                this.clicklog = clicklog;
            }
        }
    }
}
