/*
 * Listens for children added to a ViewGroup and, unless the parent is a RecyclerView, passes both
 * the parent and the new child to ViewUtils2.trackView on an AsyncTask. The listener stores the
 * pair in fields, each HierarchyCheckTask copies them when it is constructed and times its report,
 * and removals are ignored.
 */
package com.mivaro.mmds.view;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mmds.ViewUtils2;

public class ViewHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

    private View addedView;
    private View otherView;

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (!RecyclerView.class.isInstance(parent)) {
            // Each task takes its own copy of these fields when it is created, so a later
            // addition does not change the views an earlier task reports.
            this.addedView = parent;
            this.otherView = child;
            // new String[0] arrives in doInBackground as that same String[] array, so the cast
            // there succeeds.
            new HierarchyCheckTask().execute(new String[0]);
        }

    }

    public void onChildViewRemoved(View parent, View child) {

    }

    private void reportViews() {
        reportViews(addedView, otherView);
    }

    private void reportViews(View added, View other) {
        // Any exception from trackView ends the report quietly, so if tracking the parent fails,
        // the child is not tracked.
        try {
            if (added != null) {
                ViewUtils2.trackView(added);
            }
            if (other != null) {
                ViewUtils2.trackView(other);
            }
        } catch (Exception e) {
            return;
        }
    }

    public class HierarchyCheckTask extends AsyncTask {

        private final View taskAddedView = addedView;
        private final View taskOtherView = otherView;

        protected String measureTime(String... strings) {
            long timeStart = System.currentTimeMillis();
            reportViews(taskAddedView, taskOtherView);
            // Elapsed milliseconds of the report, as a string.
            return String.valueOf(System.currentTimeMillis() - timeStart);
        }

        protected void postResult(String time) {
            // The base AsyncTask's onPostExecute does nothing, so the timing goes no further.
            super.onPostExecute(time);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return measureTime((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            postResult((String) (o));
        }
    }
}
