/*
 * Lists the apps installed on the device that lack the system flag, each with label, package name,
 * version, install and update dates and icon. onCreate takes a snapshot of the installed packages,
 * loads a banner through AdManager into the ad container and starts LoadAppsTask. The task builds
 * one model.AppInfoItem per user app on a worker thread and then posts message 0 to handler. On
 * the main thread, the handler either attaches an AppListAdapter over installAppItems or shows the
 * empty-text view. onPreExecute and onPostExecute show and hide the loading indicator, and
 * onDestroy releases the banner.
 */
package apppermission.permissionmenager.slowpin.AppUI;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apppermission.permissionmenager.slowpin.MyAds.AdManager;
import apppermission.permissionmenager.slowpin.R;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import adapters.AppListAdapter;

public class InstallApps_Acticvity extends Activity {
    RecyclerView.Adapter adapter;
    ArrayList<Object> allAppItems = new ArrayList<>();
    AVLoadingIndicatorView loadingIndicator;
    LoadAppsTask loadTask;
    ArrayList<Object> installAppItems = new ArrayList<>();
    List<PackageInfo> userPackages = new ArrayList<>();
    PackageManager packageManager;
    TextView noText;
    List<PackageInfo> installedPackages;
    RecyclerView recyclerView;
    model.AppInfoItem selectedApp;
    ImageView backButton;
    private LinearLayout adContainer;
    /**
     * Built by the no-argument constructor during field initialization, so it is bound to the
     * looper of the thread that creates the activity, and handleMessage may touch views.
     * doInBackground sends message 0 once its lists are filled; message 99 only hides the loading
     * indicator.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // The recycler view is looked up and configured only when there is at
                        // least one item; with an empty list, only the empty-text view is made
                        // visible.
                        if (installAppItems.size() > 0) {
                            recyclerView = findViewById(R.id.apps_recyclerview);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(InstallApps_Acticvity.this));
                            adapter = new AppListAdapter(InstallApps_Acticvity.this, installAppItems);
                            recyclerView.setAdapter(adapter);
                            return;
                        }
                        noText.setVisibility(View.VISIBLE);
                        return;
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

    public void hideLoading() {
        this.loadingIndicator.setVisibility(View.GONE);
    }

    public boolean isSystemApp(PackageInfo packageInfo) {
        // Updated system apps keep FLAG_SYSTEM, so they are left out as well.
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public void showLoading() {
        this.loadingIndicator.setVisibility(View.VISIBLE);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_install_apps);
        adContainer = findViewById(R.id.ll_ad_container);
        AdManager.loadBanner(this, adContainer, "Banner");

        this.loadingIndicator = findViewById(R.id.apps_av_loading);
        // Starts hidden; onPreExecute makes it visible when the task begins.
        this.loadingIndicator.setVisibility(View.GONE);
        this.packageManager = getPackageManager();
        // This list is read once, so the task works on the packages present when the screen was
        // created.
        this.installedPackages = this.packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        this.noText = findViewById(R.id.notext);
        this.noText.setVisibility(View.GONE);
        backButton = findViewById(R.id.img_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Started last, because doInBackground and the handler read installedPackages,
        // packageManager and noText, which are set above.
        this.loadTask = new LoadAppsTask();
        this.loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner loaded in onCreate through the same container.
        AdManager.destroyBanner(adContainer);
    }

    /**
     * Runs the scan once per activity, filling the shared lists on a worker thread; handler reads
     * them on the main thread only after the message is sent.
     */
    public class LoadAppsTask extends AsyncTask<String, Void, String> {
        public void onPreExecute() {
            showLoading();
        }

        public String doInBackground(String... params) {
            try {
                // Cleared first so they hold only this scan's results; allAppItems and
                // installAppItems end with the same items in the same order, and userPackages
                // holds the matching PackageInfo at each index.
                userPackages.clear();
                allAppItems.clear();
                installAppItems.clear();
                for (PackageInfo packageInfo : installedPackages) {
                    if (!isSystemApp(packageInfo)) {
                        String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                        String packageName = packageInfo.packageName;
                        String versionName = "";
                        try {
                            // The version comes from a second lookup with no flags; if the package
                            // is gone by then, NameNotFoundException leaves it as the empty string
                            // and the item is still added.
                            versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        String installDate = AppState.formatDate(packageInfo.firstInstallTime);
                        String updateDate = AppState.formatDate(packageInfo.lastUpdateTime);
                        Drawable icon = packageManager.getApplicationIcon(packageInfo.applicationInfo);
                        // Reassigned on each pass, so after the loop it refers to the last user
                        // app added.
                        selectedApp = new model.AppInfoItem();
                        selectedApp.appName = appName.trim();
                        selectedApp.packageName = packageName.trim();
                        selectedApp.versionName = versionName;
                        selectedApp.firstInstallDate = installDate.trim();
                        selectedApp.lastUpdateDate = updateDate.trim();
                        selectedApp.icon = icon;
                        selectedApp.packageInfo = packageInfo;
                        allAppItems.add(selectedApp);
                        installAppItems.add(selectedApp);
                        userPackages.add(packageInfo);
                    }
                }
                handler.sendMessage(handler.obtainMessage(0));
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the main thread after doInBackground returns, whether or not the scan failed.
         */
        public void onPostExecute(String result) {
            hideLoading();
        }
    }
}
