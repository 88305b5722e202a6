/*
 * Shows the recently played audio entries passed in through the fragment arguments, each with a
 * checkbox, so the user can select some or all of them and delete them after confirming. A single
 * counter, selectedCount, tracks how many entries are checked. The select-all checkbox, the
 * adapter's per-row selection callbacks and the delete confirmation each update that counter
 * together with every bean's isChecked flag. Each then refreshes the delete bar's enabled state
 * and the select-all box. The adapter is built on the same audioList instance, so changes to that
 * list show only after notifyDataSetChanged.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MineRecycleViewDivider;
import com.mivaro.aiheadset.adapter.RecentPlayedAudioRecyclerViewAdapter;
import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.playhistory.manager.HistoryManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.widget.DelConfirmDialog;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentPlayedAudioManagerFragment extends SimpleIntegratedFragment implements RecentPlayedAudioRecyclerViewAdapter.OnAudioItemClickListener {

    private View rootView;
    private RecentPlayedAudioRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter by reference; it is cleared and refilled in place
     * rather than replaced, so the adapter keeps seeing it.
     */
    private List<AudioHistoryBean> audioList=new ArrayList<>();
    private View backButton;
    private CheckBox selectAllCheckBox;
    private LinearLayout deleteBar;
    private TextView deleteText;
    private ImageView deleteIcon;
    /**
     * Expected to equal the number of beans in audioList whose isChecked is true; it enables the
     * delete views and decides the select-all state.
     */
    private int selectedCount=0;

    public RecentPlayedAudioManagerFragment() {
        setStatusBarLight(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_favourite_or_recent_played_manager, container, false);
        // On API 23 and later the root is padded by the status bar height so the content starts
        // below the status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        Bundle data = getArguments();
        // Expects the arguments to hold a serializable list under "recentPlayedList"; its entries
        // are appended to audioList.
        audioList.addAll((List<AudioHistoryBean>)data.getSerializable("recentPlayedList"));
        // Every entry starts unchecked so the beans' flags agree with selectedCount's initial 0.
        for(int i=0;i<audioList.size();i++){
            audioList.get(i).setIsChecked(false);
        }
        initViews();
        initData();
        return rootView;
    }
    
    private void initViews() {
        rootView.findViewById(R.id.data_loading_progressbar).setVisibility(View.GONE);
        deleteText=(TextView)rootView.findViewById(R.id.tv_delete);
        deleteIcon=(ImageView)rootView.findViewById(R.id.iv_delete);
        // Runs before anything can be selected, so with selectedCount at 0 both delete views start
        // disabled.
        updateDeleteButtons();

        backButton=rootView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });
        selectAllCheckBox=(CheckBox)rootView.findViewById(R.id.cb_select_all);
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when the click arrives, so checked means select
                // everything; with 5 entries selectedCount becomes 5.
                if(selectAllCheckBox.isChecked()){
                    LogUtils.debug("select all");
                    for(int i=0;i<audioList.size();i++){
                        audioList.get(i).setIsChecked(true);
                    }
                    selectedCount=audioList.size();
                }else {
                    LogUtils.debug("unselect all");
                    for(int i=0;i<audioList.size();i++){
                        audioList.get(i).setIsChecked(false);
                    }
                    selectedCount=0;
                }
                // The whole list is rebound because every row's checkbox may have changed.
                adapter.notifyDataSetChanged();
                updateDeleteButtons();
            }
        });
        deleteBar=(LinearLayout)rootView.findViewById(R.id.delete_bar);
        deleteBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with nothing selected does nothing; otherwise a confirmation dialog
                // showing the current count appears.
                if(selectedCount>0){
                    createDeleteDialog(getActivity());
                }
            }
        });

        recyclerView = (RecyclerView)rootView.findViewById(R.id.rv_content_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        adapter = new RecentPlayedAudioRecyclerViewAdapter(getActivity(), audioList, true);
        recyclerView.setAdapter(adapter);

        MineRecycleViewDivider divider = new MineRecycleViewDivider(
                getContext(), LinearLayoutManager.VERTICAL, DimenUtils.dip2px(getContext(), 0),
                getResources().getColor(R.color.backgroud_color),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding), true);
        recyclerView.addItemDecoration(divider);

        // The fragment receives the adapter's click, more and selection callbacks; only selection
        // changes do any work here.
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AudioHistoryBean audio, int index) {
        LogUtils.debug("onItemClick");
    }

    @Override
    public void onMoreClick(AudioHistoryBean audio, View itemView, int index) {
        LogUtils.debug("onItemMoreClick");
    }

    @Override
    public void onSelectChanged(AudioHistoryBean audio, boolean isChecked, int index) {
        // Keeps the bean's flag and the counter in step with the row's checkbox; index is used as
        // a position in audioList.
        if(isChecked){
            LogUtils.debug("select item mediaId = " + audio.getProgramId());
            audioList.get(index).setIsChecked(true);
            selectedCount++;
        }else {
            LogUtils.debug("unselect item mediaId = " + audio.getProgramId());
            audioList.get(index).setIsChecked(false);
            selectedCount--;
        }
        updateDeleteButtons();
        // Select-all turns on once the last unchecked row is ticked, for example 3 of 3, and off
        // as soon as any row is cleared.
        updateSelectAllCheckBox();
    }

    @Override
    public boolean handleBackPressed() {
        notifyCloseRequested();
        // Returns true so the back press counts as handled once the close request is sent.
        return true;
    }

    private void initData() {
    }

    private void updateDeleteButtons() {
        // The views may not be bound yet, so calls made before initViews finds them are ignored.
        if (deleteText != null && deleteIcon != null) {
            if (selectedCount>0) {
                deleteText.setEnabled(true);
                deleteIcon.setEnabled(true);
            } else {
                deleteText.setEnabled(false);
                deleteIcon.setEnabled(false);
            }
        }
    }

    private Dialog createDeleteDialog(Activity activity) {
        // The message is the confirm_to_delete text, then the count, then the
        // confirm_to_delete_audio_end text; with 2 selected, the number 2 sits between the two
        // strings.
        return new DelConfirmDialog.Builder(activity).setTitle(R.string.del_audio).
                setMessage(getString(R.string.confirm_to_delete) + selectedCount + getString(R.string.confirm_to_delete_audio_end)).
                setGravity(Gravity.CENTER_HORIZONTAL).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Splits audioList by flag: unchecked entries go to delList and checked entries go
                // to lastList.
                List<AudioHistoryBean> delList=new ArrayList<AudioHistoryBean>();
                List<AudioHistoryBean> lastList=new ArrayList<AudioHistoryBean>();
                for(int i=0;i<audioList.size();i++){
                    if(!audioList.get(i).getIsChecked()){
                        delList.add(audioList.get(i));
                    }else {
                        lastList.add(audioList.get(i));
                    }
                }
                // The checked entries are handed to HistoryManager.saveAll, while the unchecked
                // entries are the ones that stay on screen.
                HistoryManager.getInstance().saveAll(lastList);
                // Refilled in place because the adapter holds this same list object.
                audioList.clear();
                audioList.addAll(delList);
                adapter.notifyDataSetChanged();
                // No remaining entry is checked, so the counter resets and both the delete views
                // and the select-all box are refreshed.
                selectedCount=0;
                updateDeleteButtons();
                updateSelectAllCheckBox();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void updateSelectAllCheckBox(){
        if (selectAllCheckBox != null) {
            // Requires a non-empty list, so an empty list never shows select-all as checked even
            // though 0 equals 0.
            if (audioList.size()>0&&selectedCount==audioList.size()) {
                selectAllCheckBox.setChecked(true);
            } else {
                selectAllCheckBox.setChecked(false);
            }
        }
    }
}
