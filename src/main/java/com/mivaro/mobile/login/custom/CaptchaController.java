/*
 * Loads an image captcha into an ImageView and checks the text typed for it. Each controller makes
 * a random uuid and sends it with every image request. Tapping the image, or a failed length
 * check, calls refresh, which shows the activity's loading dialog until the image load callback
 * hides it. Only validate reads the EditText into code, so getCode is meaningful only after it
 * runs. A switch read once at construction decides whether sceneId is added to the image URL.
 */
package com.mivaro.mobile.login.custom;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.prefs.SwitchStore;
import com.mivaro.service.ebuy.service.system.NetConnectService;

import java.util.Date;
import java.util.UUID;

public class CaptchaController {
    private LoginBaseActivity activity;
    private ImageView imageView;
    private EditText editText;
    private String uuid;
    private String code;
    private String sceneId;
    /**
     * Read once from SwitchStore key LoginCode with default "0"; refresh appends sceneId only
     * while it equals "0", and any other value drops the parameter.
     */
    private String codeSwitch;   //0:调用验证码接口，传入sceneId 1：调用验证码接口，不传入sceneId

    public CaptchaController(LoginBaseActivity activity, ImageView imageView, EditText editText) {
        this.activity = activity;
        this.imageView = imageView;
        this.editText = editText;
        // The uuid stays fixed across refreshes unless setUuid replaces it, so every image load
        // from this controller carries the same id.
        this.uuid = UUID.randomUUID().toString();
        this.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
        codeSwitch = SwitchStore.getInstance(this.activity).getString("LoginCode", "0");
    }

    /**
     * Same setup as the three-argument constructor, with sceneId preset; setSceneId can still
     * change it before the next refresh.
     */
    public CaptchaController(LoginBaseActivity activity, ImageView imageView, EditText editText, String sceneId) {
        this.sceneId = sceneId;
        this.activity = activity;
        this.imageView = imageView;
        this.editText = editText;
        this.uuid = UUID.randomUUID().toString();
        this.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
        codeSwitch = SwitchStore.getInstance(this.activity).getString("LoginCode", "0");
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    //请求图片验证码
    public void refresh() {
        // With no network it only shows a toast and returns before showProgress, so no loading
        // dialog is left open.
        if (!((NetConnectService) activity.getService("net_connect")).isNetworkAvailable()) {
            showToast(R.string.act_logon_net_error);
            return;
        }

        String url;
        if (activity instanceof LoginActivity) {
            // yys carries the current time in milliseconds, so two taps a second apart request two
            // different URLs.
            url = SuningUrl.VCS_SUNING_COM + "vcs/imageCode.htm?uuid=" + uuid + "&yys=" + new Date().getTime();
        } else {
            url = SuningUrl.VCS_SUNING_COM + "vcs/imageCode.htm?uuid=" + uuid + "&yys=" + new Date().getTime();
        }
        // An empty or null sceneId is never sent, whatever the switch says.
        if (!TextUtils.isEmpty(sceneId) && codeSwitch.equals("0")) {
            url = url + "&sceneId=" + sceneId;
        }
        showProgress();
        SuningLog.d(this, "pic_url = " + url);

        // hideProgress runs in the callback on both the success and the error path, pairing with
        // the showProgress above.
        Meteor.with(activity).loadImage(url, new LoadListener() {
            @Override
            public void onLoadCompleted(final View view, ImageInfo data) {
                hideProgress();
                // A null bitmap is the only failure checked here; it leads to an error toast and
                // an error image in place of the captcha.
                if (data.getBitmap() != null) {
                    imageView.setImageBitmap(data.getBitmap());
                    if (editText != null) {
                        // Old input is cleared because it was typed for the previous image.
                        editText.setText("");
                    }
                } else {
                    showToast(activity.getString(R.string.req_pic_error));
                    imageView.setImageResource(R.drawable.login_load_error);
                }
            }
        });
    }

    //校验图片验证码
    public boolean validate() {
        // code is stored even when rejected, so getCode returns whatever validate last read, or
        // null before the first call.
        code = editText.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.pic_code_no_null);
            return false;
        } else {
            int length = code.length();
            // Accepted lengths are 4 to 8 after trimming: "abc" (3) and "abcdefghi" (9) fail and
            // also fetch a new image, while "abcd" passes.
            if (length < 4 || length > 8) {
                showToast(R.string.verificationcode_is_illegal);
                refresh();
                return false;
            }
        }

        return true;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCode() {
        return code;
    }

    /**
     * These helpers only forward to the activity; being protected, a subclass can change how
     * progress and messages are shown.
     */
    protected void showProgress() {
        activity.showLoading();
    }

    protected void hideProgress() {
        activity.hideLoadingDialog();
    }

    protected void showToast(CharSequence text) {
        activity.showToast(text);
    }

    protected void showToast(int resId) {
        activity.showToastById(resId);
    }

}
