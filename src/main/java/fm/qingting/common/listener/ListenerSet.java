package fm.qingting.common.listener;

import android.support.v4.util.ArraySet;

public class ListenerSet<Listener> {

    /**
     * The set is exposed directly, and ArraySet does no locking, so callers must coordinate
     * concurrent access.
     */
    public final ArraySet<Listener> listeners = new ArraySet<Listener>();

}
