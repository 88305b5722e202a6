/*
 * Card that shows a titled two-column grid of suggested voice commands, plus a change control that
 * swaps in another set. Tapping a command sends its displayed text in an Intent with the
 * TEXT_REQUEST action, limited to this app's package. Tapping change asks PageTemplateManager for
 * a random module and rebinds the card with it through setData. Both paths record a click
 * statistic first and stop with a no-network toast when the device is offline. Placeholder titles
 * are drawn as blank blocks with the rectangle_d8 background.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.cloud.templete.section.VoiceCmd;
import com.mivaro.cloud.templete.section.VoiceCmdModule;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.util.List;

public class MainVoiceCommandListView extends RelativeLayout {

    private TextView titleView;
    private TextView changeView;

    private RecyclerView commandRecyclerView;
    private CommandAdapter commandAdapter;

    public MainVoiceCommandListView(Context context) {
        super(context);
        initView(context);
    }

    public MainVoiceCommandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainVoiceCommandListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.layout_main_voice_command_list_view, this);

        titleView = findViewById(R.id.tv_main_voice_command_list_title);
        changeView = findViewById(R.id.tv_main_voice_command_list_change);
        changeView.setOnClickListener(this::onChangeClicked);

        commandRecyclerView = findViewById(R.id.rv_main_voice_command_list);
        // Two spans with scrolling off on both axes, so the grid lays out all commands in rows of
        // two. For example, five commands fill three rows holding 2, 2 and 1.
        commandRecyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        commandAdapter = new CommandAdapter();
        commandRecyclerView.setAdapter(commandAdapter);
        commandRecyclerView.addItemDecoration(SimpleItemDecoration
                .create(0, getResources().getDimensionPixelOffset(R.dimen.dp_20)));
    }

    private void onChangeClicked(View v) {
        requestChange();
    }

    private void requestChange() {
        // The click is counted before the network check, so offline taps are recorded as well.
        StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_RECOMMEND_INSTRUCTION_CHANGE);
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showToastRes(getContext(), R.string.no_net);
            return;
        }
        // On success the returned module is wrapped as a VoiceCmdModule, which replaces the card's
        // title, change label and commands. A failure is ignored, and the current commands stay.
        PageTemplateManager.getInstance().loadRandomModuleData(new PageTemplateManager.ModuleCallback() {
            @Override
            public void onSuccess(Module module) {
                setData(new VoiceCmdModule(module));
            }

            @Override
            public void onFailure(int errorCode, String errorStr) {
            }
        });
    }

    private void sendTextRequest(String text) {
        StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_RECOMMEND_INSTRUCTION);
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showToastRes(getContext(), R.string.no_net);
            return;
        }
        // setPackage keeps the Intent inside this app. FLAG_ACTIVITY_NEW_TASK lets the activity
        // start even when this view's Context is not an Activity.
        Intent intent = new Intent("com.mivaro.aiheadset.action.TEXT_REQUEST");
        intent.putExtra("text", text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(getContext().getPackageName());
        getContext().startActivity(intent);
    }

    /**
     * A null module hides the card; otherwise the header is rebound and the command list is
     * replaced.
     */
    public void setData(VoiceCmdModule data) {
        LogUtils.debug("setData " + data);
        if (data != null) {
            setVisibility(VISIBLE);

            if ("AIHEADSET_DATA_PLACE_HOLDER".equals(data.getTitle())) {
                titleView.setBackgroundResource(R.drawable.rectangle_d8);
                titleView.setText(" ");
                changeView.setBackgroundResource(R.drawable.rectangle_d8);
                changeView.setText(" ");
            } else {
                titleView.setBackground(null);
                changeView.setBackground(null);
                titleView.setText(data.getTitle());
                // Without a more action, the change control keeps whatever text it had before,
                // including a placeholder's single space.
                if (data.getMoreAction() != null) {
                    changeView.setText(data.getMoreAction().getLabel());
                }
            }

            // The list is stored as given rather than copied, and null yields an empty grid.
            commandAdapter.setCommands(data.getItems4());
        } else {
            setVisibility(GONE);
        }
    }

    private class CommandAdapter extends RecyclerView.Adapter {

        /**
         * Commands currently shown; null before the first setCommands call.
         */
        private List<VoiceCmd> commands;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((CommandItemHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return commands != null ? commands.size() : 0;
        }

        public void setCommands(List<VoiceCmd> commands) {
            this.commands = commands;
            notifyDataSetChanged();
        }

        /**
         * Every row uses the same layout, so viewType is ignored.
         */
        @NonNull
        public CommandItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_voice_command_list_item, parent, false);
            return new CommandItemHolder(view);
        }

        public void bindItemHolder(@NonNull CommandItemHolder holder, int position) {
            VoiceCmd voiceCmd = commands.get(position);
            holder.commandText.setText(voiceCmd.getText());
        }
    }

    private class CommandItemHolder extends RecyclerView.ViewHolder {

        private TextView commandText;

        public CommandItemHolder(@NonNull View itemView) {
            super(itemView);

            commandText = itemView.findViewById(R.id.tv_main_voice_command_list_item);

            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            // The request uses the text read back from the row, so it sends exactly the command
            // that was bound there.
            sendTextRequest(commandText.getText().toString());
        }
    }
}
