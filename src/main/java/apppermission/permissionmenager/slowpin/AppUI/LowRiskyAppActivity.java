/*
 * Scans the user apps on the device, reads the requested permissions of each, and shows the apps
 * that a label filter over AppState.appPermissions does not exclude. onCreate snapshots the
 * installed packages, loads a banner, sets up the recycler view and starts LoadAppsTask. On a
 * worker thread, the task builds one model.AppInfoItem per non-system package and calls
 * collectPermissions for it. It then gathers the labels to exclude into the static riskyAppLabels,
 * keeps the remaining apps in lowRiskApps and posts message 0. The handler then attaches an
 * AppListAdapter on the main thread or shows the empty text.
 */
package apppermission.permissionmenager.slowpin.AppUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apppermission.permissionmenager.slowpin.MyAds.AdManager;
import apppermission.permissionmenager.slowpin.R;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists user-installed apps whose label is not among the AppState.appPermissions entries with
 * isUserApp false in the Contacts, SMS, Telephone or Storage groups.
 */
public class LowRiskyAppActivity extends AppCompatActivity {
    /**
     * Set to this screen in onCreate and cleared in onDestroy only while it still points to this
     * instance.
     */
    public static Activity activity;
    /**
     * Static, so shared by every instance; addPermissionItem appends to it and each
     * collectPermissions call clears it first, so between calls it holds only the entries of the
     * app scanned last.
     */
    static ArrayList<model.PermissionEntry> permissionList = new ArrayList<>();
    /**
     * Static, so the task clears it before each scan.
     */
    public static ArrayList<String> riskyAppLabels = new ArrayList<>();
    LoadAppsTask loadTask;
    PackageManager packageManager;
    AVLoadingIndicatorView loadingIndicator;
    RecyclerView.Adapter adapter;
    TextView noText;
    ArrayList<Object> appItems = new ArrayList<>();
    model.AppInfoItem appInfo;
    ArrayList<model.PermissionEntry> lowRiskyPermissions = new ArrayList<>();
    ArrayList<Object> lowRiskApps = new ArrayList<>();
    /**
     * The filter loop reads this list, which holds the same items in the same order as appItems.
     */
    ArrayList<Object> appItemsCopy = new ArrayList<>();
    RecyclerView recyclerView;
    List<PackageInfo> userPackages = new ArrayList<>();
    List<PackageInfo> installedPackages;
    ImageView backButton;
    /**
     * Holds the exception caught by the outer catch of collectPermissions, for example when a
     * package can no longer be found.
     */
    private Exception lastError;
    private LinearLayout adContainer;
    /**
     * Built during field initialization, so it runs on the creating thread's looper; case 0 relies
     * on the recyclerView configured by setupRecyclerView and shows the empty text when no app
     * passed the filter.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    try {
                        if (lowRiskApps == null) {
                            noText.setVisibility(View.VISIBLE);
                            return;
                        } else if (lowRiskApps.size() > 0) {
                            loadingIndicator.setVisibility(View.GONE);
                            adapter = new adapters.AppListAdapter(LowRiskyAppActivity.this, lowRiskApps);
                            recyclerView.setAdapter(adapter);
                            return;
                        } else {
                            noText.setVisibility(View.VISIBLE);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                case 99:
                    hideLoading();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Appends one entry to the static permissionList; the three booleans go to isDangerous,
     * isGranted and isUserApp in that order, so callers must pass them in that order.
     */
    private static void addPermissionItem(PackageInfo packageInfo, String appName, String group, String packageName, boolean dangerous, boolean granted, boolean isUserApp, Drawable drawable) {
        model.PermissionEntry permissionEntry = new model.PermissionEntry();

        permissionEntry.appLabel = appName;
        permissionEntry.groupName = group;
        permissionEntry.packageName = packageName;
        permissionEntry.isDangerous = dangerous;
        permissionEntry.isGranted = granted;
        permissionEntry.isUserApp = isUserApp;
        permissionEntry.packageInfo = packageInfo;
        permissionEntry.icon = drawable;
        permissionList.add(permissionEntry);
    }

    /**
     * Must run before the task's message 0 reaches the handler, which only attaches an adapter to
     * the view configured here.
     */
    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.allapp_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    private static boolean isDangerousPermission(String permission, PackageManager packageManager) throws PackageManager.NameNotFoundException {
        // Only the base level is compared, so extra flag bits beside it are ignored.
        return (packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA).protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
    }

