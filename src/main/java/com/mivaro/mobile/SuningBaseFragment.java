/*
 * Base fragment that logs each lifecycle callback under the subclass name and, on every resume,
 * passes the latest message to onMessageEvent. It also holds an optional header builder whose
 * back-click listener can be replaced.
 */
package com.mivaro.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 基础Fragment
 */
public abstract class SuningBaseFragment extends SuningNetworkFragment {
    /**
     * Simple class name of the concrete subclass, used as the log tag.
     */
    protected final String tag = getClass().getSimpleName();

    // 控制布局
    private HeaderBuilder headerBuilder;

    /* (non-Javadoc)
     * @see android.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        SuningLog.i(tag, "onAttach");
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.i(tag, "onCreate");
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SuningLog.i(tag, "onActivityCreated");
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        SuningLog.i(tag, "onStart");
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume and before the resume log line, so the subclass sees the
        // newest message each time the fragment resumes.
        onMessageEvent(getUserService().getLatestMessage());
        SuningLog.i(tag, "onResume");
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        SuningLog.i(tag, "onPause");
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
        SuningLog.i(tag, "onStop");
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SuningLog.i(tag, "onDestroyView");
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SuningLog.i(tag, "onDestroy");
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onDetach()
     */
    @Override
    public void onDetach() {
        super.onDetach();
        SuningLog.i(tag, "onDetach");
    }

    public void setHeaderBackClickListener(View.OnClickListener listener) {
        // Does nothing while headerBuilder is null.
        if (headerBuilder != null) {
            headerBuilder.setBackActionListener(listener);
        }
    }
}
