package com.mivaro.mobile.components.vlayout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Base class for classes which can find {@link LayoutHelper} according to position
 *
 */
public abstract class LayoutHelperFinder implements Iterable<LayoutHelper> {

    /**
     * Get LayoutHelper at specific position
     * @param position position of the child
     * @return a LayoutHelper, or null if not found
     */
    @Nullable
    public abstract LayoutHelper getLayoutHelper(int position);

    /**
     * Get all LayoutHelpers
     */
    @NonNull
    protected abstract List<LayoutHelper> getLayoutHelpers();

    /**
     * Iterable of the list of layout helpers in reverse order
     */
    protected abstract Iterable<LayoutHelper> reverse();

    /**
     * set new list of layouts for later findings
     * @param layouts new list of layouts
     */
    abstract void setLayouts(@Nullable List<LayoutHelper> layouts);
}
