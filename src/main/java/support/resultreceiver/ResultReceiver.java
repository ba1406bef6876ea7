/*
 * Wraps an IResultReceiver binder so it can travel inside a Parcel. Reading resolves the binder to
 * the in-process object or to a proxy, and writing creates a local receiver on first use, under a
 * lock, then writes its binder.
 */
package support.resultreceiver;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder of an {@link IResultReceiver} binder.
 */
public class ResultReceiver implements Parcelable {

    public static final Parcelable.Creator<ResultReceiver> CREATOR =
            new Parcelable.Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel source) {
            return new ResultReceiver(source);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };

    public IResultReceiver mReceiver;

    public ResultReceiver(Parcel in) {
        IBinder binder = in.readStrongBinder();
        IResultReceiver receiver;
        // A null binder in the parcel leaves mReceiver null; a later writeToParcel replaces it
        // with a new local receiver.
        if (binder == null) {
            receiver = null;
        } else {
            // Use the local implementation when the binder belongs to this process
            IInterface local = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            // queryLocalInterface returns an object only when the binder lives in this process and
            // was registered under that descriptor; otherwise calls go through the proxy.
            receiver = local != null && local instanceof IResultReceiver
                    ? (IResultReceiver) local : new IResultReceiver.Stub.Proxy(binder);
        }
        mReceiver = receiver;
    }

    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The lock means concurrent writes create at most one local receiver, so every parcel
        // written from this object carries the same binder.
        synchronized (this) {
            if (mReceiver == null) {
                mReceiver = new MyResultReceiver();
            }
            out.writeStrongBinder(mReceiver.asBinder());
        }
    }

    public class MyResultReceiver extends IResultReceiver.Stub {
    }

}
