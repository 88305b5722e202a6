package com.mivaro.aiheadset.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.HeadFunctionAdapter;
import com.mivaro.aiheadset.manager.HeadUseManager;

/**
 * The headset's usage course (actions HEAD_FUNCTION, and FIRST_HEAD_FUNCTION: "learn" once a
 * headset is connected): the rows of the course that HeadUseManager loaded at the voice service's start, shown by
 * HeadFunctionAdapter.
 */
public class HeadFunctionActitivy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_function);
        RecyclerView list = findViewById(R.id.rv_head_function);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The course is read once, when the screen is created; a course loaded later is not passed
        // to this adapter.
        list.setAdapter(new HeadFunctionAdapter(this, HeadUseManager.getInstance().getHeadUseBean()));
    }
}
