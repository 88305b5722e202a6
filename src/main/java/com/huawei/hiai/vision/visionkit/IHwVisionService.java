/*
 * Defines a Binder interface to a vision service together with both ends of its cross-process
 * protocol. A service extends Stub and implements the methods, and onTransact decodes each
 * incoming parcel and calls them. A client gets an IHwVisionService from Stub.asInterface: in the
 * same process it calls the Stub directly, and otherwise it gets a Proxy that writes each call
 * into a Parcel and sends it with transact. Both ends depend on the same transaction codes, the
 * same interface token, and the same field order: nullable objects carry a 1/0 presence flag and
 * callbacks travel as binders. Remote failures reach the caller as RemoteException.
 */
package com.huawei.hiai.vision.visionkit;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

/**
 * Every method declares RemoteException because, through a Proxy, each call crosses a process
 * boundary; the detection calls return null whenever the remote side sent the 0 flag in place of
 * an AnnotateResult.
 */
public interface IHwVisionService extends IInterface {
    String getVersionInfo() throws RemoteException;

    String getServerState() throws RemoteException;

    /**
     * The bitmap, feature and callback may each be null; the proxy encodes a null object as a 0
     * flag and a null callback as a null binder.
     */
    AnnotateResult visionDetectFaces(Bitmap inputBitmap, Feature feature, IVisionCallback callback) throws RemoteException;

    /**
     * The two bitmaps are written in parameter order and read back in that order by onTransact, so
     * swapping them on one side would swap them on the other.
     */
    AnnotateResult visionCompareFace(Bitmap inputBitmap, Bitmap inputBitmap2, Feature feature, IVisionCallback callback) throws RemoteException;

    AnnotateResult visionDetectImage(Bitmap inputBitmap, Feature feature, IVisionCallback callback) throws RemoteException;

    AnnotateResult visionDetectTexts(Bitmap inputBitmap, Feature feature, IVisionCallback callback) throws RemoteException;

    AnnotateResult visionDetectBarcode(Bitmap inputBitmap, Feature feature, IVisionCallback callback) throws RemoteException;

    AnnotateResult visionMultiDetect(Bitmap inputBitmap, Feature feature, IVisionCallback callback) throws RemoteException;

    /**
     * Unlike the other detection calls, this one sends a video identifier string instead of a
     * bitmap; writeString and readString carry a null string across as null.
     */
    AnnotateResult videoDetectLabels(String videoId, Feature feature, IVisionCallback callback) throws RemoteException;

    /**
     * The int argument is passed through unchanged, and the boolean reply travels as an int where
     * 1 means true.
     */
    boolean startEngine(int forceStart) throws RemoteException;

    boolean stopEngine(int forceStop) throws RemoteException;

    /**
     * Server-side base class: a service extends it and implements the interface methods, and
     * Binder hands each incoming call to onTransact on a Binder thread.
     */
    public abstract static class Stub extends Binder implements IHwVisionService {
        /**
         * The interface token that every proxy call writes and every onTransact case enforces,
         * written out as the same literal string at each site.
         */
        private static final String DESCRIPTOR = "com.huawei.hiai.vision.visionkit.IHwVisionService";
        /**
         * Transaction codes shared by onTransact and Proxy. A client and a service must agree on
         * each number, so renumbering on one side alone would send every call to the wrong method.
         */
        static final int TRANSACTION_getVersionInfo = 1;
        static final int TRANSACTION_getServerState = 2;
        static final int TRANSACTION_visionDetectFaces = 3;
        static final int TRANSACTION_visionCompareFace = 4;
        static final int TRANSACTION_visionDetectImage = 5;
        static final int TRANSACTION_visionDetectTexts = 6;
        static final int TRANSACTION_visionDetectBarcode = 7;
        static final int TRANSACTION_visionMultiDetect = 8;
        static final int TRANSACTION_videoDetectLabels = 9;
        static final int TRANSACTION_startEngine = 10;
        static final int TRANSACTION_stopEngine = 11;

