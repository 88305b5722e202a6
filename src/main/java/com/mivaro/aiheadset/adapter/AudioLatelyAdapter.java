package com.mivaro.aiheadset.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.SimpleIntegratedFragment;
import com.mivaro.aiheadset.fragment.audio.AudioNavigator;
import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.widget.RoundedCornerTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近收听: the recently played programs on the Discovery audio page; a tap resumes the program
 * where it was left (AudioNavigator.openPlayback).
 */
public class AudioLatelyAdapter extends RecyclerView.Adapter<AudioLatelyAdapter.ViewHolder> {
    private final SimpleIntegratedFragment fragment;
    /**
     * setData copies into this list, so later changes to the caller's list are not seen until the
     * next setData.
     */
    private final List<AudioHistoryBean> items = new ArrayList<>();
    private final RequestOptions imageOptions;

    public AudioLatelyAdapter(SimpleIntegratedFragment fragment) {
        this.fragment = fragment;
        // The options are built once and shared by every row. The placeholder also stands in when
        // the load fails.
        imageOptions = RequestOptions.bitmapTransform(new RoundedCornerTransformation(fragment.getContext(), 8))
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public void setData(List<AudioHistoryBean> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_lately, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AudioHistoryBean bean = items.get(position);
        holder.titleView.setText(bean.getProgramTitle());
        // Glide.with(view) ties the load to the view's host, and into() replaces an earlier load
        // on a recycled holder.
        Glide.with(holder.coverView).load(bean.getImageUrl()).apply(imageOptions).into(holder.coverView);
        // The listener is set again on every bind, so it always holds this row's bean. It reopens
        // the program at its saved position, sort and index.
        holder.itemView.setOnClickListener(v -> new AudioNavigator().openPlayback(fragment,
                bean.getProgramId() + "", bean.getProgramTitle(), bean.getCurPosition(),
                bean.getSort(), bean.getCurIndex()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView coverView;
        final TextView titleView;

        ViewHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.iv_cover);
            titleView = view.findViewById(R.id.tv_title);
        }
    }
}
