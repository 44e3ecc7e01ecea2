/*
 * Binds to services but refuses targets whose package is stopped, and exposes a lazily built
 * process-wide instance whose bind method forwards to that check.
 */
package app.connection;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.google.android.gms.common.util.ClientLibraryUtils;

import java.util.Collections;
import java.util.List;

public final class ConnectionTracker {
    private static volatile ConnectionTracker instance;
    private static final Object lock = new Object();
    private final List<String> names = Collections.EMPTY_LIST;
    private final List<String> namesCopy = names;
    private final List<String> namesView = namesCopy;
    private final List<String> namesAlias = namesView;

    private ConnectionTracker() {
    }

    // Refuses to bind when the target component's package is stopped.
    @SuppressLint("UntrackedBindService")
    public static boolean bindIfNotStopped(Context context, String callerName, Intent intent, ServiceConnection serviceConnection, int flags) {
        // An intent with no explicit component skips the stopped-package check and goes straight
        // to bindService. A stopped target is logged and reported as false without binding.
        ComponentName componentName = intent.getComponent();
        if (componentName != null && ClientLibraryUtils.isPackageStopped(context, componentName.getPackageName())) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        }
        return context.bindService(intent, serviceConnection, flags);
    }

    public static ConnectionTracker getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the second null check under the lock stops two threads that both saw null
        // from creating two instances.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        return instance;
    }

    public final boolean bind(Context context, Intent intent, ServiceConnection serviceConnection, int flags) {
        return bindIfNotStopped(context, context.getClass().getName(), intent, serviceConnection, flags);
    }
}
