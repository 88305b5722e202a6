package com.mivaro.mmds.view;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mmds.ViewUtils2;

/**
 * Tracks views added under a parent, doing the tracking off the main thread.
 */
public class ViewHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

    private View addedView;
    private View otherView;

    @Override
    public void onChildViewAdded(View view, View view1) {
        // The first argument is the parent, and additions to a RecyclerView are skipped.
        if (!RecyclerView.class.isInstance(view)) {
            // These fields are shared with the task, so a later addition before the task runs
            // replaces the views it reports.
            this.addedView = view;
            this.otherView = view1;
            new HierarchyCheckTask().execute(new String[0]);
        }

    }

    public void onChildViewRemoved(View view, View view1) {

    }

    private void reportViews() {
        try {
            if (addedView != null) {
                ViewUtils2.trackView(addedView);
            }
            if (otherView != null) {
                ViewUtils2.trackView(otherView);
            }
        } catch (Exception e) {
            // Tracking failures are swallowed.
            return;
        }
    }

    public class HierarchyCheckTask extends AsyncTask {

        protected String measureTime(String... strings) {
            long timeStart = System.currentTimeMillis();
            reportViews();
            return String.valueOf(System.currentTimeMillis() - timeStart);
        }

        protected void postResult(String time) {
            super.onPostExecute(time);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // execute is given an empty String[], so this cast holds.
            return measureTime((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            postResult((String) (o));
        }
    }
}
