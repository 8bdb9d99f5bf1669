package com.dortefen.database.client.model;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The ads answer: the launch (splash) ads and the banner ads, each a group with its version.
 */
public class ADBean implements BaseType, Serializable {
    private static final long serialVersionUID = 1L;

    public static final String TYPE_LAUNCH = "launch";
    public static final String TYPE_BANNER = "banner";

    private AdGroup launchAds;
    private AdGroup bannerAds;

    public AdGroup getLaunchAds() {
        return launchAds;
    }

    public void setLaunchAds(AdGroup launchAds) {
        this.launchAds = launchAds;
    }

    /**
     * The launch group, as {@link #getLaunchAds()}; an empty one when the answer has none.
     */
    public AdGroup getLaunchAdBean() {
        return launchAds != null ? launchAds : new AdGroup(TYPE_LAUNCH);
    }

    public AdGroup getBannerAds() {
        return bannerAds;
    }

    public void setBannerAds(AdGroup bannerAds) {
        this.bannerAds = bannerAds;
    }

    /**
     * Ads of one kind: the version, the city they belong to, and whether the paid ads changed.
     */
    public static class AdGroup implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String type;
        private String version;
        private String city;
        private boolean paidAdUpdate;
        private List<Ad> ads = new ArrayList<Ad>();

        public AdGroup(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public List<Ad> getAds() {
            return ads;
        }

        public void setAds(List<Ad> ads) {
            this.ads = ads == null ? new ArrayList<Ad>() : ads;
        }

        public void setPaidAdUpdate(boolean paidAdUpdate) {
            this.paidAdUpdate = paidAdUpdate;
        }

        /**
         * True when the server marked the paid ads of this group as changed.
         */
        public boolean paidAdNeedUpdate() {
            return paidAdUpdate;
        }
    }
}
