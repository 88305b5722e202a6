/*
 * Declares native account calls and the command codes 8000 to 8004 used by account callbacks. The
 * class loads no library itself, so its natives work only after another class has loaded the
 * library that implements them.
 */
package com.tencent.ai.sdk.jni;

public class AccountInterface {
    public static final int AISDK_CMD_ACCOUNT_REPORT_RELATION_SUCCESS = 8000;
    public static final int AISDK_CMD_ACCOUNT_REPORT_RELATION_FAIL = 8001;
    public static final int AISDK_CMD_ACCOUNT_REFRESH_TOKEN_FAIL = 8002;
    public static final int AISDK_CMD_ACCOUNT_UNBIND_SUCCESS = 8003;
    public static final int AISDK_CMD_ACCOUNT_UNBIND_FAIL = 8004;

    /**
     * True for exactly the five account codes, so a caller can tell whether a command belongs to
     * this group.
     */
    public static boolean cmd(int cmd) {
        return cmd == AISDK_CMD_ACCOUNT_REPORT_RELATION_SUCCESS
                || cmd == AISDK_CMD_ACCOUNT_REPORT_RELATION_FAIL
                || cmd == AISDK_CMD_ACCOUNT_REFRESH_TOKEN_FAIL
                || cmd == AISDK_CMD_ACCOUNT_UNBIND_SUCCESS
                || cmd == AISDK_CMD_ACCOUNT_UNBIND_FAIL;
    }

    public native int aisdkSetAccount(int type, String openid, String accesstoken, String skuid, String vstamp, String uin,
                               long retCode, int alwaysRefreshToken);

    public native int aisdkSetAccountByClientId(String ClientId, int alwaysRefreshToken);

    public native int aisdkReportRelation(String flag, String ChannelId);

    public native int aisdkUnbindAccount(String ChannelId);

    public native void aisdkClearAccount();

    public native String aisdkGetAccount();
}
