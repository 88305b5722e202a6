/*
 * Opens route-planning or navigation screens in one of two map apps: it builds a deep-link URI for
 * the chosen travel mode and starts it with an explicit package from getPackageName.
 * startAmapNavigation works from Location objects carrying coordinates, names and a coordinate
 * type, while startBaiduNavigation works only from place names. A null mode means DRIVE in both
 * methods. Both return false instead of throwing when the start fails, for example when the target
 * app is not installed.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mivaro.aiheadset.location.Location;

/**
 * 导航工具类
 */
public class NavigationUtils {

    /**
     * 导航类型
     */
    public enum NaviType {
        /**
         * Each mode selects its own URI form and parameters in both start methods.
         */
        WALK,
        DRIVE,
        BICYCLE,
        BUS
    }

    public enum NaviApp {
        /**
         * Each constant maps to one fixed package name in getPackageName.
         */
        NAVI_AMAP,
        NAVI_BAIDU
    }

    /**
     * The start position is optional in every mode; the end position's latitude and longitude are
     * strings, and an empty one changes the URI form for DRIVE and BICYCLE.
     */
    public static boolean startAmapNavigation(@NonNull Context context, @Nullable Location startPosition,
                                              @NonNull Location endPosition, @Nullable NaviType naviType) {
        LogUtils.debug("Start amap navigation. From " + startPosition + " to " + endPosition + " by " + naviType);

        if (naviType == null) {
            // Defaulting here keeps null out of the switch below, where switching on a null enum
            // would throw.
            naviType = NaviType.DRIVE;
        }

        Intent intent = null;
        switch (naviType) {
            case BUS:
                // Transit uses the route planner with t=1; start parameters appear only when a
                // start is given, otherwise only the destination is sent.
                Uri.Builder commonBuilder = Uri.parse("amapuri://route/plan").buildUpon();
                if (startPosition != null) {
                    commonBuilder.appendQueryParameter("sname", startPosition.getName())
                            .appendQueryParameter("slat", startPosition.getLatitude())
                            .appendQueryParameter("slon", startPosition.getLongitude());
                }
                // The destination name and both coordinates are always sent, with src fixed to
                // "com.mivaro.aiheadset".
                commonBuilder.appendQueryParameter("dname", endPosition.getName())
                        .appendQueryParameter("dlat", endPosition.getLatitude())
                        .appendQueryParameter("dlon", endPosition.getLongitude())
                        .appendQueryParameter("t", "1")
                        .appendQueryParameter("src", "com.mivaro.aiheadset");

                // 目的位置的坐标系
                if (endPosition.getLocationType() == Location.LocationType.GCJ02) {
                    commonBuilder.appendQueryParameter("dev", "0");
                } else {
                    commonBuilder.appendQueryParameter("dev", "1");
                }

                intent = new Intent();
                intent.setData(commonBuilder.build());
                break;

            case DRIVE:
                // Driving picks one of three URIs: no start plus a missing coordinate uses keyword
                // navigation, no start with both coordinates uses direct navigation, and a given
                // start uses the route planner with t=0.
                if (startPosition == null) {
                    // TextUtils.isEmpty treats null and "" alike, so if either coordinate is
                    // missing, only the end position's keyword is sent and no coordinate type.
                    if (TextUtils.isEmpty(endPosition.getLatitude()) || TextUtils.isEmpty(endPosition.getLongitude())) {
                        Uri.Builder driveBuilder = Uri.parse("androidamap://keywordNavi").buildUpon();
                        driveBuilder.appendQueryParameter("keyword", endPosition.getKeyword())
                                .appendQueryParameter("sourceApplication", "com.mivaro.aiheadset");
                        intent = new Intent();
                        intent.setData(driveBuilder.build());
                        // This break leaves the whole switch, skipping the direct-navigation URI
                        // below.
                        break;
                    }

                    // style is fixed at "0", and poiname is added only when the destination has a
                    // name.
                    Uri.Builder driveBuilder = Uri.parse("androidamap://navi").buildUpon();
                    driveBuilder.appendQueryParameter("lat", endPosition.getLatitude())
                            .appendQueryParameter("lon", endPosition.getLongitude())
                            .appendQueryParameter("style", "0")
                            .appendQueryParameter("sourceApplication", "com.mivaro.aiheadset");

                    // 目的地的坐标系
                    if (endPosition.getLocationType() == Location.LocationType.GCJ02) {
                        driveBuilder.appendQueryParameter("dev", "0");
                    } else {
                        driveBuilder.appendQueryParameter("dev", "1");
                    }

                    if (!TextUtils.isEmpty(endPosition.getName())) {
                        driveBuilder.appendQueryParameter("poiname", endPosition.getName());
                    }

                    intent = new Intent();
                    intent.setData(driveBuilder.build());
                    break;
                }

                // Reached only with a non-null start, so all start fields are sent
                // unconditionally.
                Uri.Builder commonBuilder1 = Uri.parse("amapuri://route/plan").buildUpon();
                commonBuilder1.appendQueryParameter("sname", startPosition.getName())
                        .appendQueryParameter("slat", startPosition.getLatitude())
                        .appendQueryParameter("slon", startPosition.getLongitude())
                        .appendQueryParameter("dname", endPosition.getName())
                        .appendQueryParameter("dlat", endPosition.getLatitude())
                        .appendQueryParameter("dlon", endPosition.getLongitude())
                        .appendQueryParameter("t", "0")
                        .appendQueryParameter("src", "com.mivaro.aiheadset");

                // 目的位置的坐标系
                if (endPosition.getLocationType() == Location.LocationType.GCJ02) {
                    commonBuilder1.appendQueryParameter("dev", "0");
                } else {
                    commonBuilder1.appendQueryParameter("dev", "1");
                }

                intent = new Intent();
                intent.setData(commonBuilder1.build());
                break;

            case BICYCLE:
                // Cycling uses the route planner with t=3 and rideType=bike when a start exists or
                // a destination coordinate is missing; only with no start and both coordinates
                // does it open the riding feature directly.
                if (startPosition != null || TextUtils.isEmpty(endPosition.getLatitude())
                        || TextUtils.isEmpty(endPosition.getLongitude())) {
                    Uri.Builder commonBuilder2 = Uri.parse("amapuri://route/plan").buildUpon();

                    if (startPosition != null) {
                        commonBuilder2.appendQueryParameter("sname", startPosition.getName())
                                .appendQueryParameter("slat", startPosition.getLatitude())
                                .appendQueryParameter("slon", startPosition.getLongitude());
                    }
                    commonBuilder2.appendQueryParameter("dname", endPosition.getName())
                            .appendQueryParameter("dlat", endPosition.getLatitude())
                            .appendQueryParameter("dlon", endPosition.getLongitude())
                            .appendQueryParameter("t", "3")
                            .appendQueryParameter("rideType", "bike")
                            .appendQueryParameter("src", "com.mivaro.aiheadset");

                    // 目的位置的坐标系
                    if (endPosition.getLocationType() == Location.LocationType.GCJ02) {
                        commonBuilder2.appendQueryParameter("dev", "0");
                    } else {
                        commonBuilder2.appendQueryParameter("dev", "1");
                    }

                    intent = new Intent();
                    intent.setData(commonBuilder2.build());
                    break;
                }

                // The direct riding feature sends lat and lon without a destination name and
                // leaves rideType empty.
                Uri.Builder bicycleBuilder = Uri.parse("amapuri://openFeature").buildUpon();
                bicycleBuilder.appendQueryParameter("featureName", "OnRideNavi")
                        .appendQueryParameter("rideType", "")
                        .appendQueryParameter("lat", endPosition.getLatitude())
                        .appendQueryParameter("lon", endPosition.getLongitude())
                        .appendQueryParameter("sourceApplication", "com.mivaro.aiheadset");

                if (endPosition.getLocationType() == Location.LocationType.GCJ02) {
                    bicycleBuilder.appendQueryParameter("dev", "0");
                } else {
                    bicycleBuilder.appendQueryParameter("dev", "1");
                }

                intent = new Intent();
                intent.setData(bicycleBuilder.build());
                break;

            case WALK:
                // Walking uses the route planner with t=2, and the start is optional as it is for
                // transit.
                Uri.Builder commonBuilder4 = Uri.parse("amapuri://route/plan").buildUpon();
                if (startPosition != null) {
                    commonBuilder4.appendQueryParameter("sname", startPosition.getName())
                            .appendQueryParameter("slat", startPosition.getLatitude())
                            .appendQueryParameter("slon", startPosition.getLongitude());
                }
                commonBuilder4.appendQueryParameter("dname", endPosition.getName())
                        .appendQueryParameter("dlat", endPosition.getLatitude())
                        .appendQueryParameter("dlon", endPosition.getLongitude())
                        .appendQueryParameter("t", "2")
                        .appendQueryParameter("src", "com.mivaro.aiheadset");

                // 目的位置的坐标系
                if (endPosition.getLocationType() == Location.LocationType.GCJ02) {
                    commonBuilder4.appendQueryParameter("dev", "0");
                } else {
                    commonBuilder4.appendQueryParameter("dev", "1");
                }

                intent = new Intent();
                intent.setData(commonBuilder4.build());
                break;
        }

        // intent is set by every case, since naviType is non-null here and all four modes are
        // handled.
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Pinning the package means startActivity throws when that app is missing; the
            // exception is caught, printed and turned into false.
            intent.setPackage(getPackageName(NaviApp.NAVI_AMAP));
            context.startActivity(intent);
            return true;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    /**
     * Builds URIs from place names only; every form carries the same src value and no coordinates.
     */
    public static boolean startBaiduNavigation(@NonNull Context context, @Nullable String startPositionName,
                                               @NonNull String endPositionName, @Nullable NaviType naviType) {
        LogUtils.debug("Start baidu navigation. From " + startPositionName + " to " + endPositionName + " by " + naviType);

        if (naviType == null) {
            naviType = NaviType.DRIVE;
        }

        Intent intent = null;

        switch (naviType) {
            case DRIVE:
                // Without a start name, driving uses map/navi with the destination as query; with
                // one, it uses map/direction in driving mode.
                if (TextUtils.isEmpty(startPositionName)) {
                    Uri.Builder driveBuilder = Uri.parse("baidumap://map/navi").buildUpon();
                    driveBuilder.appendQueryParameter("query", endPositionName)
                            .appendQueryParameter("src", "andr.suning.aiheadset");

                    intent = new Intent();
                    intent.setData(driveBuilder.build());
                    break;
                }

                Uri.Builder driveBuilder = Uri.parse("baidumap://map/direction").buildUpon();
                driveBuilder.appendQueryParameter("destination", endPositionName)
                        .appendQueryParameter("origin", startPositionName)
                        .appendQueryParameter("mode", "driving")
                        .appendQueryParameter("src", "andr.suning.aiheadset");

                intent = new Intent();
                intent.setData(driveBuilder.build());
                break;

            case BUS:
                // Transit adds fixed sy, index and target values; origin is appended last, and
                // only for a non-empty start name.
                Uri.Builder busBuilder = Uri.parse("baidumap://map/direction").buildUpon();

                busBuilder.appendQueryParameter("destination", endPositionName)
                        .appendQueryParameter("mode", "transit")
                        .appendQueryParameter("sy", "0")
                        .appendQueryParameter("index", "0")
                        .appendQueryParameter("target", "1")
                        .appendQueryParameter("src", "andr.suning.aiheadset");
                if (!TextUtils.isEmpty(startPositionName)) {
                    busBuilder.appendQueryParameter("origin", startPositionName);
                }

                intent = new Intent();
                intent.setData(busBuilder.build());
                break;

            case BICYCLE:
                // Riding and walking differ only in mode; each leaves origin out when the start
                // name is null or empty.
                Uri.Builder bikeBuilder = Uri.parse("baidumap://map/direction").buildUpon();

                bikeBuilder.appendQueryParameter("destination", endPositionName)
                        .appendQueryParameter("mode", "riding")
                        .appendQueryParameter("src", "andr.suning.aiheadset");
                if (!TextUtils.isEmpty(startPositionName)) {
                    bikeBuilder.appendQueryParameter("origin", startPositionName);
                }

                intent = new Intent();
                intent.setData(bikeBuilder.build());
                break;

            case WALK:
                Uri.Builder walkBuilder = Uri.parse("baidumap://map/direction").buildUpon();

                walkBuilder.appendQueryParameter("destination", endPositionName)
                        .appendQueryParameter("mode", "walking")
                        .appendQueryParameter("src", "andr.suning.aiheadset");
                if (!TextUtils.isEmpty(startPositionName)) {
                    walkBuilder.appendQueryParameter("origin", startPositionName);
                }

                intent = new Intent();
                intent.setData(walkBuilder.build());
                break;
        }

        // As in startAmapNavigation, intent is always set here, and a missing app yields false
        // rather than an exception.
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(getPackageName(NaviApp.NAVI_BAIDU));
            context.startActivity(intent);
            return true;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    /**
     * Only a null app reaches the empty-string return, since both constants are matched above.
     */
    public static String getPackageName(NaviApp app) {
        if (app == NaviApp.NAVI_AMAP) {
            return "com.autonavi.minimap";
        } else if (app == NaviApp.NAVI_BAIDU) {
            return "com.baidu.BaiduMap";
        }
        return "";
    }
}
