/*
 * Lists six push channels and declares one accessor per channel returning YxDevice.
 */
package com.galvedor.lib.inter;

public interface YxDeviceType {

    enum YxDevice {
        MI,
        HUAWEI,
        MEIZU,
        UMENG,
        OPPO,
        VIVO
    }

    YxDevice umDevice();

    YxDevice miDevice();

    YxDevice hwDevice();

    YxDevice mzDevice();

    YxDevice oppoDevice();

    YxDevice vivoDevice();

}
