package com.dortefen.model;

import com.dortefen.activity.searcher.AbsSearchClickedItem;
import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Result of a search: the typed key, total count, the jump a hit leads to, the category switch,
 * error correction, the matching categories grouped by trade line and the web params. A result
 * page opened from another one keeps that one in searchFrom (with the item clicked there).
 */
public class NewSearchResultBean implements BaseType, Serializable {
    private static final long serialVersionUID = 1L;

    public int status;

    private String key;
    private int totalNum;
    private String hasSwitch;
    private String switchUrl;
    private String description;
    private String hitJumpJson;
    private int ecLevel;
    private String ecKeyword;
    private ArrayList<SearchCateTradeBean> tradeList;
    private WebParams webParams;
    private NewSearchResultBean searchFrom;
    private SearchResultItemBean searchFromResultItem;
    private AbsSearchClickedItem clikedSearchItem;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    /**
     * "yes" when the result offers a category switch.
     */
    public String isHasSwitch() {
        return hasSwitch;
    }

    public void setHasSwitch(String hasSwitch) {
        this.hasSwitch = hasSwitch;
    }

    public String getSwitchUrl() {
        return switchUrl;
    }

    public void setSwitchUrl(String switchUrl) {
        this.switchUrl = switchUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHitJumpJson() {
        return hitJumpJson;
    }

    public void setHitJumpJson(String hitJumpJson) {
        this.hitJumpJson = hitJumpJson;
    }

    public int getEcLevel() {
        return ecLevel;
    }

    public void setEcLevel(int ecLevel) {
        this.ecLevel = ecLevel;
    }

    public String getEcKeyword() {
        return ecKeyword;
    }

    public void setEcKeyword(String ecKeyword) {
        this.ecKeyword = ecKeyword;
    }

    public ArrayList<SearchCateTradeBean> getTradeList() {
        return tradeList;
    }

    public void setTradeList(ArrayList<SearchCateTradeBean> tradeList) {
        this.tradeList = tradeList;
    }

    /**
     * All category items of all trade lines, in order. Never null: empty when no trade list is set.
     */
    public ArrayList<SearchResultItemBean> getList() {
        ArrayList<SearchResultItemBean> list = new ArrayList<SearchResultItemBean>();
        if (tradeList != null) {
            for (SearchCateTradeBean trade : tradeList) {
                if (trade != null && trade.items != null) {
                    list.addAll(trade.items);
                }
            }
        }
        return list;
    }

    public WebParams getWebParams() {
        return webParams;
    }

    public void setWebParams(WebParams webParams) {
        this.webParams = webParams;
    }

    public NewSearchResultBean getSearchFrom() {
        return searchFrom;
    }

    public void setSearchFrom(NewSearchResultBean searchFrom) {
        this.searchFrom = searchFrom;
    }

    public SearchResultItemBean getSearchFromResultItem() {
        return searchFromResultItem;
    }

    public void setSearchFromResultItem(SearchResultItemBean searchFromResultItem) {
        this.searchFromResultItem = searchFromResultItem;
    }

    /**
     * The item the user searched with on the page that opened this result (a copy).
     */
    public AbsSearchClickedItem getClikedSearchItem() {
        return clikedSearchItem;
    }

    public void setClikedSearchItem(AbsSearchClickedItem clikedSearchItem) {
        this.clikedSearchItem = clikedSearchItem;
    }

    /**
     * A first-level result is one not opened from another result page.
     */
    public boolean isFirstCate() {
        return searchFrom == null;
    }

    /**
     * The categories of one trade line.
     */
    public static class SearchCateTradeBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public ArrayList<SearchResultItemBean> items;
    }

    /**
     * One category matching the search: name, count, description, tag, logo, the jump json
     * ("transfer") and the category id and class policy read from it.
     */
    public static class SearchResultItemBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String cateName;
        private int count;
        private String description;
        private String tag;
        private String logo;
        private String jumpJson;
        private String cateId;
        private String classpolicy;
        private String cateUrl;

        public String getCateName() {
            return cateName;
        }

        public void setCateName(String cateName) {
            this.cateName = cateName;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getJumpJson() {
            return jumpJson;
        }

        public void setJumpJson(String jumpJson) {
            this.jumpJson = jumpJson;
        }

        public String getCateId() {
            return cateId;
        }

        public void setCateId(String cateId) {
            this.cateId = cateId;
        }

        public String getClasspolicy() {
            return classpolicy;
        }

        public void setClasspolicy(String classpolicy) {
            this.classpolicy = classpolicy;
        }

        public String getCateUrl() {
            return cateUrl;
        }

        public void setCateUrl(String cateUrl) {
            this.cateUrl = cateUrl;
        }
    }

    /**
     * Params the result web page needs: how many categories to show and the class policy.
     */
    public static class WebParams implements Serializable {
        private static final long serialVersionUID = 1L;
        public int shownum;
        public String classpolicy;
    }
}
