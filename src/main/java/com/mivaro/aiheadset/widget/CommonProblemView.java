/*
 * Displays a vertical list of common-problem items. The constructor inflates a layout, finds its
 * RecyclerView, and wires in a vertical LinearLayoutManager, the one-pixel item decoration and an
 * adapter. Callers then hand the list to setData, which forwards it to that adapter.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.CommonProblemAdapter;
import com.mivaro.aiheadset.vui.bean.CommonProblemBean;

import java.util.List;

public class CommonProblemView extends RelativeLayout{

    private RecyclerView recyclerView;
    private CommonProblemAdapter adapter;
    private Context context;

    public CommonProblemView(Context context) {
        this(context, null);
    }

    public CommonProblemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonProblemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Because this view is passed as the non-null root, the inflated layout is attached as a
        // child, so findViewById below can reach the RecyclerView.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_commom_problem_view, this);
        initViews();
    }

    private void initViews() {
        // findViews must run before setupRecyclerView, which dereferences the RecyclerView that
        // findViews assigns.
        findViews();
        setupRecyclerView();
        initListeners();
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.problem_recycle_view);
    }

    private void setupRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommonProblemAdapter(context);
        recyclerView.addItemDecoration(new CommonProblemItemDecoration());
        recyclerView.setAdapter(adapter);
    }

    public void setData(List<CommonProblemBean.ProblemBean.ItemsBean> problemItems) {
        // The adapter is created in the constructor, so after construction the list always reaches
        // it; what happens to a null list is up to the adapter.
        if (adapter != null) {
            adapter.setProblemItems(problemItems);
        }
    }

    private void initListeners() {

    }

}
