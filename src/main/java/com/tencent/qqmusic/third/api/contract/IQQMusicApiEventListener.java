package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Event binder the music app calls back with player events (one-way, like IQQMusicApiCallback).
 */
public interface IQQMusicApiEventListener extends IInterface {
    abstract class Stub extends Binder implements IQQMusicApiEventListener {
        /**
         * This string must match the music app's side exactly. enforceInterface rejects any call
         * carrying another token.
         */
        private static final String DESCRIPTOR = "com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener";

        /**
         * Code 1 equals FIRST_CALL_TRANSACTION, and the sender must use the same number.
         */
        static final int TRANSACTION_onEvent = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IQQMusicApiEventListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the local object is returned directly, with no parceling.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IQQMusicApiEventListener) {
                return (IQQMusicApiEventListener) iInterface;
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
                case TRANSACTION_onEvent:
                    data.enforceInterface(DESCRIPTOR);
                    String event = data.readString();
                    Bundle extra;
                    // A 0 or 1 marker comes before the Bundle. This must mirror what Proxy.onEvent
                    // writes.
                    if (data.readInt() != 0) {
                        extra = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extra = null;
                    }
                    // No reply is written, because the call is one-way.
                    this.onEvent(event, extra);
                    return true;
            }
            // Any unknown code falls back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IQQMusicApiEventListener {
            private IBinder mRemote;

            Proxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onEvent(String event, Bundle extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(event);
                    if (extra != null) {
                        data.writeInt(1);
                        extra.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns without waiting and has no reply parcel. Failures inside
                    // the receiver do not reach the caller.
                    mRemote.transact(TRANSACTION_onEvent, data, null, FLAG_ONEWAY);
                } finally {
                    // The recycle sits in finally so the parcel is returned even when transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }

    void onEvent(String event, Bundle extra) throws RemoteException;
}
