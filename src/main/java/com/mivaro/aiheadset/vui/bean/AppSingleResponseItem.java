package com.mivaro.aiheadset.vui.bean;

/**
 * One app: APP_SINGLE (open the market for it) until set to LAUNCH_APP_SINGLE (installed, launch it).
 */
public class AppSingleResponseItem extends BaseResponseItem {
    private String name;
    private String packageName;

    public AppSingleResponseItem() {
        // Nothing in this class changes the type. Whoever finds the app installed must set
        // LAUNCH_APP_SINGLE itself.
        super(ResponseType.APP_SINGLE);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
