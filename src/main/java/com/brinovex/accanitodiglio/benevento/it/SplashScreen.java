package com.brinovex.accanitodiglio.benevento.it;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import java.util.Random;

public class SplashScreen extends AppCompatActivity {

    /**
     * Duration of wait
     * */
    private static int SPLASH_TIME_OUT = 2000;
    /**
     * Must equal HomeActivity's key, together with the literal "count" below.
     */
    private static final String WEB_SITE_CODE = "webSiteCode";
    /**
     * Holds the pending start of the list, which is dropped if the splash goes first.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        handler.postDelayed(new Runnable() {
            Random rand = new Random();
            // nextInt(13) yields 0 to 12, exactly the site codes HomeActivity handles. The code is
            // drawn when the Runnable is built in onCreate, not when it runs.
            int code = rand.nextInt(13);

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                Intent intent = new Intent(SplashScreen.this, HomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(WEB_SITE_CODE, code);
                // Starting at 0 means the first load raises the counter to 1, so no interstitial
                // shows on launch.
                bundle.putInt("count", 0);
                intent.putExtras(bundle);
                startActivity(intent);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
