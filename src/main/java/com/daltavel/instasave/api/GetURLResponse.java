package com.daltavel.instasave.api;

import com.daltavel.instasave.bean.Media;
import com.daltavel.instasave.bean.User;

/**
 * Payload of geturl: the post behind a link and its owner.
 */
public class GetURLResponse extends BaseResponse {
    private Media media;
    /**
     * The owner comes beside the post, not inside the media.
     */
    private User user;

    public Media getMedia() {
        return media;
    }

    public User getUser() {
        return user;
    }
}
