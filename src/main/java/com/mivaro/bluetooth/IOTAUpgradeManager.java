package com.mivaro.bluetooth;

/**
 * OTA升级的管理接口
 */
public interface IOTAUpgradeManager {
    /**
     * 该方法启动OTA升级过程。
     * @param fileName 待升级固件文件的文件路径
     * @param macAddress 待升级设备的Mac地址
     * @param otaUpgradeListener OTA升级过程的回调
     */
    void startOTAUpgrade(String fileName, String macAddress, OTAUpgradeListener otaUpgradeListener);

    /**
     * 该方法用于取消OTA升级过程。
     */
    void cancelOTAUpgrade();

    /**
     * 该方法用于检测当前的OTA升级过程是否处于等待重连状态。
     * @return OTA升级过程是否处于等待重连状态
     */
    boolean isWaitingOTAUpgradeReconnect();
}
