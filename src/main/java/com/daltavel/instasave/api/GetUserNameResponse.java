package com.daltavel.instasave.api;

import com.daltavel.instasave.bean.User;

/**
 * Payload of username: the Instagram user with a page of its posts.
 */
public class GetUserNameResponse extends BaseResponse {
    /**
     * The user's first page of posts is inside it, in mediaList.
     */
    private User user;

    public User getUser() {
        return user;
    }
}
