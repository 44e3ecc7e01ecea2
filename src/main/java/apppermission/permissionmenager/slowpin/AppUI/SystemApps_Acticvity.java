/*
 * Lists the installed apps that carry the system flag. onCreate loads a banner, reads all
 * installed packages with their permissions, and starts LoadAppsTask. The task shows the spinner,
 * then in the background turns each system package into an AppInfoItem. It posts message 0 to the
 * main-thread handler, which binds the RecyclerView to AppListAdapter, or shows the empty text if
 * nothing was found. onPostExecute then hides the spinner. The task also fills allItems and
 * systemPackages, but the handler reads only itemList.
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
import model.AppInfoItem;

public class SystemApps_Acticvity extends Activity {

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    AVLoadingIndicatorView loadingView;
    TextView emptyText;
    ImageView backButton;
    PackageManager packageManager;
    List<PackageInfo> installedPackages;
    LoadAppsTask loadTask;
    /**
     * allItems and itemList receive the same AppInfoItem objects in the same order; only itemList
     * is handed to the adapter.
     */
    ArrayList<Object> allItems = new ArrayList<Object>();
    ArrayList<Object> itemList = new ArrayList<Object>();
    List<PackageInfo> systemPackages = new ArrayList<>();
    AppInfoItem currentApp;
    private LinearLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_system_apps);

        adContainer = (LinearLayout) findViewById(R.id.ll_ad_container);
        AdManager.loadBanner(this, adContainer, "Banner");

        emptyText =  findViewById(R.id.notext);
        loadingView =  findViewById(R.id.apps_av_loading);
        emptyText.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        backButton = (ImageView) findViewById(R.id.img_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        packageManager = getPackageManager();
        // GET_PERMISSIONS makes each PackageInfo carry its requested permissions, and each item
        // keeps that PackageInfo. The list is read here on the main thread, before the task that
        // walks it starts.
        installedPackages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        loadTask = new LoadAppsTask();
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.destroyBanner(adContainer);
    }

    /**
     * Bitwise test of the FLAG_SYSTEM bit. It is true for any app on the system image, including
     * one that has been updated since, and false for apps the user installed.
     */
    public boolean isSystemApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public void showLoading()
    {
        loadingView.setVisibility(View.VISIBLE);

    }

    public void hideLoading()
    {
        loadingView.setVisibility(View.GONE);
    }

    public class LoadAppsTask extends AsyncTask<String,Void,String> {

        @Override
        public void onPreExecute() {

            showLoading();

        }

        @Override
        public String doInBackground(String... arg0) {

            try {

                // Clearing first means that running the task again rebuilds the lists instead of
                // appending duplicates.
                systemPackages.clear();
                allItems.clear();
                itemList.clear();
                for (PackageInfo p : installedPackages) {
                    if (isSystemApp(p))
                    {

                        String name = packageManager.getApplicationLabel(p.applicationInfo).toString();
                        String packageName = p.packageName;
                        String versionName="";
                        try {
                            // A second lookup by package name, with no extra flags, supplies the
                            // version name. If the package can no longer be found, the exception
                            // is swallowed and the version stays an empty string.
                            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
                            versionName = packageInfo.versionName;
                        } catch (PackageManager.NameNotFoundException e) {

                        }

                        String installDate = AppState.formatDate(p.firstInstallTime);
                        String lastedUpdated = AppState.formatDate(p.lastUpdateTime);

                        Drawable icon = packageManager.getApplicationIcon(p.applicationInfo);

                        // currentApp is a field that is reassigned on every pass, so each list
                        // entry is a separate object and the field ends up pointing at the last
                        // one.
                        currentApp = new AppInfoItem();
                        currentApp.appName = name.trim();
                        currentApp.packageName = packageName.trim();
                        currentApp.versionName = versionName;
                        currentApp.firstInstallDate = installDate.trim();
                        currentApp.lastUpdateDate = lastedUpdated.trim();
                        currentApp.icon = icon;
                        currentApp.packageInfo = p;
                        currentApp.systemApp = true;
                        allItems.add(currentApp);
                        itemList.add(currentApp);

                        systemPackages.add(p);

                    }

                }
                // Views can only be touched on the main thread, so the background work hands off
                // to the handler with message 0. This message is sent before onPostExecute hides
                // the spinner.
                handler.sendMessage(handler.obtainMessage(0));
            }

            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String res) {

            hideLoading();

        }

    }

    /**
     * Created as a field initializer while the activity is built on the main thread, so the
     * no-argument constructor binds it to the main looper and handleMessage runs there.
     */
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==0)
            {
                try {
                    // With no system apps found, the empty-state text is shown instead of a list.
                    if (itemList.size()>0)
                    {
                        recyclerView=(RecyclerView)findViewById(R.id.apps_recyclerview);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(new LinearLayoutManager(SystemApps_Acticvity.this));
                        adapter=new AppListAdapter(SystemApps_Acticvity.this,itemList);
                        recyclerView.setAdapter(adapter);

                    }
                    else
                    {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
            else if(msg.what==99)
            {
                hideLoading();
            }

        }
    };
}
