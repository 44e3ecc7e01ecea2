package data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import apppermission.permissionmenager.slowpin.AppUI.AppState;
import model.PermissionEntry;
import model.PermissionGroups;

/**
 * Reads the installed packages once, off the main thread, and fills the AppState fields the
 * screens read: the package manager, the user and system app counts and one PermissionEntry per
 * grouped permission of each user app.
 */
public class Preloader {

    public static void preload(Context context) {
        PackageManager packageManager = context.getPackageManager();
        AppState.packageManager = packageManager;
        ArrayList<PermissionEntry> entries = new ArrayList<>();
        int userApps = 0;
        int systemApps = 0;
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                systemApps++;
                continue;
            }
            userApps++;
            if (packageInfo.requestedPermissions == null) {
                continue;
            }
            String appLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString().trim();
            Drawable icon = packageManager.getApplicationIcon(packageInfo.applicationInfo);
            for (String permission : packageInfo.requestedPermissions) {
                List<String> groups = PermissionGroups.getPermissionGroups(context, permission);
                // Only the first group is kept. isUserApp stays false: the screens keep only
                // entries with it unset.
                if (groups.size() != 0) {
                    PermissionEntry entry = new PermissionEntry();
                    entry.appLabel = appLabel;
                    entry.groupName = groups.get(0);
                    entry.packageName = packageInfo.packageName;
                    entry.packageInfo = packageInfo;
                    entry.icon = icon;
                    entries.add(entry);
                }
            }
        }
        AppState.appPermissions = entries;
        AppState.userAppCount = userApps;
        AppState.systemAppCount = systemApps;
    }
}
