package model;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

/**
 * One requested permission of one app, reduced to the display name of its permission group.
 */
public class PermissionEntry {
    public String appLabel;
    public String groupName;
    public String packageName;
    public boolean isDangerous;
    public boolean isGranted;
    public boolean isUserApp;
    public PackageInfo packageInfo;
    public Drawable icon;
}
