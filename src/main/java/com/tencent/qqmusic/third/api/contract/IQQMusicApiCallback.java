/*
 * A Binder callback interface with one method carrying a nullable Bundle, marshalled like
 * IQQMusicApi as a 0/1 flag followed by the bundle. Its Proxy sends each onReturn as a one-way
 * transaction, so a remote sender does not wait for the receiver and never sees exceptions the
 * receiver throws. IQQMusicApi.Stub turns the binder received in executeAsync into this interface
 * with Stub.asInterface.
 */
package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQQMusicApiCallback extends IInterface {
    abstract class Stub extends Binder implements IQQMusicApiCallback {
        private static final String DESCRIPTOR = "com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback";

        /**
         * The interface's only call code, and the value both sides must agree on.
         */
        static final int TRANSACTION_onReturn = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A local instance is returned directly, so in-process onReturn runs synchronously on the
         * caller's thread and is not one-way.
         */
        public static IQQMusicApiCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IQQMusicApiCallback) {
                return (IQQMusicApiCallback) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // No reply is written, which matches the proxy's one-way send with a null reply
                // parcel.
                case TRANSACTION_onReturn:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle ret;
                    // A flag of 0 delivers null to onReturn, and a flag of 1 delivers the bundle
                    // that follows it.
                    if (data.readInt() != 0) {
                        ret = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        ret = null;
                    }
                    // For remote senders this runs on a Binder pool thread, so implementations
                    // that touch UI must post their work to the main thread.
                    this.onReturn(ret);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IQQMusicApiCallback {
            private IBinder mRemote;

            Proxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onReturn(Bundle ret) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (ret != null) {
                        data.writeInt(1);
                        ret.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The one-way flag makes this return immediately, and there is no reply to
                    // read or recycle.
                    mRemote.transact(TRANSACTION_onReturn, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * Receives the result bundle, which may be null when the sender passed none.
     */
    void onReturn(Bundle ret) throws RemoteException;
}
