/*
 * Finds the launcher activity from the manifest's launch intent and starts it. It checks the
 * version text, the AppState values the preload filled, and that the splash finishes and opens
 * SlowpinScreen. The entries are turned into sorted "label/group/package" strings so the assertion
 * does not depend on install order. The test finally repeats the preload to show that the list and
 * counts are replaced rather than added to.
 */
package apppermission.permissionmenager.slowpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apppermission.permissionmenager.slowpin.AppUI.AppState;
import apppermission.permissionmenager.slowpin.AppUI.SlowpinLaunch;
import apppermission.permissionmenager.slowpin.CompanyData.SlowpinScreen;
import data.Preloader;
import model.PermissionEntry;

/**
 * The launcher activity, its preload, and the start screen it opens. The README names this test
 * as the app's start command.
 */
public class LaunchTest extends ScreenHarness {

    @Test
    public void launcherShowsVersionPreloadsAndOpensStartScreen() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the launch intent, so the test follows whatever activity
        // the manifest declares.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(SlowpinLaunch.class, launcher);
        Activity splash = start(launcher, launch);
        assertEquals("Version : 1.0", text(splash, R.id.appversion));

        assertEquals(4, AppState.userAppCount);
        assertEquals(1, AppState.systemAppCount);
        assertNotNull(AppState.packageManager);
        // Contacts App appears twice because its two requested contacts permissions each map to
        // Contacts, giving one entry per permission. Three entries in all.
        assertEquals(List.of("Camera App/Camera/com.example.camera", "Contacts App/Contacts/com.example.contacts",
                "Contacts App/Contacts/com.example.contacts"), entries());

        // The splash finishes itself once it has started the next screen.
        assertTrue(splash.isFinishing());
        // assertStarted returns the intent it checked, and that intent starts the next screen.
        Activity screen = start(SlowpinScreen.class, assertStarted(SlowpinScreen.class, splash));
        // Prints one summary line of what the launch did.
        System.out.println(launcher.getSimpleName() + " showed \"" + text(splash, R.id.appversion) + "\", preloaded "
                + AppState.userAppCount + " user and " + AppState.systemAppCount + " system apps, and opened "
                + screen.getClass().getSimpleName());

        // A second run starts the list and the counts afresh.
        Preloader.preload(app);
        // Still 3 and 4, not 6 and 8, because a preload replaces the list and counts.
        assertEquals(3, AppState.appPermissions.size());
        assertEquals(4, AppState.userAppCount);
    }

    private static List<String> entries() {
        List<String> entries = new ArrayList<>();
        for (PermissionEntry entry : AppState.appPermissions) {
            // Every entry must carry a PackageInfo and an icon, and isUserApp is left false.
            assertTrue(entry.packageInfo != null && entry.icon != null && !entry.isUserApp);
            entries.add(entry.appLabel + "/" + entry.groupName + "/" + entry.packageName);
        }
        Collections.sort(entries);
        return entries;
    }
}
