/*
 * Shows a list of news articles fetched from one of thirteen sources, picked by an integer site
 * code passed in the launching intent. onCreate reads the code and an interstitial counter from
 * the extras, sets up the toolbar, title and navigation drawer, loads a banner ad and starts an
 * AsyncTask. The task fetches the list on a worker thread and binds it to the list view on the UI
 * thread. Picking another source in the drawer starts a fresh instance with the new code and the
 * carried counter, then finishes this one, so each instance shows one source. The counter rises
 * once per load and lets the interstitial ad show on every second load.
 */
package com.brinovex.accanitodiglio.benevento.it;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;

import model.Article;
import model.ArticleAdapter;
import model.DrawerAdapter;
import model.Parser;

public class HomeActivity extends AppCompatActivity {

    /**
     * Site codes 0 to 12. The same values pick the parser in doInBackground and the title in
     * setupDrawerItemName, and the drawer items write them into the extras, so a new code must be
     * added in all three places.
     */
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int THREE = 3;
    private static final int FOUR = 4;
    private static final int FIVE = 5;
    private static final int SIX = 6;
    private static final int SEVEN = 7;
    private static final int EIGHT = 8;
    private static final int NINE = 9;
    private static final int TEN = 10;
    private static final int ELEVEN = 11;
    private static final int TWELVE = 12;
    /**
     * Extras keys shared with the activities that start this one and with ArticleActivity. The
     * strings must match on both sides, or getInt finds no key and yields 0.
     */
    private static final String WEB_SITE_CODE = "webSiteCode";
    private static final String COUNT = "count";
    private static final String URI = "uri";
    private FirebaseAnalytics mFirebaseAnalytics = null;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private String[] mNavigationDrawerItemTitles;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerAdapter drawerAdapter;
    /**
     * Replaced by a new instance on every list load in prepareAd.
     */
    private InterstitialAd mInterstitialAd = null;
    private AdView mAdView = null;
    private AdRequest adRequest = null;
    private Toolbar toolbar;
    private String TAG = HomeActivity.class.getSimpleName();
    /**
     * code is read once in onCreate and never changed. interstitialCounter counts list loads
     * across instances, because each new instance receives it through the extras.
     */
    private int code, interstitialCounter;
    /**
     * Kept so onDestroy can reach the running load and its dialog.
     */
    private MainActivityAsyncTask mainActivityAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        mAdView = findViewById(R.id.adView);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getInt returns 0 for an absent key, so a missing code selects source 0 and a missing
        // count starts the counter at 0.
        code = bundle.getInt(WEB_SITE_CODE);
        interstitialCounter = bundle.getInt(COUNT);
        mTitle = mDrawerTitle = getTitle();
        mDrawerLayout = findViewById(R.id.drawer_layout);

        // Order matters: setupToolbar installs the support action bar that setTitle in
        // setupDrawerItemName and the next two calls use, and the drawer toggle needs the toolbar
        // field set here.
        setupToolbar();
        setupDrawerItemName();
        // The up arrow is off; the drawer toggle supplies the home icon instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        setupNavigationDrawer();
        setupDrawerToggle();

