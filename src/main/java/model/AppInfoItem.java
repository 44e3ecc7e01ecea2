package model;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

/**
 * One installed package as the app lists show it. The dates are AppState.formatDate strings.
 */
public class AppInfoItem {
    public String appName;
    public String packageName;
    public String versionName;
    public String firstInstallDate;
    public String lastUpdateDate;
    public Drawable icon;
    public PackageInfo packageInfo;
    public boolean systemApp;
}
