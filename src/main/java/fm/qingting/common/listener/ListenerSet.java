package fm.qingting.common.listener;

import android.support.v4.util.ArraySet;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ListenerSet<Listener> {

    /**
     * The set is exposed directly, and ArraySet does no locking, so callers must coordinate
     * concurrent access.
     */
    public final ArraySet<Listener> listeners = new ArraySet<Listener>();

    /**
     * Calls action for each listener, on a copy taken under the set's lock.
     */
    public void lockEach(Function1<? super Listener, Unit> action) {
        ArrayList<Listener> copy;
        synchronized (listeners) {
            copy = new ArrayList<Listener>(listeners);
        }
        for (Listener listener : copy) {
            action.invoke(listener);
        }
    }

}
