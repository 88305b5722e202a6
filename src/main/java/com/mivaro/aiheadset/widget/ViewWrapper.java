/*
 * Applies one property change to a group of views at once, so a single object can drive several
 * views, for example as an animation target. Views are held through weak references, so the
 * wrapper does not keep them alive, and each setter skips any view already collected. Every setter
 * is @Keep, so its name survives code shrinking and can still be found by name at run time.
 */
package com.mivaro.aiheadset.widget;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

@Keep
public class ViewWrapper {

    /**
     * Raw WeakReference array; each element is cast back to View when read.
     */
    private WeakReference[] viewRefs;

    /**
     * Holds one reference per view, in argument order. With no arguments the array is empty and
     * every setter does nothing.
     */
    public ViewWrapper(@NonNull View... views) {
        viewRefs = new WeakReference[views.length];
        for (int i = 0; i < views.length; i++) {
            viewRefs[i] = new WeakReference(views[i]);
        }
    }

    /**
     * The pivot is recomputed from the current size on each call, so scaling stays centered after
     * a resize: a 200 by 100 view scales about (100, 50). Before layout the size is 0, so the
     * pivot falls on the top-left corner.
     */
    @Keep
    public void setScale(float scale) {
        for (WeakReference ref : viewRefs) {
            if (ref.get() != null) {
                View view = (View) ref.get();
                view.setPivotX(view.getWidth() / 2f);
                view.setPivotY(view.getHeight() / 2f);
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
    }

    @Keep
    public void setAlpha(float alpha) {
        for (WeakReference ref : viewRefs) {
            if (ref.get() != null) {
                ((View) ref.get()).setAlpha(alpha);
            }
        }
    }

    /**
     * Centers the pivot in the same way as setScale, so the view spins about its middle.
     */
    @Keep
    public void setRotation(float rotation) {
        for (WeakReference ref : viewRefs) {
            if (ref.get() != null) {
                View view = (View) ref.get();
                view.setPivotX(view.getWidth() / 2f);
                view.setPivotY(view.getHeight() / 2f);
                view.setRotation(rotation);
            }
        }
    }

    /**
     * The cast requires MarginLayoutParams, which depends on the parent's type. setLayoutParams is
     * called again so the changed margin triggers a new layout; the same holds for the other three
     * margin setters.
     */
    @Keep
    public void setLeftMargin(int leftMargin) {
        for (WeakReference ref : viewRefs) {
            if (ref.get() != null) {
                View view = (View) ref.get();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.leftMargin = leftMargin;
                view.setLayoutParams(params);
            }
        }
    }

    @Keep
    public void setRightMargin(int rightMargin) {
        for (WeakReference ref : viewRefs) {
            if (ref.get() != null) {
                View view = (View) ref.get();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.rightMargin = rightMargin;
                view.setLayoutParams(params);
            }
        }
    }

    @Keep
    public void setTopMargin(int topMargin) {
        for (WeakReference ref : viewRefs) {
            if (ref.get() != null) {
                View view = (View) ref.get();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.topMargin = topMargin;
                view.setLayoutParams(params);
            }
        }
    }

    @Keep
    public void setBottomMargin(int bottomMargin) {
        for (WeakReference ref : viewRefs) {
            if (ref.get() != null) {
                View view = (View) ref.get();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.bottomMargin = bottomMargin;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, applied to every live view alike.
     */
    @Keep
    public void setVisibility(int visibility) {
        for (WeakReference ref : viewRefs) {
            if (ref.get() != null) {
                ((View) ref.get()).setVisibility(visibility);
            }
        }
    }

    /**
     * Accepts pixels or the MATCH_PARENT and WRAP_CONTENT constants. The view must already have
     * layout params, because the existing object is changed in place and set back.
     */
    @Keep
    public void setWidth(int width) {
        for (WeakReference ref : viewRefs) {
            if (ref.get() != null) {
                View view = (View) ref.get();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = width;
                view.setLayoutParams(params);
            }
        }
    }

    @Keep
    public void setHeight(int height) {
        for (WeakReference ref : viewRefs) {
            if (ref.get() != null) {
                View view = (View) ref.get();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = height;
                view.setLayoutParams(params);
            }
        }
    }
}
