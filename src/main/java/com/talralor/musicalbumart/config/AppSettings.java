package com.talralor.musicalbumart.config;

/**
 * Purchase and ad flags. Nothing is bought in this app, so every flag stays false.
 */
public class AppSettings {
    public static boolean unlocked = false;
    public static boolean unlockedFilters = false;
    public static boolean unlockedFonts = false;
    public static boolean unlockedOverlays = false;
    public static boolean unlockedLogos = false;
    public static boolean removeWatermark = false;
    /**
     * Set, the crop and share screens request no ads.
     */
    public static boolean adsDisabled = false;
}
