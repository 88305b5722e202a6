package com.mivaro.aiheadset.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.VisibilityAware;
import com.mivaro.aiheadset.fragment.VisibilityListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the tab fragments in R.id.fl_fragment_container and a stack of pages opened over them
 * (onFragmentAttached pushes, onBackRequested pops); only the top one is shown. VisibilityAware
 * fragments get this activity as their listener and are told whether they are the one on top.
 */
public abstract class FragmentIntegratorActivity extends BaseActivity implements VisibilityListener {

    /**
     * Tabs stay added and are only hidden. Pages are added over them and removed when popped; the
     * stack's last element is the top.
     */
    private final List<Fragment> tabFragments = new ArrayList<>();
    private final List<Fragment> fragmentStack = new ArrayList<>();
    private Fragment currentTab;

    /**
     * A page was pushed onto the stack (it is already in getFragmentStack()).
     */
    abstract void onFragmentIntegrated(Fragment fragment);

    /**
     * A page was taken off the stack (it is no longer in getFragmentStack()).
     */
    abstract void onFragmentSegregated(Fragment fragment);

    public List<Fragment> getFragmentStack() {
        return fragmentStack;
    }

    public boolean isStackEmpty() {
        return fragmentStack.isEmpty();
    }

    /**
     * Adds a tab fragment and shows it in place of the current tab.
     */
    public void addFragment(Fragment fragment) {
        if (fragment instanceof VisibilityAware) {
            ((VisibilityAware) fragment).setListener(this);
        }
        tabFragments.add(fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_fragment_container, fragment, fragment.getClass().getName());
        switchTab(transaction, fragment);
    }

    /**
     * Shows a tab fragment added before and hides the others.
     */
    public void showFragment(Fragment fragment) {
        if (!tabFragments.contains(fragment)) {
            addFragment(fragment);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(fragment);
        switchTab(transaction, fragment);
    }

    private void switchTab(FragmentTransaction transaction, Fragment fragment) {
        for (Fragment tab : tabFragments) {
            if (tab != fragment) {
                transaction.hide(tab);
            }
        }
        // Committed now, so the fragments are in place before their visibility is reported.
        // Allowing state loss lets tab switches run after onSaveInstanceState.
        transaction.commitNowAllowingStateLoss();
        currentTab = fragment;
        for (Fragment tab : tabFragments) {
            // A tab counts as visible only while no page covers it; switching tabs under open
            // pages leaves every tab marked hidden.
            setHostVisible(tab, tab == fragment && fragmentStack.isEmpty());
        }
    }

    /**
     * Takes every page off the stack, top first.
     */
    public void clearFragments() {
        // Pops from the top, so each page below is shown and told in turn.
        while (!fragmentStack.isEmpty()) {
            popFragment(fragmentStack.get(fragmentStack.size() - 1));
        }
    }

    /**
     * Hands the back press to the page on top.
     *
     * @return false when no page is open over the tabs
     */
    public boolean handleBackPress() {
        if (fragmentStack.isEmpty()) {
            return false;
        }
        Fragment top = fragmentStack.get(fragmentStack.size() - 1);
        // A page may take the back press itself by returning true; otherwise it is popped. Either
        // way the press counts as handled.
        if (!(top instanceof VisibilityAware) || !((VisibilityAware) top).handleBackPressed()) {
            popFragment(top);
        }
        return true;
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        if (fragment instanceof VisibilityAware) {
            ((VisibilityAware) fragment).setListener(this);
        }
        // Read before the push; with an empty stack this is the current tab, possibly null.
        Fragment below = topFragment();
        fragmentStack.add(fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_fragment_container, fragment);
        if (below != null) {
            transaction.hide(below);
        }
        transaction.commitNowAllowingStateLoss();
        // setHostVisible ignores null and fragments that are not VisibilityAware.
        setHostVisible(below, false);
        setHostVisible(fragment, true);
        onFragmentIntegrated(fragment);
    }

    @Override
    public void onBackRequested(Fragment fragment) {
        if (fragmentStack.contains(fragment)) {
            popFragment(fragment);
        }
    }

    private void popFragment(Fragment fragment) {
        // Removed first, so topFragment() returns the page or tab now revealed.
        fragmentStack.remove(fragment);
        setHostVisible(fragment, false);
        Fragment below = topFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        if (below != null) {
            transaction.show(below);
        }
        transaction.commitNowAllowingStateLoss();
        setHostVisible(below, true);
        onFragmentSegregated(fragment);
    }

    private Fragment topFragment() {
        // Null only when no page is open and no tab has been shown yet.
        return fragmentStack.isEmpty() ? currentTab : fragmentStack.get(fragmentStack.size() - 1);
    }

    private static void setHostVisible(Fragment fragment, boolean visible) {
        if (fragment instanceof VisibilityAware) {
            ((VisibilityAware) fragment).setHostVisible(visible);
        }
    }
}
