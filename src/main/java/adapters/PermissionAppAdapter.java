/*
 * Binds the PermissionEntry objects of one permission group to row_permission_app rows, each
 * showing an app icon and label. Clicking a row calls AppListAdapter.openAppInfo with the entry's
 * PackageInfo. That sets AppState.currentPackage and opens the same info screen the app lists use.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import apppermission.permissionmenager.slowpin.R;
import model.PermissionEntry;

/**
 * Rows of the apps that request one permission group: icon and label. A tap opens the app's info
 * screen.
 */
public class PermissionAppAdapter extends RecyclerView.Adapter<PermissionAppAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference; each entry must already carry icon, appLabel and packageInfo, because
     * binding reads them without checks.
     */
    private final ArrayList<PermissionEntry> entries;

    public PermissionAppAdapter(Context context, ArrayList<PermissionEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_permission_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PermissionEntry entry = entries.get(position);
        // Uses the Drawable stored in the entry, so binding makes no package-manager call.
        holder.icon.setImageDrawable(entry.icon);
        holder.name.setText(entry.appLabel);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the app list's entry point so AppState.currentPackage is set before
                // AppApkInfoActivity starts.
                AppListAdapter.openAppInfo(context, entry.packageInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        /**
         * Cached once per row so that rebinding skips findViewById.
         */
        final TextView name;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_icon);
            name = view.findViewById(R.id.app_name);
        }
    }
}
