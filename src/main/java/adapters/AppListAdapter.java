/*
 * Binds AppInfoItem objects to row_app rows that show icon, name, version and both dates. Clicking
 * a row goes through openAppInfo, the shared way into AppApkInfoActivity. That method stores the
 * PackageInfo in the static AppState.currentPackage and then starts the screen, which reads it.
 * PermissionAppAdapter uses the same entry point, so both lists hand over a package the same way.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import apppermission.permissionmenager.slowpin.AppUI.AppApkInfoActivity;
import apppermission.permissionmenager.slowpin.AppUI.AppState;
import apppermission.permissionmenager.slowpin.R;
import model.AppInfoItem;

/**
 * Rows of the installed, system, high-risk and low-risk app lists. A tap opens the app's info
 * screen.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private final Context context;
    /**
     * Typed as Object, but every element must be an AppInfoItem, because onBindViewHolder casts
     * each one and any other type throws ClassCastException.
     */
    private final ArrayList<Object> items;

    public AppListAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * AppApkInfoActivity shows AppState.currentPackage, so it is set before the screen starts.
     */
    public static void openAppInfo(Context context, PackageInfo packageInfo) {
        // This is a static hand-off: the value stays until the next call overwrites it, and every
        // later start of the screen sees it.
        AppState.currentPackage = packageInfo;
        context.startActivity(new Intent(context, AppApkInfoActivity.class));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the anonymous click listener can capture this position's item.
        final AppInfoItem item = (AppInfoItem) items.get(position);
        holder.icon.setImageDrawable(item.icon);
        holder.name.setText(item.appName);
        // Plain concatenation, so a null versionName shows as "Version: null". The dates are shown
        // exactly as stored, for example "Installed: 14-11-2023 22:13".
        holder.version.setText("Version: " + item.versionName);
        holder.installDate.setText("Installed: " + item.firstInstallDate);
        holder.updateDate.setText("Updated: " + item.lastUpdateDate);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the PackageInfo held by the item, not its package name, so the info
                // screen gets the same object the list was built from.
                openAppInfo(context, item.packageInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, version, installDate, updateDate;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_icon);
            name = view.findViewById(R.id.app_name);
            version = view.findViewById(R.id.app_version);
            installDate = view.findViewById(R.id.app_install_date);
            updateDate = view.findViewById(R.id.app_update_date);
        }
    }
}