        /**
         * attachInterface registers this object under the descriptor, so queryLocalInterface on
         * this binder returns the object itself; asInterface depends on this for the in-process
         * case.
         */
        public Stub() {
            this.attachInterface(this, "com.huawei.hiai.vision.visionkit.IHwVisionService");
        }

        /**
         * Returns null for a null binder. Returns the local object itself when the binder is in
         * this process and implements the interface, which skips parceling entirely. Otherwise it
         * returns a new Proxy that sends every call through transact.
         */
        public static IHwVisionService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.huawei.hiai.vision.visionkit.IHwVisionService");
                // Each call on a remote binder creates a new Proxy; the proxies hold no state
                // beyond the binder, so they are interchangeable.
                return iin != null && iin instanceof IHwVisionService ? (IHwVisionService) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * In each case the interface token is enforced first. Then the arguments are read in
         * exactly the order the Proxy wrote them, the implementation is called, the no-exception
         * header is written, and then the result. Returning true tells Binder that the code was
         * handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getVersionInfo:
                    // enforceInterface throws if the caller's token differs from the descriptor,
                    // so a parcel meant for another interface is rejected before any argument is
                    // read.
                    data.enforceInterface("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    String versionInfo = this.getVersionInfo();
                    // The header goes before the value because the proxy calls readException
                    // before reading any result.
                    reply.writeNoException();
                    reply.writeString(versionInfo);
                    return true;
                case TRANSACTION_getServerState:
                    data.enforceInterface("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    String serverState = this.getServerState();
                    reply.writeNoException();
                    reply.writeString(serverState);
                    return true;
                case TRANSACTION_visionDetectFaces:
                    data.enforceInterface("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    Bitmap facesBitmap = null;
                    // A leading 0 means the caller passed null and the bitmap stays null; any
                    // other value means a parcelled Bitmap follows.
                    if (0 != data.readInt()) {
                        facesBitmap = Bitmap.CREATOR.createFromParcel(data);
                    }

                    Feature facesFeature = null;
                    if (0 != data.readInt()) {
                        facesFeature = Feature.CREATOR.createFromParcel(data);
                    }

                    // The callback is the last field the proxy writes, so it has to be read last;
                    // it arrives as a binder and is wrapped into an IVisionCallback.
                    IVisionCallback facesCallback = IVisionCallback.Stub.asInterface(data.readStrongBinder());
                    AnnotateResult facesResult = this.visionDetectFaces(facesBitmap, facesFeature, facesCallback);
                    reply.writeNoException();
                    // The 1/0 flag lets the proxy return null when the implementation returned
                    // null, instead of trying to read an object that was never written.
                    if (facesResult != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a method's return
                        // value, as the Parcelable contract defines it.
                        facesResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_visionCompareFace:
                    data.enforceInterface("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    // Each of the two bitmaps has its own presence flag, so either one can be null
                    // on its own; for example, flags 1 then 0 give a real first bitmap and a null
                    // second one.
                    Bitmap firstBitmap = null;
                    if (0 != data.readInt()) {
                        firstBitmap = Bitmap.CREATOR.createFromParcel(data);
                    }

                    Bitmap secondBitmap = null;
                    if (0 != data.readInt()) {
                        secondBitmap = Bitmap.CREATOR.createFromParcel(data);
                    }

                    // The feature comes after both bitmaps here, which matches the order
                    // Proxy.visionCompareFace writes.
                    Feature compareFeature = null;
                    if (0 != data.readInt()) {
                        compareFeature = Feature.CREATOR.createFromParcel(data);
                    }

                    IVisionCallback compareCallback = IVisionCallback.Stub.asInterface(data.readStrongBinder());
                    AnnotateResult compareResult = this.visionCompareFace(firstBitmap, secondBitmap, compareFeature, compareCallback);
                    reply.writeNoException();
                    if (compareResult != null) {
                        reply.writeInt(1);
                        compareResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_visionDetectImage:
                    // Image detection uses the same bitmap, feature and callback layout as face
                    // detection, differing only in the code and the method it calls.
                    data.enforceInterface("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    Bitmap imageBitmap = null;
                    if (0 != data.readInt()) {
                        imageBitmap = Bitmap.CREATOR.createFromParcel(data);
                    }

                    Feature imageFeature = null;
                    if (0 != data.readInt()) {
                        imageFeature = Feature.CREATOR.createFromParcel(data);
                    }

                    IVisionCallback imageCallback = IVisionCallback.Stub.asInterface(data.readStrongBinder());
                    AnnotateResult imageResult = this.visionDetectImage(imageBitmap, imageFeature, imageCallback);
                    reply.writeNoException();
                    if (imageResult != null) {
                        reply.writeInt(1);
                        imageResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // TextDetector.detect reaches this case through Proxy.visionDetectTexts when the
                // service runs in another process; the feature here carries the serialized text
                // configuration.
                case TRANSACTION_visionDetectTexts:
                    data.enforceInterface("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    Bitmap textsBitmap = null;
                    if (0 != data.readInt()) {
                        textsBitmap = Bitmap.CREATOR.createFromParcel(data);
                    }

                    Feature textsFeature = null;
                    if (0 != data.readInt()) {
                        textsFeature = Feature.CREATOR.createFromParcel(data);
                    }

                    IVisionCallback textsCallback = IVisionCallback.Stub.asInterface(data.readStrongBinder());
                    // Any exception thrown here propagates to Binder rather than being written as
                    // a reply by this code.
                    AnnotateResult textsResult = this.visionDetectTexts(textsBitmap, textsFeature, textsCallback);
                    reply.writeNoException();
                    if (textsResult != null) {
                        reply.writeInt(1);
                        textsResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Barcode detection reads the same three fields in the same order as the other
                // single-bitmap calls.
                case TRANSACTION_visionDetectBarcode:
                    data.enforceInterface("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    Bitmap barcodeBitmap = null;
                    if (0 != data.readInt()) {
                        barcodeBitmap = Bitmap.CREATOR.createFromParcel(data);
                    }

                    Feature barcodeFeature = null;
                    if (0 != data.readInt()) {
                        barcodeFeature = Feature.CREATOR.createFromParcel(data);
                    }

                    IVisionCallback barcodeCallback = IVisionCallback.Stub.asInterface(data.readStrongBinder());
                    AnnotateResult barcodeResult = this.visionDetectBarcode(barcodeBitmap, barcodeFeature, barcodeCallback);
                    reply.writeNoException();
                    if (barcodeResult != null) {
                        reply.writeInt(1);
                        barcodeResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Multi-detect follows the same single-bitmap layout; only the transaction code
                // tells it apart from the other detection cases.
                case TRANSACTION_visionMultiDetect:
                    data.enforceInterface("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    Bitmap multiBitmap = null;
                    if (0 != data.readInt()) {
                        multiBitmap = Bitmap.CREATOR.createFromParcel(data);
                    }

                    Feature multiFeature = null;
                    if (0 != data.readInt()) {
                        multiFeature = Feature.CREATOR.createFromParcel(data);
                    }

                    IVisionCallback multiCallback = IVisionCallback.Stub.asInterface(data.readStrongBinder());
                    AnnotateResult multiResult = this.visionMultiDetect(multiBitmap, multiFeature, multiCallback);
                    reply.writeNoException();
                    if (multiResult != null) {
                        reply.writeInt(1);
                        multiResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_videoDetectLabels:
                    data.enforceInterface("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    // The video identifier is read with readString before the feature flag,
                    // matching the order in Proxy.videoDetectLabels; no presence flag is needed
                    // because the string encoding carries null itself.
                    String videoId = data.readString();
                    Feature videoFeature = null;
                    if (0 != data.readInt()) {
                        videoFeature = Feature.CREATOR.createFromParcel(data);
                    }

                    IVisionCallback videoCallback = IVisionCallback.Stub.asInterface(data.readStrongBinder());
                    AnnotateResult videoResult = this.videoDetectLabels(videoId, videoFeature, videoCallback);
                    reply.writeNoException();
                    if (videoResult != null) {
                        reply.writeInt(1);
                        videoResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_startEngine:
                    data.enforceInterface("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    // The flag value is passed to the implementation as a raw int, with no
                    // checking or mapping here.
                    int forceStart = data.readInt();
                    boolean started = this.startEngine(forceStart);
                    reply.writeNoException();
                    // The boolean goes back as 1 or 0, and the proxy treats any non-zero value as
                    // true.
                    reply.writeInt(started ? 1 : 0);
                    return true;
                case TRANSACTION_stopEngine:
                    data.enforceInterface("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    int forceStop = data.readInt();
                    // Mirrors startEngine: a raw int in, and a boolean reply encoded as 1 or 0.
                    boolean stopped = this.stopEngine(forceStop);
                    reply.writeNoException();
                    reply.writeInt(stopped ? 1 : 0);
                    return true;
                // Answers Binder's descriptor query with the interface name; this code has no
                // arguments, so no token is enforced.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    return true;
                default:
                    // Codes outside the table go to Binder's own handling, which covers its
                    // built-in system transactions.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation that holds only the remote binder. Each method obtains two
         * Parcels, writes the token and the arguments, makes a blocking transact, rethrows any
         * remote exception, and reads the result.
         */
        private static class Proxy implements IHwVisionService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the remote binder, not the proxy, so passing this object into another Binder
             * call sends the original remote object.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.hiai.vision.visionkit.IHwVisionService";
            }

            @Override
            public String getVersionInfo() throws RemoteException {
                // Both Parcels come from the platform pool and go back to it in the finally block,
                // even when transact or readException throws; they must not be used after recycle.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                String _result;
                try {
                    // The token must be written before any argument because onTransact enforces it
                    // before reading.
                    _data.writeInterfaceToken("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    // Flags of 0 make the call synchronous: the thread waits for the reply, and a
                    // dead remote process surfaces as a RemoteException.
                    this.mRemote.transact(IHwVisionService.Stub.TRANSACTION_getVersionInfo, _data, _reply, 0);
                    // readException rethrows an exception that the service wrote in place of the
                    // no-exception header, so the string is read only after a successful call.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public String getServerState() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    // Same pattern as getVersionInfo: no arguments beyond the token, and a single
                    // string in the reply.
                    this.mRemote.transact(IHwVisionService.Stub.TRANSACTION_getServerState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public AnnotateResult visionDetectFaces(Bitmap inputBitmap, Feature feature, IVisionCallback callback)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                AnnotateResult _result;
                try {
                    _data.writeInterfaceToken("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    // The presence flag comes before the bitmap so that onTransact knows whether
                    // to read one; a null bitmap is sent as a single 0.
                    if (inputBitmap != null) {
                        _data.writeInt(1);
                        inputBitmap.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (feature != null) {
                        _data.writeInt(1);
                        feature.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // A null callback is sent as a null binder, while a real one is sent as its
                    // binder so the service can call back into this process.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(IHwVisionService.Stub.TRANSACTION_visionDetectFaces, _data, _reply, 0);
                    _reply.readException();
                    // A 0 flag in the reply means the service returned null, so no AnnotateResult
                    // is read.
                    if (0 != _reply.readInt()) {
                        _result = AnnotateResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public AnnotateResult visionCompareFace(Bitmap inputBitmap, Bitmap inputBitmap2, Feature feature, IVisionCallback callback)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                AnnotateResult _result;
                try {
                    _data.writeInterfaceToken("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    // The first bitmap, the second bitmap, the feature and then the callback are
                    // written in this order; onTransact reads them in the same order.
                    if (inputBitmap != null) {
                        _data.writeInt(1);
                        inputBitmap.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (inputBitmap2 != null) {
                        _data.writeInt(1);
                        inputBitmap2.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (feature != null) {
                        _data.writeInt(1);
                        feature.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(IHwVisionService.Stub.TRANSACTION_visionCompareFace, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = AnnotateResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public AnnotateResult visionDetectImage(Bitmap inputBitmap, Feature feature, IVisionCallback callback)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                AnnotateResult _result;
                try {
                    _data.writeInterfaceToken("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    if (inputBitmap != null) {
                        _data.writeInt(1);
                        inputBitmap.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (feature != null) {
                        _data.writeInt(1);
                        feature.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Image detection uses the same layout as face detection; only the transaction
                    // code differs.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(IHwVisionService.Stub.TRANSACTION_visionDetectImage, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = AnnotateResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public AnnotateResult visionDetectTexts(Bitmap inputBitmap, Feature feature, IVisionCallback callback)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                AnnotateResult _result;
                try {
                    _data.writeInterfaceToken("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    if (inputBitmap != null) {
                        _data.writeInt(1);
                        inputBitmap.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (feature != null) {
                        _data.writeInt(1);
                        feature.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // TextDetector.detect calls this with its bitmap, a feature holding the JSON
                    // configuration, and the caller's callback.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(IHwVisionService.Stub.TRANSACTION_visionDetectTexts, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = AnnotateResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public AnnotateResult visionDetectBarcode(Bitmap inputBitmap, Feature feature, IVisionCallback callback)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                AnnotateResult _result;
                try {
                    _data.writeInterfaceToken("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    if (inputBitmap != null) {
                        _data.writeInt(1);
                        inputBitmap.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (feature != null) {
                        _data.writeInt(1);
                        feature.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Barcode detection sends the same three fields as the other single-bitmap
                    // calls, under its own code.
                    this.mRemote.transact(IHwVisionService.Stub.TRANSACTION_visionDetectBarcode, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = AnnotateResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public AnnotateResult visionMultiDetect(Bitmap inputBitmap, Feature feature, IVisionCallback callback)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                AnnotateResult _result;
                try {
                    _data.writeInterfaceToken("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    if (inputBitmap != null) {
                        _data.writeInt(1);
                        inputBitmap.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (feature != null) {
                        _data.writeInt(1);
                        feature.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Multi-detect reuses the single-bitmap layout under its own code.
                    this.mRemote.transact(IHwVisionService.Stub.TRANSACTION_visionMultiDetect, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = AnnotateResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public AnnotateResult videoDetectLabels(String videoId, Feature feature, IVisionCallback callback)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                AnnotateResult _result;
                try {
                    _data.writeInterfaceToken("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    // The identifier is written first and without a flag, because writeString
                    // already encodes null.
                    _data.writeString(videoId);
                    if (feature != null) {
                        _data.writeInt(1);
                        feature.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(IHwVisionService.Stub.TRANSACTION_videoDetectLabels, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = AnnotateResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean startEngine(int forceStart) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    // The flag value is written as given, and the stub reads it back as the same
                    // int.
                    _data.writeInt(forceStart);
                    this.mRemote.transact(IHwVisionService.Stub.TRANSACTION_startEngine, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero reply counts as true, which matches the 1 that the stub writes
                    // for true.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean stopEngine(int forceStop) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("com.huawei.hiai.vision.visionkit.IHwVisionService");
                    _data.writeInt(forceStop);
                    this.mRemote.transact(IHwVisionService.Stub.TRANSACTION_stopEngine, _data, _reply, 0);
                    _reply.readException();
                    // Decoded the same way as startEngine, with any non-zero reply read as true.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }
}
