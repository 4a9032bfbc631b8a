/*
 * Pairs each server or app result name with its numeric code, and every code is distinct. Turning
 * an int back into a constant means scanning values(), because the enum has no lookup method.
 */
package com.daltavel.instasave.utils;

public enum ResponseCode {
    OK(200),
    ServerException(503),
    DownloadLimited(600),
    TodayDownloadLimit(603),
    MonthDownloadLimit(604),
    NotFound(4040),
    BadRequest(4041),
    URLNotSupport(4045),
    TodayDownloaded(4046),
    UserNotFound(4047),
    UserPrivate(4048),
    AppVersionOld(4049),

    EMAIL_EXISTS(1000),
    ACCOUNT_WRONG(1001),
    LOGIN_EXPIRED(1002),
    REQUEST_FREQUENTLY(1003),
    DESTROY_ACCOUNT(1004);

    private int code;

    ResponseCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
