/*
 * Inflates the static slowpin_permission layout with no logic of its own. It fills the second tab
 * of SlowpinPolicy's pager.
 */
package apppermission.permissionmenager.slowpin.CompanyData;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import apppermission.permissionmenager.slowpin.R;

public class PermissionFragment extends Fragment  {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v= inflater.inflate(R.layout.slowpin_permission,container,false);
        return v;

    }

}
