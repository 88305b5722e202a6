/*
 * Shows a group's welcome message read-only and lets the user open an editor for it. onCreate
 * reads the group ID and current text from the launching intent, wires the views, then chooses
 * between an empty placeholder and the text panel. Tapping the title-bar action starts the edit
 * plugin activity for a result, and a successful result replaces the shown text and marks the page
 * as updated. Leaving the page always reports the displayed text back, with RESULT_OK only if the
 * latest edit came back successfully.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

public class GroupWelcomeViewActivity extends SuningBaseActivity {

    /**
     * Request code that ties the editor's result to onActivityResult; a RESULT_OK carrying any
     * other code clears isUpdate.
     */
    private static final int REQUEST_START_GROUP_WELCOME_EDIT = 10000;
    private String mGroupId;

    private RelativeLayout mEmptyLayout;
    private LinearLayout mDataLayout;
    private String mGroupWelcome;
    private TextView mGroupWelcomeTV;
    private TextView mTitleOk;
    /**
     * Set only by a RESULT_OK from the editor and read in onBackPressed to pick the result code;
     * any later non-matching or non-OK result resets it, so only the most recent result counts.
     */
    private boolean isUpdate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_welcome_view, true);
        // Order matters: the intent data must be read before initData decides which panel to show
        // and what the edit action passes on.
        getIntentData();
        initView();
        initData();
    }

    /**
     * 获取页面传递过来的参数
     */
    private void getIntentData() {
        if (getIntent() != null){
            mGroupId = getIntent().getStringExtra("groupId");
            mGroupWelcome = getIntent().getStringExtra("groupWelcome");
        }
        // Without a group ID the page shows a toast and calls finish, but finish does not return
        // from onCreate, so initView and initData still run for this pass.
        if (TextUtils.isEmpty(mGroupId)){
            displayToast("群ID为空");
            finish();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        this.setPageTitle(this.getString(R.string.group_welcome));
        mEmptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        mDataLayout = (LinearLayout) findViewById(R.id.welcome_ll);
        mGroupWelcomeTV = (TextView) findViewById(R.id.welcome_tv);
        // The title view with id tx_title_calcel is relabelled and restyled in orange to act as
        // the edit action.
        mTitleOk = (TextView) findViewById(R.id.tx_title_calcel);

        mTitleOk.setText("编辑");
        mTitleOk.setTextSize(14);
        mTitleOk.setTextColor(Color.parseColor("#FF5500"));
        // Routes the on-screen back button through onBackPressed so the result is set the same way
        // as for the system back key.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (mTitleOk != null){
            ViewUtils.setViewVisibility(mTitleOk,View.VISIBLE);
            mTitleOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DLIntent intent = new DLIntent();
                    intent.setPluginPackage("com.mivaro.mobile.yunxin");
                    intent.putExtra("groupId", mGroupId);
                    intent.putExtra("groupWelcome", mGroupWelcome);
                    intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupWelcomeEditActivity");
                   // Passes the current group ID and welcome text so the editor starts from what
                   // is shown; its result returns under REQUEST_START_GROUP_WELCOME_EDIT.
                   startPluginActivityForResult(intent,REQUEST_START_GROUP_WELCOME_EDIT);
                }
            });

        }


        // Null or empty text shows the placeholder and hides the data panel; otherwise the panel
        // is shown and filled.
        if (TextUtils.isEmpty(mGroupWelcome)){
            ViewUtils.setViewVisibility(mEmptyLayout,View.VISIBLE);
            ViewUtils.setViewVisibility(mDataLayout,View.GONE);

        } else {
            ViewUtils.setViewVisibility(mEmptyLayout,View.GONE);
            ViewUtils.setViewVisibility(mDataLayout,View.VISIBLE);
            mGroupWelcomeTV.setText(mGroupWelcome);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            if (requestCode == REQUEST_START_GROUP_WELCOME_EDIT){
                isUpdate = true;
                // A RESULT_OK with no data still marks the page updated but leaves the shown text
                // unchanged.
                if (data != null){

                    String oldWelcome = data.getStringExtra("groupWelcome");
                    if (TextUtils.isEmpty(oldWelcome)){
                        ViewUtils.setViewVisibility(mEmptyLayout,View.VISIBLE);
                        ViewUtils.setViewVisibility(mDataLayout,View.GONE);
                        // Clearing the view matters because onBackPressed returns the view's text,
                        // not mGroupWelcome.
                        mGroupWelcomeTV.setText("");
                    } else {
                        ViewUtils.setViewVisibility(mEmptyLayout,View.GONE);
                        ViewUtils.setViewVisibility(mDataLayout,View.VISIBLE);
                        mGroupWelcomeTV.setText(oldWelcome);
                    }
                    mGroupWelcome = oldWelcome;
                }
            } else {
                isUpdate = false;
            }
        } else {
            isUpdate = false;
        }
    }


    @Override
    public void onBackPressed() {
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupManagerActivity");
        // The returned welcome is read from the text view, so it mirrors whatever the last
        // successful edit displayed.
        intent.putExtra("groupWelcome",mGroupWelcomeTV.getText());
        setPluginResult(isUpdate?Activity.RESULT_OK:Activity.RESULT_CANCELED,intent);
        finish();
    }
}
