package com.dortefen.database.client.model;

/**
 * What the html cache knows about a cached page: where the cached file lies, the list url it was
 * loaded from and when that list was last visited (ms).
 */
public class CacheInfoBean {

    /**
     * Kinds of cached html. A TEMP cache lives only until its reader is done; a CACHE one is kept
     * in the cache table.
     */
    public enum CACHE_TYPE {
        DETAIL(Type.CACHE),
        LIST_CACHE(Type.CACHE),
        LIST_TEMP(Type.TEMP),
        LIST_HOT(Type.CACHE),
        CATE_PHONEBOOK(Type.TEMP);

        public enum Type {
            TEMP, CACHE
        }

        private final Type mType;

        CACHE_TYPE(Type type) {
            mType = type;
        }

        public Type getType() {
            return mType;
        }

        public boolean isListCache() {
            return this == LIST_CACHE || this == LIST_TEMP;
        }

        public boolean isDetailCache() {
            return this == DETAIL;
        }

        public boolean isListHotCache() {
            return this == LIST_HOT;
        }
    }

    private String cachePath;
    private String listUrl;
    private long listVisitTime;

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getListUrl() {
        return listUrl;
    }

    public void setListUrl(String listUrl) {
        this.listUrl = listUrl;
    }

    public long getListVisitTime() {
        return listVisitTime;
    }

    public void setListVisitTime(long listVisitTime) {
        this.listVisitTime = listVisitTime;
    }
}
