package com.zh.pocket.error;

/**
 * An ad error: a code and a message. The constants are the ad layer's own errors.
 */
public class ADError {
    /** No answer from the ad server, or the activity is gone. */
    public static final ADError NO_AD_INFO = new ADError(40001, "没有获取到广告信息");
    /** The ad network did not answer in time. */
    public static final ADError LOAD_TIMEOUT = new ADError(40003, "广告加载超时");
    /** The ad network could not render the ad. */
    public static final ADError RENDER_FAILED = new ADError(40004, "广告渲染失败");
    /** No adapter for the ad network the server named. */
    public static final ADError UNSUPPORTED_SOURCE = new ADError(40006, "不支持的广告来源");

    /**
     * No equals is defined, so errors compare by identity, and each constant is one shared
     * instance.
     */
    private final int code;
    private final String message;

    public ADError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ADError{code=" + code + ", message='" + message + "'}";
    }
}
