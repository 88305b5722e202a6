/*
 * A ConstraintLayout group that copies its own elevation onto its member views before layout and
 * forwards visibility changes to them. The members are the ids in the inherited mIds, of which the
 * first mCount are read.
 */
package com.mivaro.bluetooth.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.View;

public class BluetoothGroup extends Group {

	public BluetoothGroup(Context context) {
		super(context);
	}

	public BluetoothGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BluetoothGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * super is not called, so only this loop runs. Elevation is read only on API 21 and above and
	 * copied only when greater than zero; members keep their own elevation otherwise.
	 */
	@Override
	public void updatePreLayout(ConstraintLayout container) {

        float elevation = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = getElevation();
        }
		for (int i = 0; i < mCount; i++) {
			int id = mIds[i];
            View view = container.getViewById(id);
            if (view != null && elevation > 0) {
                view.setElevation(elevation);
            }
		}
	}

    /**
     * super is not called, so the group view's own visibility is untouched. Each member found by
     * id gets the new visibility. The parent must be a ConstraintLayout or the cast throws, though
     * with zero members no cast happens.
     */
    @Override
    public void setVisibility(int visibility) {
        for (int i = 0; i < mCount; i++) {
            int id = mIds[i];
            ConstraintLayout layout = (ConstraintLayout) getParent();
            View view = layout.getViewById(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
