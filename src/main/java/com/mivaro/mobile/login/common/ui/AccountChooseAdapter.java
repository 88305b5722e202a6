/*
 * Supplies account strings to a list or dropdown view, showing each one masked, and hands widgets
 * that ask for a Filter a shared filter instance. The accounts field is package-visible, so code
 * in the same package fills it. The filter never narrows the list and always hands back all of it.
 * Its publish step tells attached views either to redraw or to treat the data as gone, depending
 * on whether any account is present.
 */
package com.mivaro.mobile.login.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.util.LoginStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号选择Adapter
 *
 */
public class AccountChooseAdapter extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * Starts empty in the constructor; getCount and getItem also tolerate null, and the filter
     * replaces null with a new empty list.
     */
    List<String> accounts;
    private AccountFilter accountFilter;

    public AccountChooseAdapter(Context context) {
        this.context = context;
        accounts = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts == null ? null : accounts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.view_accountchoose_item, null);
        }
        TextView tv = (TextView) v.findViewById(android.R.id.text1);
        // Only the masked form from maskAny is displayed, while getItem still returns the raw
        // string.
        tv.setText(LoginStringUtils.maskAny(accounts.get(position)));
        return v;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so repeated getFilter calls share one instance.
        if (accountFilter == null) {
            accountFilter = new AccountFilter();
        }
        return accountFilter;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class AccountFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (accounts == null) {
                accounts = new ArrayList<>();
            }
            // The constraint is ignored and accounts is returned unchanged, so three stored
            // accounts give count 3 for any typed text.
            filterResults.values = accounts;
            filterResults.count = accounts.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
