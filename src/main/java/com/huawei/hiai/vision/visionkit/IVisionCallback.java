/*
 * Defines a Binder callback with one call whose AnnotateResult argument acts as an out-parameter.
 * The caller's Proxy sends only the interface token. The receiving Stub builds an empty
 * AnnotateResult, lets its onDetectedResult implementation fill it, and writes it into the reply.
 * The Proxy then reads that reply into the caller's own object. asInterface returns the local
 * object when called in the same process, and otherwise wraps the remote IBinder in a Proxy.
 */
package com.huawei.hiai.vision.visionkit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;

/**
 * Callback interface that receives vision detection results
 */

public interface IVisionCallback extends IInterface {
    /**
     * This method is called when a detection task is completed.
     * @param result  result data after detection task has been completed
     * @throws RemoteException
     */
    void onDetectedResult( AnnotateResult result) throws RemoteException;

    public static abstract class Stub extends Binder implements IVisionCallback {
        private static final String DESCRIPTOR = "com.huawei.hiai.vision.visionkit.IVisionCallback";

        /**
         * Both sides share this transaction code, and the Proxy passes the literal 1, so the two
         * values must stay equal.
         */
        static final int TRANSACTION_onDetectedResult = 1;

        public Stub() {
            // Registering itself here lets queryLocalInterface in asInterface return this object
            // in the same process, skipping the Proxy and all parceling.
            this.attachInterface(this, "com.huawei.hiai.vision.visionkit.IVisionCallback");
        }

        public static IVisionCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.huawei.hiai.vision.visionkit.IVisionCallback");
                return iin != null && iin instanceof IVisionCallback?(IVisionCallback)iin:new IVisionCallback.Stub.Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code,  Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_onDetectedResult:
                    data.enforceInterface("com.huawei.hiai.vision.visionkit.IVisionCallback");
                    // Nothing is read from data after the token check, so the result starts empty
                    // and only the implementation fills it.
                    AnnotateResult _arg0 = new AnnotateResult();
                    this.onDetectedResult(_arg0);
                    reply.writeNoException();
                    // The 1 marks a present result, and the Proxy reads the object back only when
                    // this int is non-zero.
                    reply.writeInt(1);
                    _arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.huawei.hiai.vision.visionkit.IVisionCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVisionCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.hiai.vision.visionkit.IVisionCallback";
            }

            public void onDetectedResult( AnnotateResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.huawei.hiai.vision.visionkit.IVisionCallback");
                    // Flags 0 makes this a two-way call that blocks until the reply arrives.
                    mRemote.transact(1, _data, _reply, 0);
                    // Rethrows an exception recorded by the remote side before any result is read.
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
