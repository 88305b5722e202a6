/*
 * Wraps a target object behind a java.lang.reflect proxy and forwards every call to it, running
 * one hook first. When the proxied method is onChildViewAdded and its first argument is not a
 * RecyclerView, the second argument is handed to ViewUtils2.trackView on an AsyncTask. The task
 * times that call and passes the elapsed milliseconds, as a string, to the base AsyncTask's
 * post-execute step.
 */
package com.mivaro.mmds.tracking;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.mmds.ViewUtils2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewAddHandler implements InvocationHandler {

    private Object target;

    public ViewAddHandler(Object object) {
        this.target = object;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        final String methodName = method.getName();

        // Dispatch is by method name only, so any method with this name and argument shape is
        // caught. Removals fall through to plain forwarding.
        if ("onChildViewRemoved".equals(methodName)) {

        } else if ("onChildViewAdded".equals(methodName)) {
            View view = (View) args[0];
            if (!RecyclerView.class.isInstance(view)) {
                View other = (View) args[1];
                // The array is a real View[], so the cast in doInBackground succeeds.
                new ViewAddTask().execute(new View[]{other});
            }

        }

        // With no target, every call returns null after the hook has run.
        if (target != null) {
            return method.invoke(target, args);
        }
        return null;
    }

    private void reportView(View view) {
        // Any exception from trackView is swallowed inside the task's background work.
        try {
            if (view != null) {
                ViewUtils2.trackView(view);
            }
        } catch (Exception e) {
            return;
        }
    }

    public class ViewAddTask extends AsyncTask {

        protected String measureViewTime(View... views) {
            View view = views[0];
            long timeStart = System.currentTimeMillis();
            reportView(view);
            return String.valueOf(System.currentTimeMillis() - timeStart);
        }

        protected void postResult(String time) {
            super.onPostExecute(time);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return measureViewTime((View[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            postResult((String) (o));
        }
    }
}
