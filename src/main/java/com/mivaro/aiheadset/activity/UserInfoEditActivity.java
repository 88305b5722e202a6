package com.mivaro.aiheadset.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.biushop.helper.ImageLoader2;
import com.mivaro.aiheadset.utils.FileUtils;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.mobile.login.userinfo.mvp.model.UserInfoModel;
import com.mivaro.mobile.login.userinfo.mvp.model.upload.HeadImageUploader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 个人信息 (action USER_INFO_EDIT, the Mine tab's header when logged in): the nickname kept in
 * HeadsetPrefs and the head image. Tapping the head picks a picture, which login's UserInfoModel
 * uploads; once uploaded it is stored as the head image and MY_USERINFO_CHANGED tells the Mine tab.
 * No task in the tree changes a nickname, so it is only shown.
 */
public class UserInfoEditActivity extends BaseActivity {
    private static final int REQUEST_PICK_HEAD = 1;
    private ImageView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit);
        headView = findViewById(R.id.iv_user_head);
        ((TextView) findViewById(R.id.tv_user_nickname)).setText(HeadsetPrefs.getNickname(this));
        ImageLoader2.getInstance().loadImage(this, R.mipmap.head, HeadsetPrefs.getHeadImg(this), headView);
        headView.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_HEAD));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a cancelled pick, or a result with no Uri ends here without a
        // message.
        if (requestCode != REQUEST_PICK_HEAD || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        final Uri picked = localFile(data.getData());
        // localFile has already shown the failure toast, so nothing more is said here.
        if (picked == null) {
            return;
        }
        UserInfoModel.getInstance().uploadHeadImage(picked, new HeadImageUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                // The stored head is the local file path, not a server address, and it is written
                // only after the upload succeeds.
                HeadsetPrefs.setHeadImg(UserInfoEditActivity.this, picked.getPath());
                ImageLoader2.getInstance().loadImage(UserInfoEditActivity.this, R.mipmap.head, picked.getPath(), headView);
                // setPackage limits the broadcast to this app's own receivers.
                sendBroadcast(new Intent("com.mivaro.aiheadset.action.MY_USERINFO_CHANGED").setPackage(getPackageName()));
            }

            @Override
            public void onFailure(String desc) {
                // The server's description is preferred; the generic text appears only when it is
                // null or empty.
                ToastUtils.showToast(UserInfoEditActivity.this,
                        TextUtils.isEmpty(desc) ? getString(R.string.head_upload_failed) : desc);
            }
        });
    }

    /**
     * The uploader reads the Uri's path as a file: a gallery's content Uri is copied to the cache
     * first.
     */
    private Uri localFile(Uri picked) {
        // A file Uri already names a path the uploader can read, so it is not copied.
        if ("file".equals(picked.getScheme())) {
            return picked;
        }
        // The name is fixed, so each gallery pick overwrites the previous copy and the cache holds
        // one file.
        File copy = new File(getCacheDir(), "head_picked");
        try (InputStream in = getContentResolver().openInputStream(picked);
             OutputStream out = new FileOutputStream(copy)) {
            FileUtils.copyStream(in, out);
        } catch (IOException | RuntimeException e) {
            ToastUtils.showToast(this, getString(R.string.head_upload_failed));
            return null;
        }
        return Uri.fromFile(copy);
    }
}
