/*
 * Maps permission names to the string-resource id of their group's display name, using a table
 * filled once when the class loads. getPermissionGroups looks a permission up and resolves the id
 * through the given Context. It returns a list of zero or one name. Preloader keeps only the first
 * element, so this single-name result is what every PermissionEntry.groupName holds.
 */
package model;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apppermission.permissionmenager.slowpin.R;

/**
 * Maps the platform's dangerous permissions to the display names of their groups, the
 * permission_name_* strings that the permission screens store and compare.
 */
public class PermissionGroups {
    /**
     * Stores resource ids, not text, so names are resolved in the current locale at lookup time.
     * Ten groups are registered below.
     */
    private static final Map<String, Integer> groupOf = new HashMap<>();

    static {
        add(R.string.permission_name_calendar, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        add(R.string.permission_name_camera, Manifest.permission.CAMERA);
        add(R.string.permission_name_contacts, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        add(R.string.permission_name_accounts, Manifest.permission.GET_ACCOUNTS);
        // Three location permissions share one group, so an app requesting both fine and coarse
        // location gets two entries with the same name.
        add(R.string.permission_name_location, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        add(R.string.permission_name_microphone, Manifest.permission.RECORD_AUDIO);
        add(R.string.permission_name_phone, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP,
                Manifest.permission.PROCESS_OUTGOING_CALLS);
        add(R.string.permission_name_sensors, Manifest.permission.BODY_SENSORS);
        add(R.string.permission_name_sms, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS);
        add(R.string.permission_name_storage, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A later put for the same permission overwrites the earlier one, so a permission listed under
     * two groups keeps only the last.
     */
    private static void add(int groupName, String... permissions) {
        for (String permission : permissions) {
            groupOf.put(permission, groupName);
        }
    }

    /**
     * The display names of the groups the permission belongs to; empty for a permission of no
     * group, such as INTERNET.
     */
    public static List<String> getPermissionGroups(Context context, String permission) {
        // A new list on each call, so callers may change it.
        List<String> groups = new ArrayList<>();
        // Any permission not registered above, whether spelled differently or custom, returns null
        // here and produces an empty list.
        Integer groupName = groupOf.get(permission);
        if (groupName != null) {
            groups.add(context.getString(groupName));
        }
        return groups;
    }
}
