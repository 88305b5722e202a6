/*
 * Flattens a list of supported devices into one row per product and binds each row's name,
 * optional label and image. Devices are sorted by their model sort value before their products are
 * appended, so products keep their device's order and then their order within the device's product
 * list. A bracketed part of a product name becomes a separate label. Clicking a row reports a
 * statistic and then passes the product to the listener.
 */
package com.mivaro.bluetooth.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.bluetooth.R;
import com.mivaro.cloud.device.SupportedDeviceInfo;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SupportedProductListAdapter extends RecyclerView.Adapter<SupportedProductListAdapter.ViewHolder> {
    private Context context;
    private OnProductSelectedListener listener;

    /**
     * Flattened rows, replaced wholesale on each updateProducts call.
     */
    private List<SupportedDeviceInfo.SupportedProductInfo> productInfos = new ArrayList<>();

    public SupportedProductListAdapter(Context context) {
        this.context = context;
    }

    public void setOnSupportedProductSelectedListener(OnProductSelectedListener listener) {
        this.listener = listener;
    }

    private static int compareModelSort(SupportedDeviceInfo d1, SupportedDeviceInfo d2) {
        // Ascending by model sort value, so devices with 3, 1, 2 come out as 1, 2, 3.
        return d1.getModelSort() - d2.getModelSort();
    }

    public void updateProducts(List<SupportedDeviceInfo> devices) {
        // Sorts the caller's list in place, so callers pass a list they own.
        Collections.sort(devices, (d1, d2) -> compareModelSort(d1, d2));
        // Clearing before the loop means each call replaces the rows rather than adding to them;
        // an empty device list leaves no rows.
        productInfos.clear();
        for (SupportedDeviceInfo d : devices) {
            List<SupportedDeviceInfo.SupportedProductInfo> products = d.getProductList();
            productInfos.addAll(products);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_supported_device_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position argument is replaced by the holder's layout position before the lookup.
        position = holder.getLayoutPosition();
        SupportedDeviceInfo.SupportedProductInfo product = productInfos.get(position);
        // The click handler is attached only if a listener exists at bind time; rows bound before
        // setOnSupportedProductSelectedListener stay unclickable until rebound.
        if (listener != null) {
            holder.itemView.setOnClickListener(view -> onItemClick(product, view));
        }

        String fullName = product.getProductName();
        // The last pair of brackets normally gives the label: "Buds (Pro)" shows label "Pro" and
        // name "Buds " with its trailing space kept.
        if (fullName.contains("(") && fullName.contains(")")) {
            int l = fullName.lastIndexOf("(");
            int r = fullName.lastIndexOf(")");
            // When the last "(" comes after the last ")", the first "(" is tried instead: "A(b)c("
            // gives label "b" and name "Ac(".
            if (l >= r) {
                l = fullName.indexOf("(");
            }
            // Still no "(" before the last ")", as in ")x(", so the full name is shown without a
            // label.
            if (l >= r) {
                holder.labelText.setVisibility(View.GONE);
                holder.nameText.setText(fullName);
            } else {
                String label = fullName.substring(l + 1, r);
                holder.labelText.setVisibility(View.VISIBLE);
                holder.labelText.setText(label);
                // Every occurrence of the bracketed label is removed, not just the one the indexes
                // found.
                String name = fullName.replace("(" + label + ")", "");
                holder.nameText.setText(name);
            }
        } else {
            holder.labelText.setVisibility(View.GONE);
            holder.nameText.setText(fullName);
        }
        // The image is requested on every bind.
        Glide.with(context).load(product.getProductListImageUrl()).into(holder.iconImage);
    }

    private void onItemClick(SupportedDeviceInfo.SupportedProductInfo product, View view) {
        // The click is reported before the listener runs.
        StatisticManager2.getInstance().reportClick(Page.ClickInfo.SELECT_DEVICE_MODEL);
        listener.onProductSelected(product);
    }

    @Override
    public int getItemCount() {
        return productInfos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView labelText;
        private ImageView iconImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_supported_device_item);
            labelText = itemView.findViewById(R.id.tv_supported_device_item_label);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_supported_device_item);
        }
    }

    public interface OnProductSelectedListener {
        void onProductSelected(SupportedDeviceInfo.SupportedProductInfo product);
    }
}
