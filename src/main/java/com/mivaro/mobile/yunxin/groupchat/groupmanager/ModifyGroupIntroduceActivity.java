/*
 * Displays a group's introduction in a non-focusable text field and opens the introduction editor
 * from the title-bar action. The group ID and initial introduction come from the launching intent,
 * and the editor receives the current field text. When the editor returns RESULT_OK, the
 * introduction is reread from the local group database rather than from the returned intent, and
 * the placeholder, tip and content views are toggled to match. Back navigation reports RESULT_OK
 * only if the latest editor result was successful.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

public class ModifyGroupIntroduceActivity extends SuningBaseActivity implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult; a RESULT_OK with any other code resets isUpdate.
     */
    private final static int REQUEST_START_GROUP_INTRODUCE_EDIT = 10003;
    public final static String GROUP_ID = "groupId";
    /**
     * Intent extra key shared with the editor, which reads its starting text under this same key.
     */
    public final static String GROUP_INTRODUCE = "group_introduce";

    private SuningBaseActivity mActivity;
    private EditText mGroupIntroduce;
    private TextView titleOk;
    private String groupId = "";
    private View mIntroduceEmptyRL;
    private View mIntroduceContent;
    private View mIntroduceTip;
    private String mIntroduce;
    /**
     * Decides the result code in onBackPressed; only the most recent activity result sets it.
     */
    private boolean isUpdate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_group_introduce, true);
        mActivity = this;
        groupId = getIntent().getStringExtra(GROUP_ID);
        initView();

    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        titleOk = (TextView) findViewById(R.id.tx_title_calcel);
        mGroupIntroduce = (EditText) findViewById(R.id.group_introduce_et);
        // The layout is shared with the editor; hiding the word counter here and disabling focus
        // below make the field read-only on this page.
        findViewById(R.id.word_num_ll).setVisibility(View.GONE);
        View backBtn = findViewById(R.id.btn_back);

        mIntroduceEmptyRL = findViewById(R.id.introduce_empty_rl);
        mIntroduceContent = findViewById(R.id.introduce_content);
        mIntroduceTip = findViewById(R.id.introduce_tip);

        mIntroduce = getIntent().getStringExtra(GROUP_INTRODUCE);

        ViewUtils.setViewVisibility(titleOk, View.VISIBLE);
        titleOk.setText("编辑");
        mGroupIntroduce.setText(mIntroduce);
        // A non-focusable field takes no typing, so changes happen only through the editor.
        mGroupIntroduce.setFocusable(false);

        titleOk.setTextSize(14);
        titleOk.setTextColor(Color.parseColor("#FFFF5500"));
        title.setText("群介绍");
        titleOk.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One click listener serves both the edit action and the back button, told apart by view
        // ID.
        if (view.getId() == R.id.tx_title_calcel) {//编辑群简介
            goModifyGroupIntroduce();

        } else if (view.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupManagerActivity");
        // No extras are attached; the caller learns only whether an edit succeeded.
        setPluginResult(isUpdate?Activity.RESULT_OK:Activity.RESULT_CANCELED,intent);
        finish();

    }

    // 跳转至编辑群简介
    public void goModifyGroupIntroduce() {
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.putExtra("groupId", groupId);
        // Sends the trimmed field text, which the editor uses as its baseline for detecting
        // changes.
        intent.putExtra(GROUP_INTRODUCE, mGroupIntroduce.getText().toString().trim());
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.ModifyGroupIntroduceEditActivity");
        startPluginActivityForResult(intent, REQUEST_START_GROUP_INTRODUCE_EDIT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //编辑群简介成功
            if (requestCode == REQUEST_START_GROUP_INTRODUCE_EDIT) {
                // The editor writes the new introduction to the local database before returning
                // RESULT_OK and puts no text in its result, so the value is reread from there.
                String introduce = YXGroupChatDataBaseManager.queryGroupIntroduce(that, groupId);
                // When empty, the placeholder shows and the tip and content hide, but the field
                // keeps its previous text.
                if (TextUtils.isEmpty(introduce)) {

                    ViewUtils.setViewVisibility(mIntroduceEmptyRL, View.VISIBLE);
                    ViewUtils.setViewVisibility(mIntroduceTip, View.GONE);
                    ViewUtils.setViewVisibility(mIntroduceContent, View.GONE);


                } else {

                    ViewUtils.setViewVisibility(mIntroduceEmptyRL, View.GONE);
                    ViewUtils.setViewVisibility(mIntroduceTip, View.VISIBLE);
                    ViewUtils.setViewVisibility(mIntroduceContent, View.VISIBLE);
                    mGroupIntroduce.setText(introduce);
                }
                isUpdate = true;
            } else {
                isUpdate = false;
            }
        } else {
            isUpdate = false;
        }
    }
}
