/*
 * Keeps app-wide settings in static fields: ad IDs per position, the ad type each position uses,
 * position lists for several screens, a Config object of switches and limits, and the subscription
 * products. Static initializers fill the defaults. loadConfig then replaces the ad IDs, the five
 * position lists and the Config with any JSON saved in preferences, and saveConfig writes those
 * same seven values back under the same keys. The ad type map, the products and the flags are not
 * saved. All fields are public and mutable and are shared by every caller without synchronization.
 */
package com.daltavel.instasave.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.utils.Product;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.reflect.types.TypeBuilder;

public  class AppConfig {

    /**
     * Interstitial positions come in pairs with a numeric suffix, such as "search_inter_1" and
     * "search_inter_2"; loadConfig may replace the whole map.
     */
    public static Map<String, String> adIds=new HashMap<>();
    //广告位置控制
        public  static  Map<String,String> adPositions=new HashMap<>();
        public static boolean enabled=true;
        public static boolean flagE=false;
        public static boolean flagF=false;
        public static long loadTime;

    public static String payType="alipay";
    public static boolean webPayment=false;

    /**
     * Ad type codes stored as adPositions values and used by AdConfig as the suffix of its lookup
     * key; defaultAdType applies to any position missing from adPositions.
     */
    public  static  String primaryAdType="1";//自己广告
    public  static  String secondaryAdType="2";//另外广告
    public static String defaultAdType="2";//默认另一个

    static {

            adIds.put("splash_inter","YOUR_AD_ID_1");
            adIds.put("star_inter_1","YOUR_AD_ID_2");
            adIds.put("star_inter_2","YOUR_AD_ID_3");

            adIds.put("search_inter_1","YOUR_AD_ID_4");
            adIds.put("search_inter_2","YOUR_AD_ID_5");

            adIds.put("star_profile_inter_1","YOUR_AD_ID_6");
            adIds.put("star_profile_inter_2","YOUR_AD_ID_7");

            adIds.put("explore_inter_1","YOUR_AD_ID_8");
            adIds.put("explore_inter_2","YOUR_AD_ID_9");

            adIds.put("image_view_inter_1","YOUR_AD_ID_10");
            adIds.put("image_view_inter_2","YOUR_AD_ID_11");

            adIds.put("search_banner","YOUR_AD_ID_12");

            adIds.put("following_banner","YOUR_AD_ID_13");
            adIds.put("following_inter_1","YOUR_AD_ID_14");
            adIds.put("following_inter_2","YOUR_AD_ID_15");

            adIds.put("exit_inter_1","YOUR_AD_ID_16");
            adIds.put("exit_inter_2","YOUR_AD_ID_17");

            adIds.put("image_view_rewards_1","YOUR_AD_ID_18");
            adIds.put("image_view_rewards_2","YOUR_AD_ID_11");

            adIds.put("my_banner","YOUR_AD_ID_19");
            adIds.put("feedback_banner","YOUR_AD_ID_20");
            adIds.put("splash_open","YOUR_AD_ID_21");
            adIds.put("buy_vip_banner","YOUR_AD_ID_19");

            //banner自己的
            adPositions.put("splash_inter",primaryAdType);
            // These puts read primaryAdType and secondaryAdType, so those constants must stay
            // declared above this static block for the values to be set.
            adPositions.put("search_banner",primaryAdType);
            adPositions.put("following_banner",primaryAdType);
            adPositions.put("my_banner",primaryAdType);
            adPositions.put("feedback_banner",primaryAdType);
            adPositions.put("splash_open",primaryAdType);
            adPositions.put("buy_vip_banner",primaryAdType);

            // Keys in adPositions drop the _1/_2 suffix that the matching adIds keys carry, so a
            // lookup by a suffixed key finds no entry and gets the default type.
            adPositions.put("image_view_inter",secondaryAdType);
            adPositions.put("exit_inter",secondaryAdType);
            adPositions.put("following_inter",secondaryAdType);
            adPositions.put("search_inter",secondaryAdType);
            adPositions.put("star_profile_inter",secondaryAdType);
            adPositions.put("explore_inter",secondaryAdType);
            adPositions.put("star_inter",secondaryAdType);
            adPositions.put("image_view_rewards",secondaryAdType);
    }
    /**
     * Defaults used until loadConfig finds a saved list; each starts as a mutable ArrayList, and a
     * list loaded by Gson replaces the reference.
     */
    public   static List<String> starPositions=new ArrayList<>(Arrays.asList("3","8","15","20","25","30"));

    public static List<String> searchPositions=new ArrayList<>(Arrays.asList("3","8","15","20","25","30"));

    public static List<String> explorePositions=new ArrayList<>(Arrays.asList("3","8","15","20","25","30"));

    public static List<String> starProfilePositions=new ArrayList<>(Arrays.asList("3","8","15","20","25","30"));

    public static List<String> followingPositions=new ArrayList<>(Arrays.asList("1"));

    /**
     * Replaced as a whole by loadConfig; fields missing from the saved JSON keep Config's
     * initializer values because Gson builds it through the no-arg constructor.
     */
    public static Config config =new Config();


