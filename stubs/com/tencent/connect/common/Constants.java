/* Stand-in for the QQ open SDK (not served by Maven Central): only the members the app calls. The request codes of the QQ share screens, as the SDK gives them. */
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
}
