package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served): what LocationClient is asked for.
 */
public class LocationClientOption {

    private boolean openGps;

    private String coorType;

    private String addrType;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public String getAddrType() {
        return addrType;
    }
}
