package com.zh.pocket.api.bean;

/**
 * The ad/info answer: the ad network (source) that is to serve the ad.
 */
public class AdInfoResponseBean {
    /**
     * Only read, never set here; it stays 0 unless the answer fills it.
     */
    private int source;

    public int getSource() {
        return source;
    }
}
