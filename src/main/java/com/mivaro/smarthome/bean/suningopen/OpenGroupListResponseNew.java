package com.mivaro.smarthome.bean.suningopen;

/**
 * A group of the new device-list response (OpenGroupDeviceListResponseNew's "groups"); nothing reads
 * its fields.
 */
public class OpenGroupListResponseNew {
}
