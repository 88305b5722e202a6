/*
 * Stand-in for the Meizu push SDK (not served here): what its push service reports to the app.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus extends BasicPushStatus {
    private boolean switchNotificationMessage;
    private boolean switchThroughMessage;

    public boolean isSwitchNotificationMessage() { return switchNotificationMessage; }
    public void setSwitchNotificationMessage(boolean on) { switchNotificationMessage = on; }
    public boolean isSwitchThroughMessage() { return switchThroughMessage; }
    public void setSwitchThroughMessage(boolean on) { switchThroughMessage = on; }
}
