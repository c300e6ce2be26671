/*
 * Defines a binder interface for four calls between processes: registering and unregistering a
 * callback, and starting and stopping a request. A client gets an instance through
 * Stub.asInterface. Inside the service's own process that is the Stub object itself; otherwise it
 * is a Proxy that packs each call into a Parcel and transacts it. On the service side,
 * Stub.onTransact checks the interface token, unpacks any callback binder and calls the matching
 * abstract method, which a Stub subclass implements. Client and service must agree on DESCRIPTOR
 * and on every transaction code.
 */
package com.elvovia.dw;

import android.os.IBinder;
import android.os.IInterface;

public interface ILocationService extends android.os.IInterface
{
    /**
     * Service-side base class: a subclass implements the four methods, and incoming transactions
     * reach them through onTransact.
     */
    public static abstract class Stub extends android.os.Binder implements com.elvovia.dw.ILocationService
    {
        /**
         * Client-side implementation that forwards each call across the binder held in mRemote.
         */
        private static class Proxy implements com.elvovia.dw.ILocationService
        {
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }
            public void registerCallback(com.elvovia.dw.ILocationServiceCallback callback) throws android.os.RemoteException
            {
                // Both parcels come from the system pool and go back in the finally block, even
                // when transact throws RemoteException.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token goes first so that enforceInterface on the receiving side can
                    // check it before any argument is read.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder; the receiving side reads null back
                    // and asInterface turns it into null, so the implementation gets null.
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    // Flags 0 makes the call synchronous: it blocks until the service's onTransact
                    // has returned and filled the reply.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows an exception that the service side wrote into the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public void startRequest() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_startRequest, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public void stopRequest() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopRequest, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public void unregisterCallback(com.elvovia.dw.ILocationServiceCallback callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Names the interface in every token and in queryLocalInterface, so it must be the same
         * string in client and service.
         */
        private static final java.lang.String DESCRIPTOR = "com.elvovia.dw.ILocationService";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION. Their order need not follow the method
         * order; what matters is that Proxy and onTransact use the same constant for each call.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startRequest = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopRequest = IBinder.FIRST_CALL_TRANSACTION + 3;
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns the
            // object itself. That lets asInterface skip the Proxy inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.elvovia.dw.ILocationService interface,
         * generating a proxy if needed.
         */
        public static com.elvovia.dw.ILocationService asInterface(android.os.IBinder obj)
        {
            // A null binder yields null rather than a Proxy.
            if ((obj==null)) {
                return null;
            }
            // In the same process this returns the Stub itself, so calls then run directly without
            // parcels. A remote binder returns null here and is wrapped in a Proxy below.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.elvovia.dw.ILocationService))) {
                return ((com.elvovia.dw.ILocationService)iin);
            }
            return new com.elvovia.dw.ILocationService.Stub.Proxy(obj);
        }

        @Override public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code) {
                // Answers the system's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    // Throws SecurityException when the token doesn't match DESCRIPTOR, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    com.elvovia.dw.ILocationServiceCallback callback;
                    // The received binder is wrapped by the callback interface's asInterface. If
                    // the caller shares this process, the result is the local callback object;
                    // otherwise it is a Proxy whose calls go back to the caller.
                    callback = com.elvovia.dw.ILocationServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(callback);
                    // Marks success so that the Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    com.elvovia.dw.ILocationServiceCallback callback;
                    callback = com.elvovia.dw.ILocationServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startRequest();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopRequest();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder.onTransact, which handles the built-in codes and returns
            // false for the rest.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * These four abstract methods are what a Stub subclass implements and what the Proxy forwards.
     */
    public void registerCallback(com.elvovia.dw.ILocationServiceCallback callback) throws android.os.RemoteException;

    public void startRequest() throws android.os.RemoteException;

    public void stopRequest() throws android.os.RemoteException;

    public void unregisterCallback(com.elvovia.dw.ILocationServiceCallback callback) throws android.os.RemoteException;
}
