/*
 * Holds the parsed configuration response. Gson fills the fields from the JSON keys named in
 * @SerializedName, giving a list of ad id mappings, a list of per-source app settings and a launch
 * interval.
 */
package com.zh.pocket.api.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigResponseBean {

    /**
     * Id映射关系
     */
    @SerializedName("ad")
    private List<AdDTO> ad;
    /**
     * 广告sdk配置信息
     */
    @SerializedName("ad_source")
    private List<AdSourceDTO> adSource;

    /**
     * 开屏时间间隔
     */
    @SerializedName("launch_interval_time")
    private long launchIntervalTime;

    public List<AdDTO> getAd() {
        return ad;
    }

    public List<AdSourceDTO> getAdSource() {
        return adSource;
    }

    /**
     * Returns 0 when the JSON has no launch_interval_time, because the field is a primitive long
     * that Gson leaves at its default.
     */
    public long getLaunchIntervalTime() {
        return launchIntervalTime;
    }

    public void setAd(List<AdDTO> ad) {
        this.ad = ad;
    }

    public void setAdSource(List<AdSourceDTO> adSource) {
        this.adSource = adSource;
    }

    public void setLaunchIntervalTime(long launchIntervalTime) {
        this.launchIntervalTime = launchIntervalTime;
    }

    /**
     * One ad mapping. It links the platform's generated id to a source type and to the id used by
     * that source's SDK.
     */
    public static class AdDTO {
        /**
         * 用户平台自动生成的广告ID
         */
        @SerializedName("id")
        private String id;
        /**
         * 广告类型
         */
        @SerializedName("source")
        private Integer source;
        /**
         * 实际接入的广告SDK的广告id
         */
        @SerializedName("source_id")
        private String sourceId;

        public String getId() {
            return id;
        }

        /**
         * The type is Integer rather than int, so a missing source comes back as null and must be
         * checked before unboxing.
         */
        public Integer getSource() {
            return source;
        }

        public String getSourceId() {
            return sourceId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSource(Integer source) {
            this.source = source;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }
    }

    /**
     * Per-source SDK settings: the app id to use for a given source type.
     */
    public static class AdSourceDTO {
        /**
         * 应用ID
         */
        @SerializedName("app_id")
        private String appId;
        /**
         * 广告类型
         */
        @SerializedName("source")
        private Integer source;

        public String getAppId() {
            return appId;
        }

        public Integer getSource() {
            // The type is Integer, so this is null when the entry has no source key.
            return source;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setSource(Integer source) {
            this.source = source;
        }
    }
}
