/*
 * Lets the user reorder and bulk-delete favourite music collections passed in under the
 * "collectionList" argument, holding every change locally until the screen is left. Drags and
 * confirmed deletions edit the `collections` list in place, and each is also recorded as a move or
 * remove in the OperationRecorder built over that list. On back, the recorder builds an operation
 * list. If it is non-empty, the list goes to MediaCollectionManager and the screen closes from
 * `managerCallback`; otherwise it closes at once. `selectedCount` tracks checked items and drives
 * the delete bar and the select-all checkbox, and a logout broadcast closes the screen.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MineRecycleViewDivider;
import com.mivaro.aiheadset.adapter.MyFavouriteMusicRecyclerViewAdapter;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.collection.operation.MusicCollectionOperationList;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.widget.DelConfirmDialog;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyFavouriteMusicManagerFragment extends SimpleIntegratedFragment implements MyFavouriteMusicRecyclerViewAdapter.OnMusicActionListener {
    private View rootView;
    private RecyclerView recyclerView;
    private MyFavouriteMusicRecyclerViewAdapter adapter;
    /**
     * Mutated in place, never reassigned, because this same reference is handed to the adapter and
     * the operation recorder.
     */
    private List<MusicCollection> collections = new ArrayList<>();
    /**
     * Number of checked items, kept in step by select-all, per-item toggles and deletion; it sizes
     * the removal array, so it must equal the real checked count when a delete is confirmed.
     */
    private int selectedCount = 0;
    private boolean modified = false;
    /**
     * Logs each move and removal as positions in the list order current at that moment, so the
     * server can replay the edits on back.
     */
    private MusicCollectionOperationList.OperationRecorder operationRecorder;
    private View backButton;
    private CheckBox selectAllCheckBox;
    private LinearLayout deleteBar;
    private TextView deleteText;
    private ImageView deleteIcon;
    private RelativeLayout loadingProgressBar;

    public MyFavouriteMusicManagerFragment() {
        // Requested in the constructor so the light status bar style is set before the view
        // exists.
        setStatusBarLight(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favourite_or_recent_played_manager, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M onward the layout is pushed down by the status bar height so the
            // title bar is not drawn under it.
            rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        Bundle bundle = getArguments();
        // The caller must supply a serializable list under "collectionList"; without it
        // getSerializable returns null and addAll throws.
        collections.addAll((List<MusicCollection>) bundle.getSerializable("collectionList"));
        // Clears any checked state carried in so that every item starts unchecked and matches the
        // initial selectedCount of 0.
        for (int i = 0; i < collections.size(); i++) {
            collections.get(i).setChecked(false);
        }
        // Created only after the list is filled and unchecked, so recorded positions refer to the
        // incoming order.
        this.operationRecorder = new MusicCollectionOperationList.OperationRecorder(collections);
        initViews();
        initData();
        // Registered here and unregistered in onDestroyView, tying the receiver to the view's
        // lifetime.
        getActivity().registerReceiver(logoutReceiver, new IntentFilter("com.mivaro.aiheadset.action.LOGOUT"));
        return rootView;
    }

    private void initViews(){
        this.loadingProgressBar = (RelativeLayout) rootView.findViewById(R.id.data_loading_progressbar);
        this.loadingProgressBar.setVisibility(View.GONE);
        this.deleteText = (TextView) rootView.findViewById(R.id.tv_delete);
        this.deleteIcon = (ImageView) rootView.findViewById(R.id.iv_delete);
        // With selectedCount still 0 this starts the delete text and icon disabled.
        updateDeleteButtons();
        this.backButton = rootView.findViewById(R.id.btn_back); //返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });

        this.selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.cb_select_all); //选取全部
        this.selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so isChecked() already
                // holds the new state.
                if (selectAllCheckBox.isChecked()) {
                    LogUtils.debug("select all");
                    for (int i = 0; i < collections.size(); i++) {
                        collections.get(i).setChecked(true);
                    }
                    // Every item is now checked, so the count equals the list size; for example, 5
                    // items give 5.
                    selectedCount = collections.size();
                } else {
                    LogUtils.debug("unselect all");
                    for (int i = 0; i < collections.size(); i++) {
                        collections.get(i).setChecked(false);
                    }
                    selectedCount = 0;
                }
                adapter.notifyDataSetChanged();
                updateDeleteButtons();

            }
        });

        this.deleteBar = (LinearLayout) rootView.findViewById(R.id.delete_bar);//底部删除条状
        this.deleteBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with nothing selected is ignored; without a network connection only a
                // toast is shown and no dialog opens.
                if (selectedCount > 0) {
                    if(!NetworkUtils.isNetworkConnected(getContext())) {
                        ToastUtils.showToast(getContext(), getString(R.string.no_net_tips));
                        return;
                    }
                    showDeleteDialog(getActivity());
                }
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_content_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyFavouriteMusicRecyclerViewAdapter(getActivity(), collections, true);
        recyclerView.setAdapter(adapter);
        // Draws a 1dp divider in the background colour, inset by the item padding on the left and
        // right.
        recyclerView.addItemDecoration(new MineRecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, DimenUtils.dip2px(getContext(), 1.0f), getResources().getColor(R.color.backgroud_color), getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding), getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding), false));
        adapter.setListener(this);
        // Enables long-press dragging with the callback defined in the itemTouchHelper field.
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onItemClick(MusicCollection collection, int position) {
        LogUtils.debug("onItemClick");
    }


    @Override
    public void onMoreClick(MusicCollection collection, View view, int position) {
        LogUtils.debug("onItemMoreClick");
    }

    /**
     * Adjusts selectedCount by exactly one per call, so each call must report a real change of
     * state; position indexes `collections` directly.
     */
    @Override
    public void onItemSelected(MusicCollection collection, boolean selected, int position) {
        if (selected) {
            LogUtils.debug("select item mediaId = " + collection.getMediaId());
            collections.get(position).setChecked(true);
            selectedCount++;
        } else {
            LogUtils.debug("unselect item mediaId = " + collection.getMediaId());
            collections.get(position).setChecked(false);
            selectedCount--;
        }
        updateDeleteButtons();
        // Checks the select-all box again once the last unchecked item is selected, for example 3
        // of 3.
        updateSelectAllCheckBox();
    }


    /**
     * Drag-only callback: a long press starts a vertical drag, and swiping is turned off.
     */
    private ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            // Moves the item by adjacent swaps so the other items keep their order; for example,
            // moving 1 to 3 in [A,B,C,D] swaps (1,2) then (2,3), giving [A,C,D,B].
            final int fromPosition = source.getAdapterPosition();
            final int toPosition = target.getAdapterPosition();
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(MyFavouriteMusicManagerFragment.this.collections, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(MyFavouriteMusicManagerFragment.this.collections, i, i - 1);
                }
            }
            // The adapter is told of the single move for animation, and the recorder gets the same
            // from/to pair so replaying it reproduces the new order.
            MyFavouriteMusicManagerFragment.this.adapter.notifyItemMoved(fromPosition, toPosition);
            MyFavouriteMusicManagerFragment.this.operationRecorder.recordMove(fromPosition, toPosition);
            MyFavouriteMusicManagerFragment.this.modified = true;
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            LogUtils.debug("onSelectedChanged actionState = " + actionState);
            // Only the drag state enlarges and fades the row; the other states can arrive with a
            // null holder, and this branch does not touch them.
            if(actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder.itemView.setScaleX(1.1f);
                viewHolder.itemView.setScaleY(1.1f);
                viewHolder.itemView.setAlpha(0.8f);
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Restores the scale and alpha set when the drag began.
            viewHolder.itemView.setScaleX(1f);
            viewHolder.itemView.setScaleY(1f);
            viewHolder.itemView.setAlpha(1f);
            // Posted rather than run inline, so the full rebind happens after the helper's own
            // cleanup has returned.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }


        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    });


    @Override
    public boolean handleBackPressed() {
        // Nothing is sent when the recorder yields null or no operations; the back press is
        // reported as handled in both branches.
        final MusicCollectionOperationList operationList = this.operationRecorder.build();
        if(operationList != null && operationList.size() > 0) {
            MediaCollectionManager.getInstance().operateMusicCollections(operationList, managerCallback);
            // The overlay stays up until managerCallback hides it and closes the screen.
            this.showLoading(true);
        } else {
            notifyCloseRequested();
        }

        return true;
    }

    private void initData() {
    }

    private void updateDeleteButtons() {
        if (deleteText != null && deleteIcon != null) {
            // The delete controls are enabled exactly when at least one item is selected.
            if (selectedCount > 0) {
                this.deleteText.setEnabled(true);
                this.deleteIcon.setEnabled(true);
            } else {
                this.deleteText.setEnabled(false);
                this.deleteIcon.setEnabled(false);
            }
        }
    }


    private Dialog showDeleteDialog(Activity context) {
        return new DelConfirmDialog.Builder(context)
                .setTitle(R.string.del_music)
                .setMessage(getString(R.string.confirm_to_delete_favourite) + selectedCount + getString(R.string.confirm_to_delete_end))
                .setGravity(android.view.Gravity.CENTER_HORIZONTAL)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Splits the list in one pass: unchecked items are kept in order, and
                        // checked indexes are collected in ascending order. For example, with
                        // items 0 and 2 of 4 checked, positionsOfRemove is {0,2} and list holds
                        // items 1 and 3.
                        List<MusicCollection> list = new ArrayList<>();

                        int[] positionsOfRemove = new int[selectedCount];
                        int index = 0;

                        for (int i = 0; i < collections.size(); i++) {
                            if (!collections.get(i).isChecked()) {
                                list.add(collections.get(i));
                            } else {
                                positionsOfRemove[index++] = i;
                            }
                        }
                        // Recorded before the list is replaced, so the positions refer to the
                        // order the recorder last saw.
                        MyFavouriteMusicManagerFragment.this.operationRecorder.recordRemove(positionsOfRemove);
                        // clear plus addAll keeps the same list object that the adapter and
                        // recorder hold.
                        MyFavouriteMusicManagerFragment.this.collections.clear();
                        MyFavouriteMusicManagerFragment.this.collections.addAll(list);
                        adapter.notifyDataSetChanged();
                        // All checked items are gone, so the count resets and the delete bar and
                        // select-all box turn off.
                        MyFavouriteMusicManagerFragment.this.selectedCount = 0;
                        updateDeleteButtons();
                        updateSelectAllCheckBox();
                    }
                })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    private void showLoading(boolean display) {
        if(display) {
            this.loadingProgressBar.setVisibility(View.VISIBLE);
        } else {
            this.loadingProgressBar.setVisibility(View.GONE);
        }
    }

    private void updateSelectAllCheckBox() {
        if (selectAllCheckBox != null) {
            // An empty list leaves the box unchecked even though 0 equals the size.
            if (collections.size() > 0 && selectedCount == collections.size()) {
                selectAllCheckBox.setChecked(true);
            } else {
                selectAllCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Success and failure end the same way: the overlay is hidden and the screen closes. A failure
     * is logged and its message is shown in a toast.
     */
    private MediaCollectionManager.OperationCallback managerCallback = new MediaCollectionManager.OperationCallback() {
        @Override
        public void onComplete2() {
            LogUtils.debug("my favourite music manage operation succeed");
            showLoading(false);
            MyFavouriteMusicManagerFragment.this.notifyCloseRequested();
        }

        @Override
        public void onFailure(int code, String message) {
            LogUtils.debug("my favourite music manage operation failed with errorCode" + code + ", errorMessage" + message);
            showLoading(false);
            // getContext() returns null once the fragment is detached, which a late callback can
            // find, so the toast is skipped then.
            if (message != null && getContext() != null) {
                ToastUtils.showToast(getContext(), message);
            }
            MyFavouriteMusicManagerFragment.this.notifyCloseRequested();
        }
    };

    @Override
    public void onDestroyView() {
        LogUtils.debug("onDestroyView ");
        // Matches the registration in onCreateView; it must come before super so that
        // getActivity() is still available.
        getActivity().unregisterReceiver(logoutReceiver);
        super.onDestroyView();
    }

    /**
     * Closes the screen directly on logout; the recorded operations are not built or sent.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("finish on receive com.mivaro.aiheadset.action.LOGOUT broadcast ");
            MyFavouriteMusicManagerFragment.this.notifyCloseRequested();
        }
    };
}
