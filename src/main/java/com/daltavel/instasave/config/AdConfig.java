/*
 * Holds the remote config location and resolves an ad setting by position key, preferring a
 * variant specific to the position's ad type over the plain key.
 */
package com.daltavel.instasave.config;

import android.text.TextUtils;

import com.daltavel.instasave.utils.AdUtils;

public class AdConfig {

    /**
     * The base comes from the instasave.server system property, with a built-in default when it is
     * unset.
     */
    public static final String configUrl=System.getProperty("instasave.server","https://storage.example")+"/config/instasave-2.1.39-tt.json";
    /**
     * Example: "search_banner" maps to type "1" in adPositions, so "search_banner_1" is tried
     * first, then "search_banner" if that gives an empty or null value; a key missing from
     * adPositions uses defaultAdType "2".
     */
    public static String getConfigValue(String key){
        String adPosition= AppConfig.adPositions.get(key);
        String adType=AppConfig.defaultAdType;
        if(!TextUtils.isEmpty(adPosition)){
            adType=adPosition;
        }
        String reqKey = key+"_"+adType;
        String value=AdUtils.getConfigValue(reqKey);
        if(TextUtils.isEmpty(value)){
            value=AdUtils.getConfigValue(key);
        }
        return value;
    }


}
