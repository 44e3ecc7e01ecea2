/*
 * Test base that gives every screen test the same device before each test: it registers three
 * permissions with the shadow package manager, then installs four packages through install().
 * Subclasses open screens with start(), act with click() and read results with text(),
 * assertStarted() and rows(). Each of these helpers ends on idle(), which drains the paused main
 * looper; because AsyncTasks run inline, their results only reach the screen at that point.
 */
package apppermission.permissionmenager.slowpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Installs three user apps (READ_CONTACTS granted and WRITE_CONTACTS, CAMERA not granted, none)
 * and a system app, and starts screens as the app does. The app itself is a fourth user app.
 * CAMERA is dangerous with the instant flag, as the platform defines it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenHarness {
    protected static final long INSTALLED = 1700000000000L;
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installApps() {
        // Fixing the default zone to UTC makes any time formatted from INSTALLED come out the same
        // on every host.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // AsyncTasks run on the calling thread; their results reach the screens through idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (String name : new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CAMERA}) {
            PermissionInfo permission = new PermissionInfo();
            permission.name = name;
            // CAMERA gets DANGEROUS | FLAG_INSTANT and the two contacts permissions get DANGEROUS
            // alone.
            permission.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS
                    | (name.equals(Manifest.permission.CAMERA) ? PermissionInfo.PROTECTION_FLAG_INSTANT : 0);
            // Registers the info under each name, so package-manager lookups of these permissions
            // return the protection level set above.
            shadowOf(app.getPackageManager()).addPermissionInfo(permission);
        }
        install("com.example.contacts", "Contacts App", 0, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        install("com.example.camera", "Camera App", 0, Manifest.permission.CAMERA);
        install("com.example.plain", "Plain App", 0);
        install("com.example.system", "System App", ApplicationInfo.FLAG_SYSTEM);
    }

    /**
     * Of the permissions, READ_CONTACTS alone is granted.
     */
    protected void install(String name, String label, int flags, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "2.1";
        info.firstInstallTime = INSTALLED;
        // 86400000 ms is 24 hours, so each app shows its last update exactly one day after its
        // first install.
        info.lastUpdateTime = INSTALLED + 86400000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // With no permissions, requestedPermissions stays null, as for Plain App and System App.
        if (permissions.length > 0) {
            info.requestedPermissions = permissions;
            info.requestedPermissionsFlags = new int[permissions.length];
            // Only index 0 can ever be granted, and only when it is READ_CONTACTS: Contacts App
            // gets flags [GRANTED, 0] and Camera App gets [0].
            info.requestedPermissionsFlags[0] = permissions[0].equals(Manifest.permission.READ_CONTACTS) ? PackageInfo.REQUESTED_PERMISSION_GRANTED : 0;
        }
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    protected <T extends Activity> T start(Class<T> type) {
        // The default intent targets the activity class itself, with no extras.
        return start(type, new Intent(app, type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, and idle() then
        // runs the work those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The main looper is paused, so posted work runs only when this runs everything queued so far.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the click lets work posted by the click handler finish before the caller
     * asserts.
     */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each call takes the next intent off the shadow's queue, so consecutive calls check
     * consecutive starts. It checks the full class name and fails with a message if nothing was
     * started.
     */
    protected static Intent assertStarted(Class<?> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The row views of a list after a layout pass.
     */
    protected static List<View> rowViews(RecyclerView list) {
        // Without an exact measure and layout pass the RecyclerView attaches no children. With 480
        // by 4000 px, only rows that fit in that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Each row's texts, joined by " | ".
     */
    protected static List<String> rows(Activity activity, int listId) {
        List<String> rows = new ArrayList<>();
        for (View row : rowViews(activity.findViewById(listId))) {
            List<String> texts = new ArrayList<>();
            collectTexts(row, texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /**
     * Walks the tree depth-first in child order. A TextView, including subclasses such as buttons
     * and check boxes, adds its text, even when empty. Other leaves, such as images, add nothing.
     * For example, a row holding "Camera App" and "1" gives "Camera App | 1".
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
