/*
 * Lists three device control protocol values, one of them NONE.
 */
package com.mivaro.cloud.device;

public enum DeviceControlProtocol {

    SNMA,
    DMA,
    NONE,
}
