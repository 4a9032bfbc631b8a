/*
 * Reply body for the upgrade check: adds two flags, needUpgrade and au, and two URL strings to
 * BaseResponse. Gson fills them by field name, and when a key is missing the flags stay false and
 * the URLs stay null.
 */
package com.daltavel.instasave.api;

public class GetUpgradeResponse extends BaseResponse {
    private boolean au;
    private String marketURL;
    private boolean needUpgrade;
    private String versionURL;

    public String getMarketURL() {
        return marketURL;
    }

    public String getVersionURL() {
        return versionURL;
    }

    public boolean isAu() {
        return au;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setAu(boolean au) {
        this.au = au;
    }

    public void setMarketURL(String marketURL) {
        this.marketURL = marketURL;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public void setVersionURL(String versionURL) {
        this.versionURL = versionURL;
    }
}