    public void hideLoading() {
        this.loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * For one package, reads its requested permissions and keeps those that model.PermissionGroups
     * maps to at least one group label. Each kept permission is recorded in permissionList with
     * its first group label, its granted state and its dangerous flag. Granted state is checked
     * through AppState.packageManager against the package's own name.
     */
    public String collectPermissions(String appName, String packageName, boolean userApp, Drawable icon) {
        permissionList.clear();
        StringBuilder sb = new StringBuilder();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null for a package that requests none; iterating it then
            // throws, the outer catch stores the exception in lastError, and nothing is added.
            for (String permission : packageInfo.requestedPermissions) {
                // If one permission fails here, only that permission is skipped.
                try {
                    List<String> groupLabels = model.PermissionGroups.getPermissionGroups(this, permission);
                    if (groupLabels.size() != 0) {
                        // The four branches cover each pair of granted and dangerous: granted and
                        // dangerous gives isDangerous true and isGranted true, while denied and
                        // not dangerous gives both false.
                        if (AppState.packageManager.checkPermission(permission, packageInfo.packageName) ==
                                PackageManager.PERMISSION_GRANTED) {
                            if (isDangerousPermission(permission, AppState.packageManager)) {
                                addPermissionItem(packageInfo, appName, groupLabels.get(0), packageName, true, true, userApp, icon);
                            } else {
                                addPermissionItem(packageInfo, appName, groupLabels.get(0), packageName, false, true, userApp, icon);
                            }
                        } else if (isDangerousPermission(permission, AppState.packageManager)) {
                            addPermissionItem(packageInfo, appName, groupLabels.get(0), packageName, true, false, userApp, icon);
                        } else {
                            addPermissionItem(packageInfo, appName, groupLabels.get(0), packageName, false, false, userApp, icon);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
            }

        } catch (Exception e) {
            lastError = e;
            e.printStackTrace();
        }
        return sb.toString();
    }

    public boolean isSystemApp(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public void showLoading() {
        this.loadingIndicator.setVisibility(View.VISIBLE);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_low_risky_applist);
        adContainer = findViewById(R.id.ll_ad_container);
        AdManager.loadBanner(this, adContainer, "Banner");
        this.packageManager = getPackageManager();
        // The task works on this snapshot taken at creation.
        this.installedPackages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        this.noText = findViewById(R.id.notext);
        this.loadingIndicator = findViewById(R.id.apps_av_loading);
        // Shown at once; onPreExecute sets it visible again, and the handler or onPostExecute
        // hides it.
        this.loadingIndicator.setVisibility(View.VISIBLE);
        this.noText.setVisibility(View.GONE);
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View ignored) {
                onBackPressed();
            }
        });

        activity = this;
        setupRecyclerView();

        this.loadTask = new LoadAppsTask();
        this.loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.destroyBanner(adContainer);
        // Drops the static reference to this screen, unless a newer one has taken it.
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * doInBackground runs the scan and the filter on a worker thread; only the handler and
     * onPostExecute touch views.
     */
    public class LoadAppsTask extends AsyncTask<String, Void, String> {
        public void onPreExecute() {
            showLoading();
        }

        public String doInBackground(String... params) {
            try {
                // Clears the lists this scan fills before the loop starts.
                userPackages.clear();
                appItems.clear();
                appItemsCopy.clear();
                // riskyAppLabels is static, so it is cleared here. Otherwise labels from an
                // earlier scan would still exclude apps.
                riskyAppLabels.clear();
                lowRiskyPermissions.clear();
                for (PackageInfo packageInfo : installedPackages) {
                    if (!isSystemApp(packageInfo)) {
                        String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                        String packageName = packageInfo.packageName;

                        String versionName = "";
                        try {
                            versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
                        } catch (PackageManager.NameNotFoundException ignored) {

                        }
                        String installDate = AppState.formatDate(packageInfo.firstInstallTime);
                        String updateDate = AppState.formatDate(packageInfo.lastUpdateTime);
                        Drawable icon = packageManager.getApplicationIcon(packageInfo.applicationInfo);
                        appInfo = new model.AppInfoItem();
                        appInfo.appName = appName.trim();
                        appInfo.packageName = packageName.trim();
                        appInfo.versionName = versionName;
                        appInfo.firstInstallDate = installDate.trim();
                        appInfo.lastUpdateDate = updateDate.trim();
                        appInfo.icon = icon;
                        appInfo.packageInfo = packageInfo;
                        appItems.add(appInfo);
                        appItemsCopy.add(appInfo);
                        userPackages.add(packageInfo);
                        // Called with userApp true for every app scanned here; its entries go to
                        // the static permissionList, which the next call clears.
                        collectPermissions(appName, packageName, true, icon);
                    }
                }
                // Collects, without duplicates, the label of each AppState.appPermissions entry
                // whose group is Contacts, SMS, Telephone or Storage in any letter case and whose
                // isUserApp is false. For example, the entries (A, "sms", false), (A, "Storage",
                // false), (B, "Camera", false) and (C, "SMS", true) give riskyAppLabels [A].
                for (int i = 0; i < AppState.appPermissions.size(); i++) {
                    if ((AppState.appPermissions.get(i).groupName.equalsIgnoreCase("Contacts") || AppState.appPermissions.get(i)
                            .groupName.equalsIgnoreCase("SMS") || AppState.appPermissions.get(i).groupName.equalsIgnoreCase("Telephone")
                            || AppState.appPermissions.get(i).groupName.equalsIgnoreCase("Storage")) && !AppState.appPermissions.get(i)
                            .isUserApp && !riskyAppLabels.contains(AppState.appPermissions.get(i).appLabel)) {
                        riskyAppLabels.add(AppState.appPermissions.get(i).appLabel);
                    }
                }
                // Keeps each scanned app whose trimmed name has no exact, case-sensitive match in
                // riskyAppLabels; with the labels [A] above and the apps A, B and C, lowRiskApps
                // gains B and C in scan order.
                for (int j = 0; j < appItemsCopy.size(); j++) {
                    model.AppInfoItem appInfoItem = (model.AppInfoItem) appItemsCopy.get(j);
                    if (!riskyAppLabels.contains(appInfoItem.appName.trim())) {
                        lowRiskApps.add(appInfoItem);
                    }
                }
                // Sent only when the whole scan succeeds; on an exception the catch below prints
                // it, and the screen shows neither list nor empty text, though onPostExecute still
                // hides the indicator.
                handler.sendMessage(handler.obtainMessage(0));
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public void onPostExecute(String result) {
            hideLoading();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The toolbar home item opens AppApkInfoActivity instead of closing this screen, and
            // the event still goes to the superclass.
            startActivity(new Intent(this, AppApkInfoActivity.class));
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
