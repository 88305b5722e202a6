package com.mivaro.bluetooth;

/**
 * OTA升级过程中的回调函数。
 */
public interface OTAUpgradeListener {
    /**
     * 该方法用于响应文件传输过程中OTA升级过程状态的变化。
     * 可以在本回调接口处更新OTA升级进度的UI表示。
     * @param progress 文件传输过程中OTA升级过程状态的变化
     */
    void onOTAProgressChanged(int progress);

    /**
     * 该方法用于响应升级过程中设备的重启。
     */
    void onOTADeviceReboot();

    /**
     * 该方法用于响应OTA升级失败。
     * 可以在本回调接口处更新OTA升级过程的UI表示为失败。
     */
    void onOTAUpgradeFailed(int errorCode, int errorMessage);

    /**
     * 该方法用于响应文件传输完成后，确认升级已经成功。
     * 可以在本回调接口处更新OTA升级过程的UI表示为成功。
     */
    void onOTAUpgradeSuccess();

    /**
     * 该方法用于响应在执行取消OTA升级过程调用（{@link IOTAUpgradeManager#cancelOTAUpgrade()}）后，确认升级已经取消。
     * 可以在本回调接口处执行一些清理程序和UI更新。
     */
    void onOTAUpgradeCanceled();
}
