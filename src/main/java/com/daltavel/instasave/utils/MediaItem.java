/*
 * Plain data holder whose accessors use names different from the fields they read and write.
 * isLoggedIn is derived from the stored caption.
 */
package com.daltavel.instasave.utils;

/**
 * The signed-in user, stored as "user_json"; the fields keep the names that stored JSON uses.
 */
public class MediaItem {

    /**
     * The accessor pairs map onto these fields as follows: avatar→mediaUrl, openid and
     * userToken→caption, nickname→username, showUser→favorite, todayCount→size,
     * dayFreeCount→duration, vip→video, expired→fileName, forever→downloaded. Changing a field
     * affects every accessor built on it.
     */
    private String mediaUrl;
    private String caption;
    private String username;
    private boolean favorite;
    private int size;
    private int duration;
    private boolean video;

    private String fileName;

    private boolean downloaded;

    public String getAvatar() {
        return mediaUrl;
    }

    public int getDayFreeCount() {
        return duration;
    }

    public String getExpired() {
        return fileName;
    }

    public String getNickname() {
        return username;
    }

    public String getOpenid() {
        return caption;
    }

    public int getTodayCount() {
        return size;
    }

    public boolean isForever() {
        return downloaded;
    }

    public boolean isShowUser() {
        return favorite;
    }

    public boolean isVip() {
        return video;
    }

    public void setAu(boolean au) {

    }

    public void setAvatar(String avatar) {
        this.mediaUrl = avatar;
    }

    public void setCredits(String credits) {

    }

    public void setDayFreeCount(int dayFreeCount) {
        this.duration = dayFreeCount;
    }

    public void setExpired(String expired) {
        this.fileName = expired;
    }

    public void setForever(boolean forever) {
        this.downloaded = forever;
    }

    public void setId(long id) {

    }

    public void setMonthCount(int monthCount) {

    }

    public void setMonthFreeCount(int monthFreeCount) {

    }

    public void setNickname(String nickname) {
        this.username = nickname;
    }

    public void setOpenid(String openid) {
        this.caption = openid;
    }

    public void setShowUser(boolean showUser) {
        this.favorite = showUser;
    }

    public void setTodayCount(int todayCount) {
        this.size = todayCount;
    }

    public void setType(String type) {

    }

    public void setVip(boolean vip) {
        this.video = vip;
    }

    /**
     * Returns the same caption that getOpenid returns; setOpenid is the only setter that writes
     * it.
     */
    public String getUserToken() {
        return caption;
    }

    /**
     * True only when caption is non-null and has at least one character; a caption of only
     * whitespace still counts as logged in.
     */
    public boolean isLoggedIn() {
        return caption != null && caption.length() > 0;
    }
}
