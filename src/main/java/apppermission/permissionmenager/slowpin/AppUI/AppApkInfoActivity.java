/*
 * Shows one installed app's name, icon and version, plus a list of its requested permissions
 * grouped and marked as granted or not and dangerous or not. onCreate takes the PackageInfo from
 * AppState.currentPackage, restoring it from the saved package name after a process restart. It
 * then wires the views and calls populateUi, which fills the header and runs loadPermissions to
 * build the rows for PermissionListAdapter. Static fields keep the latest instance so that the
 * static openAppSettings can start the system settings screen; onResume and onDestroy set and
 * clear them.
 */
package apppermission.permissionmenager.slowpin.AppUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apppermission.permissionmenager.slowpin.R;

import java.util.ArrayList;
import java.util.List;

import adapter.PermissionListAdapter;

import model.PermissionGroups;
import model.PermissionEntry;

public class AppApkInfoActivity extends Activity {
    /**
     * Static references to the running screen. They are set in onCreate and onResume and cleared
     * in onDestroy, but only by the instance that still owns them.
     */
    public static Activity currentActivity;
    static Activity appActivity;
    static Context appContext;
    PermissionListAdapter adapter;
    ImageView backButton;
    TextView emptyText;
    ImageView iconView;
    PackageInfo packageInfo;
    String packageName;
    PackageManager packageManager;
    /**
     * Rows for the adapter. permissionNames holds the group label of each row in the same order
     * and is used only to reject repeats.
     */
    ArrayList<PermissionEntry> permissions = new ArrayList<>();
    ArrayList<String> permissionNames = new ArrayList<>();
    RecyclerView recyclerView;
    TextView appNameView, versionView;

    private void addPermission(String appLabel, String permissionLabel, String packageName, boolean isDangerous, boolean isGranted) {
        PermissionEntry entry = new PermissionEntry();
        entry.appLabel = appLabel;
        entry.groupName = permissionLabel;
        entry.packageName = packageName;
        entry.isDangerous = isDangerous;
        entry.isGranted = isGranted;

        // One row per group label: when two requested permissions map to the same label, the row
        // keeps the flags of the first one and the later one is dropped.
        if (!permissionNames.contains(permissionLabel)) {
            permissionNames.add(permissionLabel);
            permissions.add(entry);
        }
    }

    private boolean isDangerousPermission(String permission, PackageManager packageManager) throws PackageManager.NameNotFoundException {
        // Only the base level is compared, so flag bits beside PROTECTION_DANGEROUS are ignored.
        // Unknown names throw NameNotFoundException.
        return (packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA).protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
    }

    /**
     * Opens the system app-details screen for packageName through the static appActivity, so a
     * screen of this class must be alive. NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings
     * page out of the back stack once left and out of recents.
     */
    public static void openAppSettings(String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        appActivity.startActivity(intent);
    }

    private void populateUi() {

        String appName = getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
        appNameView.setText(appName);
        iconView.setImageDrawable(getPackageManager().getApplicationIcon(packageInfo.applicationInfo));
        versionView.setText("Version:" + packageInfo.versionName);

        // Fills the permissions list before the checks below choose between the adapter and the
        // empty message.
        loadPermissions(appName, packageName);

        if (this.permissions != null) {
            // With at least one row, a new adapter is attached and the method returns; with none,
            // the notext view that onCreate hid is shown instead.
            if (this.permissions.size() > 0) {
                PermissionListAdapter newAdapter = new PermissionListAdapter(this, this.permissions);
                this.adapter = newAdapter;
                this.recyclerView.setAdapter(newAdapter);
                this.adapter.notifyDataSetChanged();
                return;
            }
            this.emptyText.setVisibility(View.VISIBLE);
        }
    }

    public String loadPermissions(String appName, String packageName) {
        permissions.clear();
        StringBuilder permissons = new StringBuilder();

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);

            // requestedPermissions is null for a package that requests none. That case lands in
            // the catch below, which ends the loop.
            for (String permission : packageInfo.requestedPermissions) {
                // Permissions that PermissionGroups maps to no group are skipped, and for the rest
                // only the first group label is used.
                List<String> listGroupName = PermissionGroups.getPermissionGroups(this, permission);
                if (listGroupName.size() == 0) {
                    continue;
                }

                try {
                    // Grant state comes from the system check for the app's package, and the
                    // dangerous flag from the permission's protection level. That gives four
                    // combinations, which differ only in the two booleans passed on.
                    if (packageManager.checkPermission(permission, packageInfo.packageName) == PackageManager.PERMISSION_GRANTED) {
                        if (isDangerousPermission(permission, packageManager)) {
                            addPermission(appName, listGroupName.get(0), this.packageName, true, true);
                        } else {
                            addPermission(appName, listGroupName.get(0), this.packageName, false, true);
                        }
                    } else if (isDangerousPermission(permission, packageManager)) {
                        addPermission(appName, listGroupName.get(0), this.packageName, true, false);
                    } else {
                        addPermission(appName, listGroupName.get(0), this.packageName, false, false);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A permission this system does not define is left out; the others still get
                    // their rows.
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return permissons.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make Activity Full Screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to be called before setContentView, and the full-screen flag
        // hides the status bar for this window.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_apkinfo);
        // Kept static for openAppSettings, which has no instance of its own.
        appContext = this;
        appActivity = this;

        // The package to show comes from AppState.currentPackage, not the intent, so it must be
        // set before this screen starts. After the process was restarted AppState is empty, and
        // the package comes back from the saved state.
        if (AppState.currentPackage == null && savedInstanceState != null) {
            try {
                AppState.currentPackage = getPackageManager().getPackageInfo(savedInstanceState.getString("packageName"), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (AppState.currentPackage != null) {
            this.packageInfo = AppState.currentPackage;
            this.packageName = this.packageInfo.packageName;
            this.packageManager = getPackageManager();
        }
        this.emptyText = (TextView)this.findViewById(R.id.notext);
        this.emptyText.setVisibility(View.GONE);

        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iconView = (ImageView)this.findViewById(R.id.icon_iv);
        appNameView = (TextView)this.findViewById(R.id.appname_tv);
        versionView = (TextView)this.findViewById(R.id.version_tv);

        this.recyclerView = (RecyclerView)findViewById(R.id.permision_recycler_view);
        // The list's content does not change the RecyclerView's own size, so item changes skip a
        // full layout pass.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        populateUi();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate look the package up again when the process was killed and AppState lost
        // it.
        outState.putString("packageName", packageName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static references to this screen, unless a newer one has taken them.
        if (appActivity == this) {
            currentActivity = null;
            appActivity = null;
            appContext = null;
        }
    }


    @Override
    public void onResume() {
        try {
            // Any exception from super.onResume is swallowed, and in that case currentActivity is
            // not set.
            super.onResume();
            currentActivity = this;
        } catch (Exception exception) {
            exception.toString();
        }
    }
}
