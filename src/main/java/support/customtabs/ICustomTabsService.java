/*
 * Declares a binder interface with two calls and a client-side Proxy that sends them to a remote
 * IBinder. Each Proxy method obtains a request and a reply Parcel, writes the interface descriptor
 * token and its argument, sends a blocking transaction with its own code, rethrows any remote
 * exception from the reply, reads an int as the boolean result, and recycles both parcels.
 */
package support.customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICustomTabsService extends IInterface {

    boolean newSession(ICustomTabsCallback callback) throws RemoteException;

    boolean b3(long param) throws RemoteException;

    abstract class Stub extends Binder implements ICustomTabsService {

        public static final int m = 0;

        public static class Proxy implements ICustomTabsService {

            public IBinder m;

            /**
             * The binder passed in is stored as it is and returned by asBinder, so every call goes
             * through this one remote object.
             */
            public Proxy(IBinder m) {
                this.m = m;
            }

            @Override
            public IBinder asBinder() {
                return m;
            }

            @Override
            public boolean b3(long param) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(param);
                    // Transaction code 2 with flags 0 is a blocking two-way call; the remote side
                    // has to read the token and then a long, in this order.
                    m.transact(2, data, reply, 0);
                    reply.readException();
                    // Any nonzero int counts as true and zero as false.
                    status = reply.readInt() != 0 ? true : false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return status;
            }

            @Override
            public boolean newSession(ICustomTabsCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // The callback is cast to its Stub so that its binder can be written; a
                    // callback that is not a Stub throws ClassCastException before the
                    // transaction, and the parcels are still recycled.
                    data.writeStrongBinder((ICustomTabsCallback.Stub) callback);
                    m.transact(3, data, reply, 0);
                    reply.readException();
                    status = reply.readInt() != 0 ? true : false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return status;
            }
        }
    }
}
