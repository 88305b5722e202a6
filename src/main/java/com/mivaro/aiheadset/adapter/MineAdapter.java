/*
 * Builds the personal-center list: a user header at position 0, plain menu rows, an about row at
 * 8, a logout row at 9 and a bottom spacer at 10, with getItemViewType choosing the type from the
 * position. onCreateViewHolder inflates one layout per view type, and a single ViewHolder class
 * serves them all. bindItem then fills only the views that type has and wires row taps to
 * OnItemActionListener. Header content comes from HeadsetPrefs and LoginManager, so it reflects
 * the login state at bind time. The message-center icon either opens the message list or, when
 * logged out, shows a toast and starts login after a delay, with prepareToLogin blocking repeat
 * taps in the meantime.
 */
package com.mivaro.aiheadset.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.biushop.helper.ImageLoader2;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.yunxin.depend.YunXinUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.text.SimpleDateFormat;

/**
 * 个人中心页面的列表相关逻辑
 */
public class MineAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private String[] itemTitles;
    private int[] itemIcons;
    /**
     * Read at bind time and at tap time; while it is null, rows get no click listeners and header
     * favorites/history taps do nothing.
     */
    private OnItemActionListener actionListener;
    /**
     * Controls whether the logout row at position 9 is shown; it changes only through
     * setLogoutVisible, which rebinds that row.
     */
    private boolean logoutVisible = false;
    /**
     * Delay in milliseconds between showing the need-login toast and calling login.
     */
    private final int loginDelayMillis = 1500;
    /**
     * True from a logged-out message-center tap until the delayed login runs; while it is set,
     * further taps are ignored so only one login is queued.
     */
    private boolean prepareToLogin;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        bindItem((ViewHolder) holder, i);
    }

    /**
     * Titles come from a string array resource and icons form a parallel array indexed by the same
     * position, so the two must line up entry for entry; bindItem never reads the icons at 0, 9
     * and 10 because those positions are not plain or about rows.
     */
    public MineAdapter(Activity activity) {
        this.activity = activity;
        itemTitles = activity.getResources().getStringArray(R.array.mine_item);
        itemIcons = new int[]{
                R.mipmap.head,
                R.mipmap.icon_my_headset, R.mipmap.icon_my_clock,
                R.mipmap.icon_my_remind, R.mipmap.icon_my_map,
                R.mipmap.icon_my_news,
                R.mipmap.icon_common_problem,
                R.mipmap.icon_my_opinion, R.mipmap.icon_my_about,
                R.mipmap.head,
                R.mipmap.head
        };
    }

    public void setOnActionListener(OnItemActionListener listener) {
        this.actionListener = listener;
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The argument is the view type from getItemViewType, not a position: 1 is the header, 2
        // about, 3 logout, 4 the bottom space, and any other value a normal row.
        if (i == 1) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.rv_item_mine_head,
                    viewGroup, false);
            view.findViewById(R.id.sl_favor_recent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 收藏和最近播放入口不响应点击
                    }
                });
            view.findViewById(R.id.iv_news).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticManager2.getInstance().sendClickEvent(Page.ClickInfo.CLICK_MESSAGE_CENTER);
                        // 消息中心使用云信的消息列表
                        if (LoginManager.getInstance().isLoggedIn()) {
                            YunXinUtils.launchNewsListActivity(MineAdapter.this.activity);
                        } else {
                            // A second tap during the delay window returns here, so the toast and
                            // login are not queued twice.
                            if (prepareToLogin) {
                                LogUtils.debug("isPrepareToLogin is true, ignore click");
                                return;
                            }
                            prepareToLogin = true;
                            LogUtils.debug("set isPrepareToLogin true");
                            showLoginRequired();

                            // After loginDelayMillis (1500 ms) the toast is cancelled, login is
                            // called with this activity and 2, and the guard is cleared so the
                            // icon responds again.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoginTip();
                                    LoginManager.getInstance().login(MineAdapter.this.activity, 2);
                                    prepareToLogin = false;
                                    LogUtils.debug("set isPrepareToLogin false");
                                }
                            }, loginDelayMillis);
                        }
                    }
                });

            return new ViewHolder(view);
        } else if (i == 2) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.rv_item_mine_about,
                    viewGroup, false);
            return new ViewHolder(view);
        } else if (i == 3) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.rv_item_mine_logout,
                    viewGroup, false);

            return new ViewHolder(view);
        } else if (i == 4) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.rv_item_mine_bottom_space,
                    viewGroup, false);

            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.rv_item_mine_normal,
                    viewGroup, false);

            return new ViewHolder(view);
        }
    }

    public void bindItem(@NonNull final ViewHolder holder, final int pos) {
        // Branches on the view type rather than the position, so any change to getItemViewType
        // changes what is bound here.
        int viewType = getItemViewType(pos);
        if (viewType == 1) {
            // 用户信息
            if (LoginManager.getInstance().isLoggedIn()) {
                String nickName = HeadsetPrefs.getNickname(this.activity);
                if (TextUtils.isEmpty(nickName)) {
                    holder.nickname.setText("");
                } else {
                    holder.nickname.setText(nickName);
                }
                String img = HeadsetPrefs.getHeadImg(this.activity);
                ImageLoader2.getInstance().loadImage(this.activity, R.mipmap.head, img, holder.headImage);
                setGreeting(holder.messageText);
            } else {
                holder.headImage.setImageResource(R.mipmap.default_icon);
                holder.nickname.setText(R.string.click_to_login);
                holder.messageText.setText(R.string.click_to_login_tips);
            }

            // The listener is looked up on tap, so an actionListener set after binding still takes
            // effect for headers already bound.
            holder.favoritesLayout.setOnClickListener(new View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View v) {
                                                              if (actionListener != null) actionListener.onFavoritesClick();
                                                          }
                                                      }
            );
            holder.historyLayout.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            if (actionListener != null) actionListener.onHistoryClick();
                                                        }
                                                    }
            );
            // 显示消息中心未读消息条数
            Log.d("MineAdapter", "tv_news_unread = " + holder.unreadView);
            // unreadView is null when the header layout lacks that id. An empty or null stored
            // count hides the badge; otherwise the stored string is shown as is.
            if (holder.unreadView != null) {
                String newsUnReadCount = HeadsetPrefs.getNewsUnReadCount(this.activity);
                Log.d("MineAdapter", "newsUnReadCount = " + newsUnReadCount);
                if (!TextUtils.isEmpty(newsUnReadCount)) {
                    holder.unreadView.setText(newsUnReadCount);
                    holder.unreadView.setVisibility(View.VISIBLE);
                } else {
                    holder.unreadView.setVisibility(View.GONE);
                }
            }
        } else if (viewType == 2 || viewType == 0) {
            // Title and icon are indexed by adapter position; the about row at 8 uses the same
            // arrays as the normal rows.
            holder.title.setText(this.itemTitles[pos]);
            holder.icon.setImageResource(this.itemIcons[pos]);
            // Dividers under positions 1, 5 and 8 separate the groups. Visibility is set in both
            // branches because holders are recycled between normal rows.
            if (pos == 1 || pos == 5 || pos == 8) {
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.GONE);
            }
        } else if (viewType == 3) {
            // GONE hides the row but keeps its slot in the adapter; visibility is reapplied on
            // every bind of position 9.
            if (this.logoutVisible) {
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        }

        // Listeners are attached only if actionListener is set at bind time; rows bound before
        // setOnActionListener get none until they are rebound.
        if (this.actionListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {
                                                       // The position is read at tap time through
                                                       // getLayoutPosition rather than from the captured
                                                       // pos, so the reported index follows the holder if
                                                       // it has moved.
                                                       int pos = holder.getLayoutPosition();
                                                       actionListener.onItemClick(holder.itemView, pos);
                                                   }
                                               }
            );
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                                                       @Override
                                                       public boolean onLongClick(View view) {
                                                           int pos = holder.getLayoutPosition();
                                                           actionListener.onItemLongClick(holder.itemView, pos);
                                                           // Returning false reports the long press as not
                                                           // consumed.
                                                           return false;
                                                       }
                                                   }
            );
        }
    }

    @Override
    public int getItemCount() {
        // The row count equals the string array length; positions 8 to 10 get their special types
        // only if the array reaches that far.
        return this.itemTitles.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 0 returns 1 (header), 9 returns 3 (logout) and 3 returns 0 (normal
        // row).
        if (position == 0) {
            return 1;
        } else if (position == 8) {
            return 2;
        } else if (position == 9) {
            return 3;
        } else if (position == 10) {
            return 4;
        } else {
            return 0;
        }
    }

    /**
     * Shared by all view types. findViewById returns null for ids the inflated layout lacks, so
     * only the fields matching that layout are usable, and bindItem touches just those for each
     * type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView icon;
        private TextView nickname;
        private ImageView headImage;
        private TextView messageText;
        private LinearLayout favoritesLayout;
        private LinearLayout historyLayout;
        private ImageView dividerView;
        private TextView unreadView; // 消息中心未读消息条数

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.item_mine_title);
            this.icon = itemView.findViewById(R.id.item_mine_icon);
            this.nickname = itemView.findViewById(R.id.tv_nickname);
            this.headImage = itemView.findViewById(R.id.iv_mine_head);
            this.messageText = itemView.findViewById(R.id.tv_message);
            this.favoritesLayout = itemView.findViewById(R.id.my_favourites);
            this.historyLayout = itemView.findViewById(R.id.play_history);
            this.dividerView = itemView.findViewById(R.id.bottom_divider_grey);
            this.unreadView = itemView.findViewById(R.id.tv_news_unread);
        }
    }

    /**
     * Formats the current local time and parses characters 11 to 13, the HH field, as the hour.
     * Hours 6 to 11 give the morning text, 12 to 17 the afternoon text, and all others, including
     * 0 to 5, the evening text; for example 14 gives afternoon and 3 gives evening.
     */
    private void setGreeting(TextView greetingTv) {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String datetime = formater.format(currentTime);
        //获取小时
        int hour = Integer.parseInt(datetime.substring(11, 13));
        if (hour >= 6 && hour < 12) {
            greetingTv.setText(activity.getResources().getString(R.string.morning_tip));
        } else if (hour >= 12 && hour < 18) {
            greetingTv.setText(activity.getResources().getString(R.string.afternoon_tip));
        } else {
            greetingTv.setText(activity.getResources().getString(R.string.evening_tip));
        }
    }

    /**
     * Position 9 is the logout row; notifyItemChanged rebinds it so the new visibility is applied.
     */
    public void setLogoutVisible(boolean visible) {
        logoutVisible = visible;
        notifyItemChanged(9); //退出登录
    }

    /**
     * Shown when a logged-out user taps the message center; dismissLoginTip cancels it once the
     * delayed login starts.
     */
    public void showLoginRequired() {
        ToastUtils.showToast(activity, activity.getString(R.string.need_login));
    }

    public void dismissLoginTip() {
        ToastUtils.cancelToast();
    }

    /**
     * Callbacks for row taps and long presses, both with the layout position, and for the header's
     * favorites and history areas.
     */
    public interface OnItemActionListener {
        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);

        void onFavoritesClick();

        void onHistoryClick();
    }
}