        // The banner loads on its own, independent of the article list.
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // A new task for each instance, since an AsyncTask can be executed only once.
        mainActivityAsyncTask = new MainActivityAsyncTask();
        mainActivityAsyncTask.execute();

    }

    /**
     * Builds a new interstitial and starts loading it each time a list load begins. The listener
     * runs on the UI thread after onPreExecute has returned, so it sees the counter already
     * incremented. An instance started with count 0 raises it to 1 and the ad is not shown; the
     * next source switch carries 1, raises it to 2, and the ad shows once loaded.
     */
    private void prepareAd() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Even counter values show the ad, which means every second load.
                if (interstitialCounter % TWO == ZERO) {
                    mInterstitialAd.show();
                }
            }
        });
    }

    @Override
    public void onPause() {
        // The banner is paused before the activity pauses and resumed after it resumes, mirroring
        // the lifecycle order.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner; the view can't be used afterwards.
        if (mAdView != null) {
            mAdView.destroy();
        }
        // A load still under way ends with the activity: its dialog is closed and its result dropped.
        mainActivityAsyncTask.cancel(false);
        mainActivityAsyncTask.progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes taps on the toolbar's home icon and opens or closes the drawer; other
        // items fall through to the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Every title, including those from setupDrawerItemName, goes to the support action bar,
        // so this works only after setupToolbar has installed the toolbar.
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing at once; only the dialog's OK button
        // finishes the activity.
        showWarningMessagePopup("Uscita", "Sei sicuro di voler uscire?", R.drawable.ic_warning_black_24dp);
    }

    /**
     * Loads the article list for the current code. onPreExecute and onPostExecute run on the UI
     * thread, around doInBackground on a worker thread. Once cancelled, onPostExecute is not
     * called, so no list is bound to a destroyed activity.
     */
    private class MainActivityAsyncTask extends AsyncTask<Void, Void, Void>{
        /**
         * Opened in onPreExecute and closed in onPostExecute or in onDestroy.
         */
        private ProgressDialog progressDialog;
        /**
         * Written by doInBackground and read by onPostExecute. AsyncTask makes the worker's write
         * visible to the UI thread. Null means no result.
         */
        private ArrayList<Article> articleList;
        private ArticleAdapter articleAdapter;
        // Set when the fetch failed, which the catch block reports itself.
        private boolean unreachable = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Covers the screen with an indeterminate spinner until the list or an error arrives.
            progressDialog = ProgressDialog.show(HomeActivity.this, "Attendere prego", "Caricamento in corso...", true);
            // Each load also starts a new interstitial and counts toward the every-second-load
            // rule.
            prepareAd();
            interstitialCounter++;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Each code maps to one source. Most use a dedicated parser, and codes 9 and 11
                // use the generic RSS reader with a feed address. A code outside 0 to 12 matches
                // no case and leaves articleList null without an exception.
                switch (code) {
                    case ZERO:
                        articleList = Parser.getOttopagineArticleListParsed();
                        break;
                    case ONE:
                        articleList = Parser.getCalcioeAltroArticleListParsed();
                        break;
                    case TWO:
                        articleList = Parser.getAreaDiRigoreArticleListParsed();
                        break;
                    case THREE:
                        articleList = Parser.getBeneventoUfficialeArticleListParsed();
                        break;
                    case FOUR:
                        articleList = Parser.getSannioSportArticleListParsed();
                        break;
                    case FIVE:
                        articleList = Parser.getTuttoBeneventoArticleListParsed();
                        break;
                    case SIX:
                        articleList = Parser.getTuttoCalcioCampanoArticleListParsed();
                        break;
                    case SEVEN:
                        articleList = Parser.getLoStregoneArticleListParsed();
                        break;
                    case EIGHT:
                        articleList = Parser.getZonaCalcioListParsed();
                        break;
                    case NINE:
                        articleList = Parser.getRSSList("https://www.tuttomercatoweb.com/rss/?s=1");
                        break;
                    case TEN:
                        articleList = Parser.getGazzettaSportListParsed();
                        break;
                    case ELEVEN:
                        articleList = Parser.getRSSList("http://www.corrieredellosport.it/rss/calcio/serie-a");
                        break;
                    case TWELVE:
                        articleList = Parser.getAnteprima24ListParsed();
                        break;
                }

            } catch (IOException e) {
                unreachable = true;
                // Dialogs can only be shown from the UI thread, and only while the activity lives
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCancelled()) {
                            showErrorMessagePopup("Connessione errata", "Sito non raggiungibile, si prega di riprovare",
                                    R.drawable.ic_warning_black_24dp);
                        }
                    }
                });
            }
            // The result travels through articleList, not the return value, so null is returned in
            // every case.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // articleList is null after an IOException, already reported, or for an unmatched code.
            if (articleList == null) {
                progressDialog.dismiss();
                if (!unreachable) {
                    showErrorMessagePopup("Connessione errata", "Nessuna connessione attiva, si prega di riprovare o cambiare sito.",
                                R.drawable.ic_warning_black_24dp);
                }
            } else {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The adapter inflates each row from article_template. The click listener is set
                // on the same list view, so positions index articleAdapter.
                articleAdapter = new ArticleAdapter(HomeActivity.this, R.layout.article_template,
                            articleList);
                ListView listView = findViewById(R.id.articleListView);
                listView.setAdapter(articleAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Article article = articleAdapter.getItem(position);
                            Intent intent = new Intent(getApplicationContext(), ArticleActivity.class);
                            Bundle bundle = new Bundle();
                            // The article's link and the current site code are passed to
                            // ArticleActivity under the keys URI and WEB_SITE_CODE.
                            bundle.putString(URI, article.getHref());
                            bundle.putInt(WEB_SITE_CODE, code);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                 });
            }
        }
    }

    private void setupToolbar() {
        // Every later call to getSupportActionBar depends on this having run first.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Each source item restarts HomeActivity with that item's code and the current counter, then
     * finishes this instance, so the back stack keeps one list. The about item opens AboutActivity
     * on top and keeps this instance.
     */
    private void setupNavigationDrawer() {
        NavigationView navigationView = findViewById(R.id.navigation_view);
        // A null tint leaves the item icons in their own colours instead of the theme tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                Intent intent;
                int id = menuItem.getItemId();
                Bundle bundle;
                switch(id) {
                    case R.id.ottopagine:
                        intent = new Intent(getApplicationContext(), HomeActivity.class);
                        mDrawerLayout.closeDrawers();
                        bundle = new Bundle();
                        bundle.putInt(WEB_SITE_CODE, ZERO);
                        // Carrying the counter keeps the every-second-load ad rhythm across
                        // instances. Without it, each instance would start from 0, reach only 1 by
                        // the time the ad loads, and never show it.
                        bundle.putInt(COUNT, interstitialCounter);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Finishing this instance triggers its onDestroy, which cancels its load
                        // if it is still running.
                        finish();
                        break;
                    case R.id.calcioaltro:
                        intent = new Intent(getApplicationContext(), HomeActivity.class);
                        mDrawerLayout.closeDrawers();
                        bundle = new Bundle();
                        bundle.putInt(WEB_SITE_CODE, ONE);
                        bundle.putInt(COUNT, interstitialCounter);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.areadirigore:
                        intent = new Intent(getApplicationContext(), HomeActivity.class);
                        mDrawerLayout.closeDrawers();
                        bundle = new Bundle();
                        bundle.putInt(WEB_SITE_CODE, TWO);
                        bundle.putInt(COUNT, interstitialCounter);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.beneventoclub:
                        intent = new Intent(getApplicationContext(), HomeActivity.class);
                        mDrawerLayout.closeDrawers();
                        bundle = new Bundle();
                        bundle.putInt(WEB_SITE_CODE, THREE);
                        bundle.putInt(COUNT, interstitialCounter);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.sanniosport:
                        intent = new Intent(getApplicationContext(), HomeActivity.class);
                        mDrawerLayout.closeDrawers();
                        bundle = new Bundle();
                        bundle.putInt(WEB_SITE_CODE, FOUR);
                        bundle.putInt(COUNT, interstitialCounter);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.tuttobenevento:
                        intent = new Intent(getApplicationContext(), HomeActivity.class);
                        mDrawerLayout.closeDrawers();
                        bundle = new Bundle();
                        bundle.putInt(WEB_SITE_CODE, FIVE);
                        bundle.putInt(COUNT, interstitialCounter);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.tuttocalciocampano:
                        intent = new Intent(getApplicationContext(), HomeActivity.class);
                        mDrawerLayout.closeDrawers();
                        bundle = new Bundle();
                        bundle.putInt(WEB_SITE_CODE, SIX);
                        bundle.putInt(COUNT, interstitialCounter);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.lostregone_net:
                        intent = new Intent(getApplicationContext(), HomeActivity.class);
                        mDrawerLayout.closeDrawers();
                        bundle = new Bundle();
                        bundle.putInt(WEB_SITE_CODE, SEVEN);
                        bundle.putInt(COUNT, interstitialCounter);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.zonacalcio_net:
                        intent = new Intent(getApplicationContext(), HomeActivity.class);
                        mDrawerLayout.closeDrawers();
                        bundle = new Bundle();
                        bundle.putInt(WEB_SITE_CODE, EIGHT);
                        bundle.putInt(COUNT, interstitialCounter);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.tuttomercatoweb_com:
                        intent = new Intent(getApplicationContext(), HomeActivity.class);
                        mDrawerLayout.closeDrawers();
                        bundle = new Bundle();
                        bundle.putInt(WEB_SITE_CODE, NINE);
                        bundle.putInt(COUNT, interstitialCounter);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.gazzettadellosport_it:
                        intent = new Intent(getApplicationContext(), HomeActivity.class);
                        mDrawerLayout.closeDrawers();
                        bundle = new Bundle();
                        bundle.putInt(WEB_SITE_CODE, TEN);
                        bundle.putInt(COUNT, interstitialCounter);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.corrieredellosport_it:
                        intent = new Intent(getApplicationContext(), HomeActivity.class);
                        mDrawerLayout.closeDrawers();
                        bundle = new Bundle();
                        bundle.putInt(WEB_SITE_CODE, ELEVEN);
                        bundle.putInt(COUNT, interstitialCounter);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.anteprima24_it:
                        intent = new Intent(getApplicationContext(), HomeActivity.class);
                        mDrawerLayout.closeDrawers();
                        bundle = new Bundle();
                        bundle.putInt(WEB_SITE_CODE, TWELVE);
                        bundle.putInt(COUNT, interstitialCounter);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.about:
                        intent = new Intent(getApplicationContext(), AboutActivity.class);
                        mDrawerLayout.closeDrawers();
                        startActivity(intent);
                        break;
                }
                // Returning true marks the tapped item as selected; an id not listed still returns
                // true but does nothing.
                return true;
            }
        });
    }

    private void setupDrawerToggle(){
        // The toggle ties the drawer to the toolbar's home icon. It must be added as a drawer
        // listener to follow the drawer's slides, and syncState sets the icon to match the
        // drawer's current open or closed state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                toolbar, R.string.drawer_open, R.string.drawer_close)
        {
            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    /**
     * Picks the action bar title from the site code; a code outside 0 to 12 leaves the default
     * title in place.
     */
    private void setupDrawerItemName() {

        switch(code) {

            case ZERO:
                setTitle("Ottopagine.net");
                break;
            case ONE:
                setTitle("CalcioeAltro.it");
                break;
            case TWO:
                setTitle("AreaDiRigore.net");
                break;
            case THREE:
                setTitle("BeneventoCalcio.club");
                break;
            case FOUR:
                setTitle("SannioSport.it");
                break;
            case FIVE:
                setTitle("TuttoBenevento.it");
                break;
            case SIX:
                setTitle("TuttoCalcioCampano.it");
                break;
            case SEVEN:
                setTitle("LoStregone.net");
                break;
            case EIGHT:
                setTitle("ZonaCalcio.net");
                break;
            case NINE:
                setTitle("TuttoMercatoWeb.com");
                break;
            case TEN:
                setTitle("Gazzettadellosport.it");
                break;
            case ELEVEN:
                setTitle("Corrieredellosport.it");
                break;
            case TWELVE:
                setTitle("Anteprima24.it");
                break;
        }
    }

    /**
     * OK only dismisses the dialog, and the user stays on the current screen.
     */
    private void showErrorMessagePopup(String head, String error, int icon) {
        new AlertDialog.Builder(this)
                .setTitle(head)
                .setMessage(error)
                .setIcon(icon)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {}
                }).show();
    }

    /**
     * Cancel only dismisses; OK finishes the activity, which is the only way back closes this
     * screen.
     */
    private void showWarningMessagePopup(String head, String error, int icon) {
        new AlertDialog.Builder(this)
                .setTitle(head)
                .setMessage(error)
                .setIcon(icon)
                .setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {}
                })
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).show();
    }
}
