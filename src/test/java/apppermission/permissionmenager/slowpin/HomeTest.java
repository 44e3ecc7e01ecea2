/*
 * Checks the home screen after a preload: its three counts, and that each of its five cards starts
 * the right screen. The high-risk card starts its screen only after a delay.
 */
package apppermission.permissionmenager.slowpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

import apppermission.permissionmenager.slowpin.AppUI.AllPermissionListActivity;
import apppermission.permissionmenager.slowpin.AppUI.AppState;
import apppermission.permissionmenager.slowpin.AppUI.HighRiskyAppActivity;
import apppermission.permissionmenager.slowpin.AppUI.HomeActivity;
import apppermission.permissionmenager.slowpin.AppUI.InstallApps_Acticvity;
import apppermission.permissionmenager.slowpin.AppUI.LowRiskyAppActivity;
import apppermission.permissionmenager.slowpin.AppUI.SystemApps_Acticvity;
import data.Preloader;

/**
 * The home screen's counts and its five buttons.
 */
public class HomeTest extends ScreenHarness {

    @Test
    public void showsCountsAndOpensEachScreen() {
        Preloader.preload(app);
        HomeActivity home = start(HomeActivity.class);
        // Four user apps and one system app, as preloaded. The permission count of 10 matches the
        // ten groups registered in PermissionGroups.
        assertEquals("4", text(home, R.id.installed_app_count_txt));
        assertEquals("1", text(home, R.id.system_app_count_txt));
        assertEquals("10", text(home, R.id.permission_app_count_txt));

        click(home, R.id.rel_install);
        assertStarted(InstallApps_Acticvity.class, home);
        click(home, R.id.rel_system);
        assertStarted(SystemApps_Acticvity.class, home);
        click(home, R.id.rel_all_per);
        assertStarted(AllPermissionListActivity.class, home);
        click(home, R.id.low_risk_apps);
        assertStarted(LowRiskyAppActivity.class, home);

        click(home, R.id.high_risk_apps);
        // Nothing starts at once; the high-risk screen appears only after two seconds of
        // main-looper time.
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertStarted(HighRiskyAppActivity.class, home);

        // A second home screen counts the high- and low-risk apps afresh.
        start(HomeActivity.class);
        // One high-risk app and three low-risk apps add up to the four user apps.
        assertEquals(1, AppState.highRiskCount);
        assertEquals(3, AppState.lowRiskCount);
    }
}
