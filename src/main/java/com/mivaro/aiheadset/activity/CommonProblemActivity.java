package com.mivaro.aiheadset.activity;

import android.os.Bundle;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.tips.CommonProblemLoader;
import com.mivaro.aiheadset.vui.bean.CommonProblemBean;
import com.mivaro.aiheadset.widget.CommonProblemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The common problems (action COMMON_PROBLEM, the Mine tab's row 6): the items of every problem
 * group that CommonProblemLoader read from the asset at the voice service's start, in one list;
 * a row's tap opens COMMON_PROBLEM_DETAIL (CommonProblemAdapter).
 */
public class CommonProblemActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_problem);
        List<CommonProblemBean.ProblemBean.ItemsBean> items = new ArrayList<>();
        // The loader fills this at the voice service's start. Until then it can be null, and the
        // list stays empty.
        CommonProblemBean problems = CommonProblemLoader.getInstance().getProblems();
        if (problems != null && problems.getProblem() != null) {
            for (CommonProblemBean.ProblemBean problem : problems.getProblem()) {
                // Items of all groups are joined in file order; a group with no item list adds
                // nothing.
                if (problem.getItems() != null) {
                    items.addAll(problem.getItems());
                }
            }
        }
        ((CommonProblemView) findViewById(R.id.common_problem_view)).setData(items);
    }
}
