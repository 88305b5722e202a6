/*
 * Builds the vertical list of cards for the music discovery page from the modules of a
 * MediaPageTemplate, plus one extra footer row inflated from a layout. Each row's view type is its
 * own position, so every row gets a holder whose card class is chosen by its module's style when
 * the holder is created. The row is then filled with that style's data when it is bound. Clicks on
 * the banner, radio, rank and square cards pass through four listener objects into one
 * ItemActionListener, and a banner play first checks the network and opens the player. Rows fade
 * their alpha in when attached and out when detached, over 300 ms. setDataSource must run before
 * the list lays out, and the listener must be set before any card is tapped.
 */
package com.mivaro.aiheadset.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.vui.card.GangedRecycleviewCard;
import com.mivaro.aiheadset.vui.card.RankRecycleviewHorizontalCard;
import com.mivaro.aiheadset.vui.card.SquareCard;
import com.mivaro.aiheadset.widget.AutoCycleViewPager;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.elements.GroupModule;
import com.mivaro.cloud.templete.section.MediaPageTemplate;

import java.util.List;

/**
 * 发现音乐界面的Adapter
 */

public class DiscoveryMusicFragmentAdapter extends RecyclerView.Adapter<DiscoveryMusicFragmentAdapter.ViewHolder> {

	/**
	 * Used to build the card views, read dimensions and strings, check the network and start the
	 * player activity.
	 */
	private Context context;
	/**
	 * Applied to every fade animator made by applyAnimator.
	 */
	private Interpolator interpolator = new LinearInterpolator();
	/**
	 * Module list from the data source; index i is both adapter position i and view type i, and
	 * its size plus one footer row is the item count.
	 */
	private List<Module> modules;
	/**
	 * Fade duration in milliseconds for both attach and detach.
	 */
	private int animDuration = 300;
	/**
	 * Supplies the banner, radio and rank modules by dedicated getters, and the full module list
	 * used for square cards.
	 */
	private MediaPageTemplate dataSource;

	@Override
	public void onBindViewHolder(@NonNull DiscoveryMusicFragmentAdapter.ViewHolder holder, int position) {
		bindItem(holder , position);
	}

	@NonNull
	@Override
	public DiscoveryMusicFragmentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	@Override
	public void onViewAttachedToWindow(@NonNull DiscoveryMusicFragmentAdapter.ViewHolder holder) {
		onItemAttached(holder);
	}

	@Override
	public void onViewDetachedFromWindow(@NonNull DiscoveryMusicFragmentAdapter.ViewHolder holder) {
		onItemDetached(holder);
	}

	/**
	 * Callbacks to the host: a plain item to play, an item with a channel id to open as a list, or
	 * an action string for a "more" tap.
	 */
	public interface ItemActionListener {
		void onItemSelected(String name);
		void onItemSelectedWithExtra(String name , String item);
		void onItemAction(String action);
	}
	private ItemActionListener itemListener;

	/**
	 * Banner clicks: a play starts the player screen before reporting the item, while a list tap
	 * is forwarded directly.
	 */
	private AutoCycleViewPager.OnItemClickListener pagerListener = new AutoCycleViewPager.OnItemClickListener() {
		@Override
		public void onPlay(String item) {
			// When offline, isNetworkAvailable has already shown the toast, so neither the player
			// nor the listener is called.
			if (!isNetworkAvailable()) {
				return ;
			}
			// An implicit intent matched only by its action string, started from the adapter's
			// context.
			Intent intent = new Intent("com.mivaro.aiheadset.action.PLAYER");
			context.startActivity(intent);
			// itemListener is used without a null check here and in every listener below, so
			// setItemTextOnClickListener must be called before any card is tapped.
			itemListener.onItemSelected(item);
		}
		@Override
		public void onList(String item , String channelId) {
            itemListener.onItemSelectedWithExtra(item , channelId);
		}
	};

	/**
	 * Radio card clicks are forwarded with no network check, unlike the banner.
	 */
	private GangedRecycleviewCard.OnGangedItemClickListener gangedListener = new GangedRecycleviewCard.OnGangedItemClickListener() {
		@Override
		public void onPlay(String item) {
			itemListener.onItemSelected(item);
		}
		@Override
		public void onOpenList(String item , String channelId) {
			itemListener.onItemSelectedWithExtra(item , channelId);
		}
	};

