/*
 * Binds a caller-supplied list of PermissionEntry objects to row_permission rows in a
 * RecyclerView. onCreateViewHolder inflates a row, and ViewHolder looks up its two TextViews once.
 * onBindViewHolder then fills those views from the entry at that position and attaches a listener
 * that passes the entry's package name to AppApkInfoActivity.openAppSettings. The adapter keeps
 * the caller's list itself, so later changes to that list appear only after the adapter is
 * notified.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import apppermission.permissionmenager.slowpin.AppUI.AppApkInfoActivity;
import apppermission.permissionmenager.slowpin.R;
import model.PermissionEntry;

/**
 * One row per permission group of an app: the group's name, red when dangerous, and whether it is
 * granted. A tap opens the app's system settings page, where the permission is changed.
 */
public class PermissionListAdapter extends RecyclerView.Adapter<PermissionListAdapter.ViewHolder> {
    private final Context context;
    /**
     * The caller's list, not a copy; getItemCount and onBindViewHolder read it on every call.
     */
    private final ArrayList<PermissionEntry> entries;

    public PermissionListAdapter(Context context, ArrayList<PermissionEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // gives the row its layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_permission, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PermissionEntry entry = entries.get(position);
        holder.group.setText(entry.groupName);
        // The colour is set in both branches because rows are recycled. Setting only red would
        // leave a reused row red for a harmless group.
        holder.group.setTextColor(entry.isDangerous ? Color.RED : Color.BLACK);
        holder.state.setText(entry.isGranted ? "Granted" : "Not granted");
        // A new listener replaces the old one on each bind, so a recycled row opens the package of
        // the entry it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApkInfoActivity.openAppSettings(entry.packageName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView group, state;

        ViewHolder(View view) {
            super(view);
            group = view.findViewById(R.id.permission_group);
            state = view.findViewById(R.id.permission_state);
        }
    }
}
