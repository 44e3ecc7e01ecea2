/*
 * Holds process-wide state in public static fields that screens read and write directly, and
 * formats timestamps for display. formatDate is called from background tasks, such as the app-list
 * loader in SystemApps_Acticvity.
 */
package apppermission.permissionmenager.slowpin.AppUI;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.AppInfoItem;
import model.PermissionEntry;

/**
 * Every field is static and belongs to the class rather than to the Application instance, so its
 * values last only as long as the process.
 */
public class AppState extends Application {
    public static ArrayList<Object> cachedItems = new ArrayList<Object>();
    public static ArrayList<PermissionEntry> appPermissions = new ArrayList<PermissionEntry>();
    public static PackageManager packageManager;
    public static List<PackageInfo> allPackages;
    public static AppInfoItem selectedApp;
    public static int systemAppCount = 0;
    public static List<PackageInfo> userPackages = new ArrayList<>();
    public static int userAppCount;
    public static PackageInfo currentPackage = null;
    public static int highRiskCount;
    public static String searchQuery;
    public static int lowRiskCount;
    public static String[] permissionNames;

    /**
     * Formats epoch milliseconds as day-month-year and then 24-hour hours and minutes, in the
     * device's default time zone. A new formatter is built on each call, so no formatter is shared
     * between threads.
     */
    public static String formatDate(long milliSeconds)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        Date resultdate = new Date(milliSeconds);

        return formatter.format(resultdate);
    }
}
