/*
 * Runs Android runtime permission requests through one shared instance. chekPermissions stores the
 * callback, asks only for permissions not yet granted, and calls grantedPermissons at once when
 * nothing is missing or the platform is below Android 6.0. The Activity must pass its
 * onRequestPermissionsResult on to this object, which calls check. If every result is granted the
 * stored callback is told; otherwise the initial and main codes show a PermissionDialog, and the
 * phone and camera codes show a toast only after a permanent denial. The callback and both flags
 * live in fields, so they carry over between requests.
 */
package com.mivaro.aiheadset.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.mivaro.aiheadset.widget.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限请求、处理
 */

public class PermissionsUtils {

    // 引导界面申请权限
    public static final int PERMISSION_REQUEST_CODE_FROM_INITIAL = 900;
    // 进入主页面，语音识别触发的申请权限
    public static final int PERMISSION_REQUEST_CODE_FROM_MAIN    = 901;
    // 跳转应用设置页面的请求码
    public static final int ACTIVITY_REQUEST_CODE_PERMISSION_SETTING = 800;
    // 拨打电话
    public static final int PERMISSION_REQUEST_CODE_CALL_PHONE = 902;
    // 更改头像
    public static final int PERMISSION_REQUEST_CODE_CAMERA_PORTRAIT = 903;
    /**
     * Treated like PERMISSION_REQUEST_CODE_CALL_PHONE in check: a denial only shows the phone
     * toast, and only when it is permanent.
     */
    public static final int PERMISSION_REQUEST_CODE_CALL_PHONE_VUI = 904;
    // 使用摄像头反馈
    public static final int PERMISSION_REQUEST_CODE_CAMERA_FEEDBACK = 905;

    //返回结果处理接口
    private IPermissionsResult mPermissionsResult;

    /**
     * Rewritten for each result in check; if grantResults is empty the loop never runs, and the
     * value left from the previous check decides the outcome.
     */
    boolean permissionAllPass = false;

    //执行判断
    private boolean isDeniedNeverAsk;
    /**
     * Created lazily by getInstance and then reused, so every caller shares the stored callback
     * and the two flags.
     */
    private  static  PermissionsUtils  permissionsUtils ;

    private  PermissionsUtils(  ) {
    }

    public  static PermissionsUtils    getInstance (){
        if (permissionsUtils == null ){
            permissionsUtils =  new  PermissionsUtils ();
        }
        return permissionsUtils;
    }