    /**
     * Filled once by the static block below with three plans in the order 1, 3 and 12 months;
     * prices and original prices are held as strings.
     */
    public static List<Product> products = new ArrayList<>();
    public static List<Product> productList;
    static {
        //1月价格

        Product month1 = new Product();
        month1.setMonth(1);
        month1.setPrice("25");
        month1.setOrignal("30");
        month1.setProductId("star.p25.1");
        month1.setPromote("首月优惠5");
        products.add(month1);

        //3月价格
        Product month3 = new Product();
        month3.setMonth(3);
        month3.setPrice("98");
        month3.setOrignal("180");
        month3.setProductId("star.p98.6");
        month3.setPromote("原价180");
        products.add(month3);

        //12月价格
        Product month12 = new Product();
        month12.setMonth(12);
        month12.setPrice("180");
        month12.setOrignal("360");
        month12.setProductId("star.p180.12");
        month12.setPromote("原价360");
        products.add(month12);
    }

    //检查配置文件是否在300秒内加载过
    public static boolean isConfigFresh(){
        // Counts whole seconds since loadTime, so 299,999 ms counts as 299 and is fresh while
        // 300,000 ms is not; with loadTime left at 0 the result is false.
        boolean fresh=(System.currentTimeMillis()-loadTime)/1000<300;
        InstaSaveAPP.log("loaded config file "+fresh+"  "+new Date(loadTime));
        return fresh;
    }


    /**
     * Each saved value that is null or empty leaves the current field untouched, so a first run
     * keeps the defaults; a malformed saved string makes Gson throw and stops the loads that
     * follow.
     */
    public static void loadConfig(){

        //广告设置部分,默认是加载的广告位置信息
        String adsJSON=InstaSaveAPP.getInstance().getStringPref("ads_JSON",null);

        // These preference keys must match those in saveConfig exactly, including their spelling,
        // or saved values are never read back.
        String starPostionJSON=InstaSaveAPP.getInstance().
                                    getStringPref("starPostion_JSON",null);
        String searchPositionJSON=InstaSaveAPP.getInstance().
                                    getStringPref("searchPosition_JSON",null);
        String explorePositionJSON=InstaSaveAPP.getInstance().
                                getStringPref("explorePosition_JSON",null);
        String starProfilePositionJSON=InstaSaveAPP.getInstance().
                            getStringPref("starProfilePosition_JSON",null);
        String followingPositionJSON=InstaSaveAPP.getInstance().
                            getStringPref("followingPosition_JSON",null);
        String configJSON=InstaSaveAPP.getInstance().
                            getStringPref("config_json",null);

        Gson gson=new Gson();
        // Builds the parameterized type List<String> for Gson, since a plain List.class would lose
        // the element type.
        TypeBuilder listTypeBuilder = TypeBuilder.newInstance(List.class);
        listTypeBuilder.addTypeParam(String.class);
        Type listOfTyoe = listTypeBuilder.build();

        if(!TextUtils.isEmpty(starPostionJSON)) {
            starPositions = gson.fromJson(starPostionJSON, listOfTyoe);
        }
        if(!TextUtils.isEmpty(searchPositionJSON)) {
            searchPositions = gson.fromJson(searchPositionJSON, listOfTyoe);
        }
        if(!TextUtils.isEmpty(explorePositionJSON)) {
            explorePositions = gson.fromJson(explorePositionJSON, listOfTyoe);
        }
        if(!TextUtils.isEmpty(starProfilePositionJSON)) {
            starProfilePositions = gson.fromJson(starProfilePositionJSON, listOfTyoe);
        }
        if(!TextUtils.isEmpty(followingPositionJSON)) {
            followingPositions = gson.fromJson(followingPositionJSON, listOfTyoe);
        }
        //load ad id
        Type mapType=TypeBuilder.newInstance(Map.class).build();
        // This map type has no type parameters, so Gson picks the value types from the JSON
        // itself.
        if(!TextUtils.isEmpty(adsJSON)) {
            adIds = gson.fromJson(adsJSON,mapType);
        }

        if(!TextUtils.isEmpty(configJSON)){
            Type mapType1=TypeBuilder.newInstance(Config.class).build();
            config=gson.fromJson(configJSON,mapType1);
        }
    }

    /**
     * Writes the ad IDs, the five position lists and the Config as JSON; adPositions, the products
     * and the flags are not written.
     */
    public static void saveConfig(){
        Gson gson=new Gson();
        String adJSON = gson.toJson(AppConfig.adIds);

        InstaSaveAPP.getInstance().putPref("ads_JSON",adJSON);

        String starPositionJSON = gson.toJson(AppConfig.starPositions);
        InstaSaveAPP.getInstance().putPref("starPostion_JSON",starPositionJSON);

        String searchPositionJSON = gson.toJson(AppConfig.searchPositions);
        InstaSaveAPP.getInstance().putPref("searchPosition_JSON",searchPositionJSON);

        String explorePositionJSON = gson.toJson(AppConfig.explorePositions);
        InstaSaveAPP.getInstance().putPref("explorePosition_JSON",explorePositionJSON);

        String starProfilePositionJSON = gson.toJson(AppConfig.starProfilePositions);
        InstaSaveAPP.getInstance().putPref("starProfilePosition_JSON",starProfilePositionJSON);

        String followingPositionJSON = gson.toJson(AppConfig.followingPositions);
        InstaSaveAPP.getInstance().putPref("followingPosition_JSON",followingPositionJSON);

        String configJSON=gson.toJson(config);
        InstaSaveAPP.getInstance().putPref("config_json",configJSON);
    }
}
