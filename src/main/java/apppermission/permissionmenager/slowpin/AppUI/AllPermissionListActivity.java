/*
 * Shows a menu of permission groups. Tapping a group stores its localized name in
 * AppState.searchQuery, shows a spinner and, after a fixed delay, opens
 * Perticular_permission_App_Activity. On the first opening and on every third one after it, an
 * IronSource interstitial is shown if one is ready. A banner ad is loaded into a container when
 * the screen is created and released when it is destroyed.
 */
package apppermission.permissionmenager.slowpin.AppUI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import apppermission.permissionmenager.slowpin.MyAds.AdManager;
import apppermission.permissionmenager.slowpin.R;

import com.ironsource.mediationsdk.IronSource;
import com.wang.avi.AVLoadingIndicatorView;

public class AllPermissionListActivity extends AppCompatActivity {
   /**
    * Counts completed openings of the detail screen; maybeShowInterstitial reads it before adding
    * one.
    */
   private int clickCount = 0;
   /**
    * Shared by all delayed openings, so onDestroy can drop every pending one with a single call.
    */
   final Handler handler = new Handler();
   ImageView backButton;
   AVLoadingIndicatorView loadingIndicator;
   /**
    * One card per permission group; initViews wires each one to a different string resource.
    */
   LinearLayout menuAccountCard;
   LinearLayout menuCalendarCard;
   LinearLayout menuCameraCard;
   LinearLayout menuContactCard;
   LinearLayout menuLocationCard;
   LinearLayout menuMicrophoneCard;
   LinearLayout menuPhoneCard;
   LinearLayout menuSensorsCard;
   LinearLayout menuSmsCard;
   LinearLayout menuStorageCard;

