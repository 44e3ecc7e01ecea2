/*
 * Robolectric tests for the start screen, the policy screen and the exit screen, each driven
 * through ScreenHarness helpers. They cover the privacy tick on the start screen, the policy tabs
 * and page URL, and the exit screen's result codes and rating intent.
 */
package apppermission.permissionmenager.slowpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apppermission.permissionmenager.slowpin.AppUI.HomeActivity;
import apppermission.permissionmenager.slowpin.CompanyData.PrefsHelper;
import apppermission.permissionmenager.slowpin.CompanyData.SlowpinExit;
import apppermission.permissionmenager.slowpin.CompanyData.SlowpinPolicy;
import apppermission.permissionmenager.slowpin.CompanyData.SlowpinScreen;

/**
 * The start screen, the privacy policy and the exit screen.
 */
public class StartScreensTest extends ScreenHarness {

    @Test
    public void startNeedsPrivacyTickOnFirstLaunchOnly() {
        // On first launch the ad container holds exactly one child and the privacy box is
        // unticked.
        SlowpinScreen first = start(SlowpinScreen.class);
        assertEquals(1, ((LinearLayout) first.findViewById(R.id.ll_ad_container)).getChildCount());
        assertFalse(((CheckBox) first.findViewById(R.id.cb_privacy_policy)).isChecked());
        // Without the tick, start only shows a toast, and no activity is started.
        click(first, R.id.btn_start_app);
        assertEquals("Please check privacy policy first!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());
        click(first, R.id.tv_privacy_policy);
        assertStarted(SlowpinPolicy.class, first);

        // A second launch within the same test shows the box already ticked, so start goes
        // straight to HomeActivity.
        SlowpinScreen later = start(SlowpinScreen.class);
        assertTrue(((CheckBox) later.findViewById(R.id.cb_privacy_policy)).isChecked());
        click(later, R.id.btn_start_app);
        assertStarted(HomeActivity.class, later);
    }

    @Test
    public void policyShowsTwoTabsAndLoadsPolicyPage() {
        SlowpinPolicy policy = start(SlowpinPolicy.class);
        TabLayout tabs = policy.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("PRIVACY POLICY", tabs.getTabAt(0).getText());
        assertEquals("PERMISSION", tabs.getTabAt(1).getText());
        WebView page = policy.findViewById(R.id.privacy_webview);
        // The WebView's last loaded URL must be exactly PrefsHelper.privacyPolicyUrl.
        assertEquals(PrefsHelper.privacyPolicyUrl, shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Tapping yes opens a dialog, which callers fetch with ShadowDialog.getLatestDialog().
     */
    private SlowpinExit exitWithSheet() {
        SlowpinExit exit = start(SlowpinExit.class);
        click(exit, R.id.yes);
        return exit;
    }

    @Test
    public void exitChoicesCloseOrRate() {
        SlowpinScreen screen = start(SlowpinScreen.class);
        // Back on the start screen opens the exit screen for a result with request code 3.
        screen.onBackPressed();
        ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SlowpinExit.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(3, forResult.requestCode);

        SlowpinExit no = start(SlowpinExit.class);
        // Back alone leaves the exit screen open. Only the no button finishes it, with
        // RESULT_CANCELED.
        no.onBackPressed();
        assertFalse(no.isFinishing());
        click(no, R.id.no);
        assertTrue(no.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());

        SlowpinExit never = exitWithSheet();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Never dismisses the sheet and finishes the exit screen with RESULT_OK.
        sheet.findViewById(R.id.never).performClick();
        assertFalse(sheet.isShowing());
        assertTrue(never.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(never).getResultCode());
        // Passing RESULT_OK back for that request makes the start screen finish too.
        shadowOf(screen).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());

        SlowpinExit rate = exitWithSheet();
        // Rate now opens the market page for this app's own package and leaves the exit screen
        // open.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_now).performClick();
        Intent market = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), market.getData());
        assertFalse(rate.isFinishing());
    }
}
