package com.daltavel.instasave.api;

/**
 * Payload of follow and unfollow: the follow id and the state after the change.
 */
public class FollowingResponse extends BaseResponse {
    private long id;
    /**
     * The state after the change, so callers need not flip it themselves.
     */
    private boolean following;

    public long getId() {
        return id;
    }

    public boolean isFollowing() {
        return following;
    }
}
