/*
 * Robolectric test of PermissionGroups.getPermissionGroups. One permission from each of five
 * groups maps to a single-element list with that group's name, and a permission outside every
 * group maps to an empty list.
 */
package model;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionGroupsTest {

    @Test
    public void groupedPermissionsGiveTheirGroupsNameAndOthersNone() {
        // The Robolectric application supplies the context that getPermissionGroups is called
        // with.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(List.of("Contacts"), PermissionGroups.getPermissionGroups(context, Manifest.permission.WRITE_CONTACTS));
        assertEquals(List.of("SMS"), PermissionGroups.getPermissionGroups(context, Manifest.permission.RECEIVE_MMS));
        assertEquals(List.of("Telephone"), PermissionGroups.getPermissionGroups(context, Manifest.permission.READ_CALL_LOG));
        assertEquals(List.of("Storage"), PermissionGroups.getPermissionGroups(context, Manifest.permission.READ_EXTERNAL_STORAGE));
        assertEquals(List.of("Location"), PermissionGroups.getPermissionGroups(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION));
        // A permission in no group yields an empty list rather than null.
        assertEquals(List.of(), PermissionGroups.getPermissionGroups(context, Manifest.permission.INTERNET));
    }
}
