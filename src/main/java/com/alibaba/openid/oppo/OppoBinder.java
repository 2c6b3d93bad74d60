/*
 * Implements both sides of a Binder call interface whose single call, query, takes three strings
 * and returns one. asInterface wraps a remote IBinder in the OppoFace proxy. The proxy marshals
 * the interface token and the three arguments, sends TRANSACTION_query, and reads back an
 * exception marker and a string. On the service side, onTransact unmarshals in the same order and
 * calls the subclass's query. Both sides must agree on DESCRIPTOR and on the argument order, or
 * enforceInterface rejects the call or the strings land in the wrong parameters.
 */
package com.alibaba.openid.oppo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

abstract class OppoBinder extends Binder implements OppoIInterface {

    private static final String DESCRIPTOR = "com.heytap.openid.IOpenID";

    static final int TRANSACTION_query = IBinder.FIRST_CALL_TRANSACTION;

    static class OppoFace implements OppoIInterface {
        private IBinder binder;

        public OppoFace(IBinder mBinder) {
            this.binder = mBinder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        @Override
        public String query(String pkgName, String signature, String type) {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            // Returned unchanged when marshalling, the transaction or readException throws, so
            // callers get an empty string instead of an exception.
            String _result = "";
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeString(pkgName);
                _data.writeString(signature);
                _data.writeString(type);
                binder.transact(TRANSACTION_query, _data, _reply, 0);
                // Must come before readString because the service writes its exception status
                // ahead of the result; a recorded remote exception is rethrown here and ends in
                // the catch below.
                _reply.readException();
                _result = _reply.readString();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // Both parcels come from the shared pool via obtain and go back to it on every
                // path, including failures.
                _reply.recycle();
                _data.recycle();
            }
            return _result;
        }

    }

    public static OppoIInterface asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }

        // When the binder lives in this process, its local implementation is returned directly, so
        // calls skip marshalling.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof OppoIInterface) {
            return (OppoIInterface) iin;
        }

        return new OppoFace(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        boolean result = true;
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                break;
            case TRANSACTION_query:
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                String _arg2 = data.readString();
                String _result = query(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeString(_result);
                break;
            default:
                try {
                    // Unknown codes go to Binder's default handling; if that throws, the exception
                    // is swallowed and result stays true.
                    result = super.onTransact(code, data, reply, flags);
                } catch (Exception e) {
                }
                break;
        }
        return result;
    }
}
