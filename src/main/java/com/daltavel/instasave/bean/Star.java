/*
 * Serializable holder of a star's user name, full name, avatar and follow flag.
 */
package com.daltavel.instasave.bean;

import java.io.Serializable;

/**
 * A star (celebrity) account, as the stars lists give it; intents carry it as "star".
 */
public class Star implements Serializable {
    /**
     * Every field is a String or a boolean, so the whole object serialises when passed in an
     * intent.
     */
    private String username;
    private String fullName;
    private String avatar;
    private boolean following;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }
}
