/*
 * Defines a Binder IPC interface of four calls with hand-written stub and proxy marshalling in the
 * AIDL style. A client wraps a received IBinder with Stub.asInterface and gets either the local
 * object, when in the same process, or a Proxy that writes arguments into a Parcel and calls
 * transact. The service subclasses Stub, whose onTransact reads the same fields in the same order
 * and dispatches to the abstract methods. A nullable Bundle travels as a 0/1 int flag followed by
 * the bundle, and listeners and callbacks travel as strong binders. Proxy and onTransact must
 * change together, since reordering a write on one side breaks the reads on the other.
 */
package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IQQMusicApi extends IInterface {
    /**
     * Services extend this class. The constructor registers the object under DESCRIPTOR so that
     * queryLocalInterface can find it when client and service share a process.
     */
    abstract class Stub extends Binder implements IQQMusicApi {
        /**
         * Every proxy call writes this as the interface token and onTransact checks it with
         * enforceInterface, so both ends must use the identical string.
         */
        private static final String DESCRIPTOR = "com.tencent.qqmusic.third.api.contract.IQQMusicApi";

        /**
         * These codes are each method's identity on the wire. They start at 1, which equals
         * IBinder.FIRST_CALL_TRANSACTION, and must not be renumbered without updating both sides.
         */
        static final int TRANSACTION_execute = 1;
        static final int TRANSACTION_executeAsync = 2;
        static final int TRANSACTION_registerEventListener = 3;
        static final int TRANSACTION_unregisterEventListener = 4;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local Stub is returned as itself, so calls skip marshalling
         * entirely. Otherwise a new Proxy is made on every call.
         */
        public static IQQMusicApi asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IQQMusicApi) {
                return (IQQMusicApi) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // This is Binder's own descriptor query, answered without checking any interface
                // token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // The reply is written as a no-exception header, then a 0/1 flag, then the result
                // bundle, which is exactly the order Proxy.execute reads: readException, readInt,
                // then the bundle.
                case TRANSACTION_execute: {
                    data.enforceInterface(DESCRIPTOR);
                    String action = data.readString();
                    Bundle params;
                    // A flag of 0 means the caller passed null params. For example, the bytes 0
                    // give params == null, while 1 followed by a bundle gives that bundle.
                    if (data.readInt() != 0) {
                        params = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        params = null;
                    }
                    Bundle ret = this.execute(action, params);
                    reply.writeNoException();
                    if (ret != null) {
                        reply.writeInt(1);
                        ret.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Nothing is written to reply, because the proxy sends this call one-way with a
                // null reply parcel and no result is returned.
                case TRANSACTION_executeAsync: {
                    data.enforceInterface(DESCRIPTOR);
                    String action = data.readString();
                    Bundle params;
                    if (data.readInt() != 0) {
                        params = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        params = null;
                    }
                    // A null binder written by the proxy comes back as a null callback, so
                    // implementations must handle a missing callback.
                    IQQMusicApiCallback callback = IQQMusicApiCallback.Stub.asInterface(data.readStrongBinder());
                    this.executeAsync(action, params, callback);
                    return true;
                }
                case TRANSACTION_registerEventListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null list written by the proxy, stored with length -1, is read back here
                    // as null rather than as an empty list.
                    List<String> eventTypes = data.createStringArrayList();
                    IQQMusicApiEventListener listener = IQQMusicApiEventListener.Stub
                            .asInterface(data.readStrongBinder());
                    Bundle ret = this.registerEventListener(eventTypes, listener);
                    reply.writeNoException();
                    if (ret != null) {
                        reply.writeInt(1);
                        ret.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_unregisterEventListener: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> eventTypes = data.createStringArrayList();
                    IQQMusicApiEventListener listener = IQQMusicApiEventListener.Stub
                            .asInterface(data.readStrongBinder());
                    Bundle ret = this.unregisterEventListener(eventTypes, listener);
                    reply.writeNoException();
                    if (ret != null) {
                        reply.writeInt(1);
                        ret.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The Stub is itself the binder, so the local object and its binder are the same instance.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side implementation used when the service runs in another process. It holds the
         * remote binder and turns each method into one transact call.
         */
        private static class Proxy implements IQQMusicApi {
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
            public Bundle execute(String action, Bundle params) throws RemoteException {
                // Parcels come from a shared pool and are returned to it in the finally block,
                // even when transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bundle ret;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(action);
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags of 0 make the call synchronous: this thread blocks until the remote
                    // onTransact returns and fills reply.
                    mRemote.transact(TRANSACTION_execute, data, reply, 0);
                    // Rethrows an exception the service recorded in the reply header. It must come
                    // before readInt, because the header precedes the result flag.
                    reply.readException();
                    if (0 != reply.readInt()) {
                        ret = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        ret = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return ret;
            }

            @Override
            public void executeAsync(String action, Bundle params, IQQMusicApiCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(action);
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null callback is sent as a null binder, and the stub side turns it back
                    // into null.
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // FLAG_ONEWAY returns as soon as the data is queued: there is no reply parcel,
                    // and exceptions thrown by the service are not reported here, so any outcome
                    // must come back through the callback binder.
                    mRemote.transact(TRANSACTION_executeAsync, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public Bundle registerEventListener(List<String> eventTypes,
                    IQQMusicApiEventListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bundle ret;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null eventTypes list is written with length -1 and read as null on the
                    // stub side.
                    data.writeStringList(eventTypes);
                    data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerEventListener, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        ret = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        ret = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return ret;
            }

            @Override
            public Bundle unregisterEventListener(List<String> eventTypes,
                    IQQMusicApiEventListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bundle ret;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(eventTypes);
                    data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_unregisterEventListener, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        ret = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        ret = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return ret;
            }
        }
    }

    /**
     * Synchronous call: both params and the result may be null, each carried with a 0/1 flag.
     */
    Bundle execute(String action, Bundle params) throws RemoteException;

    /**
     * When the service is remote this returns without waiting for it to run the action.
     */
    void executeAsync(String action, Bundle params, IQQMusicApiCallback callback)
            throws RemoteException;

    /**
     * Across processes each call wraps the listener in a new Proxy, so the listener objects seen
     * by register and unregister differ, while their asBinder() values refer to the same remote
     * binder.
     */
    Bundle registerEventListener(List<String> eventTypes, IQQMusicApiEventListener listener)
            throws RemoteException;

    Bundle unregisterEventListener(List<String> eventTypes, IQQMusicApiEventListener listener)
            throws RemoteException;
}
