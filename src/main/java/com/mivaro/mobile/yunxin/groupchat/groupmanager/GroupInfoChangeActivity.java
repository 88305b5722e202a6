/*
 * Edits a group's avatar and name, then reports the outcome to the page that opened it. The group
 * id, current name and current avatar URL arrive as intent extras and fill the views. Tapping the
 * avatar row opens a full-screen popup offering camera or album, both handled by OpenCameraUtils,
 * which answers through showPiture or onPitureFail. A chosen picture is uploaded first; its online
 * URL is then encrypted and posted with the group id, and the reply to that post decides the
 * toast. Tapping the name row starts GroupNameChangeActivity, and the name it returns updates the
 * view. Leaving by either back path always hands back the new name, group id and new avatar URL.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.logical.NewUploadFileProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.UploadFileProcessor;
import com.mivaro.mobile.yunxin.common.utils.common.AESOperator;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.YXGroupImageChangeProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.utils.OpenCameraUtils;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.utils.PermissionUtils;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.BaseGroupEntity;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.view.common.image.RoundImageView;
import com.mivaro.sastatistics.SaStatistics;

import java.util.List;

public class GroupInfoChangeActivity extends SuningBaseActivity implements View.OnClickListener,IPitureResultContract.PitureResultListener{

    /**
     * A new instance is built on each showPopWindow call; closePopWindow relies on it existing,
     * which holds because only views inside the popup call it.
     */
    private PopupWindow popupWindowm;
    private RelativeLayout groupIconLayoutm;
    private RoundImageView groupIconImage;
    private TextView groupNameView;

    /**
     * These extra keys are shared by the incoming intent, the name-change request and the result
     * built in backToUpPage.
     */
    private static final String GROUP_ID_KEY = "group_id";
    private static final String GROUP_NAME_KEY ="group_name";
    private static final String GROUP_IMAGE_RUL_KEY ="group_image_url";
    /**
     * Request code for the name-change screen; onActivityResult passes every other result on to
     * OpenCameraUtils.
     */
    private static final int ACTIVITY_REQUEST_ID = 10011;
    private static final int REQUEST_PERMISSION = 10009;

    private static final int OPEN_CAMERA = 10012;

    private static final String TAG ="GroupInfoChangeActivity: ";

    private OpenCameraUtils mOpenCameraUtils;

    /**
     * These start as empty strings, but getStringExtra returns null for a missing extra, so after
     * initData they may be null.
     */
    private String groupId="";
    private String oldGroupNameStr ="";
    private String oldGroupImageUrl="";

    /**
     * Both stay null until a change succeeds, so backToUpPage sends null extras when nothing was
     * edited.
     */
    private String newGroupNmae;
    private String newGroupIconUrl;

    /**
     * Inflated once and reused by every new PopupWindow, so its click listeners are wired only on
     * the first showPopWindow.
     */
    private View popWindowLayout = null;

    /**
     * key改变群头像
     */
    public static final String KEY_CHANGE_GROUP_ICON = "AES_KEY_16_BYTES";
    /**
     * ivParameter改变群头像
     */
    public static final String IVP_CHANGE_GROUP_ICON = "AES_IV_16_BYTES_";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info_change,true);
        setPageTitle(getString(R.string.group_info_change_group_title));
        setBackBtnOnClickListener(this);
        // initView must run first, because initData writes into groupNameView and groupIconImage,
        // which are only looked up there.
        initView();
        initData();
        sendHidePoint();
    }

    /**
     * 上报埋点
     */
    private void sendHidePoint(){
        // The second argument names three fields joined by the "$@$" separator, and the third
        // gives their values in the same order.
        SaStatistics.reportEvent("comclick", "pageid$@$modid$@$eleid", "14312$@$1431201$@$143120101");
    }

    private void initData(){
        Intent intent =getIntent();
        if (intent!=null){
            groupId =intent.getStringExtra(GROUP_ID_KEY);
            oldGroupNameStr =intent.getStringExtra(GROUP_NAME_KEY);
            oldGroupImageUrl = intent.getStringExtra(GROUP_IMAGE_RUL_KEY);
        }
        if (!TextUtils.isEmpty(oldGroupNameStr)) {
            setGroupNameView(oldGroupNameStr);
        }
        if (!TextUtils.isEmpty(oldGroupImageUrl)){
            if (groupIconImage!=null){
                // The default contact head is shown until the remote image loads or if it fails.
                Meteor.with(that).loadImage(oldGroupImageUrl,groupIconImage, R.drawable.icon_default_contact_head);
            }
        }

        mOpenCameraUtils=new OpenCameraUtils(that);
        // Picture results reach this activity only through this listener, so it must be set before
        // any popup choice can be made.
        mOpenCameraUtils.setPitureResultListener(this);
    }

    private void initView(){
        groupIconLayoutm = (RelativeLayout) findViewById(R.id.rl_group_info_change_groupicon_layout);
        groupIconLayoutm.setOnClickListener(this);
        LinearLayout groupNameLayout = (LinearLayout) findViewById(R.id.rl_group_info_change_group_name_layout);
        groupNameLayout.setOnClickListener(this);


        groupIconImage = (RoundImageView) findViewById(R.id.iv_group_info_change_group_icon_image);

        groupNameView = (TextView) findViewById(R.id.tv_group_info_change_group_name);

    }

    @Override
    public void onClick(View view) {
        // One listener serves the page rows, the popup entries, the title back button and the
        // popup backdrop, dispatching on view id.
        int viewId = view.getId();
        if (viewId == R.id.rl_group_info_change_groupicon_layout) {
            showPopWindow();

        } else if (viewId == R.id.rl_group_info_change_group_name_layout) {
            jumpToGroupNameActivity();

        } else if (viewId == R.id.pop_group_info_change_open_camera) {
            //检查相机权限
            checkCameraPermission();
            // The popup closes at once, while the permission dialog or the camera follows
            // asynchronously.
            closePopWindow();

        } else if (viewId == R.id.pop_group_info_change_open_album) {
            mOpenCameraUtils.openSystemPhotoAlbum();
            closePopWindow();

        } else if (viewId == R.id.pop_group_info_change_cancel) {
            closePopWindow();

        } else if (viewId == R.id.btn_back) {
            backToUpPage();

        } else if (viewId == R.id.ll_popwindow_group_info_change_layout) {
            // The backdrop is the popup's root view. Outside touches are disabled, so tapping
            // around the three entries is how the popup gets dismissed.
            closePopWindow();

        }
    }

    private void backToUpPage(){
        DLIntent intent =new DLIntent();
        // The avatar extra is the plain upload URL, not the encrypted one, and it is "" if the
        // post was rejected.
        intent.putExtra(GROUP_NAME_KEY,newGroupNmae);
        intent.putExtra(GROUP_ID_KEY,groupId);
        intent.putExtra(GROUP_IMAGE_RUL_KEY,newGroupIconUrl);
        // RESULT_OK is set on every exit, whether or not anything changed.
        setPluginResult(RESULT_OK,intent);
        finish();
    }

    private void showPopWindow() {
        if (popWindowLayout == null) {
            popWindowLayout = LayoutInflater.from(this).inflate(R.layout.popwindow_group_info_change, null, false);

            TextView  openCamera = (TextView) popWindowLayout.findViewById(R.id.pop_group_info_change_open_camera);
            openCamera.setOnClickListener(this);
            TextView openAlbum = (TextView) popWindowLayout.findViewById(R.id.pop_group_info_change_open_album);
            openAlbum.setOnClickListener(this);
            TextView cancel = (TextView) popWindowLayout.findViewById(R.id.pop_group_info_change_cancel);
            cancel.setOnClickListener(this);
            popWindowLayout.setOnClickListener(this);
        }

        // Filling both dimensions with clipping disabled lets the popup cover the whole screen,
        // and making it focusable lets it take key input ahead of the activity.
        popupWindowm =new PopupWindow(popWindowLayout,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindowm.setOutsideTouchable(false);
        popupWindowm.setBackgroundDrawable(null);
        popupWindowm.setFocusable(true);
        popupWindowm.setClippingEnabled(false);

        // The anchor only supplies a window token; NO_GRAVITY at 0,0 places the popup at the
        // screen's top-left.
        popupWindowm.showAtLocation(groupIconLayoutm,Gravity.NO_GRAVITY,0,0);
    }

    private void jumpToGroupNameActivity(){
        DLIntent intent =new DLIntent();
        // The target is named by a string, so renaming that class will not be caught at compile
        // time.
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupNameChangeActivity");
        intent.putExtra(GROUP_ID_KEY,groupId);
        intent.putExtra(GROUP_NAME_KEY,oldGroupNameStr);

        startPluginActivityForResult(intent,ACTIVITY_REQUEST_ID);

    }


    private void checkCameraPermission(){
        // A non-empty list is requested under REQUEST_PERMISSION and answered in
        // onRequestPermissionsResult; an empty or null list opens the camera directly.
        List<String> permissionList = PermissionUtils.checkPermission(that);
        if (permissionList!=null && permissionList.size()>0){
            ActivityCompat.requestPermissions(that,permissionList.toArray(new String[permissionList.size()]),REQUEST_PERMISSION);
        }else {
            mOpenCameraUtils.doCamera();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode==REQUEST_PERMISSION){
            boolean permissionsAllGranted =true;
            // A single denial clears the flag. For example, if the camera is granted but storage
            // is denied, the failure toast shows and the camera is not opened.
            for (int i=0;i<permissions.length;i++){
                if (grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                    permissionsAllGranted =false;
                }
            }

            if (permissionsAllGranted){
                displayToast("相机授权成功！");
                mOpenCameraUtils.doCamera();
            }else {
                displayToast("打开相机或者读写内存卡授权失败！");
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer from the name screen is handled here. A cancelled name change,
        // like every camera or album result, falls through to OpenCameraUtils.
        if (requestCode ==ACTIVITY_REQUEST_ID && resultCode == RESULT_OK){
            // Overwriting the stored old name means a later name change starts from the latest
            // returned name.
            oldGroupNameStr= data.getStringExtra(GROUP_NAME_KEY);
            if (!TextUtils.isEmpty(oldGroupNameStr)){
                newGroupNmae = oldGroupNameStr;
                setGroupNameView(oldGroupNameStr);
            }
        }else{
            mOpenCameraUtils.onPitureResultForActivityResult(requestCode,resultCode,data);
        }
    }


    private void setGroupNameView(String name){
        // An empty name leaves the previous text on screen.
        if (TextUtils.isEmpty(name)){
            return;
        }
        groupNameView.setText(name);
    }


    private int getStatusBarHeight(){
        int resId = getResources().getIdentifier("status_bar_height","dimen","android");
        if (resId > 0){
            return getResources().getDimensionPixelSize(resId);
        }
        return 0;
    }


    private void closePopWindow(){
        if (popupWindowm.isShowing()){
            popupWindowm.dismiss();
        }
    }


    private void uploadGroupImage(String picPath){

        // An empty path shows a failure toast and makes no network call.
        if (!TextUtils.isEmpty(picPath)){
            if (!NetworkUtil.isNetworkAvailable(that)){
                displayToast("网络链接失败！");
                return;
            }
            // The loading view stays up until onFailed or resultListener hides it.
            displayInnerLoadView();

            // 上传群头像图片
            new NewUploadFileProcessor(that,new UploadFileProcessor.UploadFileListener() {
                @Override
                public void onSuccess(String onlineUrl) {
                    if (!TextUtils.isEmpty(onlineUrl)) {
                        // The URL is recorded before the post is confirmed; resultListener resets
                        // it to "" if the post is rejected.
                        newGroupIconUrl = onlineUrl;
                        String encryptUrl ="";
                        try{
                            // 加密图片url
                            encryptUrl = AESOperator.Encrypt(onlineUrl, KEY_CHANGE_GROUP_ICON, IVP_CHANGE_GROUP_ICON);
                            SuningLog.d("encryptUrl:" + encryptUrl);
                        }catch (Exception e){
                            SuningLog.d("encryptUrl:" + e.getMessage());
                        }

                        // 将加密后的图片地址提交到业务后台
                        YXGroupImageChangeProcessor headerIconNetworkManager = new YXGroupImageChangeProcessor(that,resultListener);
                        headerIconNetworkManager.post(groupId, encryptUrl);

                    } else {

                        SuningLog.d(TAG, "uploadGroupImage  onlineUrl is null");
                    }

                }

                @Override
                public void onFailed() {
                    SuningLog.w("uploadGroupImage  is Failed");
                    hideInnerLoadView();
                    displayToast("修改图片失败！");
                }

                @Override
                public void onProgress(int i) {

                }
            }, YunxinChatConfig.getInstance(that.getApplicationContext()).getChatTimelyOnLineUploadImgUrl()).upload(picPath);

        }else {
            SuningLog.d(TAG,"群图标图片地址为 空 ");
            displayToast("修改群头像失败！");
        }

    }

    /**
     * 修改群头像请求的回调处理
     */
    private final SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            hideInnerLoadView();
            // All three checks must hold: the net result succeeded, its data is a BaseGroupEntity,
            // and that entity reports success. If the net call succeeds but the entity reports
            // failure, flow drops to the reset below.
            if (suningNetResult!=null && suningNetResult.isSuccess()){
                Object dataObject = suningNetResult.getData();
                if (dataObject!=null && dataObject instanceof BaseGroupEntity){
                    BaseGroupEntity entity =(BaseGroupEntity)dataObject;
                    if (entity.isSuccess()){
                        displayToast("修改图片成功！");
                        return;
                    }
                }

            }
            // Clearing the URL keeps backToUpPage from reporting an avatar the backend did not
            // accept.
            newGroupIconUrl="";
            displayToast("修改图片失败！");
        }
    };


    @Override
    public void onBackPressed() {
        // System back goes through the same exit as the title back button, so the result is always
        // set.
        backToUpPage();
    }

    @Override
    public void onPitureFail() {
        displayToast("图片操作异常");
    }

    @Override
    public void showPiture(Bitmap bitmap,String picPath) {
        SaStatistics.reportEvent("comclick", "pageid$@$modid$@$eleid", "14317$@$1431701$@$143170101");
        if (bitmap!=null){
            groupIconImage.setImageBitmap(bitmap);
            SuningLog.d(TAG,"imagePaht:"+picPath);

            uploadGroupImage(picPath);

        }else {
            displayToast("图片操作异常");
        }
    }
}
