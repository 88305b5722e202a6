/*
 * Displays common-problem items as single title rows and opens a detail screen for a tapped item.
 * Each ViewHolder installs its click listener once, when it is created. bind stores the current
 * item in the row's tag, so a tap reads the item last bound to that row instead of a captured one.
 * openDetail then starts an activity through an implicit intent action and carries the item in the
 * "data" extra.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.CommonProblemBean;

import java.util.List;

public class CommonProblemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CommonProblemBean.ProblemBean.ItemsBean> problemItems;
    private Context context;

    public CommonProblemAdapter(Context context) {
        this.context = context;
    }

    public void setProblemItems(List<CommonProblemBean.ProblemBean.ItemsBean> problemItems) {
        this.problemItems = problemItems;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // getItemCount returns 0 while problemItems is null, so binding happens only after a
            // list has been set.
            viewHolder.bind(problemItems.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_problem_adapter_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (problemItems != null) {
            return problemItems.size();
        }
        return 0;
    }

    private void openDetail(CommonProblemBean.ProblemBean.ItemsBean bean) {
        // The intent is resolved by its action string rather than by a class, so some activity
        // must declare a filter for this action for startActivity to find a target.
        Intent intent = new Intent("com.mivaro.aiheadset.action.COMMON_PROBLEM_DETAIL");
        intent.putExtra("data", bean);
        context.startActivity(intent);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            findViews();
            setClickListener();
        }

        private void findViews() {
            title = (TextView) root.findViewById(R.id.tv_title);
        }

        private void setClickListener() {
            // Set once per holder; the item comes from the view tag at tap time, so a recycled
            // holder needs no new listener.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail((CommonProblemBean.ProblemBean.ItemsBean) v.getTag());
                }
            });
        }

        public void bind(CommonProblemBean.ProblemBean.ItemsBean bean) {
            // The tag is set even for a null bean, so a later tap on that row passes null to
            // openDetail; the title is updated only for a non-null bean.
            root.setTag(bean);

            if (bean != null) {
                String titleString = bean.getTitle();
                if (title != null) {
                    title.setText(titleString);
                }
            }
        }
    }
}
