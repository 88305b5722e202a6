/*
 * Binds pickup sites to list rows: each row shows name, address and, when present, phone, and
 * highlights the site whose pickup code equals the code given at construction. A click on a row
 * hands its site to the registered listener. setSites swaps in the caller's list and refreshes the
 * view.
 */
package com.mivaro.mobile.selfpick;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自提点列表适配器
 */
class SelfPickSiteAdapter extends BaseAdapter {

    /**
     * 自提点列表
     */
    private List<SelfPickSite> sites;
    private Context context;
    /**
     * Pickup code of the row to highlight; null or empty highlights none.
     */
    private String selectedCode;
    private OnSelectSiteListener listener;

    public interface OnSelectSiteListener {
        void onSiteSelected(SelfPickSite selected);
    }

    @Override
    public Object getItem(int position) {
        return getSite(position);
    }

    public SelfPickSiteAdapter(Context context, String selectedCode) {
        this.context = context;
        this.selectedCode = selectedCode;
        this.sites = new ArrayList<SelfPickSite>();
    }

    /**
     * Keeps the given list itself, not a copy; it must not be null, since getCount reads its size.
     */
    public void setSites(List<SelfPickSite> sites) {
        this.sites = sites;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sites.size();
    }

    public SelfPickSite getSite(int position) {
        return sites.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.cpt_self_pick_address_list_item, null, false);
            holder = new ViewHolder();
            holder.itemLayout = convertView.findViewById(R.id.ll_cpt_pick_item);
            holder.siteNameView = (TextView) convertView.findViewById(R.id.tv_cpt_self_pick_site_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_cpt_self_pick_itemAddr);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_cpt_self_pick_itemSel);
            holder.phoneLayout = (LinearLayout) convertView.findViewById(R.id.ll_cpt_self_pick_itemPhone);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_cpt_self_pick_itemPhone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SelfPickSite site = getSite(position);
        holder.siteNameView .setText(site.name);
        holder.addressView.setText(site.address);
        // A new listener is set on each bind so it captures the site now shown; the field is read
        // at click time, so a listener set later still applies.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSiteSelected(site);
                }
            }
        });
        //显示电话
        if (!TextUtils.isEmpty(site.phone)) {
            holder.phoneView.setText(site.phone);
            holder.phoneLayout.setVisibility(View.VISIBLE);
        } else {
            holder.phoneLayout.setVisibility(View.GONE);
        }
        //显示是否选中
        boolean selected = !TextUtils.isEmpty(selectedCode) && selectedCode.equals(site.pickupSiteCode);
        if (selected) {
            holder.siteNameView.getPaint().setFakeBoldText(true);
            holder.siteNameView.setTextColor(ContextCompat.getColor(this.context, R.color.cpt_self_text_ff6600));
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.siteNameView.getPaint().setFakeBoldText(false);
            holder.siteNameView.setTextColor(ContextCompat.getColor(this.context, R.color.cpt_self_color_222222));
            // INVISIBLE, unlike GONE, keeps the icon's space in the row layout.
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    void setOnSelectSiteListener(OnSelectSiteListener selectSiteListener) {
        this.listener = selectSiteListener;
    }

    class ViewHolder {
        /**
         * 自提点显示
         */
        View itemLayout;
        /**
         * 门店名称
         */
        TextView siteNameView;
        /**
         * 地址显示
         */
        TextView addressView;
        /**
         * 是否选中
         */
        ImageView selectIcon;
        /**
         * 电话显示
         */
        LinearLayout phoneLayout;
        TextView phoneView;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change meaning when the list is replaced.
        return position;
    }
}
