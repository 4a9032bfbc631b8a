/*
 * Account data that the backend returns. There are no setters, so fields are only set by whatever
 * builds the object, and the getters just read them back.
 */
package com.daltavel.instasave.api;

/**
 * Payload of register, login, signin, query and feedback: the account, its session and its VIP
 * and daily-save state.
 */
public class GetUserResponse extends BaseResponse {
    private long id;
    private long userid;
    private String sessionId;
    private String openid;
    private String nickname;
    private String avatar;
    private boolean vip;
    private boolean forever;
    private String type;
    /**
     * credits and expired are kept as text, not as numbers or dates, so any arithmetic or date
     * comparison needs parsing first.
     */
    private String credits;
    private String expired;
    /**
     * Counts for the day and for the month, each next to a free allowance; no comparison between
     * them is made here.
     */
    private int todayCount;
    private int dayFreeCount;
    private int monthCount;
    private int monthFreeCount;
    private boolean au;
    private boolean showUser;

    public long getId() {
        return id;
    }

    public long getUserid() {
        return userid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isForever() {
        return forever;
    }

    public String getType() {
        return type;
    }

    public String getCredits() {
        return credits;
    }

    public String getExpired() {
        return expired;
    }

    public int getTodayCount() {
        return todayCount;
    }

    public int getDayFreeCount() {
        return dayFreeCount;
    }

    public int getMonthCount() {
        return monthCount;
    }

    public int getMonthFreeCount() {
        return monthFreeCount;
    }

    public boolean isAu() {
        return au;
    }

    public boolean isShowUser() {
        return showUser;
    }
}
