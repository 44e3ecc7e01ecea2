/*
 * Covers the four app lists. The installed list shows user apps and opens the info screen on a
 * click. The system list shows only the system app. The high- and low-risk lists split the user
 * apps, and the help dialog of the high-risk list explains the split. The risk screens are started
 * after Preloader.preload, which fills the AppState entries they are built from.
 */
package apppermission.permissionmenager.slowpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import apppermission.permissionmenager.slowpin.AppUI.AppApkInfoActivity;
import apppermission.permissionmenager.slowpin.AppUI.AppState;
import apppermission.permissionmenager.slowpin.AppUI.HighRiskyAppActivity;
import apppermission.permissionmenager.slowpin.AppUI.InstallApps_Acticvity;
import apppermission.permissionmenager.slowpin.AppUI.LowRiskyAppActivity;
import apppermission.permissionmenager.slowpin.AppUI.SystemApps_Acticvity;
import data.Preloader;

/**
 * The installed, system, high-risk and low-risk app lists.
 */
public class AppListsTest extends ScreenHarness {

    /**
     * A row reads "name | field | ...", so its name is the text before the first " | " separator.
     */
    private static List<String> names(List<String> rows) {
        List<String> names = new ArrayList<>();
        for (String row : rows) {
            names.add(row.split(" \\| ")[0]);
        }
        return names;
    }

    @Test
    public void installedAppsShowUserAppsAndOpenAppInfo() {
        InstallApps_Acticvity list = start(InstallApps_Acticvity.class);
        List<String> rows = rows(list, R.id.apps_recyclerview);
        // Passing rows.toString() as the failure message prints every row when the expected one is
        // missing.
        assertTrue(rows.toString(), rows.contains("Contacts App | Version: 2.1 | Installed: 14-11-2023 22:13 | Updated: 15-11-2023 22:13"));
        assertTrue(names(rows).containsAll(List.of("Camera App", "Plain App")));
        assertFalse(names(rows).contains("System App"));
        assertEquals(View.GONE, list.findViewById(R.id.notext).getVisibility());

        // The click finds its row by name because the list order is not asserted.
        rowViews(list.findViewById(R.id.apps_recyclerview)).get(names(rows).indexOf("Camera App")).performClick();
        assertStarted(AppApkInfoActivity.class, list);
        // Clicking sets AppState.currentPackage to the row's package before the info screen
        // starts.
        assertEquals("com.example.camera", AppState.currentPackage.packageName);
    }

    @Test
    public void systemAppsShowOnlySystemApps() {
        SystemApps_Acticvity list = start(SystemApps_Acticvity.class);
        // Exactly one row, so no user app may leak into the system list.
        assertEquals(List.of("System App"), names(rows(list, R.id.apps_recyclerview)));
    }

    @Test
    public void highRiskShowsContactsAppAndExplainsItself() {
        Preloader.preload(app);
        HighRiskyAppActivity list = start(HighRiskyAppActivity.class);
        // Contacts App is the only app with a Contacts entry, and it is the only high-risk row.
        assertEquals(List.of("Contacts App"), names(rows(list, R.id.allapp_recycler_view)));
        assertEquals(View.GONE, list.findViewById(R.id.notext).getVisibility());

        click(list, R.id.img_help);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.dialog_conform_txt_message)).getText().toString();
        // The message names the groups that make an app high risk.
        assertTrue(message.contains("Contacts, SMS, Telephone or Storage"));
        // The yes button dismisses the dialog.
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lowRiskShowsTheOtherUserApps() {
        Preloader.preload(app);
        LowRiskyAppActivity list = start(LowRiskyAppActivity.class);
        List<String> names = names(rows(list, R.id.allapp_recycler_view));
        assertTrue(names.containsAll(List.of("Camera App", "Plain App")));
        // Low risk is the user apps minus the high-risk ones; system apps appear in neither list.
        assertFalse(names.contains("Contacts App"));
        assertFalse(names.contains("System App"));
    }
}
