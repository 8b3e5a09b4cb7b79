/*
 * Public static settings read across the app: the JSON API base address, two ad placement IDs, and
 * a promotion's image, title, text and store link. None is final.
 */
package com.elvaren.patidar.reposta;

public class AppConstants {
    public static String apiBaseUrl = "http://backend.example/JSONAPI/";
    public static String nativeBannerPlacementId = "YOUR_NATIVE_BANNER_PLACEMENT_ID";
    public static String nativeAdPlacementId = "YOUR_NATIVE_AD_PLACEMENT_ID";
    public static String proAdsImg = "";
    public static String proAdsTitle = "";
    public static String proAdsDesc = "";
    public static String proAdsUrl = "https://play.google.com/store/apps/details?id=";
}
