/*
 * Backs a list of areas, showing each area's name with a check icon and a highlighted name on at
 * most one row. notify swaps in a new list and always clears the selection, so a caller that wants
 * a highlight must call setSelectPosition after notify. getView reads the stored index on every
 * bind to decide both the text state and the icon visibility.
 */
package com.mivaro.service.ebuy.service.location.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.R;
import com.mivaro.service.ebuy.service.location.model.Area;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends BaseAdapter {
    private Context mContext ;
    private List<Area> mAreaList ;
    /**
     * -1 means nothing is selected; only one position can be highlighted at a time.
     */
    private int mSelectPosition = -1 ;  //当前选中的位置

    public AreaAdapter(Context context) {
        mContext = context ;
        mAreaList = new ArrayList<>();
    }

    /**
     * 刷新数据
     * @param list
     */
    public void notify(List<Area> list){
        // The selection is cleared on every refresh because the old index may point at a different
        // area in the new list.
        mSelectPosition = -1 ;
        mAreaList.clear();
        if(list != null){
            // A null list leaves the adapter empty rather than failing.
            mAreaList.addAll(list) ;
        }

        //执行刷新
        notifyDataSetChanged();
    }

    /**
     * 设置选中的位置
     * @param position
     */
    public void setSelectPosition(int position){
        mSelectPosition = position ;
        // Negative values fall back to -1; the change only shows once the rows are next bound.
        if(mSelectPosition < 0 || mSelectPosition > mAreaList.size()){
            mSelectPosition = -1 ;
        }
    }

    @Override
    public int getCount() {
        return mAreaList.size() ;
    }

    @Override
    public Area getItem(int position) {
        return mAreaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID equals the position, so it is not stable across notify calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            // A holder is built only for newly inflated rows; recycled rows reuse it from the tag
            // and skip the view lookups.
            holder = new ViewHolder() ;
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cpt_list_item_select_area,parent,false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_area_name);
            holder.imgSelected = (ImageView) convertView.findViewById(R.id.iv_area_selected);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Area area = getItem(position) ;
        holder.tvName.setText(area.getName());

        // Both branches set the text state and icon every time, because a recycled row keeps
        // whatever state it showed last. Example: with index 2, row 2 gets a selected name and a
        // visible icon, and every other row gets GONE.
        if(mSelectPosition != -1){
            holder.tvName.setSelected(position == mSelectPosition);
            holder.imgSelected.setVisibility(position == mSelectPosition ? View.VISIBLE : View.GONE);
        }else{
            holder.tvName.setSelected(false);
            holder.imgSelected.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 缓存View
     */
    static class ViewHolder{
        TextView tvName ;
        ImageView imgSelected ;
    }
}
