/*
 * Gives callers one entry point for the permission check. startCheckPermission builds a fresh
 * YXPermissionHelper for the given activity and YXMultiPermission. It forwards each of the
 * helper's three results to the caller's YunXinPermissionCallback and swallows the exception
 * thrown for invalid arguments. createMultiPermission builds the YXMultiPermission that callers
 * pass back in.
 */
package com.mivaro.mobile.yunxin.ui.permission;

import android.app.Activity;

import java.util.List;

public class YXPermissionHelperCreater {

    private static YXPermissionHelperCreater instance;

    /**
     * Created lazily on the first call and reused afterwards; the object holds no state of its
     * own.
     */
    public static YXPermissionHelperCreater getInstance(){

        if (instance == null){
            instance = new YXPermissionHelperCreater();
        }
        return instance;
    }

    public void startCheckPermission(Activity activity,YXMultiPermission multiPermission,String[]rejectedList,int modelCode, final YunXinPermissionCallback callability){
        // A null activity or YXMultiPermission returns at once without any callback.
        if (activity == null || multiPermission == null){
            return;
        }
        YXPermissionHelper helper = new YXPermissionHelper(activity,multiPermission);
        // Invalid arguments make the helper throw; the empty catch drops that, so the caller then
        // receives no callback at all.
        try {
            helper.startCheckPermission(rejectedList, modelCode, new YXPermissionCallBack() {
                @Override
                public void onGranted() {
                    if (callability != null){
                        callability.onGranted();
                    }

                }

                @Override
                public void onRejected(List<String> rejectedList) {
                    if (callability != null){
                        callability.onRejected(rejectedList);
                    }

                }

                @Override
                public void onDialogAgreeResult(boolean isDoing) {
                    if (callability != null){
                        callability.onDialogAgreeResult(isDoing);
                    }

                }
            });
        } catch (Exception e) {
        }

    }

    public static YXMultiPermission createMultiPermission(Activity activity){
        return new YXMultiPermission(activity);
    }


    public interface YunXinPermissionCallback{
        void onGranted();
        void onRejected(List<String> rejectedList);
        //业务弹框是否被允许
        void onDialogAgreeResult(boolean isDoing);
    }
}
