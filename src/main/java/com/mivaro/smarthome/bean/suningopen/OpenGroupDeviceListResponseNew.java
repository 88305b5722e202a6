/*
 * Response bean for the newer layout, holding group records and OpenDeviceListResponseNew device
 * records. Each device can then be converted with openDeviceListResponse2SmartDeviceInfo.
 */
package com.mivaro.smarthome.bean.suningopen;

import java.util.ArrayList;

public class OpenGroupDeviceListResponseNew extends OpenBaseResponse {
    /**
     * Both lists start empty, so getters return empty lists unless a setter replaces them with
     * null.
     */
    private ArrayList<OpenGroupListResponseNew> groups = new ArrayList<>();
    private ArrayList<OpenDeviceListResponseNew> devices = new ArrayList<>();

    public ArrayList<OpenGroupListResponseNew> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<OpenGroupListResponseNew> groups) {
        this.groups = groups;
    }

    public ArrayList<OpenDeviceListResponseNew> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<OpenDeviceListResponseNew> devices) {
        this.devices = devices;
    }

    @Override
    public String toString() {
        return "OpenGroupDeviceListResponseNew{" +
                "groups=" + groups +
                ", devices=" + devices +
                '}';
    }
}
