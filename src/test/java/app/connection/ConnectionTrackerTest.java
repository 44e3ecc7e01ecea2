/*
 * Installs two fake packages through Robolectric's shadow package manager, one flagged
 * FLAG_STOPPED and one not. It then checks ConnectionTracker.bind three times on one tracker. A
 * component intent into the stopped package is refused and logged. A component intent into the
 * running package binds. An intent that names only an action and package binds even though that
 * package is stopped.
 */
package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A no-op connection; the test counts only the bound connections the shadow records.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Only applicationInfo.flags varies between the two packages, so the stopped state comes from
     * FLAG_STOPPED there.
     */
    private void install(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void bindRefusesStoppedPackageOnlyWhenIntentNamesComponent() {
        install("com.example.stopped", ApplicationInfo.FLAG_STOPPED);
        install("com.example.running", 0);
        // The same tracker is used for all three binds, so the bound counts add up: 0, then 1,
        // then 2.
        ConnectionTracker tracker = ConnectionTracker.getInstance();

        Intent stopped = new Intent().setComponent(new ComponentName("com.example.stopped", "com.example.Service"));
        assertFalse(tracker.bind(app, stopped, connection, Context.BIND_AUTO_CREATE));
        // Zero bound connections shows that the refusal happens before any bind reaches the
        // context.
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
        // The refusal must be the first entry logged under the ConnectionTracker tag.
        assertEquals("Attempted to bind to a service in a STOPPED package.", ShadowLog.getLogsForTag("ConnectionTracker").get(0).msg);

        Intent running = new Intent().setComponent(new ComponentName("com.example.running", "com.example.Service"));
        assertTrue(tracker.bind(app, running, connection, Context.BIND_AUTO_CREATE));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        // No component: the stopped-package check is skipped.
        Intent noComponent = new Intent("com.example.ACTION").setPackage("com.example.stopped");
        // Here setPackage names the stopped package, yet bind returns true and the count rises to
        // 2.
        assertTrue(tracker.bind(app, noComponent, connection, Context.BIND_AUTO_CREATE));
        assertEquals(2, shadowOf(app).getBoundServiceConnections().size());
    }
}
