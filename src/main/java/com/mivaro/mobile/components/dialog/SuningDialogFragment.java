/*
 * Adds a way to show a dialog fragment even after the host has saved its state, and requires
 * subclasses to report a name.
 */
package com.mivaro.mobile.components.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.lang.reflect.Field;

public abstract class SuningDialogFragment extends DialogFragment {
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            // Sets the platform DialogFragment's private dismissed and shown flags the way show()
            // does; if either field is missing, the exception is logged and no transaction is
            // committed.
            Field mDismissField = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissField.setAccessible(true);
            mDismissField.set(this, false);
            Field mShownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, true);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Unlike commit, this does not throw when the manager has already saved state.
            ft.commitAllowingStateLoss();

        } catch (NoSuchFieldException e) {
            if(SuningLog.logEnabled){
                SuningLog.e("",e);
            }
        } catch (IllegalAccessException e) {
            if(SuningLog.logEnabled){
                SuningLog.e("",e);
            }
        }catch (Exception ex){
            if(SuningLog.logEnabled){
                SuningLog.e("",ex);
            }
        }
    }

    public abstract String getName();
}
