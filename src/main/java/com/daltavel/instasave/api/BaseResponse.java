package com.daltavel.instasave.api;

/**
 * Fields every answer's data may carry: the latest app version and, when the app must be upgraded
 * to go on, the upgrade dialog's texts and URL.
 */
public class BaseResponse {
    /**
     * Fields the answer leaves out stay at Java defaults: null strings and false.
     */
    private String version;
    private boolean mustUpgrade;
    private String upgradeTitle;
    private String upgradeContent;
    private String upgradeButton;
    private String upgradeURL;

    public String getVersion() {
        return version;
    }

    public boolean isMustUpgrade() {
        return mustUpgrade;
    }

    public String getUpgradeTitle() {
        return upgradeTitle;
    }

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public String getUpgradeButton() {
        return upgradeButton;
    }

    public String getUpgradeURL() {
        return upgradeURL;
    }
}
