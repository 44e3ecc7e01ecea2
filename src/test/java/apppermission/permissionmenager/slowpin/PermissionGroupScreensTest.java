/*
 * Checks that the Contacts card on the permission-groups screen stores the group name and then,
 * after a delay, opens the screen for that group. That screen shows the group's name, its icon and
 * the apps with that group.
 */
package apppermission.permissionmenager.slowpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import apppermission.permissionmenager.slowpin.AppUI.AllPermissionListActivity;
import apppermission.permissionmenager.slowpin.AppUI.AppState;
import apppermission.permissionmenager.slowpin.AppUI.Perticular_permission_App_Activity;
import data.Preloader;

/**
 * A permission-group card opens the list of the apps of that group.
 */
public class PermissionGroupScreensTest extends ScreenHarness {

    @Test
    public void contactsCardListsEachContactsAppOnce() {
        Preloader.preload(app);
        AllPermissionListActivity groups = start(AllPermissionListActivity.class);
        click(groups, R.id.menu_contact_card_view);
        // The click stores the group's display name in AppState.searchQuery, which the next screen
        // reads.
        assertEquals("Contacts", AppState.searchQuery);
        assertNull(shadowOf(groups).getNextStartedActivity());
        // The next screen starts only after two seconds of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Perticular_permission_App_Activity apps = start(Perticular_permission_App_Activity.class,
                assertStarted(Perticular_permission_App_Activity.class, groups));
        assertEquals("Contacts", text(apps, R.id.per_name_txt));
        ImageView icon = apps.findViewById(R.id.per_img);
        assertEquals(R.drawable.contact, shadowOf(icon.getBackground()).getCreatedFromResId());
        // Contacts App holds two Contacts entries but must appear as a single row.
        assertEquals(List.of("Contacts App"), rows(apps, R.id.allapp_recycler_view));
    }
}
