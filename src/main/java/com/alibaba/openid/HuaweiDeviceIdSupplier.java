/*
 * Fetches a device advertising identifier by binding to a service in another package and making
 * raw binder calls to it. getOAID binds with an AdvertisingConnection, which passes the IBinder
 * from the connect callback to the waiting caller through a one-slot queue. The caller then wraps
 * that binder in AdvertisingInterface, whose calls write the interface token and transact with a
 * fixed code. The service is unbound whether or not the call succeeds, and any failure yields
 * null. getOAID must run off the main thread, because it waits for a callback that Android
 * delivers on the main thread.
 */
package com.alibaba.openid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;

import p.r.o.x.y.PrivacyApi;

class HuaweiDeviceIdSupplier implements IDeviceIdSupplier {

    /**
     * Written as the interface token before each transaction, so it must match the descriptor the
     * remote service checks.
     */
    private static final String serviceDescriptor = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
    /**
     * These transaction codes select which remote method runs.
     */
    private static final int getOaidTransactionCode = 1;
    private static final int trackLimitedTransactionCode = 2;
    private final static class AdvertisingInterface implements IInterface {

        private IBinder binder;

        public AdvertisingInterface(IBinder pBinder){
            binder = pBinder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        public String getOaid() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;

            try {
                data.writeInterfaceToken(serviceDescriptor);
                binder.transact(getOaidTransactionCode, data, reply, 0);
                // Rethrows an exception reported by the remote side before the result is read, so
                // a failed call never returns a partial value.
                reply.readException();
                id = reply.readString();
            } finally {
                // Recycling in finally returns both parcels to the pool even when the transaction
                // throws.
                reply.recycle();
                data.recycle();
            }

            return id;
        }

        public boolean isOaidTrackLimited() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean limited;

            try {
                data.writeInterfaceToken(serviceDescriptor);
                binder.transact(trackLimitedTransactionCode, data, reply, 0);
                reply.readException();
                // Any nonzero int counts as limited.
                limited = (0 != reply.readInt());
            } finally {
                reply.recycle();
                data.recycle();
            }

            return limited;
        }
    }

    private final static class AdvertisingConnection implements ServiceConnection{

        boolean retrieved = false;
        /**
         * Capacity 1 holds the single binder from onServiceConnected until getBinder takes it.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (InterruptedException e) {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        // Blocks until the service is connected; may only be called once.
        public IBinder getBinder() throws InterruptedException {
            if (this.retrieved) {
                throw new IllegalStateException();
            }
            this.retrieved = true;
            // Blocks until onServiceConnected has put the binder.
            return this.binderQueue.take();
        }
    }

    @Override
    public String getOAID(Context context) {
        final String action = "com.uodis.opendevice.OPENIDS_SERVICE";
        String id = null;
        AdvertisingConnection connection = new AdvertisingConnection();
        Intent intent = new Intent(action);
        intent.setPackage("com.huawei.hwid");
        // Runs once; the break jumps straight to the return and leaves id null.
        do {
            // If binding fails, nothing was bound, so no unbind is needed and null is returned.
            if (PrivacyApi.bindService(context, intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    AdvertisingInterface advertisingInterface = new AdvertisingInterface(connection.getBinder());
                    id = advertisingInterface.getOaid();
                } catch (Exception e) {
                    break;
                } finally {
                    // Runs after both success and failure, releasing the binding before the break
                    // or the return.
                    context.unbindService(connection);
                }
            }
        } while (false);
        return id;
    }
}
