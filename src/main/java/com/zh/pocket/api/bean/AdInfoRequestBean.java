package com.zh.pocket.api.bean;

/**
 * The ad/info request: the platform ad id and the ad network (source) used last, -1 for none.
 */
public class AdInfoRequestBean {
    private String adsense_id;
    /**
     * -1 means no network used yet; the ad classes send their last answered source here.
     */
    private int source;

    public void setAdsense_id(String adsense_id) {
        this.adsense_id = adsense_id;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
