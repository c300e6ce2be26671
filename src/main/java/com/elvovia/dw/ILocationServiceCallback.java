/*
 * Defines the reverse-direction binder interface, with the single call requestLocation, through
 * which the location service can reach back into its client. The client subclasses Stub and passes
 * it to ILocationService.registerCallback. The service side rebuilds it with asInterface and calls
 * requestLocation. The Proxy packs that call into a transaction, which Stub.onTransact turns back
 * into a call on the client's implementation.
 */
package com.elvovia.dw;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILocationServiceCallback extends IInterface
{
    public static abstract class Stub extends android.os.Binder implements ILocationServiceCallback
    {
        private static class Proxy implements ILocationServiceCallback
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
            /**
             * Blocks the caller until the client's requestLocation has returned, and rethrows
             * through readException any exception written into the reply.
             */
            public void requestLocation() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_requestLocation, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Must match the string used by the other process, since enforceInterface compares
         * incoming tokens with it.
         */
        private static final String DESCRIPTOR = "com.elvovia.dw.ILocationServiceCallback";
        /**
         * The only transaction code of this interface.
         */
        static final int TRANSACTION_requestLocation = IBinder.FIRST_CALL_TRANSACTION + 0;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.elvovia.dw.ILocationServiceCallback interface,
         * generating a proxy if needed.
         */
        public static com.elvovia.dw.ILocationServiceCallback asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // When the callback lives in the caller's process, this yields the Stub itself, so
            // requestLocation runs directly on the calling thread.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.elvovia.dw.ILocationServiceCallback))) {
                return ((com.elvovia.dw.ILocationServiceCallback)iin);
            }
            return new com.elvovia.dw.ILocationServiceCallback.Stub.Proxy(obj);
        }

        @Override public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_requestLocation: {
                    data.enforceInterface(DESCRIPTOR);
                    this.requestLocation();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }

    }
    public void requestLocation() throws RemoteException;

}
