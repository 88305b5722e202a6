package com.mivaro.aiheadset.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.utils.FileUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.login.userinfo.task.FeedBackSubmitTask;
import com.mivaro.mobile.login.userinfo.task.FeedBackUploadImageTask;
import com.mivaro.mobile.login.userinfo.task.FileUploadCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Feedback (action MY_FEEDBACK, the Mine tab's row 7, logged in): a text and an optional picture
 * from the gallery. The picture goes up first (FeedBackUploadImageTask), then the feedback is
 * posted with the picture's URL (FeedBackSubmitTask, {"content", "imgUrl"}). An empty text is
 * refused with a toast; success says so and closes the screen.
 */
public class FeedbackActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to tell the gallery's result from any other.
     */
    private static final int REQUEST_PICTURE = 1;

    private EditText contentEdit;
    private ImageView pictureView;
    /** The picked picture, copied into the cache; null when none was picked. */
    private String picturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        contentEdit = (EditText) findViewById(R.id.et_feedback_content);
        pictureView = (ImageView) findViewById(R.id.iv_feedback_picture);
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICTURE);
            }
        });
        findViewById(R.id.btn_feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Always the same cache file, so a second pick overwrites the first.
        File file = new File(getCacheDir(), "feedback_picture");
        // The picked Uri is read through the content resolver. The copy gives a plain file path
        // that decodeFile and the upload task can use.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            FileUtils.copyStream(in, out);
            // Set only after the copy completes; if the copy fails, any earlier pick stays.
            picturePath = file.getPath();
            pictureView.setImageBitmap(BitmapFactory.decodeFile(picturePath));
        } catch (IOException e) {
            LogUtils.warn("feedback picture not read: " + e);
        }
    }

    private void submit() {
        // Trimmed, so text of spaces only counts as empty.
        final String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, R.string.feedback_content_empty);
            return;
        }
        // Without a picture the feedback goes out at once with an empty imgUrl.
        if (picturePath == null) {
            send(content, "");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The upload task reads the local path under the key headImg.
        params.put("headImg", picturePath);
        new FeedBackUploadImageTask(params, new FileUploadCallBack() {
            @Override
            public void getImageUrl(String url) {
                // Sends the text read at the tap, not what the field holds when the upload
                // returns.
                send(content, url);
            }

            @Override
            public void onFailed(String desc) {
                LogUtils.warn("feedback picture upload failed: " + desc);
                ToastUtils.show(FeedbackActivity.this, R.string.feedback_submit_failed);
            }
        }).execute();
    }

    private void send(String content, String imgUrl) {
        JSONObject feedback = new JSONObject();
        try {
            feedback.put("content", content).put("imgUrl", imgUrl);
        } catch (JSONException e) {
            // On this exception nothing is sent and no toast is shown.
            return;
        }
        new FeedBackSubmitTask(feedback.toString(), new CommonCallBack() {
            @Override
            public void onNetResponse(JSONObject json) {
                // Only a response whose success is true counts; a missing field or a null response
                // is a failure.
                if (json != null && json.optBoolean("success")) {
                    ToastUtils.show(FeedbackActivity.this, R.string.feedback_submit_success);
                    finish();
                } else {
                    ToastUtils.show(FeedbackActivity.this, R.string.feedback_submit_failed);
                }
            }

            @Override
            public void onNetErrorResponse(SuningNetError error) {
                ToastUtils.show(FeedbackActivity.this, R.string.feedback_submit_failed);
            }
        }).execute();
    }
}
