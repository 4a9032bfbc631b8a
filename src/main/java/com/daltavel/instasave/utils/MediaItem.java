package com.daltavel.instasave.utils;

public class MediaItem {

    private String mediaUrl;
    private String caption;
    private String username;
    private boolean favorite;
    private int size;
    private int duration;
    private boolean video;

    private String fileName;

    private boolean downloaded;

    public String getMediaUrl() {
        return mediaUrl;
    }

    public int getDuration() {
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUsername() {
        return username;
    }

    public String getCaption() {
        return caption;
    }

    public int getSize() {
        return size;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVerified(boolean verified) {

    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setTitle(String title) {

    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setTimestamp(long timestamp) {

    }

    public void setProgress(int progress) {

    }

    public void setRetryCount(int retryCount) {

    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setNote(String note) {

    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    // Readers of the current user, over the fields saveUserInfo packs the user into.

    public String getOpenid() {
        return caption;
    }

    public String getOpenId() {
        return caption;
    }

    public String getUserToken() {
        return caption;
    }

    public boolean isLoggedIn() {
        return caption != null && caption.length() > 0;
    }

    public String getNickname() {
        return username;
    }

    public String getAvatar() {
        return mediaUrl;
    }

    public boolean isVip() {
        return video;
    }

    public String getExpired() {
        return fileName;
    }

    public int getTodayCount() {
        return size;
    }

    public void setTodayCount(int todayCount) {
        this.size = todayCount;
    }

    public int getDayFreeCount() {
        return duration;
    }

    public void setDayFreeCount(int dayFreeCount) {
        this.duration = dayFreeCount;
    }

    public void setMonthCount(int monthCount) {
        setProgress(monthCount);
    }
}
