/*
 * Lists the apps recorded in AppState.appPermissions for the permission group named by
 * AppState.searchQuery, with that name and a matching icon in the header. onCreate binds the
 * views, records itself in createdActivity, runs setupViews and starts LoadPermissionAppsTask. The
 * task filters the shared entries on a worker thread and posts message 0. The handler then
 * attaches a PermissionAppAdapter on the main thread or shows the empty text. AppState.searchQuery
 * must be non-null before the screen is created, because setupViews and the task both call
 * equalsIgnoreCase on it.
 */
package apppermission.permissionmenager.slowpin.AppUI;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apppermission.permissionmenager.slowpin.R;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import adapters.PermissionAppAdapter;

/**
 * Shows AppState.appPermissions entries whose permission group equals AppState.searchQuery
 * (ignoring case), one per app label, under an icon for that group.
 */
public class Perticular_permission_App_Activity extends AppCompatActivity {
    /**
     * Set in onResume and cleared in onDestroy only while it still points to this instance.
     */
    public static Activity resumedActivity;
    /**
     * Set in onCreate and cleared in onDestroy under the same rule as resumedActivity.
     */
    public static Activity createdActivity;
    /**
     * Static and shared by all instances; the task clears it before each filter and uses it to
     * keep one entry per app label.
     */
    public static ArrayList<String> shownAppLabels = new ArrayList<>();
    /**
     * Holds references to the same entry objects that are in AppState.appPermissions.
     */
    ArrayList<model.PermissionEntry> permissionApps = new ArrayList<>();
    PermissionAppAdapter adapter;
    ImageView permissionIcon;
    TextView permissionName;
    PackageManager packageManager;
    RecyclerView recyclerView;
    LoadPermissionAppsTask loadTask;
    AVLoadingIndicatorView loadingIndicator;
    ImageView backButton;
    TextView noText;
    /**
     * Built during field initialization, so it runs on the creating thread's looper; case 0 needs
     * the recyclerView configured in setupViews.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    try {

                        if (permissionApps == null) {
                            noText.setVisibility(View.VISIBLE);
                            return;
                        } else if (permissionApps.size() > 0) {
                            loadingIndicator.setVisibility(View.GONE);
                            adapter = new PermissionAppAdapter(Perticular_permission_App_Activity.this, permissionApps);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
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

    private void closeScreen() {
        finish();
    }

    private void setupViews() {
        permissionIcon = findViewById(R.id.per_img);
        permissionName = findViewById(R.id.per_name_txt);
        permissionName.setText(AppState.searchQuery);

        // Each check runs on its own, picking the icon by a case-insensitive match against a
        // string resource. The contacts and accounts names both map to the contact drawable, and a
        // query that matches none leaves the background from the layout unchanged.
        if (AppState.searchQuery.equalsIgnoreCase(getResources().getString(R.string.permission_name_calendar))) {
            permissionIcon.setBackgroundResource(R.drawable.calender);
        }
        if (AppState.searchQuery.equalsIgnoreCase(getResources().getString(R.string.permission_name_camera))) {
            permissionIcon.setBackgroundResource(R.drawable.camera);
        }
        if (AppState.searchQuery.equalsIgnoreCase(getResources().getString(R.string.permission_name_contacts))) {
            permissionIcon.setBackgroundResource(R.drawable.contact);
        }
        if (AppState.searchQuery.equalsIgnoreCase(getResources().getString(R.string.permission_name_accounts))) {
            permissionIcon.setBackgroundResource(R.drawable.contact);
        }
        if (AppState.searchQuery.equalsIgnoreCase(getResources().getString(R.string.permission_name_location))) {
            permissionIcon.setBackgroundResource(R.drawable.location);
        }
        if (AppState.searchQuery.equalsIgnoreCase(getResources().getString(R.string.permission_name_microphone))) {
            permissionIcon.setBackgroundResource(R.drawable.microphone);
        }
        if (AppState.searchQuery.equalsIgnoreCase(getResources().getString(R.string.permission_name_phone))) {
            permissionIcon.setBackgroundResource(R.drawable.telephone);
        }
        if (AppState.searchQuery.equalsIgnoreCase(getResources().getString(R.string.permission_name_sensors))) {
            permissionIcon.setBackgroundResource(R.drawable.body_sensor);
        }
        if (AppState.searchQuery.equalsIgnoreCase(getResources().getString(R.string.permission_name_sms))) {
            permissionIcon.setBackgroundResource(R.drawable.sms);
        }
        if (AppState.searchQuery.equalsIgnoreCase(getResources().getString(R.string.permission_name_storage))) {
            permissionIcon.setBackgroundResource(R.drawable.storage);
        }
        // Configured here, before the task starts, so the handler only has to attach an adapter.
        recyclerView = findViewById(R.id.allapp_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    public void hideLoading() {
        loadingIndicator.setVisibility(View.GONE);
    }

    public void showLoading() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * After the superclass handles back, finish is also called through closeScreen.
     */
    public void onBackPressed() {
        super.onBackPressed();
        closeScreen();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_permissions_list);
        noText = findViewById(R.id.notext);
        loadingIndicator = findViewById(R.id.apps_av_loading);
        loadingIndicator.setVisibility(View.VISIBLE);
        noText.setVisibility(View.GONE);
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View ignored) {
                onBackPressed();
            }
        });
        packageManager = getPackageManager();
        createdActivity = Perticular_permission_App_Activity.this;

        setupViews();

        loadTask = new LoadPermissionAppsTask();
        loadTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The toolbar home item goes through onBackPressed, so it closes the screen the same
            // way the back button does.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static references to this screen, unless a newer one has taken them.
        if (createdActivity == this) {
            createdActivity = null;
        }
        if (resumedActivity == this) {
            resumedActivity = null;
        }
    }

    @Override
    public void onResume() {
        // An exception from super.onResume is caught and discarded, and in that case
        // resumedActivity keeps its previous value.
        try {
            super.onResume();
            resumedActivity = Perticular_permission_App_Activity.this;
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Filters AppState.appPermissions on a worker thread; the loading indicator is shown before
     * the filter and hidden after it.
     */
    public class LoadPermissionAppsTask extends AsyncTask<String, Void, String> {
        public void onPreExecute() {
            showLoading();
        }

        public String doInBackground(String... params) {
            try {
                shownAppLabels.clear();
                // Keeps an entry when its group equals the query in any letter case, isUserApp is
                // false and its label has not been kept yet, so the first matching entry per label
                // wins. For example, with the query "Camera", the entries (A, "camera", false),
                // (A, "Camera", false), (B, "Camera", true) and (C, "Location", false) keep only
                // A's first entry.
                for (int i = 0; i < AppState.appPermissions.size(); i++) {
                    if (AppState.appPermissions.get(i).groupName.equalsIgnoreCase(AppState.searchQuery) && !AppState.appPermissions
                            .get(i).isUserApp && !shownAppLabels.contains(AppState.appPermissions.get(i).appLabel)) {
                        shownAppLabels.add(AppState.appPermissions.get(i).appLabel);
                        // Appended in the order of AppState.appPermissions, which is the order the
                        // adapter shows.
                        permissionApps.add(AppState.appPermissions.get(i));
                    }
                }
                // Sent only if the loop finishes; on an exception neither the list nor the empty
                // text appears, while onPostExecute still hides the indicator.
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
}
