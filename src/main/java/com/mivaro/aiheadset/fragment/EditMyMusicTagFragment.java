/*
 * Lets the user choose and order music tags in two five-column grids: the chosen tags on top and
 * the remaining catalog tags below. loadTags fills myTags, from the server list when logged in or
 * from the list passed to newInstance otherwise, and then loadAllTags removes those ids from the
 * catalog to form allTags. Tapping a tag moves it to the other grid through one sequential
 * animation: grow the target section by a row if needed, fly a copy of the tag to the next free
 * cell, then shrink the source section if needed. Dragging reorders the upper grid. saveTags
 * uploads myTags, or first sends the user to log in and retries after a successful result.
 */
package com.mivaro.aiheadset.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MusicTagAdapter;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.widget.FlyingMusicTagItemView;
import com.mivaro.aiheadset.widget.MusicTagItemView;
import com.mivaro.aiheadset.widget.SimpleItemDecoration;
import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.cloud.templete.section.MusicTag;
import com.mivaro.cloud.templete.section.UserMusicTagManager;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class EditMyMusicTagFragment extends SimpleIntegratedFragment {

    /**
     * Lower bound checked by saveTags before uploading. It is also the threshold above which the
     * section heights are animated, so small lists never resize their sections.
     */
    private final int minTagCount = 5;

    /**
     * Span count of both grids and the divisor used to turn a list size into a column index (size
     * % 5) or a row count (size / 5).
     */
    private final int columnCount = 5;

    /**
     * moveToMyTags refuses to add a tag once myTags already holds this many.
     */
    private final int maxTagCount = 10;

    private final int defaultOrientation = GridLayoutManager.VERTICAL;

    /**
     * The flight duration in milliseconds is the travel distance in pixels divided by this value,
     * clamped to at least 200. A 900 px flight takes 300 ms, and a 300 px flight gives 100 ms,
     * which is raised to 200 ms.
     */
    private final float flyingSpeedDivisor = 3.0f;

    private View rootView;

    private View loadingView;

    private View noContentView;

    private RecyclerView myTagsRecycler;

    private RecyclerView allTagsRecycler;

    private MusicTagAdapter myTagAdapter;

    private MusicTagAdapter allTagAdapter;

    private FlyingMusicTagItemView flyingView;

    private View myTagsLayout;

    private View allTagsLayout;

    private View saveButton;

    /**
     * The list the upper grid shows. Taps, drags and the placeholder swaps during animations all
     * change this list in place, and saveTags uploads it.
     */
    private List<MusicTag> myTags;

    /**
     * Catalog tags minus the ids in myTags, in sorted order. Taps on either grid move entries into
     * or out of it.
     */
    private List<MusicTag> allTags;

    /**
     * Copy of the list given to newInstance. loadTags uses it when the user is logged out or the
     * server returns no tags.
     */
    private List<MusicTag> initialTags;

    /**
     * Set by any move or drag and cleared only after a successful upload. When it is false,
     * saveTags closes without calling the server.
     */
    private boolean tagsChanged = false;

    /**
     * Pixel height of one grid row (the dp_96 dimension). Sections grow or shrink by exactly this
     * much when a row is added or emptied.
     */
    private int tagItemHeight;

    /**
     * The last move animation started. Both move methods return at once while it is still running,
     * so only one tag can be in flight and list indices stay consistent.
     */
    private Animator runningAnimator;

    public static EditMyMusicTagFragment newInstance(List<MusicTag> tags) {
        EditMyMusicTagFragment fragment = new EditMyMusicTagFragment();
        // The list is copied, so later changes to the caller's list do not reach this fragment.
        // Passing null would throw from the ArrayList constructor.
        fragment.initialTags = new ArrayList<>(tags);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLight(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_my_music_tag, container, false);
        Context context = rootView.getContext();
        loadingView = rootView.findViewById(R.id.data_loading_progressbar);
        noContentView = rootView.findViewById(R.id.rl_no_content);

        myTagsRecycler = rootView.findViewById(R.id.rv_edit_music_tag_my);
        // Vertical grid with five spans. Each cell is assumed to be one column wide (recycler
        // width / 5) when the target positions are computed.
        myTagsRecycler.setLayoutManager(new GridLayoutManager(context, columnCount, defaultOrientation, false));
        myTagsRecycler.addItemDecoration(SimpleItemDecoration.create(0,
                getResources().getDimensionPixelOffset(R.dimen.dp_20)));
        myTagAdapter = new MusicTagAdapter(context);
        myTagAdapter.setOnItemClickListener((view, position) -> {
            moveToAllTags(view, position);
        });
        myTagsRecycler.setAdapter(myTagAdapter);
        // dragHelper is a field initialized when the fragment is constructed, so it already exists
        // here. It is attached only to the upper grid, which means only chosen tags can be
        // reordered by drag.
        dragHelper.attachToRecyclerView(myTagsRecycler);

        allTagsRecycler = rootView.findViewById(R.id.rv_edit_music_tag_all);
        allTagsRecycler.setLayoutManager(new GridLayoutManager(context, columnCount, defaultOrientation, false));
        allTagsRecycler.addItemDecoration(SimpleItemDecoration.create(0,
                getResources().getDimensionPixelOffset(R.dimen.dp_20)));
        allTagAdapter = new MusicTagAdapter(context);
        allTagAdapter.setOnItemClickListener((view, position) -> moveToMyTags(view, position));
        allTagsRecycler.setAdapter(allTagAdapter);

        myTagsLayout = rootView.findViewById(R.id.layout_edit_music_tag_my);
        allTagsLayout = rootView.findViewById(R.id.layout_edit_music_tag_all);
        // Row height used by every grow and shrink step and by the flight target rows. It must
        // match the real item height for the flying copy to land on the cell.
        tagItemHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_96);
        flyingView = rootView.findViewById(R.id.fmtw_music_tag);
        saveButton = rootView.findViewById(R.id.tv_edit_my_music_tag_save);
        // Saving and going back are routed through the same paths used elsewhere: saveTags and
        // handleBackPressed.
        saveButton.setOnClickListener(this::onSaveClick);
        rootView.findViewById(R.id.ib_edit_music_tag_back).setOnClickListener(this::onBackClick);
        rootView.findViewById(R.id.tv_suggest_action).setOnClickListener(this::onSuggestClick);
        return rootView;
    }

    private void onSaveClick(View view) {
        // Repeated presses are dropped when the guard, keyed by this button's id and 2000, reports
        // a double click. This keeps repeated taps from sending overlapping uploads.
        if (DoubleClickGuard.isDoubleClick(view.getId(), 2000)) {
            return;
        }
        saveTags();
    }

    private void onBackClick(View v) {
        handleBackPressed();
    }

    private void onSuggestClick(View v) {
        loadTags();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On API 23 and above the root gets a top padding equal to the status bar height. The
        // flying view's coordinates later subtract rootView.getPaddingTop() to stay consistent
        // with this.
        if (getView() != null && getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getView().setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        // The first load happens once the activity exists. The suggest button reruns the same
        // load, which replaces both lists.
        loadTags();
    }

    /**
     * Loading, content and failure are three exclusive states. Each of the three show methods sets
     * the visibility of all five views so that no earlier state shows through.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        myTagsLayout.setVisibility(View.GONE);
        allTagsLayout.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
        myTagsLayout.setVisibility(View.VISIBLE);
        allTagsLayout.setVisibility(View.VISIBLE);
    }

    private void showLoadFailure(boolean isNetworkError) {
        // The network variant and the generic variant differ only in the image and the two texts.
        // The visibility switch below is shared.
        if (isNetworkError) {
            ((ImageView) rootView.findViewById(R.id.iv_no_content)).setImageResource(R.mipmap.no_network);
            ((TextView) rootView.findViewById(R.id.tv_no_content_tips)).setText(R.string.no_network);
            ((TextView) rootView.findViewById(R.id.tv_no_content_suggest)).setText(R.string.no_network_suggest);
        } else {
            ((ImageView) rootView.findViewById(R.id.iv_no_content)).setImageResource(R.mipmap.no_content);
            ((TextView) rootView.findViewById(R.id.tv_no_content_tips)).setText(R.string.load_data_fail);
            ((TextView) rootView.findViewById(R.id.tv_no_content_suggest)).setText(R.string.load_data_fail_suggest);
        }
        loadingView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.GONE);
        myTagsLayout.setVisibility(View.GONE);
        allTagsLayout.setVisibility(View.GONE);
    }

    /**
     * Runs two fetches one after the other: user tags, then the catalog. When logged out, the
     * first fetch is skipped and initialTags is used.
     */
    private void loadTags() {
        showLoading();
        if (LoginManager.getInstance().isLoggedIn()) {
            UserMusicTagManager.getInstance().loadUserTags(new UserMusicTagManager.MusicTagCallback() {
                @Override
                public void onSuccess(List<MusicTag> tags) {
                    // A null or empty server list falls back to the tags passed in at creation, so
                    // the upper grid is not left empty for a user who has saved nothing yet.
                    if (tags == null || tags.size() <= 0) {
                        myTags = initialTags;
                    } else {
                        // Sorted by MusicTag's natural ordering, the same ordering applied to the
                        // catalog in loadAllTags.
                        Collections.sort(tags);
                        myTags = tags;
                    }
                    myTagAdapter.setTags(myTags);
                    // Must run after myTags is assigned, because loadAllTags filters the catalog
                    // by the ids in myTags.
                    loadAllTags();
                }

                @Override
                public void onError(int errorCode, String message) {
                    // Error codes 2 and 4 show the no-network variant of the failure view. Every
                    // other code shows the generic load failure.
                    boolean isNetworkError = (errorCode == 2
                            || errorCode == 4);
                    showLoadFailure(isNetworkError);
                }
            });
        } else {
            myTags = initialTags;
            myTagAdapter.setTags(myTags);
            loadAllTags();
        }
    }

    private void loadAllTags() {
        UserMusicTagManager.getInstance().loadAllTags(new UserMusicTagManager.MusicTagCallback() {
            @Override
            public void onSuccess(List<MusicTag> tags) {
                // An empty or missing catalog is treated as a generic load failure, so the content
                // view is never shown without a lower grid.
                if (tags == null || tags.size() == 0) {
                    showLoadFailure(false);
                    return;
                }
                Collections.sort(tags);
                // 从全量标签中去除用户标签
                HashSet<Integer> tagIdSet = new HashSet<>();
                // Filtering works by resId. With myTags ids {3, 7} and catalog ids {1, 3, 5, 7},
                // allTags becomes {1, 5} and keeps the catalog's sorted order.
                for (MusicTag tag : myTags) {
                    tagIdSet.add(tag.getResId());
                }
                List<MusicTag> allTags = new ArrayList<>();
                for (MusicTag tag : tags) {
                    if (!tagIdSet.contains(tag.getResId())) {
                        allTags.add(tag);
                    }
                }

                // The local list shadows the field of the same name, so the field is set through
                // the qualified outer reference.
                EditMyMusicTagFragment.this.allTags = allTags;
                allTagAdapter.setTags(EditMyMusicTagFragment.this.allTags);
                showContent();
            }

            @Override
            public void onError(int errorCode, String message) {
                boolean isNetworkError = (errorCode == 2
                        || errorCode == 4);
                showLoadFailure(isNetworkError);
            }
        });
    }

    /**
     * Moves the tapped chosen tag at position to the end of allTags. The list changes happen
     * inside the flight animator's listener, so they take place only when that animator starts,
     * after any grow step. Each size check below therefore sees the counts from before the move.
     */
    public void moveToAllTags(View view, int position) {
        if (runningAnimator != null && runningAnimator.isRunning()) {
            return;
        }
        // The flying copy is sized to one column of the lower grid and placed over the tapped
        // view.
        positionFlyingView(flyingView, (MusicTagItemView) view, allTagsRecycler.getWidth() / columnCount);
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        //处理整体布局高度动画
        int maxLayoutHeight = rootView.getHeight() - allTagsLayout.getTop() - getBottomMargin(allTagsLayout);
        int initialHeight = allTagsLayout.getHeight();
        // The lower section grows only when the tag will start a new row. With 10 catalog tags
        // (two full rows), the 11th needs a third row, so the height grows by one row but never
        // below the root's bottom edge minus the section's bottom margin.
        if (initialHeight < maxLayoutHeight && allTags.size() >= minTagCount && allTags.size() % columnCount == 0) {
            int targetHeight = Math.min(initialHeight + tagItemHeight, maxLayoutHeight);
            ObjectAnimator layoutHeightInAnimator = ObjectAnimator.ofInt(new ViewWrapper(allTagsLayout), "height", initialHeight, targetHeight);
            layoutHeightInAnimator.setDuration(200);
            animators.add(layoutHeightInAnimator);
        }
        //处理浮动View的动画
        float targetX = allTagsRecycler.getLeft() + allTagsLayout.getLeft() + allTags.size() % columnCount * allTagsRecycler.getWidth() / columnCount;
        // The target is the last row of the lower section. The root's top padding is subtracted to
        // match the coordinate space set up by positionFlyingView.
        float targetY = allTagsLayout.getBottom() - tagItemHeight - rootView.getPaddingTop();
        ObjectAnimator moveInX = ObjectAnimator.ofFloat(flyingView, "translationX", flyingView.getTranslationX(), targetX);
        ObjectAnimator moveInY = ObjectAnimator.ofFloat(flyingView, "translationY", flyingView.getTranslationY(), targetY);
        float translationX = targetX - flyingView.getTranslationX();
        float translationY = targetY - flyingView.getTranslationY();
        AnimatorSet animatorSetFlying = new AnimatorSet();
        animatorSetFlying.playTogether(moveInX, moveInY);
        // Duration follows the straight-line distance between the current and target translations,
        // so every flight moves at roughly the same speed.
        animatorSetFlying.setDuration(Math.max((long) (Math.sqrt(translationX * 1.0 * translationX + translationY * 1.0 * translationY) / flyingSpeedDivisor), 200));
        animatorSetFlying.addListener(new Animator.AnimatorListener() {
            // Holds the removed tag from the start of the flight until the end, when it replaces
            // the placeholder.
            MusicTag movedTag;

            @Override
            public void onAnimationStart(Animator animation) {
                // Pins the upper section to its current pixel height, so removing an item does not
                // collapse the layout before the optional shrink animator runs.
                fixLayoutHeight(myTagsLayout);
                flyingView.setVisibility(View.VISIBLE);
                view.setVisibility(View.INVISIBLE);
                // position is the adapter index captured at tap time. The running-animator guard
                // keeps other moves from shifting the list before this line runs.
                movedTag = myTags.remove(position);
                myTagAdapter.notifyItemRemoved(position);
                tagsChanged = true;
                // An empty MusicTag reserves the destination cell while the copy is in flight. It
                // is swapped for the real tag when the animation ends.
                allTags.add(new MusicTag());
                allTagAdapter.notifyItemInserted(allTags.size() - 1);
                allTagsRecycler.scrollToPosition(allTags.size() - 1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The placeholder is always the last element because it was appended at start and
                // no other move can run meanwhile. A full rebind then shows the real tag in that
                // cell.
                allTags.set(allTags.size() - 1, movedTag);
                allTagAdapter.notifyDataSetChanged();
                flyingView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animators.add(animatorSetFlying);
        //处理头部布局高度动画
        if (myTags.size() > minTagCount && myTags.size() % columnCount == 1) {
            initialHeight = myTagsLayout.getHeight();
            int targetHeight = initialHeight - tagItemHeight;
            ObjectAnimator layoutHeightInAnimator = ObjectAnimator.ofInt(new ViewWrapper(myTagsLayout), "height", initialHeight, targetHeight);
            layoutHeightInAnimator.setDuration(200);
            animators.add(layoutHeightInAnimator);
        }
        // Order is grow target, then fly, then shrink source. Animators that were not added are
        // skipped, so a plain move is just the flight.
        animatorSet.playSequentially(animators);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both sections go back to WRAP_CONTENT after all steps, so later content changes
                // resize them normally again.
                setLayoutHeight(myTagsLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
                setLayoutHeight(allTagsLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        runningAnimator = animatorSet;
        runningAnimator.start();
    }

    /**
     * Moves the tapped catalog tag at position to the end of myTags, mirroring moveToAllTags but
     * with two extra checks before any animation starts.
     */
    public void moveToMyTags(View view, int position) {
        if (runningAnimator != null && runningAnimator.isRunning()) {
            return;
        }
        // With 10 chosen tags the move is refused and a hint is shown. Nothing is changed.
        if (myTags.size() >= maxTagCount) {
            ToastUtils.showToastRes(getContext(), R.string.edit_my_music_tag_10_hint);
            return;
        }
        // Offline catalog tags cannot be chosen. Only a toast is shown.
        if (!allTags.get(position).isOnline()) {
            ToastUtils.showToastRes(getContext(), R.string.main_content_offline);
            return;
        }
        positionFlyingView(flyingView, (MusicTagItemView) view, myTagsRecycler.getWidth() / columnCount);
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        //处理头部布局高度动画
        int initialHeight = myTagsLayout.getHeight();
        // Under the size-10 cap this fires only when myTags holds exactly 5. The 6th tag starts a
        // second row, so the upper section grows by one row first.
        if (myTags.size() >= minTagCount && myTags.size() % columnCount == 0) {
            int targetHeight = initialHeight + tagItemHeight;
            ObjectAnimator layoutHeightInAnimator = ObjectAnimator.ofInt(new ViewWrapper(myTagsLayout), "height", initialHeight, targetHeight);
            layoutHeightInAnimator.setDuration(200);
            animators.add(layoutHeightInAnimator);
        }
        //处理浮动View的动画
        float targetX = myTagsRecycler.getLeft() + myTagsLayout.getLeft() + myTags.size() % columnCount * myTagsRecycler.getWidth() / columnCount;
        float targetY = myTagsLayout.getBottom() - tagItemHeight - rootView.getPaddingTop();
        // A non-empty list whose size is a multiple of 5 has a full last row, so the copy must
        // land one row lower, in the row the preceding grow step adds. With 0 tags the target
        // stays at the first row.
        if (myTags.size() % columnCount == 0 && myTags.size() > 0) {
            targetY = targetY + tagItemHeight;
        }
        ObjectAnimator moveInX = ObjectAnimator.ofFloat(flyingView, "translationX", flyingView.getTranslationX(), targetX);
        ObjectAnimator moveInY = ObjectAnimator.ofFloat(flyingView, "translationY", flyingView.getTranslationY(), targetY);
        float translationX = targetX - flyingView.getTranslationX();
        float translationY = targetY - flyingView.getTranslationY();
        AnimatorSet animatorSetFlying = new AnimatorSet();
        animatorSetFlying.playTogether(moveInX, moveInY);
        animatorSetFlying.setDuration(Math.max((long) (Math.sqrt(translationX * 1.0 * translationX + translationY * 1.0 * translationY) / flyingSpeedDivisor), 200));
        animatorSetFlying.addListener(new Animator.AnimatorListener() {
            MusicTag movedTag;

            @Override
            public void onAnimationStart(Animator animation) {
                // 开始时修正一下高度，防止有移动的标签在上一个动画为WRAP_CONTENT时失去动画效果
                fixLayoutHeight(allTagsLayout);
                flyingView.setVisibility(View.VISIBLE);
                view.setVisibility(View.INVISIBLE);
                movedTag = allTags.remove(position);
                allTagAdapter.notifyItemRemoved(position);
                myTags.add(new MusicTag());
                myTagAdapter.notifyItemInserted(myTags.size() - 1);
                myTagsRecycler.scrollToPosition(myTags.size() - 1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                myTags.set(myTags.size() - 1, movedTag);
                myTagAdapter.notifyDataSetChanged();
                flyingView.setVisibility(View.GONE);
                // The changed flag is set only after the flight ends, whereas moveToAllTags sets
                // it when the flight starts.
                tagsChanged = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animators.add(animatorSetFlying);
        //处理整体布局高度动画
        if (allTags.size() > minTagCount && allTags.size() % columnCount == 1) {
            initialHeight = allTagsLayout.getHeight();
            int targetHeight = allTagsRecycler.getTop() + tagItemHeight * (allTags.size() / columnCount) + getBottomMargin(allTagsRecycler);
            if (targetHeight < initialHeight) {
                ObjectAnimator layoutHeightInAnimator = ObjectAnimator.ofInt(new ViewWrapper(allTagsLayout), "height", initialHeight, targetHeight);
                layoutHeightInAnimator.setDuration(200);
                animators.add(layoutHeightInAnimator);
            }
        }
        animatorSet.playSequentially(animators);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setLayoutHeight(myTagsLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
                setLayoutHeight(allTagsLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        runningAnimator = animatorSet;
        runningAnimator.start();

    }

    /**
     * Allows dragging in all four directions and never swiping. Reordering updates myTags directly
     * and marks the tags as changed.
     */
    private ItemTouchHelper dragHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            final int swipeFlags = 0;
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Shifts the item one slot at a time with adjacent swaps, so the items in between keep
            // their order. Moving index 1 to 3 in [A, B, C, D] swaps (1,2) and then (2,3), which
            // gives [A, C, D, B].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(myTags, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(myTags, i, i - 1);
                }
            }
            myTagAdapter.notifyItemMoved(fromPosition, toPosition);
            tagsChanged = true;
            // The list and the adapter are already updated above. Returning false means
            // ItemTouchHelper does not call onMoved for this step.
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            LogUtils.debug("onSelectedChanged actionState = " + actionState);
            // viewHolder is non-null in the drag state. The dragged item is enlarged and dimmed
            // while the lower section fades out, and the section fades back in when the helper
            // returns to idle.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder.itemView.setScaleX(1.1f);
                viewHolder.itemView.setScaleY(1.1f);
                viewHolder.itemView.setAlpha(0.8f);
                fadeOutAllLayout();
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                fadeInAllLayout();
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Restores the scale and alpha changed in onSelectedChanged, because recycled item
            // views would otherwise keep the drag look.
            viewHolder.itemView.setScaleX(1.0f);
            viewHolder.itemView.setScaleY(1.0f);
            viewHolder.itemView.setAlpha(1.0f);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    });

    private void fadeOutAllLayout() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(allTagsLayout, "alpha", 1f, 0f).setDuration(500);
        // Auto-cancel stops any running animator on the same target and property, so a fade-in
        // started mid fade-out takes over instead of both running at once.
        animator.setAutoCancel(true);
        animator.start();
    }

    private void fadeInAllLayout() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(allTagsLayout, "alpha", 0f, 1f).setDuration(500);
        animator.setAutoCancel(true);
        animator.start();
    }

    /**
     * Copies the image and text of the tapped view onto the flying view, gives it one column's
     * width and the tapped view's height, and translates it to the tapped view's position relative
     * to rootView.
     */
    public void positionFlyingView(FlyingMusicTagItemView flyingView, MusicTagItemView view, int width) {
        flyingView.setImageDrawable(view.getImageDrawable());
        flyingView.setText(view.getText());
        // 调整一下大小
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) flyingView.getLayoutParams();
        params.width = width;
        params.height = view.getHeight();
        flyingView.setLayoutParams(params);
        flyingView.setTranslationX(getLeftOffset(view));
        // The top padding is subtracted so that this position and the later target positions use
        // the same origin.
        flyingView.setTranslationY(getTopOffset(view) - rootView.getPaddingTop());
    }

    private int getLeftOffset(View view) {
        int left = 0;
        // Sums getLeft from the view up its parents until rootView. Scroll offsets and
        // translations are not included. If the chain ends before reaching rootView, the result is
        // 0.
        while (view != rootView) {
            left += view.getLeft();
            if (view.getParent() == null) {
                return 0;
            }
            view = (View) view.getParent();
        }
        return left;
    }

    private int getTopOffset(View view) {
        int top = 0;
        // Same walk as getLeftOffset but for getTop, with the same 0 result for a view not inside
        // rootView.
        while (view != rootView) {
            top += view.getTop();
            if (view.getParent() == null) {
                return 0;
            }
            view = (View) view.getParent();
        }
        return top;
    }

    private int getBottomMargin(View view) {
        // The cast assumes the view's parent uses margin layout params. Any other type throws
        // ClassCastException.
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
    }

    private void fixLayoutHeight(View view) {
        // Replaces the current height mode with the view's measured pixel height. Calling
        // setLayoutParams again requests a new layout so the change applies.
        view.getLayoutParams().height = view.getHeight();
        view.setLayoutParams(view.getLayoutParams());
    }

    private void setLayoutHeight(View view, int height) {
        view.getLayoutParams().height = height;
        view.setLayoutParams(view.getLayoutParams());
    }

    public void saveTags() {
        if (LoginManager.getInstance().isLoggedIn()) {
            // The five-tag minimum is enforced only on this logged-in path. Saving with fewer tags
            // shows a hint and keeps the screen open.
            if (myTags.size() < minTagCount) {
                ToastUtils.showToastRes(getContext(), R.string.edit_my_music_tag_5_hint);
                return;
            }
            // With no changes there is nothing to upload, so the same success message is shown and
            // the screen closes at once.
            if (!tagsChanged) {
                ToastUtils.showToastRes(getContext(), R.string.edit_my_music_tag_save_success);
                notifyCloseRequested();
                return;
            }
            UserMusicTagManager.getInstance().updateTags(myTags, new UserMusicTagManager.MusicTagCallback() {
                @Override
                public void onSuccess(List<MusicTag> tags) {
                    // The callback may arrive after the fragment is detached. With no context,
                    // both the toast and the close request are skipped.
                    if (getContext() == null) {
                        return;
                    }
                    // Cleared only on success, so after a failed upload the next tap on save tries
                    // again.
                    tagsChanged = false;
                    ToastUtils.showToastRes(getContext(), R.string.edit_my_music_tag_save_success);
                    //统计自定义保存
                    StatisticManager2.getInstance().recordClick(
                            Page.ClickInfo.CUSTOMIZE_CONTENT);
                    notifyCloseRequested();
                }

                @Override
                public void onError(int errorCode, String message) {
                    LogUtils.warn("Save music tags failed. " + errorCode + ": " + message);
                    if (getContext() == null) {
                        return;
                    }
                    ToastUtils.showToastRes(getContext(), R.string.edit_my_music_tag_save_failed);
                }
            });
        } else {
            if (getContext() != null) {
                ToastUtils.showToastRes(getContext(), R.string.need_login);
            }
            // The login request is posted 1500 ms later, giving the toast time to show before it
            // is cancelled. The request code 1 is what onActivityResult checks for.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.cancelToast();
                    LoginManager.getInstance().requestLogin(EditMyMusicTagFragment.this, 1);
                }
            }, 1500);
        }
    }

    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Request code 1 matches requestLogin in saveTags. After login the fetched tags
        // are ignored, and the save is retried with the edited myTags.
        if (1 == requestCode
                && resultCode == Activity.RESULT_OK) {
            UserMusicTagManager.getInstance().loadUserTags(new UserMusicTagManager.MusicTagCallback() {
                @Override
                public void onSuccess(List<MusicTag> tags) {
                    saveTags();
                }

                @Override
                public void onError(int errorCode, String message) {
                    ToastUtils.showToastRes(getContext(), R.string.edit_my_music_tag_save_failed);
                }
            });
        }
    }
}
