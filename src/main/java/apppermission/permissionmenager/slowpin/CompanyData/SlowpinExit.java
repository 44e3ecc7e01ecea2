/*
 * Exit confirmation screen. "No" closes it, and the back key is ignored. "Yes" opens a
 * bottom-sheet rating dialog with cancel, never and rate-now choices. "Never" finishes with
 * RESULT_OK, which SlowpinScreen, as the caller with request code 3, passes up before finishing
 * itself. The privacy link opens SlowpinPolicy.
 */
package apppermission.permissionmenager.slowpin.CompanyData;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import apppermission.permissionmenager.slowpin.MyAds.AdManager;
import apppermission.permissionmenager.slowpin.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class SlowpinExit extends androidx.appcompat.app.AppCompatActivity implements OnClickListener{

    TextView yesButton,noButton;
    private TextView privacyButton,privacyLink;
    private LinearLayout adContainer;

    /**
     * Looks up views that exist only after setContentView, so it must run after that call in
     * onCreate.
     */
    private void initViews()
    {
        yesButton = (TextView) findViewById(R.id.yes);
        noButton = (TextView) findViewById(R.id.no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        adContainer = (LinearLayout) findViewById(R.id.ll_ad_container);
        AdManager.loadBanner(this, adContainer, "Banner");

        // privacyButton and privacyLink reference the same view id. The first gets the click
        // handler, and the second, assigned in onCreate, gets the underlined text.
        privacyButton = (TextView) findViewById(R.id.privacypolicy);
        privacyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SlowpinExit.this,SlowpinPolicy.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            // Finishing without calling setResult returns RESULT_CANCELED, so SlowpinScreen stays
            // open.
            case R.id.no:
                finish();
                break;

            case R.id.yes:
                // A new sheet is built on each click. Its child views can only be looked up after
                // setContentView and show have run.
                final BottomSheetDialog dialog=new BottomSheetDialog(this,R.style.SheetDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.slowpin_rate_us);
                dialog.show();
                ImageView cancel = (ImageView) dialog.findViewById(R.id.tv_cancel);
                cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                TextView neverBtn = (TextView) dialog.findViewById(R.id.never);
                neverBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // RESULT_OK is what makes SlowpinScreen's onActivityResult finish that
                        // screen too, so choosing "never" closes both.
                        setResult(RESULT_OK);
                        finish();
                    }
                });

                TextView rateButton = (TextView) dialog.findViewById(R.id.rate_now);
                rateButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Asks the store app to open this app's own listing through the market
                            // scheme. If no app handles the URI, startActivity throws and a toast
                            // is shown instead. The finally block closes the sheet on either path,
                            // while this exit screen stays open.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(goToMarket);

                        } catch ( Exception e) {

                            Toast.makeText(SlowpinExit.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        } finally {

                            dialog.dismiss();
                        }
                    }
                });
                break;

        }

    }

    /**
     * Left empty so that back does nothing; the user has to choose yes or no.
     */
    @Override
    public void onBackPressed()
    {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.slowpin_exit);
        initViews();
        privacyLink = findViewById(R.id.privacypolicy);
        // Html.fromHtml turns the u tag into an underline on the link text.
        privacyLink.setText(Html.fromHtml("<u>Privacy Policy</u>"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.destroyBanner(adContainer);
    }
}
