/*
 * Response bean pairing a list of group records with a list of device records. Both lists start
 * empty, so the getters return empty lists rather than null unless a setter stores null.
 */
package com.mivaro.smarthome.bean.suningopen;

import java.util.ArrayList;

public class OpenGroupDeviceListResponse extends OpenBaseResponse {
    /**
     * Starts as an empty list, so code that iterates the result needs no null check while no
     * setter has run.
     */
    private ArrayList<OpenGroupListResponse> group = new ArrayList<>();
    private ArrayList<OpenDeviceListResponse> data = new ArrayList<>();

    public ArrayList<OpenGroupListResponse> getGroup() {
        return group;
    }

    public ArrayList<OpenDeviceListResponse> getData() {
        return data;
    }

    public void setGroup(ArrayList<OpenGroupListResponse> group) {
        this.group = group;
    }

    public void setData(ArrayList<OpenDeviceListResponse> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "OpenGroupDeviceListResponse{" +
                "group=" + group +
                ", data=" + data +
                '}';
    }
}
