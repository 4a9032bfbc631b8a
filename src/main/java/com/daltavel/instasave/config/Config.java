/*
 * Holds switches, limits and share text that AppConfig keeps in a single instance, serializes with
 * Gson under "config_json" and restores in loadConfig. Field names double as the JSON keys, so
 * renaming a field orphans its saved value, and that field falls back to its initializer on the
 * next load. The initializers are the values in effect until a saved Config is loaded or the
 * instance is replaced.
 */
package com.daltavel.instasave.config;

/**
 * 存放一些配置项的信息
 */
public class Config {

    /**
     * Defaults are a rate of 100 and a maximum of 5; neither value is range-checked here.
     */
    public int imageOpenAdsRate=100;//看广告
    public int imageOpenMax=5;
    /**
     * imageLimit starts on and openAds off; like all fields here they are public, so callers may
     * write them directly as well as through the setters.
     */
    public boolean imageLimit =true;
    public boolean openAds =false;
    //点击查看位置或者点击用户名查看用户信息次数限制，超过弹出广告
    public int showLocationMaxCount=3;
    //是否检查登陆
    public boolean loginChecked=false;

    //开屏广告类型,o open  i inter
    public String openAdsType="o";

    public boolean wxShare=false;

    public boolean showPromoteApp=false;

    /**
     * Null until set; there is no default value.
     */
    public String promoteApp;

    //审核开关
    public boolean audit =true;

    /**
     * Default share link, title and description, kept until a loaded Config carries other values.
     */
    public String shareURL ="http://info.appstore.vivo.com.cn/detail/2191193";
    public String shareTitle="InstaSave-爱豆明星榜";
    public String shareDesc="追星必备神器，查看我的爱豆最新动态，发布的照片等";

    public String getOpenAdsType() {
        return openAdsType;
    }

    public void setOpenAdsType(String openAdsType) {
        this.openAdsType = openAdsType;
    }

    public boolean isShowPromoteApp() {
        return showPromoteApp;
    }

    public String getPromoteApp() {
        return promoteApp;
    }

    public void setShowPromoteApp(boolean showPromoteApp) {
        this.showPromoteApp = showPromoteApp;
    }

    public void setPromoteApp(String promoteUrl) {
        this.promoteApp = promoteUrl;
    }

    public boolean isLoginChecked() {
        return loginChecked;
    }

    public boolean isAudit() {
        return audit;
    }

    public void setAudit(boolean audit) {
        this.audit = audit;
    }

    public void setLoginChecked(boolean loginChecked) {
        this.loginChecked = loginChecked;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public int getImageOpenAdsRate() {
        return imageOpenAdsRate;
    }

    public void setImageOpenAdsRate(int imageOpenAdsRate) {
        this.imageOpenAdsRate = imageOpenAdsRate;
    }

    public boolean isOpenAds() {
        return openAds;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public void setOpenAds(boolean openAds) {
        this.openAds = openAds;
    }

    public int getShowLocationMaxCount() {
        return showLocationMaxCount;
    }

    public void setShowLocationMaxCount(int showLocationMaxCount) {
        this.showLocationMaxCount = showLocationMaxCount;
    }

    public int getImageOpenMax() {
        return imageOpenMax;
    }

    public void setImageOpenMax(int imageOpenMax) {
        this.imageOpenMax = imageOpenMax;
    }

    public boolean isImageLimit() {
        return imageLimit;
    }

    public void setImageLimit(boolean imageLimit) {
        this.imageLimit = imageLimit;
    }

    public boolean isWxShare() {
        return wxShare;
    }

    public void setWxShare(boolean wxShare) {
        this.wxShare = wxShare;
    }
}
