/*
 * Shows the installed version name, then after 1.5 seconds opens the city selection screen and
 * finishes itself, so the splash is not left on the back stack. The delayed start is posted on a
 * Handler created with the activity. onDestroy removes it if the splash closes first.
 */
package com.peltano.e_rental;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.widget.TextView;

public class SplashActivity extends Activity {
    private TextView versionText;
    private String versionName;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Any exception in this block also skips posting the delayed start, which leaves the
        // splash on screen.
        try {

            versionText = findViewById(R.id.version);
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionText.setText("Version " + versionName);

            // An empty VmPolicy turns on no detections. It replaces the policy for the whole
            // process, and the new policy stays in effect after this activity ends.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, SelectionMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 1500L);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the delay cancels the pending start of the city screen
        handler.removeCallbacksAndMessages(null);
    }

}
