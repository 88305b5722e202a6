/*
 * Builds a RecyclerView list of voice-assistant tips: a header row, then one collapsible row per
 * tip type, then one tutorial row after the last type. Each tip-type row keeps its expanded state
 * on its TypesBean, so the state survives view recycling. When a row expands, the registered
 * OnScrollByListener is asked to scroll it clear of the bottom of the screen. Tapping a tip line,
 * when the network is up and the tap is not a repeat, starts an activity with the tip text and
 * records statistics. The header's second line depends on the device model string given to the
 * constructor.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.DensityUtils;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.vui.bean.VUITipsBean;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.util.List;

/**
 * With three types the list has five rows: position 0 is the header, positions 1 to 3 are tip
 * rows, and position 4 is the tutorial.
 */
public class VUIFunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private VUITipsBean tips;
    private OnScrollByListener scrollByListener;
    private String deviceModel;

    /**
     * Leaves context, tips and deviceModel null, so getItemCount returns 0 until a usable instance
     * is built with the other constructor.
     */
    public VUIFunctionAdapter() {
    }

    public VUIFunctionAdapter(Context context, VUITipsBean tips, String deviceModel) {
        this.context = context;
        this.tips = tips;
        this.deviceModel = deviceModel;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with three types: position 0 gives 0 (header), positions 1 to 3 give 2 (tip
        // rows), and position 4, which equals 3 + 1, gives 1 (tutorial).
        if (position == 0) {
            return 0;
        } else if (tips != null && tips.getTypes() != null && tips.getTypes().size() > 0 && tips.getTypes().size() + 1 == position ) {
            return 1;
        }
        return 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The plain View is used only by the fallback return for an unrecognised view type.
        View view = new View(context);
        if (viewType == 0) {
            // Passing false lets the layout take its params from the parent without attaching it,
            // because RecyclerView attaches item views itself.
            view = LayoutInflater.from(context).inflate(R.layout.vui_function_adapter_white_item, parent, false);
            return new WhiteViewHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.vui_function_adapter_tutorial_item, parent, false);
            return new TutorialViewHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.vui_function_adapter_item, parent, false);
            return new ViewHolder(view);
        }
        return new WhiteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding is chosen by position rather than by holder type; the instanceof checks keep a
        // holder of another type from being cast.
        if (position == 0) {
            if (holder instanceof WhiteViewHolder) {
                WhiteViewHolder whiteViewHolder = (WhiteViewHolder) holder;
                whiteViewHolder.bind();
            }
        } else if (tips.getTypes().size() + 1 > position) {
            if (tips != null && tips.getTypes() != null) {
                if (holder instanceof ViewHolder) {
                    ViewHolder viewHolder = (ViewHolder) holder;
                    viewHolder.bind(tips.getTypes().get(position - 1));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Two rows are added, the header and the tutorial; with no types the list is empty
        // altogether, header included.
        if (tips != null && tips.getTypes() != null && tips.getTypes().size() > 0) {
            return tips.getTypes().size() + 2;
        }
        return 0;
    }

    /**
     * Only TextViews are handled; the tip's displayed text becomes the request.
     */
    private void handleTipClick(View v) {
        if (v instanceof TextView) {
            TextView textViewTips = (TextView) v;
            CharSequence tvTips = textViewTips.getText();
            LogUtils.verbose("tvTips = " + tvTips);

            // An implicit Intent for the TEXT_REQUEST action carries the tip under the "text"
            // extra; the statistics calls run after startActivity returns.
            Intent intent = new Intent("com.mivaro.aiheadset.action.TEXT_REQUEST");
            intent.putExtra("text", tvTips);
            context.startActivity(intent);
            StatisticManager2.getInstance().recordUseType(Page.UseType.USE_COURSE);
            StatisticManager2.getInstance().recordClick(Page.ClickInfo.USE_VOICE_ASSISTANT_USING_HELP);
        }
    }

    /**
     * The toast for the offline case is shown here, so callers only need to act on the returned
     * flag.
     */
    private boolean checkNetwork() {
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(context);
        if (!isNetworkConnected) {
            ToastUtils.showToastRes(context, R.string.network_connect_tip);
            return false;
        }
        return true;
    }

    /**
     * Optional; without a listener rows still expand, but no scroll is requested.
     */
    public void setOnScrollByListener(OnScrollByListener scrollByListener) {
        this.scrollByListener = scrollByListener;
    }

    public interface OnScrollByListener {

        /**
         * Receives a positive pixel distance computed in the expand handler of ViewHolder.
         */
        void scrollBy(int dy);
    }

    /**
     * Holder for the last row; it has no bind step, so its content comes only from the inflated
     * layout.
     */
    public class TutorialViewHolder extends RecyclerView.ViewHolder {

        public TutorialViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Same view as the base class's itemView, kept under the same name.
         */
        private View itemView;
        private TextView title, subtitle, tips1, tips2, tips3;
        private ImageView foldButton;

        /**
         * Copied from types on each click and bind. The bean's flag, not this field, holds the
         * state, because a holder is reused across positions.
         */
        private boolean expanded;
        /**
         * The bean bound most recently; while it is null, clicks on the row do nothing.
         */
        private VUITipsBean.TypesBean types;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            initViews();
            // Views must be looked up before listeners are attached, because setListeners uses
            // tips1 to tips3 without null checks.
            setListeners();
        }

        private void initViews() {
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
            foldButton = itemView.findViewById(R.id.btn_fold);
            tips1 = itemView.findViewById(R.id.tv_tips1);
            tips2 = itemView.findViewById(R.id.tv_tips2);
            tips3 = itemView.findViewById(R.id.tv_tips3);
        }

        private void setListeners() {
            // Toggling writes back to the bean, so a recycled holder that rebinds this position
            // shows the same state.
            itemView.setOnClickListener(v -> {
                if (types != null) {
                    expanded = types.isExpand();
                    if (expanded) {
                        foldButton.setSelected(false);
                        types.setExpand(false);
                        if (tips1 != null) {
                            tips1.setVisibility(View.GONE);
                        }
                        if (tips2 != null) {
                            tips2.setVisibility(View.GONE);
                        }
                        if (tips3 != null) {
                            tips3.setVisibility(View.GONE);
                        }
                    } else {
                        foldButton.setSelected(true);
                        types.setExpand(true);
                        if (tips1 != null) {
                            tips1.setVisibility(View.VISIBLE);
                        }
                        if (tips2 != null) {
                            tips2.setVisibility(View.VISIBLE);
                        }
                        if (tips3 != null) {
                            tips3.setVisibility(View.VISIBLE);
                        }

                        // The row's screen position is read at click time, and the scroll request
                        // is posted 50 ms later.
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (scrollByListener != null) {
                                    int x = location[0];
                                    int y = location[1];
                                    int screenHeight = ScreenUtils.getScreenHeight(context);
                                    // Example: on a 1920 px screen where dip2px gives 660 for 220
                                    // dp, fullOpenY is 1260; a row whose top was at y = 1500 asks
                                    // for scrollBy(240).
                                    int fullOpenY = screenHeight - DensityUtils.dip2px(context, 220.0F);
                                    LogUtils.verbose("x = " + x + " y = " + y + " screenHeight = "
                                            + screenHeight + "fullOpenY = " + fullOpenY);

                                    // A row at or above the threshold triggers no scroll.
                                    if (y > fullOpenY) {
                                        scrollByListener.scrollBy(y - fullOpenY);
                                    }
                                }
                            }
                        }, 50);
                    }
                }
            });

            // All three tip lines use the same guard. The network check runs first, so its toast
            // appears even for a tap that DoubleClickGuard then rejects.
            tips1.setOnClickListener((View v) -> {
                boolean hasNetwork = checkNetwork();
                if (hasNetwork && !DoubleClickGuard.isDoubleClick()) {
                    handleTipClick(v);
                }
            });
            tips2.setOnClickListener((View v) -> {
                boolean hasNetwork = checkNetwork();
                if (hasNetwork && !DoubleClickGuard.isDoubleClick()) {
                    handleTipClick(v);
                }
            });
            tips3.setOnClickListener((View v) -> {
                boolean hasNetwork = checkNetwork();
                if (hasNetwork && !DoubleClickGuard.isDoubleClick()) {
                    handleTipClick(v);
                }
            });
        }

        /**
         * The parameter shadows the adapter's tips field, so inside this method tips means the
         * single TypesBean.
         */
        public void bind(VUITipsBean.TypesBean tips) {
            this.types = tips;
            if (tips != null) {
                String type = tips.getType();
                String subTitleText = tips.getSubtitle();
                if (title != null) {
                    title.setText(type);
                }
                if (title != null) {
                    subtitle.setText(subTitleText);
                }

                // Visibility and the fold button's selected state are both set from the bean on
                // every bind, replacing whatever a previous position left on this reused holder.
                expanded = types.isExpand();
                if (expanded) {
                    foldButton.setSelected(true);
                    if (tips1 != null) {
                        tips1.setVisibility(View.VISIBLE);
                    }
                    if (tips2 != null) {
                        tips2.setVisibility(View.VISIBLE);
                    }
                    if (tips3 != null) {
                        tips3.setVisibility(View.VISIBLE);
                    }
                } else {
                    foldButton.setSelected(false);
                    if (tips1 != null) {
                        tips1.setVisibility(View.GONE);
                    }
                    if (tips2 != null) {
                        tips2.setVisibility(View.GONE);
                    }
                    if (tips3 != null) {
                        tips3.setVisibility(View.GONE);
                    }
                }

                // Only the first three entries are shown, one per TextView, and later entries are
                // ignored. With fewer than three entries, the unused TextViews keep the text from
                // any earlier bind.
                List<String> tipList = tips.getTips();
                if (tipList != null) {
                    for (int i = 0; i < tipList.size(); i++) {
                        switch (i) {
                            case 0:
                                if (tips1 != null) {
                                    tips1.setText(tipList.get(i));
                                }
                                break;
                            case 1:
                                if (tips2 != null) {
                                    tips2.setText(tipList.get(i));
                                }
                                break;
                            case 2:
                                if (tips3 != null) {
                                    tips3.setText(tipList.get(i));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Holder for the header row at position 0; its text is set in bind rather than in the
     * constructor.
     */
    public class WhiteViewHolder extends RecyclerView.ViewHolder {

        private TextView whiteText, useText, askText;

        public WhiteViewHolder(@NonNull View itemView) {
            super(itemView);
            whiteText = itemView.findViewById(R.id.tv_white);
            useText = itemView.findViewById(R.id.tv_use);
            askText = itemView.findViewById(R.id.tv_ask);
        }

        public void bind() {
            // The header lines are numbered by putting "1." and "2." in front of localized
            // strings.
            whiteText.setText(String.format("1.%s", context.getString(R.string.tv_white_list)));
            // Only four exact model strings choose a usage line; any other model, null or empty,
            // leaves useText unchanged.
            if (!TextUtils.isEmpty(deviceModel)) {
                if ("SEWD-901".equals(deviceModel)) {
                    useText.setText(String.format("2.%s", context.getString(R.string.vui_luxury_function_use)));
                } else if ("SEWD-902".equals(deviceModel)) {
                    useText.setText(String.format("2.%s", context.getString(R.string.vui_normal_function_use)));
                } else if ("Biu S1".equals(deviceModel)) {
                    useText.setText(String.format("2.%s", context.getString(R.string.vui_sport_function_use)));
                } else if ("SA-T1W".equals(deviceModel)) {
                    useText.setText(String.format("2.%s", context.getString(R.string.vui_tws_function_use)));
                }
            }
        }
    }

}
