/*
 * Builder-set user id and custom data for RewardVideoAD's reward; unset ones stay null.
 */
package com.qq.e.ads.rewardvideo;

/**
 * Stand-in for the GDT (Tencent ads) SDK's reward verification options, which are not served here.
 */
public class ServerSideVerificationOptions {
    final String customData;
    final String userId;

    private ServerSideVerificationOptions(Builder builder) {
        customData = builder.customData;
        userId = builder.userId;
    }

    public static class Builder {
        private String customData;
        private String userId;

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(this);
        }
    }
}
