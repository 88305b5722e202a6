/*
 * Shows the favourite audio items passed in the fragment arguments, lets the user check them
 * individually or all at once, and on confirmation removes the checked items from the visible
 * list. The removed items are collected in pendingDeleteList and only sent to
 * MediaCollectionManager as one batch when the user backs out, with the screen closing once the
 * callback reports success or failure. audioList, the per-item checked flags and selectedCount are
 * shared by the click listeners, the adapter callbacks and the dialog, and must stay consistent. A
 * logout broadcast closes the screen directly without sending pending deletions.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MineRecycleViewDivider;
import com.mivaro.aiheadset.adapter.MyFavouriteAudioRecyclerViewAdapter;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.collection.operation.CollectionOperationList;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.widget.DelConfirmDialog;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFavouriteAudioManagerFragment extends SimpleIntegratedFragment implements MyFavouriteAudioRecyclerViewAdapter.OnAudioActionListener {
	private View rootView;
	private RecyclerView recyclerView;
	private MyFavouriteAudioRecyclerViewAdapter adapter;
    private View backButton;
	private CheckBox selectAllCheckBox;
	private LinearLayout deleteBar;
	private TextView deleteTextView;
	private ImageView deleteImageView;
	private RelativeLayout loadingProgressBar;
	/**
	 * Handed to the adapter at construction; every later change is made in place (clear/addAll or
	 * setChecked) followed by an adapter notify, never by assigning a new list.
	 */
	private List<AudioCollection> audioList = new ArrayList<>();
	/**
	 * Items confirmed for deletion but not yet sent; it grows across repeated confirmations and is
	 * sent only in handleBackPressed.
	 */
	private List<AudioCollection> pendingDeleteList = new ArrayList<>();
	/**
	 * Must equal the number of checked items in audioList: item callbacks adjust it by one,
	 * select-all sets it outright, and a confirmed delete resets it to 0.
	 */
	private int selectedCount = 0;
	/**
	 * Both outcomes hide the loading overlay and close the screen; a failure toast is shown only
	 * when a message exists and the fragment still has a context.
	 */
	private MediaCollectionManager.OperationCallback operationCallback = new MediaCollectionManager.OperationCallback() {

		@Override
		public void onComplete2() {
			LogUtils.debug("my favourite audio manage operation succeed");
			showLoading(false);
			notifyCloseRequested();
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			LogUtils.debug("my favourite audio manage operation failed with errorCode" + errorCode + ", errorMessage" + errorMessage);
			showLoading(false);
			if (errorMessage != null && getContext() != null) {
				ToastUtils.showToast(getContext(), errorMessage);
			}
			notifyCloseRequested();
		}

	};
	/**
	 * Calls notifyCloseRequested directly rather than handleBackPressed, so anything in
	 * pendingDeleteList is not sent.
	 */
	private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			notifyCloseRequested();
		}
	};
	public MyFavouriteAudioManagerFragment() {
		setStatusBarLight(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_favourite_or_recent_played_manager, container, false);
		// On API 23 and above the root is padded by the status bar height so content starts below
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
		}
		Bundle bundle = getArguments();
		// The arguments must hold a list under "collectionList"; a null bundle or missing key ends
		// in a NullPointerException here.
		audioList.addAll((List<AudioCollection>) bundle.getSerializable("collectionList"));
		// Clears any leftover checked flags so the initial state matches selectedCount being 0.
		for (int i = 0; i < audioList.size(); i++) {
			audioList.get(i).setChecked(false);
		}
		initViews();
		reservedHook();
		// Paired with the unregister in onDestroyView, so each created view registers exactly
		// once.
		getActivity().registerReceiver(logoutReceiver, new IntentFilter("com.mivaro.aiheadset.action.LOGOUT"));
		return rootView;
	}

	private void initViews() {
		loadingProgressBar = (RelativeLayout) rootView.findViewById(R.id.data_loading_progressbar);
		loadingProgressBar.setVisibility(View.GONE);
		deleteTextView = (TextView) rootView.findViewById(R.id.tv_delete);
		deleteImageView = (ImageView) rootView.findViewById(R.id.iv_delete);
		// With selectedCount still 0 this disables both delete views from the start.
		updateDeleteButtons();
        backButton = rootView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               handleBackPressed();
            }
        });
		selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.cb_select_all);
		selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click has already toggled the box, so isChecked reports the new state.
				if (selectAllCheckBox.isChecked()) {
					LogUtils.debug("select all");
					for (int i = 0; i < audioList.size(); i++) {
						audioList.get(i).setChecked(true);
					}
					selectedCount = audioList.size();
				} else {
					LogUtils.debug("unselect all");
					for (int i = 0; i < audioList.size(); i++) {
						audioList.get(i).setChecked(false);
					}
					selectedCount = 0;
				}
				// A full refresh because every row's check state may have changed.
				adapter.notifyDataSetChanged();
				updateDeleteButtons();
			}
		});
		deleteBar = (LinearLayout) rootView.findViewById(R.id.delete_bar);
		deleteBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens with no selection; when offline only a toast appears and no
				// dialog is created.
				if (selectedCount > 0) {
					if (!NetworkUtils.isNetworkConnected(getContext())) {
						ToastUtils.showToast(getContext(), getString(R.string.no_net_tips));
					} else {
						createDeleteDialog(getActivity());
					}
				}
			}
		});
		recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_content_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		adapter = new MyFavouriteAudioRecyclerViewAdapter(getActivity(), audioList, true);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new MineRecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, DimenUtils.dip2px(getContext(), 1.0f)
				, getResources().getColor(R.color.backgroud_color),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding),
                false));
		adapter.setListener(this);
	}

	@Override
	public void onItemClick(AudioCollection data) {
		LogUtils.debug("onItemClick");
	}

	@Override
	public void onItemSelected(AudioCollection data, boolean isChecked,int position) {
		// position indexes audioList directly. Example: with 3 items and 2 checked, checking the
		// third makes selectedCount 3, equal to the size, so select-all becomes checked.
		if (isChecked) {
			LogUtils.debug("select item mediaId = " + data.getMediaId());
			audioList.get(position).setChecked(true);
			selectedCount++;
		} else {
			LogUtils.debug("unselect item mediaId = " + data.getMediaId());
			audioList.get(position).setChecked(false);
			selectedCount--;
		}
		updateDeleteButtons();
		updateSelectAllCheckBox();
	}

	// Deletions are only sent to the collection manager when leaving the screen.
	@Override
	public boolean handleBackPressed() {
		// With nothing pending the screen closes at once; otherwise the loading overlay stays
		// until operationCallback closes it. Returning true marks back as handled either way.
		if (pendingDeleteList.size() > 0) {
			CollectionOperationList.AudioOperationBuilder builder = new CollectionOperationList.AudioOperationBuilder();
			for (int i = 0; i < pendingDeleteList.size(); i++) {
				builder.add(pendingDeleteList.get(i));
			}
			MediaCollectionManager.getInstance().operateCollections(builder.build(),
					operationCallback, AudioCollection.class);
			showLoading(true);
		} else {
			notifyCloseRequested();
		}
		return true;
	}

	private void updateDeleteButtons() {
		// Guards against calls made before initViews has found the views.
		if (deleteTextView == null || deleteImageView == null) {
			return;
		}
		if (selectedCount > 0) {
			deleteTextView.setEnabled(true);
			deleteImageView.setEnabled(true);
		} else {
			deleteTextView.setEnabled(false);
			deleteImageView.setEnabled(false);
		}
	}

	private Dialog createDeleteDialog(Activity aty) {
		// The count is placed between two string resources, e.g. prefix + 3 + suffix for three
		// checked items.
		Dialog dialog = new DelConfirmDialog.Builder(aty)
				.setTitle(R.string.del_audio)
				.setMessage(getString(R.string.confirm_to_delete_favourite) + selectedCount + getString(R.string.confirm_to_delete_audio_end))
				.setGravity(Gravity.CENTER_HORIZONTAL)
				.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Splits audioList: unchecked items go into deleteHasBeenDone and remain
						// visible, checked items move to pendingDeleteList.
						List<AudioCollection> deleteHasBeenDone = new ArrayList<>();
						for (int i = 0; i < audioList.size(); i++) {
							if (!audioList.get(i).isChecked()) {
								deleteHasBeenDone.add(audioList.get(i));
							} else {
								pendingDeleteList.add(audioList.get(i));
							}
						}
						// Rebuilt in place so the list object handed to the adapter keeps its
						// identity.
						audioList.clear();
						audioList.addAll(deleteHasBeenDone);
						adapter.notifyDataSetChanged();
						// Only unchecked items remain, so the count resets to 0 and select-all is
						// rechecked against the new size.
						selectedCount = 0;
						updateDeleteButtons();
						updateSelectAllCheckBox();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
		return dialog;
	}

	private void showLoading(boolean isShow) {
		if (isShow) {
			// The overlay is also what the user sees while the batch operation runs.
			loadingProgressBar.setVisibility(View.VISIBLE);
		} else {
			loadingProgressBar.setVisibility(View.GONE);
		}
	}

	private void updateSelectAllCheckBox() {
		if (selectAllCheckBox != null) {
			// An empty list forces the box off; otherwise 0 selected equal to size 0 would show it
			// as checked.
			if (audioList.size() <= 0) {
				selectAllCheckBox.setChecked(false);
			} else {
				if (selectedCount == audioList.size()) {
					selectAllCheckBox.setChecked(true);
				} else {
					selectAllCheckBox.setChecked(false);
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		LogUtils.debug("onDestroyView ");
		// Matches the registration in onCreateView and runs before super tears the view down.
		getActivity().unregisterReceiver(logoutReceiver);
		super.onDestroyView();
	}
	private void reservedHook() {
	}
}
