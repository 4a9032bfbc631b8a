/*
 * Generic envelope of a backend answer; each is-method tests status against one ResponseCode
 * value.
 */
package com.daltavel.instasave.api;

import com.daltavel.instasave.utils.ResponseCode;

/**
 * The envelope of every backend answer: a status code (see ResponseCode), a message and the data.
 */
public class Result<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * Each predicate matches one code, so a status that matches none of them leaves all five
     * false.
     */
    public boolean isOK() {
        return status == ResponseCode.OK.getCode();
    }

    public boolean isExpired() {
        return status == ResponseCode.LOGIN_EXPIRED.getCode();
    }

    public boolean isLimit() {
        return status == ResponseCode.DownloadLimited.getCode();
    }

    public boolean isUpgrade() {
        return status == ResponseCode.AppVersionOld.getCode();
    }

    public boolean isDestroyAccount() {
        return status == ResponseCode.DESTROY_ACCOUNT.getCode();
    }
}
