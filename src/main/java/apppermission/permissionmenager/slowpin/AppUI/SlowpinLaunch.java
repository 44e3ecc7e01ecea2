package apppermission.permissionmenager.slowpin.AppUI;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import apppermission.permissionmenager.slowpin.CompanyData.SlowpinScreen;
import apppermission.permissionmenager.slowpin.R;

import data.Preloader;

/**
 * Splash screen. It shows a progress bar and the app version, runs the preload in the background,
 * then opens SlowpinScreen.
 */
public class SlowpinLaunch extends androidx.appcompat.app.AppCompatActivity {

    private TextView versionText;
    private AsyncTask<String, Integer, String> initTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.core_launch);
       final ProgressBar progressBar = (ProgressBar)findViewById(R.id.progBar);
       progressBar.setMax(100);
       // The screen moves on when the preload finishes, not when the bar fills. The bar's 100
       // steps of 200 ms take about 20 seconds.
       initTask = new SlowpinLaunch.InitTask().execute("");
       Thread t = new Thread(){
           @Override
           public void run() {
              int jumpTime = 1;

              while (jumpTime <= 100 ){
                  try {
                      progressBar.setProgress(jumpTime);
                      Thread.sleep(200);

                  }catch (Exception e){
                      e.printStackTrace();
                  }
                  jumpTime++;
              }
           }
       };
       t.start();

        versionText = findViewById(R.id.appversion);
        String versionName = "";
        try {
            // On NameNotFoundException the label keeps the text from the layout.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText("Version : " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left before the preload ends, the splash opens no screen.
        initTask.cancel(false);
    }

    /**
     * Runs Preloader.preload off the main thread. onPostExecute runs on the main thread, so it can
     * start the next activity.
     */
    private class InitTask extends AsyncTask<String, Integer, String> {

        // -- run intensive processes here
        // -- notice that the datatype of the first param in the class definition matches the param passed to this method
        // -- and that the datatype of the last param in the class definition matches the return type of this method
        @Override
        public String doInBackground(String... params) {

            Preloader.preload(SlowpinLaunch.this);

            return null;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(String result) {
            startActivity(new Intent(SlowpinLaunch.this, SlowpinScreen.class));
            // Finishing keeps the splash off the back stack, so Back from SlowpinScreen does not
            // return here.
            finish();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // -- gets called every time you call publishProgress from the doInBackground method
            super.onProgressUpdate(values);

        }
    }
}
