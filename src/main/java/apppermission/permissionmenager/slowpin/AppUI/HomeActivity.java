/*
 * Runs the home screen. It shows app counts taken from AppState, opens the listing screens from
 * five buttons and recomputes AppState.highRiskCount and AppState.lowRiskCount in LoadHomeTask.
 * The task does the same per-app walk and label derivation as the high-risk screen. Instead of
 * building a list, it counts each non-system app as high or low risk. Each navigation calls
 * showInterstitialAd, which uses adCounter to show an interstitial on alternate calls. handler
 * delays opening the high-risk screen by two seconds, and onDestroy cancels that pending opening
 * and the scan.
 */
package apppermission.permissionmenager.slowpin.AppUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import apppermission.permissionmenager.slowpin.MyAds.AdManager;
import apppermission.permissionmenager.slowpin.R;

import com.ironsource.mediationsdk.IronSource;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {

    PackageManager packageManager;
    List<PackageInfo> installedPackages;
    TextView systemCountText, installedCountText,permissionCountText;
    AVLoadingIndicatorView loadingIndicator;
    AlphaAnimation fadeAnimation;
    LinearLayout installButton,systemButton,allPermissionsButton,highRiskButton,lowRiskButton;
    /**
     * Static and separate from the list of the same name in HighRiskyAppActivity. Each
     * LoadHomeTask run clears it and refills it.
     */
    public static ArrayList<String> highRiskAppLabels = new ArrayList<String>();

    private LinearLayout adContainer;

    model.AppInfoItem currentApp;
    /**
     * Static so that the static addPermissionEntry can write to it. Each collectPermissions call
     * empties it, so it holds only the last scanned package's entries.
     */
    static  ArrayList<model.PermissionEntry> permissionEntries = new ArrayList<model.PermissionEntry>();
    ArrayList<model.PermissionEntry> appInfos = new ArrayList<model.PermissionEntry>();
    ArrayList<Object> appItems = new ArrayList<Object>();
    ArrayList<Object> allAppItems = new ArrayList<Object>();
    List<PackageInfo> userPackages = new ArrayList<PackageInfo>();
    private Exception lastException;
    Activity activity = null;
    LoadHomeTask loadTask;
    /**
     * Built with the activity on the main thread, so its delayed Runnable may touch views and
     * start activities.
     */
    final Handler handler = new Handler();
    private int adCounter = 0; // An interstitial is shown on every second click

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        activity = this;

        adContainer = (LinearLayout) findViewById(R.id.ll_ad_container);
        AdManager.loadBanner(HomeActivity.this, adContainer, "Banner");

        // Initialize UI components
        packageManager = getPackageManager();
        // Snapshot taken once here with requested permissions filled. LoadHomeTask walks it on a
        // worker thread.
        installedPackages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        fadeAnimation = new AlphaAnimation(1F, 0.8F);

        installedCountText = (TextView)findViewById(R.id.installed_app_count_txt);
        systemCountText = (TextView)findViewById(R.id.system_app_count_txt);
        permissionCountText = (TextView)findViewById(R.id.permission_app_count_txt);
        // These views are set only here, from the AppState values at the time of onCreate. The
        // counts LoadHomeTask writes are not put into them in this class.
        installedCountText.setText(String.valueOf(AppState.userAppCount));
        systemCountText.setText(String.valueOf(AppState.systemAppCount));
        permissionCountText.setText(String.valueOf(10));

        installButton = (LinearLayout)findViewById(R.id.rel_install);
        systemButton = (LinearLayout)findViewById(R.id.rel_system);
        allPermissionsButton = (LinearLayout)findViewById(R.id.rel_all_per);
        highRiskButton = (LinearLayout)findViewById(R.id.high_risk_apps);
        lowRiskButton = (LinearLayout)findViewById(R.id.low_risk_apps);
        loadingIndicator = findViewById(R.id.apps_av_loading);

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                addClickEffect(v);
                Intent intent = new Intent(HomeActivity.this,InstallApps_Acticvity.class);
                startActivity(intent);
                showInterstitialAd();
            }
        });
        systemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                addClickEffect(v);
                Intent intent = new Intent(HomeActivity.this,SystemApps_Acticvity.class);
                startActivity(intent);
                showInterstitialAd();
            }
        });

        allPermissionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                addClickEffect(v);
                Intent intent = new Intent(HomeActivity.this, AllPermissionListActivity.class);
                startActivity(intent);
                showInterstitialAd();
            }
        });

        highRiskButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                addClickEffect(v);
                // The indicator covers the two-second delay before the high-risk screen opens. If
                // the activity is destroyed first, onDestroy removes the pending Runnable.
                loadingIndicator.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingIndicator.setVisibility(View.GONE);
                        Intent intent = new Intent(HomeActivity.this,HighRiskyAppActivity.class);
                        startActivity(intent);
                        showInterstitialAd();
                    }
                }, 2000);
            }
        });

        lowRiskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                addClickEffect(v);
                Intent intent = new Intent(HomeActivity.this, LowRiskyAppActivity.class);
                startActivity(intent);
                showInterstitialAd();
            }
        });

        // Start loading apps
        loadTask = new LoadHomeTask();
        loadTask.execute();
    }

    /**
     * adCounter starts at 0, so calls 1, 3 and 5 try to show an interstitial and calls 2 and 4
     * skip. The counter rises even when no interstitial is ready, so a missed attempt still uses
     * up its turn.
     */
    public void showInterstitialAd() {
        if (adCounter % 2 == 0) {
            if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial();
            }
        }
        adCounter++;
    }
    public class LoadHomeTask extends AsyncTask<String, Void, String> {

        /**
         * Both main-thread callbacks are empty. The results go only into AppState.
         */
        @Override
        public void onPreExecute(){

        }

        @Override
        public void onPostExecute(String results) {

        }

        @Override
        public String doInBackground(String... urls) {
            try {
                // Resets the scan's lists and the static label list so a previous run's entries
                // are not counted again.
                userPackages.clear();
                appItems.clear();
                allAppItems.clear();
                highRiskAppLabels.clear();
                appInfos.clear();
                for (PackageInfo packageInfo:installedPackages){
                    // Stops once the screen is destroyed.
                    if (isCancelled()) {
                        return null;
                    }
                    if(!isSystemApp(packageInfo)){
                        String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                        String packageName = packageInfo.packageName;
                        String versionName = "";
                        try {
                            // Fetches only versionName. A package removed since the snapshot
                            // leaves the empty string.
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

                        // isUserApp is true because system packages were skipped above.
                        collectPermissions(appName,packageName,true,icon);
                    }
                }

                // Takes labels from AppState.appPermissions entries whose group is Contacts, SMS,
                // Telephone or Storage in any letter case and whose isUserApp is false. Each label
                // is added once.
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
                // The totals are counted afresh on each run.
                AppState.highRiskCount = 0;
                AppState.lowRiskCount = 0;
                // Every non-system app lands in exactly one bucket, so the two counts add up to
                // the number of scanned apps. Example: 5 apps, 2 of whose trimmed names are listed
                // labels, give high 2 and low 3.
                for (int j=0;j<allAppItems.size();j++){
                    model.AppInfoItem appInfo = (model.AppInfoItem) allAppItems.get(j);
                    if(highRiskAppLabels.contains(appInfo.appName.trim())){
                        AppState.highRiskCount+=1;
                    }else{
                        AppState.lowRiskCount+=1;
                    }
                }
                return null;
            } catch (Exception e) {
                // If the failure comes after the reset, the counts keep whatever partial totals
                // were reached.
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Puts a pressed-state tint on the view's background. The view must already have a background
     * whose constant state is not null.
     */
    public void addClickEffect(View v){
        Drawable d = v.getBackground();
        // newDrawable plus mutate gives the copy its own state, so the colour filter does not leak
        // into the original drawable or others that share its state.
        Drawable f = v.getBackground().getConstantState().newDrawable();
        f.mutate();
        // Alpha 50 of 255 black laid over with SRC_ATOP darkens only the drawable's opaque pixels.
        f.setColorFilter(Color.argb(50, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, f);
        // StateListDrawable uses the first matching state set. The empty set matches everything,
        // so it must come after the pressed one.
        states.addState(new int[] {}, d);
        v.setBackground(states);
    }

    /**
     * Same per-package collection as in HighRiskyAppActivity but returns nothing. It clears the
     * shared list first and takes the first group of each permission that maps to a group.
     */
    public void collectPermissions(String appLabel, String packageName, boolean isUserApp, Drawable icon){
        this.permissionEntries.clear();
        try {

            PackageInfo pkginfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            for(int i=0;i<pkginfo.requestedPermissions.length;i++){
                try {
                    String permission = pkginfo.requestedPermissions[i];
                    List<String> permissionGroupList = model.PermissionGroups.getPermissionGroups(HomeActivity.this, permission);
                    // Permissions with no group mapping are skipped.
                    if(permissionGroupList.size()!=0) {
                        int result = AppState.packageManager.checkPermission(permission, pkginfo.packageName);
                        if(result == PackageManager.PERMISSION_GRANTED){
                            if(isDangerousPermission(permission,AppState.packageManager)){
                                // The four branches map the grant check and the protection level
                                // onto the isDangerous and isGranted flags. For example, granted
                                // and dangerous gives (true, true).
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
                    // One failure, such as a permission unknown to the system, skips only that
                    // permission.
                    er.printStackTrace();
                    continue;
                }

            }

        } catch (Exception e) {
            lastException = e;
            e.printStackTrace();
        }
    }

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
     * Throws NameNotFoundException for an undefined permission, which the caller's per-permission
     * catch absorbs. Example: a level of 0x1001 masked with 0xf gives 1, so the method returns
     * true.
     */
    private static boolean isDangerousPermission(String permission, PackageManager pm) throws PackageManager.NameNotFoundException {
        PermissionInfo info = pm.getPermissionInfo(permission, PackageManager.GET_META_DATA);
        // Compares the base level only, so extra flag bits beside PROTECTION_DANGEROUS are
        // ignored.
        return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
    }

    public boolean isSystemApp(PackageInfo pi) {
        // Updated system apps keep FLAG_SYSTEM and so are left out of the counts.
        boolean isSysApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        return isSysApp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner attached in onCreate, the scan and a pending delayed opening.
        AdManager.destroyBanner(adContainer);
        // cancel(true) also interrupts the worker thread. The loop's isCancelled check then ends
        // the scan at the next package.
        loadTask.cancel(true);
        // A null token removes every pending Runnable and message, including the delayed opening
        // of the high-risk screen.
        handler.removeCallbacksAndMessages(null);
    }
}
