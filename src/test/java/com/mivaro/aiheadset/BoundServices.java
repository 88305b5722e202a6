package com.mivaro.aiheadset;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * What the system does for a bindService in the app's process, which Robolectric leaves out: the
 * service that the manifest names for the action is created, and its binder handed to the callers.
 */
public class BoundServices {

    /**
     * Kept so that destroy() can run each service's onDestroy.
     */
    private final List<ServiceController<? extends Service>> created = new ArrayList<>();
    private final List<IBinder> binders = new ArrayList<>();

    /** Creates the manifest's service for each action, for binds with that action and this package. */
    @SuppressWarnings("unchecked")
    public BoundServices(String... actions) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        for (String action : actions) {
            Intent bind = new Intent(action).setPackage(app.getPackageName());
            // A match is found only if the manifest declares a service for this action in this
            // package; otherwise info is null and the next line throws.
            ResolveInfo info = app.getPackageManager().resolveService(bind, 0);
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
            ServiceController<? extends Service> service = Robolectric.buildService(type, bind).create();
            created.add(service);
            binders.add(service.get().onBind(bind));
            // The shadow answers only binds whose intent equals this one, so callers must use the
            // same action and package.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName(app, type), binders.get(binders.size() - 1));
        }
    }

    /** The binder of the service for the i-th action. */
    public IBinder binder(int i) {
        // Indices follow the order of the actions given to the constructor.
        return binders.get(i);
    }

    public void destroy() {
        for (ServiceController<? extends Service> service : created) {
            service.destroy();
        }
    }
}
