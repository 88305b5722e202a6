/*
 * Starts the device-identifier SDK with itself as the listener and forwards the OAID, VAID and
 * AAID reported to OnSupport on to one IdCallback. init returns the SDK's result code, or -1 when
 * InitSdk throws.
 */
package com.mivaro.sastatistics.tools;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public final class MiitHelper implements IIdentifierListener {

    public interface IdCallback {
        void onIdsAvailable(boolean success, String oaid, String vaid, String aaid);
    }

    private IdCallback listener;

    public MiitHelper(IdCallback listener) {
        this.listener = listener;
    }


    public final int init(Context context) {
        int nres = initMdid(context);

        Logger.debug("MiitHelper", "getDeviceIds nres:" + nres);
        return nres;
    }

    private int initMdid(Context context) {
        try {
            return MdidSdkHelper.InitSdk(context, Logger.isDebugEnabled(), this);
        } catch (Throwable e) {
            Logger.errorWithThrowable("MiitHelper", e.getMessage(), e);
            return -1;
        }
    }



    @Override
    public final void OnSupport(boolean isSupported, IdSupplier _supplier) {

        // Without a supplier the callback is never called, so an IdCallback gets no failure
        // signal.
        if (_supplier == null) {
            Logger.warn("MiitHelper", "OnSupport _supplier is null");
            return;
        }

        try {

            String oaid = _supplier.getOAID();
            String vaid = _supplier.getVAID();
            String aaid = _supplier.getAAID();

            Logger.debug("MiitHelper", "oaid:" + oaid + ",vaid:" + vaid + ",aaid" + aaid);
            // The supplier is shut down after the three ids are read and before the callback runs;
            // if any getter throws, both shutDown and the callback are skipped.
            _supplier.shutDown();

            if (listener != null) {
                listener.onIdsAvailable(isSupported, oaid, vaid, aaid);
            }

        } catch (Throwable e) {
            Logger.errorWithThrowable("MiitHelper", e.getMessage(), e);
        }
    }

}