	/**
	 * Rank card clicks; a "more" tap is reported as an action carrying its type string.
	 */
	private RankRecycleviewHorizontalCard.RankItemClickListener rankListener = new RankRecycleviewHorizontalCard.RankItemClickListener() {
		@Override
		public void onPlay(String item) {
      itemListener.onItemSelected(item);
		}
		@Override
		public void onList(String item , String channelId) {
			itemListener.onItemSelectedWithExtra(item , channelId);
		}
		@Override
		public void onMore(String type) {
			itemListener.onItemAction(type);
		}
	};

	/**
	 * Square card clicks follow the same mapping as the rank card: play, open list, or more.
	 */
	private SquareCard.SquareItemListener squareListener = new SquareCard.SquareItemListener() {
		@Override
		public void playItem(String item) {
			itemListener.onItemSelected(item);
		}

		@Override
		public void openItemList(String item , String channelId) {
			itemListener.onItemSelectedWithExtra(item , channelId);
		}

		@Override
		public void openMore(String item) {
			itemListener.onItemAction(item);
		}
	};

	public DiscoveryMusicFragmentAdapter(Context context) {
		this.context = context;
	}

	@NonNull
	public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ViewHolder(viewType);
	}

	/**
	 * Binds by holder.position, the view type, which always equals the adapter position because
	 * getItemViewType returns the position. With 3 modules, positions 0 to 2 are filled and
	 * position 3, the footer, fails the size check and is left as inflated.
	 */
	public void bindItem(@NonNull DiscoveryMusicFragmentAdapter.ViewHolder holder , int position) {
		View itemView = holder.view;
		final int viewType = holder.position;
		if (viewType<modules.size()){
			Module.Style style = modules.get(viewType).getStyle();
			switch (style){

				case TYPE_BANNER: {
					// If the style had no case in createCardView, the row is a plain View and each
					// instanceof check skips the binding.
					if(itemView instanceof AutoCycleViewPager){
						((AutoCycleViewPager)itemView).setData(dataSource.getBannerModule());
					}
					break;
				}
				case TYPE_RADIO: {
					if(itemView instanceof GangedRecycleviewCard){
						GangedRecycleviewCard card = (GangedRecycleviewCard)itemView;
						RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT , RecyclerView.LayoutParams.WRAP_CONTENT);
						// Radio cards use their own top spacing; rank and square cards share
						// another dimension.
						params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.discovery_radio_space);
						card.setLayoutParams(params);
						card.setData(dataSource.getRadioModule());
					}
					break;
				}
				case TYPE_RANK: {
					if(itemView instanceof RankRecycleviewHorizontalCard){
						RankRecycleviewHorizontalCard card = (RankRecycleviewHorizontalCard)itemView;
						RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT , RecyclerView.LayoutParams.WRAP_CONTENT);
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.discovery_music_card_space);
						card.setLayoutParams(params);
						card.setData(dataSource.getRankModule());
					}
					break;
				}
				case TYPE_SQUARE: {
					if(itemView instanceof SquareCard){
						SquareCard card = (SquareCard)itemView;
						RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT , RecyclerView.LayoutParams.WRAP_CONTENT);
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.discovery_music_card_space);
						card.setLayoutParams(params);
						// Square cards wrap the module at this position, so several square rows
						// can each show a different module, whereas the other styles read one
						// fixed module each.
						card.setData(new GroupModule(dataSource.getModules().get(position)));
					}
					break;
				}
				default:
					break;
			}
		}
	}

	@Override
	public int getItemCount() {
		// One extra row for the footer; a null or empty module list gives 0 rows, so no footer is
		// shown either.
		if(modules!=null&&modules.size()>0){
			return modules.size()+1;
		}
		return 0;
	}

	/**
	 * data must be non-null; this only stores references and does not notify the RecyclerView, so
	 * the caller must refresh the list.
	 */
	public void setDataSource(MediaPageTemplate data) {
		dataSource = data;
		modules = data.getModules();
	}

	/**
	 * position here is the view type; an index past the modules yields the footer, and a style
	 * with no case stays a blank View.
	 */
	private View createCardView(int position){
		View cardView = new View(context);
		if (position<modules.size()){
			Module.Style style = modules.get(position).getStyle();
			switch (style){

				case TYPE_BANNER: {
					AutoCycleViewPager pager = new AutoCycleViewPager(context);
					pager.setAutoCycleViewPagerItemOnClickListener(pagerListener);
					cardView = pager;
					break;
				}
				case TYPE_RADIO: {
					GangedRecycleviewCard card = new GangedRecycleviewCard(context);
					card.setGangedItemOnClickListener(gangedListener);
					cardView = card;
					break;
				}
				case TYPE_RANK: {
					RankRecycleviewHorizontalCard card = new RankRecycleviewHorizontalCard(context);
					card.setRankItemOnClickListener(rankListener);
					cardView = card;
					break;
				}
				case TYPE_SQUARE: {
					SquareCard card = new SquareCard(context);
					card.setSquareItemOnClickListener(squareListener);
					cardView = card;
					break;
				}
				default:
					break;
			}
		}else {
			// Inflated with no parent, so the footer's margins are given through explicitly built
			// RecyclerView layout params.
			cardView = LayoutInflater.from(context).inflate(R.layout.bottom_page_qqmusic_include, null, false);
			RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT , RecyclerView.LayoutParams.WRAP_CONTENT);
			params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
			params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_50);
			params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
			cardView.setLayoutParams(params);
		}
		return cardView;
	}

	public void setItemTextOnClickListener(ItemActionListener listener) {
      itemListener = listener;
	}

	/**
	 * Runs every time a row enters the window, so a row scrolled back into view fades in again
	 * from alpha 0.
	 */
	public void onItemAttached(@NonNull DiscoveryMusicFragmentAdapter.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		startFadeIn((RecyclerView.ViewHolder) holder);
	}

	/**
	 * The fade-out runs on a row that is already leaving the window.
	 */
	public void onItemDetached(@NonNull DiscoveryMusicFragmentAdapter.ViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		startFadeOut((RecyclerView.ViewHolder) holder);
	}

	private void startFadeIn(RecyclerView.ViewHolder holder) {
		FadeInAnimators fadeInAnimators = new FadeInAnimators();
		Animator[] animators = fadeInAnimators.createFadeIn(holder.itemView);
		for (Animator animator : animators) {
			applyAnimator(animator);
		}
	}

	private void startFadeOut(RecyclerView.ViewHolder holder) {
		FadeOutAnimators fadeOutAnimators = new FadeOutAnimators();
		Animator[] animators = fadeOutAnimators.createFadeOut(holder.itemView);
		for (Animator animator : animators) {
			applyAnimator(animator);
		}
	}

	/**
	 * Sets the 300 ms duration and starts each animator.
	 */
	protected void applyAnimator(Animator animator) {
		animator.setDuration(animDuration).start();
		animator.setInterpolator(interpolator);
	}

	/**
	 * Builds a single alpha animator from startAlpha, 0 by default, up to fully opaque.
	 */
	public class FadeInAnimators {

		private final float startAlpha;

		public FadeInAnimators() {
			this(0.0f);
		}

		public FadeInAnimators(float startAlpha) {
			this.startAlpha = startAlpha;
		}

		public Animator[] createFadeIn(View view) {
			return new Animator[] {
					ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f)
			};
		}

	}

	/**
	 * Builds a single alpha animator from startAlpha, 1 by default, down to fully transparent.
	 */
	public class FadeOutAnimators {

		private final float startAlpha;

		public FadeOutAnimators() {
			this(1.0f);
		}

		public FadeOutAnimators(float startAlpha) {
			this.startAlpha = startAlpha;
		}

		public Animator[] createFadeOut(View view) {
			return new Animator[] {
					ObjectAnimator.ofFloat(view, "alpha", startAlpha, 0f)
			};
		}

	}

	/**
	 * Returns false and shows the network tip toast when there is no connection.
	 */
	private boolean isNetworkAvailable(){
		if (!NetworkUtils.isNetworkConnected(context)){
			ToastUtils.showToast(context , context.getResources().getString(R.string.network_connect_tip));
			return false;
		}
		return true;
	}

	/**
	 * The position field holds the view type passed at creation, not a live adapter position.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		private View view;
		private int position;

    ViewHolder(int viewType) {
			// The card is built inside the constructor, so its class is fixed by the view type for
			// the life of this holder.
			this(viewType, createCardView(viewType));
		}

		ViewHolder(int viewType, View view) {
			super(view);
			position = viewType;
			this.view = view;
		}
	}

	/**
	 * Giving every position its own type means a holder is never reused for another position, so
	 * each position keeps a card of its own style.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}
}
