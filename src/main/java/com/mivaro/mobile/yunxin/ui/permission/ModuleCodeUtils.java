/*
 * Maps a module code to a display name; the chatting code and every other code yield the same
 * label.
 */
package com.mivaro.mobile.yunxin.ui.permission;

public class ModuleCodeUtils {
    public static final int MODULE_CODE_ChATTING = 0x001b;

    public static String obtainModuleName(int moduleCode) {
        String moduleName = "";
        switch (moduleCode) {
            case MODULE_CODE_ChATTING:
                moduleName = "聊天";
                break;
            default:
                moduleName = "聊天";
                break;
        }
        return moduleName;
    }
}