    //执行权限请求
    public void   chekPermissions (Activity context, String[]  needRequestPermissonList , int requestCode,@NonNull IPermissionsResult  permissionsResult){

        // Stored before anything else so the later result handling and the dialog buttons can
        // reach it; a new request replaces any earlier callback.
        mPermissionsResult = permissionsResult;
        //Android 6.0以下  无需申请权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionsResult.grantedPermissons();
            return;
        }
        LogUtils.debug("chekPermissions=  "+needRequestPermissonList);
        // 筛选出未授权的权限
        List<String> refusedPermissions = new ArrayList<String>();
        for (int i = 0; i < needRequestPermissonList.length; i++) {
            if (ContextCompat.checkSelfPermission(context,
                    needRequestPermissonList[i]) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.debug("123 chekPermissions未授权  "+needRequestPermissonList[i]);
                refusedPermissions.add(needRequestPermissonList[i]);
            }else {
                LogUtils.debug("123 chekPermissions已授权 "+needRequestPermissonList[i]);
            }
        }
        // 转换为数组
        String[] needRequestPermissions = new String[refusedPermissions.size()];
        refusedPermissions.toArray(needRequestPermissions);
        if (refusedPermissions.size() > 0) {// 若权限未授权，发起请求
            LogUtils.debug("123 需要申请  "+needRequestPermissonList);
            // The answer arrives in the Activity's onRequestPermissionsResult, which must forward
            // it with this requestCode for check to run.
            ActivityCompat.requestPermissions(context,
                    needRequestPermissions, requestCode);
        } else {//已经授权  执行回调接口
            permissionsResult.grantedPermissons();
            // Cleared so that a later check with a granted result does not call a callback from a
            // request that was already answered.
            mPermissionsResult = null;
        }
    }

    //处理请求结果
    public  void   onRequestPermissionsResult(Activity context,int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        // Only the six request codes of this class reach check, and any other code is ignored;
        // isRequest always starts as false.
        switch (requestCode){
            case  PERMISSION_REQUEST_CODE_FROM_INITIAL:
                //请求结果检测
                check(context,false,grantResults,permissions,requestCode);
                break;
            case  PERMISSION_REQUEST_CODE_FROM_MAIN:
                check(context,false,grantResults,permissions,requestCode);
                break;
            case PERMISSION_REQUEST_CODE_CALL_PHONE:
                LogUtils.debug("PERMISSION_REQUEST_CODE_CALL_PHONE" );
                check(context,false,grantResults,permissions,requestCode);
                break;
            case PERMISSION_REQUEST_CODE_CAMERA_PORTRAIT:
                check(context,false,grantResults,permissions,requestCode);
                break;
            case PERMISSION_REQUEST_CODE_CALL_PHONE_VUI:
                check(context,false,grantResults,permissions,requestCode);
                break;
            case PERMISSION_REQUEST_CODE_CAMERA_FEEDBACK:
                check(context,false,grantResults,permissions,requestCode);
                break;
            default:break;

        }
    }

    private  void  check (Activity context,boolean  isRequest ,int []grantResults,String [] permissionList , int  requestCode){

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // Once a denial is seen, isRequest stays true for the rest of the loop, so any
                // single denial makes the whole request fail.
                isRequest = true;
                // 判断是否为多次提示
                if (!ActivityCompat.shouldShowRequestPermissionRationale(context,permissionList[i])) {
                    // 拒绝并且不在提示
                    isDeniedNeverAsk = true;
                } else{
                    // 拒绝
                    isDeniedNeverAsk = false;
                }
            }

            for (String permission : permissionList) {
                LogUtils.debug("权限 " + permission);
            }

            // Recomputed on every pass, but because isRequest never returns to false, the final
            // value is false whenever any entry is denied: {GRANTED, DENIED} and {DENIED, GRANTED}
            // both end false.
            if (isRequest) {// 权限被拒绝
                permissionAllPass=false;
            } else { // 权限未被拒绝
                permissionAllPass=true;
            }
        }

        if(permissionAllPass){//已经授权  执行接口
            if(mPermissionsResult != null) {
                mPermissionsResult.grantedPermissons();
            }

        }else {//需要添加申请
            // Only the two codes with dialogs can lead to deniedPermissons. For the phone and
            // camera codes a denial calls no callback method, and a plain, not permanent, denial
            // shows nothing at all.
            switch (requestCode){
                case PERMISSION_REQUEST_CODE_FROM_INITIAL:
                    LogUtils.debug("且不提醒 "+isDeniedNeverAsk);
                    showDialog(context,  context.getString(R.string.request_permission_failed),
                            context.getString(R.string.request_permission_initial),permissionList,requestCode,isDeniedNeverAsk);

                    break;
                case PERMISSION_REQUEST_CODE_FROM_MAIN:
                    showDialog(context, context.getString(R.string.request_permission_failed),
                            context.getString(R.string.request_permission_recognize),permissionList,requestCode,isDeniedNeverAsk);
                    break;
                case PERMISSION_REQUEST_CODE_CALL_PHONE:
                    LogUtils.debug("123PERMISSION_REQUEST_CODE_CALL_PHONE" );

                    if(isDeniedNeverAsk) {
                        ToastUtil.showToast(context,context.getString(R.string.request_permission_phone));
                    }
                    break;
                case PERMISSION_REQUEST_CODE_CALL_PHONE_VUI:

                    if(isDeniedNeverAsk) {
                        ToastUtil.showToast(context,context.getString(R.string.request_permission_phone));
                    }

                    break;
                case PERMISSION_REQUEST_CODE_CAMERA_PORTRAIT:

                    if(isDeniedNeverAsk) {
                        ToastUtil.showToast(context,context.getString(R.string.request_permission_camera));
                    }

                    break;
                case PERMISSION_REQUEST_CODE_CAMERA_FEEDBACK:

                    if(isDeniedNeverAsk) {
                        ToastUtil.showToast(context,context.getString(R.string.request_permission_camera));
                    }

                    break;
                default:break;
            }
        }
    }

    private void showDialog(final Activity context, final String titleStr,
                            String contentStr,final String []permissionList,final  int requestCode,final boolean  isNeverAsk) {
        // The dialog ignores touches outside it, so the user must pick one of its two buttons.
        final PermissionDialog permissionDialog = new PermissionDialog(context, R.style.permission_dialog);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.show();
        permissionDialog.setTitle(titleStr);
        permissionDialog.setDialogContent(contentStr);
        // 继续
        permissionDialog.setContinueOnClickListener(new PermissionDialog.OnContinueClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.debug( "showDialog setContinueOnClickListener");

                // After a permanent denial the system prompt no longer appears, so the user is
                // sent to this app's settings page; ACTIVITY_REQUEST_CODE_PERMISSION_SETTING lets
                // the Activity recognise the return in onActivityResult.
                if (isNeverAsk) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                    context.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_PERMISSION_SETTING);
                    permissionDialog.dismiss();
                } else {
                    permissionDialog.dismiss();

                    if(mPermissionsResult!=null) {
                        // Asks again with the same list and request code, so the new answer comes
                        // back through the same branch of check.
                        chekPermissions(context, permissionList, requestCode, mPermissionsResult);
                    }
                }


            }
        });
        // 拒绝
        permissionDialog.setRefuseOnClickListener(new PermissionDialog.OnRefuseClickListener() {
            @Override
            public void onClick(View view) {
                // deniedPermissons is called only from here.
                if(mPermissionsResult!=null) {
                    mPermissionsResult.deniedPermissons();
                }

            }
        });
    }

    //授权结果对外回调接口
    public interface IPermissionsResult {
        /**
         * Called when nothing is missing, when running below Android 6.0, or when check finds
         * every result granted.
         */
        void grantedPermissons();
        void deniedPermissons();

    }

}
