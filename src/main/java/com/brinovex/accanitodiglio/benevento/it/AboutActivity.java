package com.brinovex.accanitodiglio.benevento.it;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Opened from the drawer's about item: the app's name and what it does.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
