/*
 * Lets a result callback cross a Parcel. Writing an instance puts a binder for it into the parcel,
 * and reading one back through CREATOR gives an instance that holds a proxy for that binder. When
 * the remote side calls send on the stub, the result reaches deliverResult: it is posted to
 * handler when one is set, and run on the calling binder thread otherwise.
 */
package app.callback;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.IResultReceiver;

@SuppressLint("BanParcelableUsage")
public class CallbackReceiver implements Parcelable {

    IResultReceiver binder;
    final boolean detached;
    final Handler handler;

    public static final Creator<CallbackReceiver> CREATOR = new Creator<CallbackReceiver>() {
        @Override
        public CallbackReceiver createFromParcel(Parcel parcel) {
            return new CallbackReceiver(parcel);
        }

        @Override
        public CallbackReceiver[] newArray(int size) {
            return new CallbackReceiver[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Empty here, so results delivered to an instance that does not override it are dropped.
     */
    protected void deliverResult(int resultCode, Bundle resultData) {
    }

    CallbackReceiver(Parcel parcel) {
        detached = false;
        handler = null;
        // Read-back copies have no handler and are not detached; only binder links them to the
        // writer's stub.
        binder = IResultReceiver.Stub.asInterface(parcel.readStrongBinder());
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Locked so two threads writing at once share one stub instead of each making its own.
        synchronized (this) {
            if (binder == null) {
                binder = new CallbackStub();
            }
            parcel.writeStrongBinder(binder.asBinder());
        }
    }

    class CallbackRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        CallbackRunnable(int i, Bundle bundle) {
            resultCode = i;
            resultData = bundle;
        }

        public void run() {
            deliverResult(resultCode, resultData);
        }
    }

    class CallbackStub extends IResultReceiver.Stub {
        CallbackStub() {
        }

        @Override
        public void send(int resultCode, Bundle resultData) {
            Handler handler = CallbackReceiver.this.handler;
            if (handler != null) {
                handler.post(new CallbackRunnable(resultCode, resultData));
            } else {
                deliverResult(resultCode, resultData);
            }
        }
    }

}
