/*
 * Stand-in for the Meizu push SDK (not served here): what its push service reports to the app.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus extends BasicPushStatus {
}
