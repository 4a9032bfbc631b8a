package com.daltavel.instasave.api;

import com.daltavel.instasave.bean.Media;

import java.util.List;

/**
 * Payload of the explore feed: one page of posts.
 */
public class GetExploreResponse extends BaseResponse {
    /**
     * Only a page of posts; no paging fields, unlike GetPostsResponse.
     */
    private List<Media> posts;

    public List<Media> getPosts() {
        return posts;
    }
}
