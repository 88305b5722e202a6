/*
 * Shows an in-app dialog that explains a permission request, and stops showing it for a set of
 * permissions once the user agrees. startCheckPermission checks its arguments, reads a remote
 * switch and a stored flag keyed by the permission set, then either calls requestPermission at
 * once or opens the dialog. Agreeing in the dialog clears that flag before calling
 * requestPermission. The caller's callback is kept in a field because the dialog's button
 * listeners run later and must still reach it. requestPermission passes the grant or rejection
 * from YXMultiPermission on to that same callback.
 */
package com.mivaro.mobile.yunxin.ui.permission;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.mivaro.mobile.components.dialog.SuningDialogFragment;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.view.dialog.YXPermissionDialog;
import com.mivaro.service.ebuy.service.prefs.SwitchStore;

import java.util.List;

public class YXPermissionHelper {
    //客户业务权限 开关，1关闭，0开启 默认开启
    public static final String DIALOG_BUS_PERMISSION_SWITCH = "privacypop";
    //首次申请权限，是否弹出业务弹框
    public static final String KEY_SP_SHOW_BUS_DIALOG_PREFIX = "show_bus_dialog_prefix";

    /**
     * Used to read the switch, resolve the dialog strings and get the fragment manager the dialog
     * is shown on.
     */
    private Activity                        mActivity;
    /**
     * Makes the actual system request; when it is null, requestPermission returns early and
     * neither onGranted nor onRejected is ever called.
     */
    private YXMultiPermission               mMultiPermission;
    /**
     * Assigned in startCheckPermission before the dialog opens, so both button listeners report to
     * the callback of the most recent check rather than one captured earlier.
     */
    private YXPermissionCallBack            mOnPermClickListener;

    public YXPermissionHelper(Activity activity, YXMultiPermission multiPermission) {
        mActivity = activity;
        mMultiPermission = multiPermission;
    }

    /**
     * 单个权限校验
     * 步骤：开关-->直接申请系统权限
     *      首次-->显示业务弹层
     * @param rejectedList
     * @param modelCode
     * @param cb
     * @throws Exception
     */
    public void startCheckPermission(String[] rejectedList,
                                     int modelCode,
                                     YXPermissionCallBack cb) throws Exception {
        //1.参数校验
        if (rejectedList == null || rejectedList.length <= 0 || modelCode <= 0) {
            // A null or empty permission array, or a modelCode of zero or below, reaches the
            // caller as this exception before the switch, the stored flag or the callback is
            // touched.
            throw new Exception("Illegal parameters");
        }
        //2.从配置文件获待校验的数据
        String bussinessSwitch = SwitchStore.getInstance(mActivity).getString(
                DIALOG_BUS_PERMISSION_SWITCH, "0");
        //生成key键值
        String permKey = Permission.createPermissionSpKey(rejectedList);
        //3.从SP中校验是否首次弹框
        boolean isShow = SuningSP.getInstance().getPreferencesVal(
                KEY_SP_SHOW_BUS_DIALOG_PREFIX + permKey, true);

        //4.业务开关为开或者是成功申请过或者业务设置关闭了则直接走系统权限，否则显示业务弹层
        mOnPermClickListener = cb;
        // Java reads this as (switch equals "1") or (flag is false). With the defaults "0" and
        // true, a first check shows the dialog. Once the user has agreed for this permission set,
        // the flag is false and the system request runs at once. A switch of "1" skips the dialog
        // even on a first check.
        if (!TextUtils.isEmpty(bussinessSwitch) && "1".equals(bussinessSwitch) || !isShow) {
            requestPermission(mActivity, rejectedList, mOnPermClickListener);
        } else {
            showPermissionTipDialog(rejectedList, modelCode);
        }
    }


    /**
     * 显示业务弹层,告知客户权限用途说明
     * @param rejectedList
     * @param modelCode
     */
    private void showPermissionTipDialog(final String[] rejectedList,
                                         int modelCode) {
        //权限转换提示文案
        String permissonTip = Permission.transformDialogTip(rejectedList);
        //业务模块名称
        String moduleName = ModuleCodeUtils.obtainModuleName(modelCode);
        // The module name is the first format argument and the permission tip the second, so the
        // resource string's placeholders take them in that order.
        String tipStr = String.format(mActivity.getString(R.string.business_permission_tip),
                moduleName, permissonTip);

        // Back press and outside touches do not dismiss it because it is not cancelable, so the
        // user leaves it through one of the two buttons; the empty title leaves just the message
        // and buttons.
        SuningDialogFragment dialog = new YXPermissionDialog.Builder()
                .setTitle("")
                .setMessage(tipStr)
                .setLeftButton(mActivity.getString(R.string.permission_dialog_refuse),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Refusing only reports false: the stored flag stays true and no
                                // system request is made, so the next check for the same
                                // permissions shows the dialog again.
                                if (mOnPermClickListener != null) {
                                    mOnPermClickListener.onDialogAgreeResult(false);
                                }
                            }
                        })
                .setRightButton(mActivity.getString(R.string.permission_dialog_agree),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rebuilt from the same array, so this matches the key
                                // startCheckPermission read; storing false under it makes later
                                // checks skip the dialog.
                                String permKey = Permission.createPermissionSpKey(rejectedList);
                                //设置首次标志
                                SuningSP.getInstance().putPreferencesVal(
                                        KEY_SP_SHOW_BUS_DIALOG_PREFIX + permKey, false);
                                // Agreement is reported before the system request starts, so the
                                // caller sees true ahead of any grant or rejection result.
                                if (mOnPermClickListener != null) {
                                    mOnPermClickListener.onDialogAgreeResult(true);
                                }
                                requestPermission(mActivity, rejectedList, mOnPermClickListener);
                            }
                        }).setCancelable(false)
                .setContentTextGravity(Gravity.LEFT)
                .create();
        // Uses the platform fragment manager of the stored activity, not a support-library one.
        dialog.show(mActivity.getFragmentManager(),dialog.getName());
    }

    /**
     * 发起系统权限申请
     * @param rejectedList
     */
    public void requestPermission(Activity activity, String[] rejectedList,
                                  final YXPermissionCallBack cb) {
        if (mMultiPermission == null) {
            return;
        }
        // The relay is registered before the request is started so a result has a listener when it
        // comes back; when cb is null, results are dropped without error.
        mMultiPermission.setCallBack(new YXMultiPermission.PermissionResultCallback() {

            @Override
            public void onGranted() {
                if (cb != null) {
                    cb.onGranted();
                }
            }

            @Override
            public void onRejected(List<String> rejectedList) {
                if (cb != null) {
                    cb.onRejected(rejectedList);
                }
            }
        });
        mMultiPermission.requestPermission(rejectedList);
    }
}
