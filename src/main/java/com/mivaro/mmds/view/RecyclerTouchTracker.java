/*
 * Watches touches on one RecyclerView without taking them over, turning single taps and long
 * presses on its items into MetricRecord entries in the shared EventBuffer. onInterceptTouchEvent
 * is the only entry point: it feeds each event to a GestureDetector and then remembers the child
 * under the finger. The detector's callbacks read that remembered child for the view id and
 * adapter position, and both measure time from, then reset, the time held by DeviceUtils2.
 */
package com.mivaro.mmds.view;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.mmds.DeviceUtils2;
import com.mivaro.mmds.EventBuffer;
import com.mivaro.mmds.MetricRecord;

public class RecyclerTouchTracker implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetector gestureDetector;
    /**
     * Child under the most recent event, or null over empty space; it is set only in
     * onInterceptTouchEvent.
     */
    private View currentView;

    public RecyclerTouchTracker(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        //拦截长按、点击事件
        gestureDetector = new GestureDetector(this.recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (currentView == null) return;
                        long millis = System.currentTimeMillis();
                        // Milliseconds since the last recorded event, capped at 14,400,000 (four
                        // hours) so the cast to int cannot overflow. For example, a 2,500 ms gap
                        // gives 2500, and a five-hour gap gives 14,400,000.
                        int reportTime = (int) Math.min(millis - DeviceUtils2.getLastEventTime(), 4 * 60 * 60 * 1000L);
                        if (reportTime > 4 * 60 * 60 * 1000) {
                            reportTime = 4 * 60 * 60 * 1000;
                        }
                        MetricRecord metricRecord = new MetricRecord(reportTime,
                                4, e.getAction(),
                                currentView.getId(), (int) e.getRawX(),
                                (int) e.getRawY(), recyclerView.getChildAdapterPosition(currentView));
                        // The stored time is reset before the filter below runs, so even a dropped
                        // long press restarts the interval.
                        DeviceUtils2.setLastEventTime(millis);
                        // Drops the record only when the child has a negative id and both raw
                        // coordinates are zero or less.
                        if (currentView.getId() < 0 && (int) e.getRawX() <= 0 && (int) e.getRawY() <= 0)
                            return;
                        EventBuffer.getInstance().add(metricRecord);
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Returning true only tells the detector the tap was handled; the
                        // RecyclerView's own event is still left to its normal path.
                        if (currentView == null) return true;
                        long millis = System.currentTimeMillis();
                        int reportTime = (int) Math.min(millis - DeviceUtils2.getLastEventTime(), 4 * 60 * 60 * 1000L);
                        if (reportTime > 4 * 60 * 60 * 1000) {
                            reportTime = 4 * 60 * 60 * 1000;
                        }
                        // Same shape as the long-press record but with code 3.
                        // getChildAdapterPosition gives -1 when the view is not bound to an
                        // adapter position.
                        MetricRecord metricRecord = new MetricRecord(reportTime,
                                3, e.getAction(),
                                currentView.getId(), (int) e.getRawX(),
                                (int) e.getRawY(),recyclerView.getChildAdapterPosition(currentView));
                        DeviceUtils2.setLastEventTime(millis);
                        if (currentView.getId() < 0 && (int) e.getRawX() <= 0 && (int) e.getRawY() <= 0)
                            return true;
                        EventBuffer.getInstance().add(metricRecord);
                        return true;
                    }
                });
    }

    //记录触摸位置下的子视图，不拦截事件
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // The detector runs before currentView is updated, so a tap detected on ACTION_UP reports
        // the child found for the previous event. Long presses fire later from the detector's
        // timer, after the down event has set currentView.
        gestureDetector.onTouchEvent(motionEvent);
        currentView = this.recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

        // Never intercepting means RecyclerView keeps dispatching to its children and does not
        // call onTouchEvent on this listener.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        return;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
        return;
    }
}
