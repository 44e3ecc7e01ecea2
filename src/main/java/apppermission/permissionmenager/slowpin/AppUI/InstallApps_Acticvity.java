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

/**
 * Lists every non-system package with its label, version, install and update dates and icon. The
 * scan runs in an AsyncTask, and the result reaches the views through the handler.
 */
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
     * what 0 means the scan finished and either the list or the empty text should show. what 99
     * only hides the spinner. The handler is created on the main thread, so its view calls run
     * there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // The RecyclerView is set up only when there is at least one item. An
                        // empty result shows the notext view instead.
                        if (InstallApps_Acticvity.this.installAppItems.size() > 0) {
                            InstallApps_Acticvity.this.recyclerView = (RecyclerView) InstallApps_Acticvity.this.findViewById(R.id.apps_recyclerview);
                            InstallApps_Acticvity.this.recyclerView.setHasFixedSize(true);
                            InstallApps_Acticvity.this.recyclerView.setLayoutManager(new LinearLayoutManager(InstallApps_Acticvity.this));
                            InstallApps_Acticvity.this.adapter = new AppListAdapter(InstallApps_Acticvity.this, InstallApps_Acticvity.this.installAppItems);
                            InstallApps_Acticvity.this.recyclerView.setAdapter(InstallApps_Acticvity.this.adapter);
                            return;
                        }
                        InstallApps_Acticvity.this.noText.setVisibility(View.VISIBLE);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case 99:
                    InstallApps_Acticvity.this.hideLoading();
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
        setContentView((int) R.layout.fragment_install_apps);
        adContainer = findViewById(R.id.ll_ad_container);
        AdManager.loadBanner(this, adContainer, "Banner");

        this.loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.apps_av_loading);
        // The spinner starts hidden. onPreExecute makes it visible before the scan begins.
        this.loadingIndicator.setVisibility(View.GONE);
        this.packageManager = getPackageManager();
        // This list is read once, so the task works on the packages present when the screen was
        // created.
        this.installedPackages = this.packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        this.noText = (TextView) findViewById(R.id.notext);
        this.noText.setVisibility(View.GONE);
        backButton = findViewById(R.id.img_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstallApps_Acticvity.this.onBackPressed();
            }
        });
        this.loadTask = new LoadAppsTask();
        this.loadTask.execute(new String[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.destroyBanner(adContainer);
    }

    public class LoadAppsTask extends AsyncTask<String, Void, String> {
        public LoadAppsTask() {
        }

        public void onPreExecute() {
            InstallApps_Acticvity.this.showLoading();
        }

        public String doInBackground(String... strArr) {
            try {
                // All three lists are cleared first, so running the task again does not duplicate
                // entries.
                InstallApps_Acticvity.this.userPackages.clear();
                InstallApps_Acticvity.this.allAppItems.clear();
                InstallApps_Acticvity.this.installAppItems.clear();
                for (PackageInfo packageInfo : InstallApps_Acticvity.this.installedPackages) {
                    if (!InstallApps_Acticvity.this.isSystemApp(packageInfo)) {
                        String charSequence = InstallApps_Acticvity.this.packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                        String str = packageInfo.packageName;
                        String str2 = "";
                        try {
                            // This is a second lookup just for versionName. If the package is gone
                            // by then, NameNotFoundException leaves the version as an empty
                            // string.
                            str2 = InstallApps_Acticvity.this.getPackageManager().getPackageInfo(str, 0).versionName;
                        } catch (PackageManager.NameNotFoundException unused) {
                        }
                        String formatDate = AppState.formatDate(packageInfo.firstInstallTime);
                        String formatDate2 = AppState.formatDate(packageInfo.lastUpdateTime);
                        Drawable applicationIcon = InstallApps_Acticvity.this.packageManager.getApplicationIcon(packageInfo.applicationInfo);
                        // A new item is built for each package. selectedApp ends up holding only
                        // the last one, and the same object goes into both item lists.
                        InstallApps_Acticvity.this.selectedApp = new model.AppInfoItem();
                        InstallApps_Acticvity.this.selectedApp.appName = charSequence.trim();
                        InstallApps_Acticvity.this.selectedApp.packageName = str.trim();
                        InstallApps_Acticvity.this.selectedApp.versionName = str2;
                        InstallApps_Acticvity.this.selectedApp.firstInstallDate = formatDate.trim();
                        InstallApps_Acticvity.this.selectedApp.lastUpdateDate = formatDate2.trim();
                        InstallApps_Acticvity.this.selectedApp.icon = applicationIcon;
                        InstallApps_Acticvity.this.selectedApp.packageInfo = packageInfo;
                        InstallApps_Acticvity.this.allAppItems.add(InstallApps_Acticvity.this.selectedApp);
                        InstallApps_Acticvity.this.installAppItems.add(InstallApps_Acticvity.this.selectedApp);
                        InstallApps_Acticvity.this.userPackages.add(packageInfo);
                    }
                }
                // Message 0 is sent only after the loop, so the handler sees the full list. An
                // exception in the loop skips this message.
                InstallApps_Acticvity.this.handler.sendMessage(InstallApps_Acticvity.this.handler.obtainMessage(0));
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public void onPostExecute(String str) {
            // This runs on the main thread even when doInBackground caught an exception, so the
            // spinner is always hidden at the end.
            InstallApps_Acticvity.this.hideLoading();
        }
    }
}
