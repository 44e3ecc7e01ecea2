package apppermission.permissionmenager.slowpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;

import apppermission.permissionmenager.slowpin.AppUI.AppApkInfoActivity;
import apppermission.permissionmenager.slowpin.AppUI.AppState;

/**
 * Job 13: one app's permission groups, and the way into its system settings page.
 */
public class AppInfoTest extends ScreenHarness {

    private AppApkInfoActivity open(String packageName) throws PackageManager.NameNotFoundException {
        AppState.currentPackage = app.getPackageManager().getPackageInfo(packageName, 0);
        return start(AppApkInfoActivity.class);
    }

    @Test
    public void showsGroupsWithGrantStateAndOpensSettings() throws Exception {
        AppApkInfoActivity camera = open("com.example.camera");
        assertEquals(List.of("Camera | Not granted"), rows(camera, R.id.permision_recycler_view));

        AppApkInfoActivity info = open("com.example.contacts");
        assertEquals("Contacts App", text(info, R.id.appname_tv));
        assertEquals("Version:2.1", text(info, R.id.version_tv));
        assertNotNull(((ImageView) info.findViewById(R.id.icon_iv)).getDrawable());
        assertEquals(View.GONE, info.findViewById(R.id.notext).getVisibility());
        assertEquals(List.of("Contacts | Granted"), rows(info, R.id.permision_recycler_view));

        rowViews(info.findViewById(R.id.permision_recycler_view)).get(0).performClick();
        Intent settings = Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.example.contacts"), settings.getData());
    }

    @Test
    public void packageWithoutGroupedPermissionShowsEmptyText() throws Exception {
        AppApkInfoActivity info = open("com.example.plain");
        assertEquals(View.VISIBLE, info.findViewById(R.id.notext).getVisibility());
    }
}
