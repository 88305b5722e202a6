package com.mivaro.aiheadset.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.CommonProblemBean;

/**
 * One common problem (action COMMON_PROBLEM_DETAIL, extra "data" = the list's ItemsBean). An item
 * holds its title only, so that is what the screen shows.
 */
public class CommonProblemDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_problem_detail);
        CommonProblemBean.ProblemBean.ItemsBean item =
                (CommonProblemBean.ProblemBean.ItemsBean) getIntent().getSerializableExtra("data");
        // Without the extra the screen shows the layout's own title text.
        if (item != null) {
            ((TextView) findViewById(R.id.tv_problem_title)).setText(item.getTitle());
        }
    }
}
