/*
 * ArrayList that passes every View given to add(Object) to ViewUtils2.trackView before storing it;
 * add(int, Object), addAll and removal are inherited unchanged, so only that one path reports.
 */
package com.mivaro.mmds.tracking;

import android.view.View;

import com.mivaro.mmds.ViewUtils2;

import java.util.ArrayList;

public class ViewList extends ArrayList {

    @Override
    public boolean add(Object o) {
        if (o instanceof View) {
            ViewUtils2.trackView((View) o);
        }
        return super.add(o);
    }

    @Override
    public Object remove(int index) {
        return super.remove(index);
    }
}
