/*
 * Serializable holder of an Instagram user, with one page of its posts and a next-media id.
 */
package com.daltavel.instasave.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An Instagram user and a page of its posts; intents carry it as "user".
 */
public class User implements Serializable {
    private String uid;
    private String username;
    private String profilePicture;
    private boolean isPrivate;
    /**
     * Starts as an empty list, so a User built by its constructor never returns null here. For an
     * intent extra to serialise, each Media must be serializable too.
     */
    private List<Media> mediaList = new ArrayList<>();
    private String nextMediaId;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public List<Media> getMediaList() {
        return mediaList;
    }

    public String getNextMediaId() {
        return nextMediaId;
    }
}
