/*
 * Holds the config reply that Gson fills from JSON, read through getters and changed through
 * setters. Because the class has a no-argument constructor, Gson keeps the field initializers when
 * a key is absent, so email, webPayment and actionBuy default to false and buyType to "alipay".
 * products, webPayment, actionBuy and buyType are public and can be used directly as well as
 * through accessors; the lists and maps stay null when the reply omits them.
 */
package com.daltavel.instasave.api;

import com.daltavel.instasave.config.Config;
import com.daltavel.instasave.utils.Product;

import java.util.List;
import java.util.Map;

public class GetConfigResponse {
    /**
     * The getters return this map itself, so changes made by a caller show up here.
     */
    private Map<String, String> ads;
    private Map<String, String> adsProvider;
    private Config config;
    /**
     * The InterPosition lists hold plain strings; nothing in this class converts them to numbers.
     */
    private List<String> exploreInterPosition;
    private List<String> followingInterPosition;
    private boolean email = false;
    public List<Product> products;
    public boolean webPayment = false;
    public boolean actionBuy = false;
    /**
     * Keeps this value unless the reply carries its own buyType.
     */
    public String buyType = "alipay";

    private List<String> searchInterPosition;
    private List<String> starInterPosition;
    private List<String> starProfileInterPosition;

    public Map<String, String> getAds() {
        return ads;
    }

    public Map<String, String> getAdsProvider() {
        return adsProvider;
    }

    public String getBuyType() {
        return buyType;
    }

    public Config getConfig() {
        return config;
    }

    public List<String> getExploreInterPosition() {
        return exploreInterPosition;
    }

    public List<String> getFollowingInterPosition() {
        return followingInterPosition;
    }

    public List<Product> getProducts() {
        return products;
    }

    public List<String> getSearchInterPosition() {
        return searchInterPosition;
    }

    public List<String> getStarInterPosition() {
        return starInterPosition;
    }

    public List<String> getStarProfileInterPosition() {
        return starProfileInterPosition;
    }

    public boolean isActionBuy() {
        return actionBuy;
    }

    public boolean isEmail() {
        return email;
    }

    public boolean isWebPayment() {
        return webPayment;
    }

    public void setActionBuy(boolean actionBuy) {
        this.actionBuy = actionBuy;
    }

    public void setAds(Map<String, String> ads) {
        this.ads = ads;
    }

    public void setAdsProvider(Map<String, String> adsProvider) {
        this.adsProvider = adsProvider;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public void setExploreInterPosition(List<String> exploreInterPosition) {
        this.exploreInterPosition = exploreInterPosition;
    }

    public void setFollowingInterPosition(List<String> followingInterPosition) {
        this.followingInterPosition = followingInterPosition;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setSearchInterPosition(List<String> searchInterPosition) {
        this.searchInterPosition = searchInterPosition;
    }

    public void setStarInterPosition(List<String> starInterPosition) {
        this.starInterPosition = starInterPosition;
    }

    public void setStarProfileInterPosition(List<String> starProfileInterPosition) {
        this.starProfileInterPosition = starProfileInterPosition;
    }

    public void setWebPayment(boolean webPayment) {
        this.webPayment = webPayment;
    }
}
