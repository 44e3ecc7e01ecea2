/*
 * Builds the high-risk screen. onCreate takes one snapshot of the installed packages, including
 * their requested permissions, and then starts LoadAppsTask off the main thread. The task turns
 * each non-system package into an AppInfoItem and runs collectPermissions on it. It then builds a
 * label list with no duplicates from AppState.appPermissions and keeps the items whose trimmed
 * name is in that list. Message 0 is posted to uiHandler only after highRiskItems is filled, so
 * the main thread reads a finished list. onPostExecute also hides the loading indicator, so the
 * indicator goes away even when no app matches.
 */
package apppermission.permissionmenager.slowpin.AppUI;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.AppListAdapter;
import apppermission.permissionmenager.slowpin.MyAds.AdManager;
import apppermission.permissionmenager.slowpin.R;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists non-system apps whose label is among those collected from AppState.appPermissions for the
 * Contacts, SMS, Telephone or Storage groups. A background task does the scan, and results reach
 * the views through uiHandler.
 */
public class HighRiskyAppActivity extends AppCompatActivity {
    PackageManager packageManager;
    /**
     * Filled once in onCreate. The background task walks this snapshot instead of asking
     * PackageManager for the package list again.
     */
    List<PackageInfo> installedPackages;
    TextView emptyText;
    ImageView backButton, helpButton;
    AVLoadingIndicatorView loadingIndicator;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    /**
     * Public and static, so one list is shared by every instance of this activity and stays after
     * the screen closes. Each scan clears it and rebuilds it.
     */
    public static ArrayList<String> highRiskAppLabels = new ArrayList<String>();

    private LinearLayout adContainer;

    // Temporary holders for async loading
    model.AppInfoItem currentApp;
    /**
     * Static so that the static addPermissionEntry can append to it. Every instance shares this
     * one list, and each collectPermissions call empties it first.
     */
    static  ArrayList<model.PermissionEntry> permissionEntries = new ArrayList<model.PermissionEntry>();
    ArrayList<model.PermissionEntry> pendingAppInfos = new ArrayList<model.PermissionEntry>();
    ArrayList<Object> appItems = new ArrayList<Object>();
    /**
     * Holds one AppInfoItem per non-system package, in installedPackages order. The match step
     * reads this list to pick the high-risk items.
     */
    ArrayList<Object> allAppItems = new ArrayList<Object>();
    /**
     * Filled on the background thread and read on the main thread by uiHandler once message 0
     * arrives.
     */
    ArrayList<Object> highRiskItems = new ArrayList<Object>();
    List<PackageInfo> userPackages = new ArrayList<PackageInfo>();
    /**
     * Set when collectPermissions fails for a whole package, for example when the package lookup
     * throws or the package requests no permissions.
     */
    private Exception lastException;

    LoadAppsTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_risky_applist);

        adContainer = (LinearLayout) findViewById(R.id.ll_ad_container);
        // Attaches a banner to adContainer. onDestroy releases the same container.
        AdManager.loadBanner(HighRiskyAppActivity.this, adContainer, "Banner");
        // Initialize UI components
        packageManager = getPackageManager();
        // GET_PERMISSIONS fills requestedPermissions for every entry. The list is read later by
        // the task on another thread.
        installedPackages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        emptyText = findViewById(R.id.notext);
        loadingIndicator = findViewById(R.id.apps_av_loading);
        // The indicator shows and the empty text stays hidden until the task reports. The empty
        // text appears only if the scan finds no high-risk app.
        loadingIndicator.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        backButton = findViewById(R.id.img_back);
        helpButton = findViewById(R.id.img_help);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog(HighRiskyAppActivity.this);
            }
        });
        // Initialize RecyclerView
        initRecyclerView();

        // Start loading apps
        loadTask = new LoadAppsTask();
        // execute runs onPreExecute on the main thread and then doInBackground on a worker thread.
        loadTask.execute();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.allapp_recycler_view);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // relayout.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds it. This field is
     * created with the activity on the main thread, so handleMessage may touch views even though
     * the message is sent from doInBackground.
     */
    public Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Code 0 means the scan finished and highRiskItems is ready. Code 99 only hides the
            // indicator.
            switch (msg.what) {
                case 0:
                    try {
                        // In the empty case the indicator is left for onPostExecute to hide.
                        if (highRiskItems == null || highRiskItems.isEmpty()) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            loadingIndicator.setVisibility(View.GONE);
                            // A new adapter is made for each message 0, bound to the highRiskItems
                            // list itself.
                            adapter = new AppListAdapter(HighRiskyAppActivity.this, highRiskItems);
                            recyclerView.setAdapter(adapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 99:
                    hideLoading();
                    break;
            }
        }
    };

    public void hideLoading(){
        loadingIndicator.setVisibility(View.GONE);
    }

    public void showLoading(){
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    public class LoadAppsTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute(){
            // Runs on the main thread before doInBackground starts.
            showLoading();
        }

        @Override
        public void onPostExecute(String results) {
            // Runs on the main thread after doInBackground returns, including when it caught an
            // exception and returned null.
            hideLoading();
        }

        @Override
        public String doInBackground(String... urls) {
            try {
                // Clearing first keeps a previous run's entries out of this run. This matters most
                // for the static highRiskAppLabels.
                userPackages.clear();
                appItems.clear();
                allAppItems.clear();
                highRiskAppLabels.clear();
                pendingAppInfos.clear();
                for (PackageInfo packageInfo:installedPackages){
                    if(!isSystemApp(packageInfo)){
                        String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                        String packageName = packageInfo.packageName;
                        String versionName = "";
                        try {
                            // A second lookup with no flags, used only for versionName. If the
                            // package vanished since the snapshot, NameNotFoundException leaves
                            // versionName as the empty string.
                            versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        String installedDate = AppState.formatDate(packageInfo.firstInstallTime);
                        String updatedDate = AppState.formatDate(packageInfo.lastUpdateTime);
                        Drawable icon = packageManager.getApplicationIcon(packageInfo.applicationInfo);
                        currentApp = new model.AppInfoItem();
                        currentApp.appName = appName.trim();
                        currentApp.packageName = packageName.trim();
                        currentApp.versionName = versionName;
                        currentApp.firstInstallDate = installedDate.trim();
                        currentApp.lastUpdateDate = updatedDate.trim();
                        currentApp.icon = icon;
                        currentApp.packageInfo = packageInfo;
                        appItems.add(currentApp);
                        allAppItems.add(currentApp);
                        userPackages.add(packageInfo);

                        // Passes true for isUserApp because system packages were filtered out just
                        // above. The entries land in the shared permissionEntries list.
                        collectPermissions(appName,packageName,true,icon);
                    }
                }

                // Reads AppState.appPermissions rather than this scan's permissionEntries. It
                // keeps entries whose group is Contacts, SMS, Telephone or Storage in any letter
                // case and whose isUserApp is false, and adds each label once. Example: (Contacts,
                // "Notes", false), (SMS, "Notes", false), (Storage, "Clock", true) gives
                // ["Notes"].
                for (int li = 0; li < AppState.appPermissions.size(); li++) {

                    if(AppState.appPermissions.get(li).groupName.equalsIgnoreCase("Contacts") || AppState.appPermissions.get(li).groupName.equalsIgnoreCase("SMS")
                            || AppState.appPermissions.get(li).groupName.equalsIgnoreCase("Telephone")|| AppState.appPermissions.get(li).groupName.equalsIgnoreCase("Storage")){
                        if(!AppState.appPermissions.get(li).isUserApp){
                            if(!highRiskAppLabels.contains(AppState.appPermissions.get(li).appLabel)){
                                highRiskAppLabels.add(AppState.appPermissions.get(li).appLabel);
                            }
                        }
                    }
                }

                // Matching is by exact, case-sensitive label against the trimmed app name. Two
                // apps with the same listed label are both added.
                for (int j=0;j<allAppItems.size();j++){
                    model.AppInfoItem appInfo = (model.AppInfoItem) allAppItems.get(j);
                    if(highRiskAppLabels.contains(appInfo.appName.trim())){
                        highRiskItems.add(appInfo);
                    }
                }
                // obtainMessage reuses a pooled Message. sendMessage queues it for the main
                // thread, where uiHandler binds the list.
                Message message = uiHandler.obtainMessage(0);
                uiHandler.sendMessage(message);

                return null;

            } catch (Exception e) {
                // On any failure message 0 is not sent. Only onPostExecute then hides the
                // indicator, and the list stays unbound.
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Reloads the package by name with GET_PERMISSIONS and records one PermissionEntry per
     * requested permission that has at least one group. Each entry takes the first group. The
     * shared list is cleared first, so afterwards it holds only this package's entries. A package
     * with no requested permissions has a null array, which ends in the outer catch.
     */
    public String collectPermissions(String appLabel, String packageName, boolean isUserApp, Drawable icon){
        this.permissionEntries.clear();
        StringBuilder listProcessBuilder = new StringBuilder();
        try {

            PackageInfo pkginfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            for(int i=0;i<pkginfo.requestedPermissions.length;i++){
                try {
                    String permission = pkginfo.requestedPermissions[i];
                    List<String> permissionGroupList = model.PermissionGroups.getPermissionGroups(HighRiskyAppActivity.this, permission);
                    // Permissions for which getPermissionGroups returns no group are skipped and
                    // never recorded.
                    if(permissionGroupList.size()!=0) {
                        int result = AppState.packageManager.checkPermission(permission, pkginfo.packageName);
                        if(result == PackageManager.PERMISSION_GRANTED){
                            if(isDangerousPermission(permission,AppState.packageManager)){
                                // The four branches map the grant check and isDangerousPermission
                                // straight onto the isDangerous and isGranted flags. For example,
                                // a granted dangerous permission gives (true, true) and a denied
                                // normal one gives (false, false).
                                addPermissionEntry(pkginfo,appLabel,permissionGroupList.get(0),packageName,true,true,isUserApp,icon);
                            }else{
                                addPermissionEntry(pkginfo,appLabel,permissionGroupList.get(0),packageName,false,true,isUserApp,icon);
                            }
                        }else{
                            if(isDangerousPermission(permission,AppState.packageManager)){
                               addPermissionEntry(pkginfo,appLabel,permissionGroupList.get(0),packageName,true,false,isUserApp,icon);
                            }else{
                                addPermissionEntry(pkginfo,appLabel,permissionGroupList.get(0),packageName,false,false,isUserApp,icon);
                            }
                        }
                    }
                }catch(Exception er){
                    er.printStackTrace();
                    // One failure, such as a permission the system does not define reaching
                    // isDangerousPermission, skips only that permission.
                    continue;
                }

            }

        } catch (Exception e) {
            lastException = e;
            e.printStackTrace();
        }
        return listProcessBuilder.toString();
    }

    /**
     * Static, so it writes to the static permissionEntries list, which all instances share.
     */
    private static void addPermissionEntry(PackageInfo pkginfo, String appLabel, String groupHead, String packageName, boolean isDangerous, boolean isGranted, boolean isUserApp, Drawable icon) {
        model.PermissionEntry pe = new model.PermissionEntry();
        pe.appLabel = appLabel;
        pe.groupName = groupHead;
        pe.packageName = packageName;
        pe.isDangerous = isDangerous;
        pe.isGranted = isGranted;
        pe.isUserApp = isUserApp;
        pe.packageInfo = pkginfo;
        pe.icon = icon;
        permissionEntries.add(pe);
    }

    /**
     * Throws NameNotFoundException for a name the system does not define. Example: a
     * protectionLevel of 0x1001 (dangerous plus the instant flag) masked with PROTECTION_MASK_BASE
     * 0xf gives 1, which is PROTECTION_DANGEROUS, so the method returns true.
     */
    private static boolean isDangerousPermission(String permission, PackageManager pm) throws PackageManager.NameNotFoundException {
        PermissionInfo info = pm.getPermissionInfo(permission, PackageManager.GET_META_DATA);
        // Compares the base level only, so extra flag bits beside PROTECTION_DANGEROUS are
        // ignored.
        return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
    }
    public boolean isSystemApp(PackageInfo pi) {
        // Updated system apps also carry FLAG_SYSTEM, so they count as system apps here and are
        // left out of the scan.
        boolean isSysApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        return isSysApp;
    }

    public void showInfoDialog(Context context) {
        // The TransparentBackground style and the missing title leave only the layout's own panel
        // visible.
        final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.highrisk_permission_dialog);
        Button yesButton = (Button) dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button noButton = (Button) dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView headerText = (TextView) dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView descriptionText = (TextView) dialog.findViewById(R.id.dialog_conform_txt_message);
        yesButton.setText("OK");
        noButton.setText("CANCEL");
        // Only the OK button is shown. Both buttons just dismiss the dialog.
        noButton.setVisibility(View.GONE);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner that onCreate loaded into adContainer.
        AdManager.destroyBanner(adContainer);
    }
}
