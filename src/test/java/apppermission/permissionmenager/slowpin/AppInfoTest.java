/*
 * Drives AppApkInfoActivity, the screen that lists one app's permission groups. Each test puts a
 * PackageInfo into AppState.currentPackage before starting the screen, because the screen reads
 * its package from there. Rows are compared as "group | state" strings. The tests also check the
 * red colour of a dangerous group, the empty-text view, the settings intent a row click sends, and
 * rebuilding from saved state after the static is cleared.
 */
package apppermission.permissionmenager.slowpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import apppermission.permissionmenager.slowpin.AppUI.AppApkInfoActivity;
import apppermission.permissionmenager.slowpin.AppUI.AppState;

/**
 * One app's permission groups, and the way into its system settings page.
 */
public class AppInfoTest extends ScreenHarness {

    private AppApkInfoActivity open(String packageName) throws PackageManager.NameNotFoundException {
        // Flags 0 request no extra package data.
        AppState.currentPackage = app.getPackageManager().getPackageInfo(packageName, 0);
        return start(AppApkInfoActivity.class);
    }

    @Test
    public void showsGroupsWithGrantStateAndOpensSettings() throws Exception {
        AppApkInfoActivity camera = open("com.example.camera");
        assertEquals(List.of("Camera | Not granted"), rows(camera, R.id.permision_recycler_view));
        View cameraRow = rowViews(camera.findViewById(R.id.permision_recycler_view)).get(0);
        // Camera is treated as dangerous, so its group text is red.
        assertEquals(Color.RED, ((TextView) cameraRow.findViewById(R.id.permission_group)).getCurrentTextColor());

        AppApkInfoActivity info = open("com.example.contacts");
        assertEquals("Contacts App", text(info, R.id.appname_tv));
        // This screen writes "Version:" with no space, unlike the app list rows, which use
        // "Version: ".
        assertEquals("Version:2.1", text(info, R.id.version_tv));
        assertNotNull(((ImageView) info.findViewById(R.id.icon_iv)).getDrawable());
        // The empty-text view is hidden while at least one row exists.
        assertEquals(View.GONE, info.findViewById(R.id.notext).getVisibility());
        assertEquals(List.of("Contacts | Granted"), rows(info, R.id.permision_recycler_view));

        rowViews(info.findViewById(R.id.permision_recycler_view)).get(0).performClick();
        Intent settings = Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is aimed at the app through a package: URI, here
        // "package:com.example.contacts".
        assertEquals(Uri.parse("package:com.example.contacts"), settings.getData());
    }

    @Test
    public void packageWithoutGroupedPermissionShowsEmptyText() throws Exception {
        AppApkInfoActivity info = open("com.example.plain");
        // com.example.plain requests no grouped permission, so there are no rows and the empty
        // text shows.
        assertEquals(View.VISIBLE, info.findViewById(R.id.notext).getVisibility());
    }

    @Test
    public void permissionTheSystemDoesNotDefineLeavesTheOtherRows() throws Exception {
        // The package requests background location and camera, yet only the Camera row is
        // expected, and background location must not drop it.
        install("com.example.background", "Background App", 0, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.CAMERA);
        AppApkInfoActivity info = open("com.example.background");
        assertEquals(List.of("Camera | Not granted"), rows(info, R.id.permision_recycler_view));
    }

    @Test
    public void recreatedAfterProcessRestartShowsTheSamePackage() throws Exception {
        AppState.currentPackage = app.getPackageManager().getPackageInfo("com.example.contacts", 0);
        ActivityController<AppApkInfoActivity> shown = Robolectric.buildActivity(AppApkInfoActivity.class).setup();
        Bundle saved = new Bundle();
        shown.saveInstanceState(saved);
        // Clearing the static stands in for a process restart, so the restored screen must take
        // its package from the saved Bundle alone.
        AppState.currentPackage = null;

        AppApkInfoActivity restored = Robolectric.buildActivity(AppApkInfoActivity.class).setup(saved).get();
        assertEquals("Contacts App", text(restored, R.id.appname_tv));
        assertEquals(List.of("Contacts | Granted"), rows(restored, R.id.permision_recycler_view));
    }
}
