/*
 * Start screen opened after the splash. It colors the status bar, sets up ads and requests a
 * banner, and allows HomeActivity to open only when the privacy box is checked. Back launches
 * SlowpinExit with request code 3. When that returns RESULT_OK, this screen forwards RESULT_OK and
 * finishes. A stored first-time flag controls whether the box starts checked.
 */
package apppermission.permissionmenager.slowpin.CompanyData;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import apppermission.permissionmenager.slowpin.AppUI.HomeActivity;
import apppermission.permissionmenager.slowpin.MyAds.AdManager;
import apppermission.permissionmenager.slowpin.R;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

public class SlowpinScreen extends androidx.appcompat.app.AppCompatActivity implements OnClickListener{

    private CheckBox privacyCheckBox;
    private TextView privacyPolicyLink;
    private LinearLayout startButton;
    private LinearLayout adContainer;

    private void initViews() {
        privacyCheckBox = (CheckBox) findViewById(R.id.cb_privacy_policy);
        privacyPolicyLink = (TextView) findViewById(R.id.tv_privacy_policy);
        startButton = (LinearLayout) findViewById(R.id.btn_start_app);
        privacyPolicyLink.setOnClickListener(this);
        startButton.setOnClickListener(this);
        privacyPolicyLink.setPaintFlags(privacyPolicyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 matches the call in onBackPressed. In SlowpinExit only the "never" choice
        // sets RESULT_OK; leaving with "no" returns without it, so this screen stays.
        if(resultCode== Activity.RESULT_OK && requestCode==3){

            setResult(Activity.RESULT_OK);
            finish();
        }
    }
    @Override
    public void onBackPressed() {

        Intent startIntent = new Intent(SlowpinScreen.this,SlowpinExit.class);
        startActivityForResult(startIntent,3);

    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        if(resId == R.id.tv_privacy_policy)
        {

            startActivity(new Intent(SlowpinScreen.this, SlowpinPolicy.class));
        }

        // A separate if rather than else-if. This works because the two view ids differ, so at
        // most one branch runs per click.
        if(resId == R.id.btn_start_app)
        {
            // The checkbox is the gate: with it unchecked only a toast is shown and HomeActivity
            // does not open.
            if(privacyCheckBox.isChecked()){

                startActivity(new Intent(SlowpinScreen.this, HomeActivity.class));

            } else {

                Toast.makeText(SlowpinScreen.this, "Please check privacy policy first!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.slowpin_screen);

        // setStatusBarColor exists only from API 21 onward. For the color to take effect, the
        // window must draw the system bar backgrounds and not be in translucent-status mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.mainbg));
        }

        // Ad setup runs each time this screen is created, before initViews and the banner request
        // below. IronSource's interstitial is requested here so it can load while the user is on
        // this screen.
        IntegrationHelper.validateIntegration(this);
        AdManager.init(this);
        IronSource.getAdvertiserId(this);
        IronSource.shouldTrackNetworkState(this, true);
        IronSource.loadInterstitial();
        initViews();
        adContainer = (LinearLayout) findViewById(R.id.ll_ad_container);
        AdManager.loadBanner(this, adContainer, "Banner");

        // If the stored flag reads true, the box starts checked. Otherwise the flag is written as
        // true and the box starts unchecked, so only the launch that first writes the flag shows
        // an empty box.
        if(PrefsHelper.getBoolean(this, "SLOWPIN_APPS_INC_FIRST_TIME"))
        {
            privacyCheckBox.setChecked(true);
        } else {

            PrefsHelper.setBoolean(this, "SLOWPIN_APPS_INC_FIRST_TIME", true);
            privacyCheckBox.setChecked(false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.destroyBanner(adContainer);
    }
}
