/*
 * Shows the recently played songs passed in through the fragment arguments and lets the user check
 * some or all of them and delete them after a confirmation dialog. musicList holds the rows and
 * each bean's checked flag, while selectedCount tracks how many are checked; the select-all box,
 * the per-row callback and the delete handler each update both together. After any change,
 * updateDeleteButtons enables the delete controls only when something is checked, and
 * updateSelectAllState ticks the select-all box only when every row is checked. Deleted beans are
 * handed to HistoryManager, and the rest stay in the list.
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
import com.mivaro.aiheadset.adapter.RecentPlayedMusicRecyclerViewAdapter;
import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;
import com.mivaro.aiheadset.playhistory.manager.HistoryManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.widget.DelConfirmDialog;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentPlayedMusicManagerFragment extends SimpleIntegratedFragment implements RecentPlayedMusicRecyclerViewAdapter.OnMusicItemClickListener {
    /**
     * Rows shown by the adapter; each bean's isChecked flag is the selection state that
     * selectedCount has to match.
     */
    private List<MusicHistoryBean> musicList = new ArrayList<>();
    private View rootView;
    private RecentPlayedMusicRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private View backButton;
    private CheckBox selectAllCheckBox;
    /**
     * Must equal the number of beans in musicList whose isChecked is true; the delete bar and the
     * select-all box both read it.
     */
    private int selectedCount = 0;
    private LinearLayout deleteBar;
    private TextView deleteTextView;
    private ImageView deleteImageView;


    public RecentPlayedMusicManagerFragment() {
        this.setStatusBarLight(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favourite_or_recent_played_manager, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }


        // The arguments must hold a list under "recentPlayedList". Its items replace the
        // contents of musicList.
        Bundle bundle = getArguments();
        List<MusicHistoryBean> mediaIds = (List<MusicHistoryBean>) bundle.getSerializable("recentPlayedList");
        musicList.clear();
        musicList.addAll(mediaIds);
        // Flags are cleared so every row starts unchecked, which matches the reset of
        // selectedCount just below.
        for (int i = 0; i < musicList.size(); i++) {
            musicList.get(i).setIsChecked(false);
        }
        selectedCount = 0;
        initViews();
        initExtras();
        return rootView;
    }

    private void initExtras() {
    }

    private void initViews() {
        rootView.findViewById(R.id.data_loading_progressbar).setVisibility(View.GONE);
        deleteTextView = rootView.findViewById(R.id.tv_delete);
        deleteImageView = rootView.findViewById(R.id.iv_delete);
        // Runs with selectedCount at 0, so the delete text and icon start disabled.
        updateDeleteButtons();

        backButton = rootView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });
        selectAllCheckBox = rootView.findViewById(R.id.cb_select_all);
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when this runs, so isChecked gives the new state.
                // Checking sets every flag and makes the count the list size; unchecking clears
                // every flag and sets the count to 0.
                if (selectAllCheckBox.isChecked()) {
                    LogUtils.debug("select all");
                    for (int i = 0; i < musicList.size(); i++) {
                        musicList.get(i).setIsChecked(true);
                    }
                    selectedCount = musicList.size();
                } else {
                    LogUtils.debug("unselect all");
                    for (int i = 0; i < musicList.size(); i++) {
                        musicList.get(i).setIsChecked(false);
                    }
                    selectedCount = 0;
                }
                // Flags were changed straight on the beans, so the rows rebind to redraw their
                // checkboxes.
                adapter.notifyDataSetChanged();
                updateDeleteButtons();
            }
        });
        deleteBar = rootView.findViewById(R.id.delete_bar);
        deleteBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bar with nothing checked does nothing, so the dialog never offers to
                // delete 0 items.
                if (selectedCount > 0) {
                    createDeleteDialog(getActivity());
                }
            }
        });
        recyclerView = rootView.findViewById(R.id.rv_content_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new RecentPlayedMusicRecyclerViewAdapter(getActivity(), musicList, true);
        recyclerView.setAdapter(adapter);


        // Divider is 1 dp tall, converted to pixels, and inset on both sides by the row padding.
        int space = DimenUtils.dip2px(getContext(), 1);
        recyclerView.addItemDecoration(new MineRecycleViewDivider(
                getContext(), LinearLayoutManager.VERTICAL, space, getResources().getColor(R.color.backgroud_color),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding),
                false));
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(MusicHistoryBean bean, int index) {
        LogUtils.debug("onItemClick");
    }

    @Override
    public void onMoreClick(MusicHistoryBean bean, View view, int index) {
        LogUtils.debug("onItemMoreClick");
    }

    @Override
    public void onSelectChanged(MusicHistoryBean bean, boolean isChecked, int index) {
        // index is taken as the bean's position in musicList. For example, with 3 rows and 2
        // checked, checking the third raises the count to 3, which equals the size, so
        // updateSelectAllState ticks the select-all box.
        if (isChecked) {
            LogUtils.debug("select item mediaId = " + bean.getSongId());
            musicList.get(index).setIsChecked(true);
            selectedCount++;
        } else {
            LogUtils.debug("unselect item mediaId = " + bean.getSongId());
            musicList.get(index).setIsChecked(false);
            selectedCount--;
        }
        updateDeleteButtons();
        updateSelectAllState();
    }

    @Override
    public boolean handleBackPressed() {
        // Asks the listener to close this screen; returning true reports the back press as
        // handled.
        notifyCloseRequested();
        return true;
    }

    private void updateDeleteButtons() {
        if (deleteTextView == null || deleteImageView == null) {
            return;
        }
        // Both controls share one enabled state, driven only by whether selectedCount is above 0.
        if (selectedCount > 0) {
            deleteTextView.setEnabled(true);
            deleteImageView.setEnabled(true);
        } else {
            deleteTextView.setEnabled(false);
            deleteImageView.setEnabled(false);
        }
    }

    private Dialog createDeleteDialog(Activity activity) {
        DelConfirmDialog.Builder builder = new DelConfirmDialog.Builder(activity);
        // The message puts the count between two string resources; with 2 checked it reads the
        // confirm_to_delete text, then "2", then the confirm_to_delete_end text.
        return builder.setTitle(R.string.del_music)
                .setMessage(getString(R.string.confirm_to_delete) + selectedCount +
                        getString(R.string.confirm_to_delete_end))
                .setGravity(Gravity.CENTER_HORIZONTAL)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // Splits the list in its current order: unchecked beans go to temp and
                        // stay, checked ones go to deleteList.
                        List<MusicHistoryBean> temp = new ArrayList<>();
                        List<MusicHistoryBean> deleteList = new ArrayList<>();
                        for (int i = 0; i < musicList.size(); i++) {
                            if (!musicList.get(i).getIsChecked()) {
                                temp.add(musicList.get(i));
                            } else {
                                deleteList.add(musicList.get(i));
                            }
                        }
                        HistoryManager.getInstance().saveAll(deleteList);
                        // The list object is cleared and refilled rather than replaced, so
                        // anything holding this reference sees the remaining rows.
                        musicList.clear();
                        musicList.addAll(temp);
                        adapter.notifyDataSetChanged();
                        // No checked rows remain after the split, so the count drops to 0, the
                        // delete controls are disabled and the select-all box is unticked.
                        selectedCount = 0;
                        updateDeleteButtons();
                        updateSelectAllState();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void updateSelectAllState() {
        if (selectAllCheckBox == null) {
            return;
        }
        // The size check stops an empty list, where 0 checked equals size 0, from showing
        // select-all as ticked.
        if (musicList.size() > 0 && selectedCount == musicList.size()) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }
    }
}