   /**
    * Must run after setContentView, because every findViewById here would otherwise return null
    * and the setOnClickListener calls would throw.
    */
   private void initViews() {
      this.backButton = (ImageView)this.findViewById(R.id.img_back);
      this.backButton.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            AllPermissionListActivity.this.onBackPressed();
         }
      });
      this.menuCalendarCard = (LinearLayout)this.findViewById(R.id.menu_calender_card_view);
      this.menuCameraCard = (LinearLayout)this.findViewById(R.id.menu_camera_card_view);
      this.menuContactCard = (LinearLayout)this.findViewById(R.id.menu_contact_card_view);
      this.menuAccountCard = (LinearLayout)this.findViewById(R.id.menu_account_card_view);
      this.menuLocationCard = (LinearLayout)this.findViewById(R.id.menu_location_card_view);
      this.menuMicrophoneCard = (LinearLayout)this.findViewById(R.id.menu_microphone_card_view);
      this.menuPhoneCard = (LinearLayout)this.findViewById(R.id.menu_phone_card_view);
      this.menuSmsCard = (LinearLayout)this.findViewById(R.id.menu_sms_card_view);
      this.menuSensorsCard = (LinearLayout)this.findViewById(R.id.menu_sensors_card_view);
      this.menuStorageCard = (LinearLayout)this.findViewById(R.id.menu_storage_card_view);
      this.loadingIndicator = (AVLoadingIndicatorView)this.findViewById(R.id.apps_av_loading);
      // Each card handler takes the same two steps: set searchQuery from a string resource, then
      // start the delayed opening. So the query is already in place when the detail screen is
      // launched.
      this.menuCalendarCard.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            AppState.searchQuery = AllPermissionListActivity.this.getResources().getString(R.string.permission_name_calendar);
            AllPermissionListActivity.this.openPermissionDetail();
         }
      });
      this.menuCameraCard.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            AppState.searchQuery = AllPermissionListActivity.this.getResources().getString(R.string.permission_name_camera);
            AllPermissionListActivity.this.openPermissionDetail();
         }
      });
      this.menuContactCard.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            AppState.searchQuery = AllPermissionListActivity.this.getResources().getString(R.string.permission_name_contacts);
            AllPermissionListActivity.this.openPermissionDetail();
         }
      });
      this.menuAccountCard.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            AppState.searchQuery = AllPermissionListActivity.this.getResources().getString(R.string.permission_name_accounts);
            AllPermissionListActivity.this.openPermissionDetail();
         }
      });
      this.menuLocationCard.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            AppState.searchQuery = AllPermissionListActivity.this.getResources().getString(R.string.permission_name_location);
            AllPermissionListActivity.this.openPermissionDetail();
         }
      });
      this.menuMicrophoneCard.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            AppState.searchQuery = AllPermissionListActivity.this.getResources().getString(R.string.permission_name_microphone);
            AllPermissionListActivity.this.openPermissionDetail();
         }
      });
      this.menuPhoneCard.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            AppState.searchQuery = AllPermissionListActivity.this.getResources().getString(R.string.permission_name_phone);
            AllPermissionListActivity.this.openPermissionDetail();
         }
      });
      this.menuSmsCard.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            AppState.searchQuery = AllPermissionListActivity.this.getResources().getString(R.string.permission_name_sms);
            AllPermissionListActivity.this.openPermissionDetail();
         }
      });
      this.menuSensorsCard.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            AppState.searchQuery = AllPermissionListActivity.this.getResources().getString(R.string.permission_name_sensors);
            AllPermissionListActivity.this.openPermissionDetail();
         }
      });
      this.menuStorageCard.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            AppState.searchQuery = AllPermissionListActivity.this.getResources().getString(R.string.permission_name_storage);
            AllPermissionListActivity.this.openPermissionDetail();
         }
      });
   }

   public void maybeShowInterstitial() {
      // Shows on counts 0, 3, 6 and so on; with clickCount 4 the remainder is 1 and nothing is
      // shown. The count rises even when no ad is ready, so a missed slot is not retried until the
      // next multiple of three.
      if (this.clickCount % 3 == 0 && IronSource.isInterstitialReady()) {
         IronSource.showInterstitial();
      }

      ++this.clickCount;
   }

   public void openPermissionDetail() {
      // The spinner shows for a fixed 2000 ms and is hidden again in the delayed runnable. The
      // handler is created with the activity on the main thread, so the runnable may touch views.
      this.loadingIndicator.setVisibility(View.VISIBLE);
      // The spinner is hidden before the new screen starts. The transition is set to no animation
      // right after startActivity, which is when overridePendingTransition has to be called.
      handler.postDelayed(new Runnable() {
         public void run() {
            AllPermissionListActivity.this.loadingIndicator.setVisibility(View.GONE);
            Intent intent = new Intent(AllPermissionListActivity.this, Perticular_permission_App_Activity.class);
            AllPermissionListActivity.this.startActivity(intent);
            AllPermissionListActivity.this.overridePendingTransition(0, 0);
            AllPermissionListActivity.this.maybeShowInterstitial();
         }
      }, 2000L);
   }

   public boolean onOptionsItemSelected(MenuItem item) {
      // The action-bar home item opens the detail screen instead of going back, with no
      // transition, and the item is still passed on to the superclass.
      if (item.getItemId() == android.R.id.home) {
         this.startActivity(new Intent(this, Perticular_permission_App_Activity.class));
         this.overridePendingTransition(0, 0);
      }

      return super.onOptionsItemSelected(item);
   }

   private LinearLayout adContainer;
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_permissions_list);
      this.initViews();

      // Banner ad
      adContainer = (LinearLayout) findViewById(R.id.ll_ad_container);
      // The banner goes into ll_ad_container. adContainer is kept in a field so onDestroy can
      // release the same view.
      AdManager.loadBanner(this, adContainer, "Banner");
   }
   protected void onDestroy() {
      super.onDestroy();
      // Releases the banner that onCreate loaded.
      AdManager.destroyBanner(adContainer);
      // A pending delayed opening is dropped with the screen.
      handler.removeCallbacksAndMessages(null);
   }
}
