package com.zalnera.videoplayer.Vast;

/**
 * Ad type ids are kept as strings and compared with equals. AdDecider checks only AD_ID_300001 by
 * name.
 */
public class AdConstants {
    /** The ad server (policy and VAST delivery) and the ad log server; settings, so they can be moved. */
    public static String AD_SERVER = "http://adserver.example";
    public static String AD_LOG_SERVER = "http://ads.data.adservice.example";

    public static class AdTypeIds {
        public static String AD_ID_300001 = "300001";
        public static String AD_ID_300003 = "300003";
        public static String AD_ID_300008 = "300008";
        public static String AD_ID_300002 = "300002";
        public static String AD_ID_500011 = "500011";
        public static String AD_ID_500066 = "500066";
        public static String AD_ID_500067 = "500067";
        public static String AD_ID_500070 = "500070";
        public static String AD_ID_300104 = "300104";
    }
}
