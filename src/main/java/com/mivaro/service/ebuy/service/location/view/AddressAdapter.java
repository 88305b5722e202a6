/*
 * Feeds a list view with receiver addresses, showing each row's total address text and marking at
 * most one row as selected. notify replaces the whole list and works out the selected index by
 * matching a given receiver with equals, while setSelectPosition sets the index directly. getView
 * reads that index on every bind, so it decides which recycled row is highlighted.
 */
package com.mivaro.service.ebuy.service.location.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.R;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private Context mContext ;
    /**
     * -1 means no row is selected; getView compares each bound position against this value.
     */
    private int mSelectPosition = -1; //当前选中的地址索引

    List<SNReceiver> mReceiverList ;

    public AddressAdapter(Context context) {
        mContext = context ;
        mReceiverList = new ArrayList<>() ;
    }

    public void notify(List<SNReceiver> list,SNReceiver receiver){
        // Reset before rebuilding so an index from the previous list never carries over; if no
        // item matches the receiver it stays -1.
        mSelectPosition = -1 ;
        mReceiverList.clear();
        if(list != null){
            if(receiver == null){
                mReceiverList.addAll(list);
            }else{
                int len = list.size();
                for(int i=0 ; i < len ; i++){
                    SNReceiver r = list.get(i) ;
                    // Example: list [A, B, C] with a receiver equal to B gives index 1; if several
                    // items are equal, the last match wins.
                    if(r.equals(receiver)){
                        mSelectPosition = i ;
                    }
                    mReceiverList.add(r);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置选中的地址索引
     * @param position
     */
    public void setSelectPosition(int position){
        mSelectPosition = position;
        // Negative values fall back to -1, which getView treats as no selection; the new index is
        // only drawn on the next bind.
        if(mSelectPosition < 0 || mSelectPosition > mReceiverList.size()){
            mSelectPosition = -1 ;
        }
    }

    @Override
    public int getCount() {
        return mReceiverList.size() ;
    }

    @Override
    public SNReceiver getItem(int position) {
        return mReceiverList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the row position, so it changes whenever notify reorders or replaces the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = null ;
        if(convertView == null){
            // Inflation and the view lookup happen only for a new row; the TextView is stored as
            // the tag so recycled rows skip findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cpt_list_item_select_address,parent,false);
            tv = (TextView) convertView.findViewById(R.id.tv_address_content);
            convertView.setTag(tv);
        }else{
            tv = (TextView) convertView.getTag();
        }

        tv.setText(getItem(position).getTotalAddress());

        //高亮显示当前选中的地址
        if(mSelectPosition != -1){
            // Runs only while a position is set. At -1 the row's selected state is cleared.
            tv.setSelected(position == mSelectPosition);
        }else{
            // Clearing is required because a recycled view may still carry the selected state of
            // the row it showed before.
            tv.setSelected(false);
        }

        return convertView;
    }
}
