/*
 * Shows a dialog fragment by setting DialogFragment's private state fields through reflection and
 * adding the fragment in a transaction committed with state loss allowed. The commit therefore
 * does not throw when the activity state has already been saved.
 */
package com.mivaro.mobile.yunxin.ui.view.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.lang.reflect.Field;

public abstract class BaseFragmentDialog extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        // mDismissed and mShownByMe are private fields declared in DialogFragment
        Class<?> clzz = DialogFragment.class;
        try {
            // These two fields mirror what DialogFragment.show sets; if either is missing or
            // inaccessible, the exception is ignored and showing proceeds.
            Field mmDismissedField = clzz.getDeclaredField("mDismissed");
            mmDismissedField.setAccessible(true);
            mmDismissedField.set(this, false);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        try {
            Field mmShowByMeField = clzz.getDeclaredField("mShownByMe");
            mmShowByMeField.setAccessible(true);
            mmShowByMeField.set(this, true);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Unlike a plain commit, this does not throw after the activity's state has been saved.
        ft.commitAllowingStateLoss();
    }
}
