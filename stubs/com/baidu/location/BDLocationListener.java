package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served): told each position that LocationClient finds.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
