/*
 * Shows one news article fetched from a web page. onCreate reads the page address and a site code
 * from the launching intent and sets the action bar title from that code. It then starts a banner
 * ad and runs ArticleAsyncTask. The task shows a progress dialog, fetches and parses the article
 * off the UI thread with a Parser method chosen by the same code, and fills the views when it
 * finishes. The options menu shares the address, resizes the body text and opens the page in a
 * browser. An interstitial ad is prepared when the task starts and is shown only on every third
 * article opened.
 */
package com.brinovex.accanitodiglio.benevento.it;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import model.Article;
import model.Parser;

public class ArticleActivity extends AppCompatActivity {

    // Intent constants
    private static final String URI = "uri";
    /**
     * Intent extra keys: the launching intent must carry the page address as a String under "uri"
     * and the site index as an int under "webSiteCode".
     */
    private static final String WEB_SITE_CODE = "webSiteCode";

    //Views
    private Toolbar toolbar;
    private TextView title;
    private TextView subtitle;
    private TextView date;
    private TextView body;
    private ImageView image;

    // Share action provider
    private ShareActionProvider share;

    // Article data
    private Article article = null;
    private String uri;
    /**
     * Site index 0 to 12, used both to pick the action bar title and to pick the parser, so both
     * switches must keep the same numbering.
     */
    private int code;
    /**
     * Kept as a field so onDestroy can cancel the task and close its progress dialog.
     */
    private ArticleAsyncTask articleAsyncTask;

    // Firebase
    private FirebaseAnalytics mFirebaseAnalytics = null;

    // Ad
    private InterstitialAd mInterstitialAd = null;
    private AdView mAdView = null;
    private AdRequest adRequest = null;
    /**
     * Static, so the count is shared by every ArticleActivity in the process rather than reset
     * with each screen; onCreate raises it by one for each article opened.
     */
    private static int interstitialCounter = 0;

    // Variable to store text display size
    private int textSize = 17;

    // For debugging
    private String TAG = ArticleActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        // initializeActivity must run first because setupDrawerItemName and the task both read
        // code and uri.
        initializeActivity();
        // The toolbar must be installed before setupDrawerItemName calls setTitle, which goes
        // through getSupportActionBar.
        setupToolbar();
        setupDrawerItemName();

        //Show ad
        interstitialCounter++;
        mAdView = findViewById(R.id.adView);

        adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        //Views
        title = findViewById(R.id.articleTitle);
        subtitle = findViewById(R.id.articleSubTitle);
        date = findViewById(R.id.articleDate);
        body = findViewById(R.id.articleBody);
        image = findViewById(R.id.articleImage);

        // Started only after the views are bound, because onPostExecute writes into them.
        articleAsyncTask = new ArticleAsyncTask();
        articleAsyncTask.execute();

    }

    private void prepareAd() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");

        // Prepare the Interstitial Ad
        mInterstitialAd = new InterstitialAd(this);

        // Insert the Ad Unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Prepare an Interstitial Ad Listener
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // The shared counter is read when the ad finishes loading, not when it was
                // requested.
                showInterstitial(interstitialCounter);
            }

        });
    }

    // Shows the interstitial once it is loaded, on every third article opened.
    private void showInterstitial(int interstitialCounter) {
        // For example, with a count of 3 or 6 a loaded ad is shown, while with 4 or 5 it is loaded
        // but never displayed.
        if (this.mInterstitialAd.isLoaded() && interstitialCounter % 3 == 0) {
            this.mInterstitialAd.show();
        }
    }

    @Override
    public void onPause() {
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

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // A load still under way ends with the activity: its dialog is closed and its result dropped.
        articleAsyncTask.cancel(false);
        articleAsyncTask.progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.article_menu, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.menu_share);

        // Fetch and store ShareActionProvider
        share = new ShareActionProvider(this);
        // The provider is built here and attached to the menu item rather than obtained from the
        // inflated item.
        MenuItemCompat.setActionProvider(item, share);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Shares only the article address as plain text; uri is already set because onCreate has
        // read the intent.
        shareIntent.putExtra(Intent.EXTRA_TEXT, this.uri);
        share.setShareIntent(shareIntent);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.focusOut:
                // Body size stays between 2 and 50, starting at 17, moving one step per tap; the
                // int goes to the float overload of setTextSize, which treats it as scaled pixels.
                if (textSize > 2) {
                    textSize--;
                }
                body.setTextSize(textSize);

                return true;

            case R.id.focusIn:
                if (textSize < 50) {
                    textSize++;
                }
                body.setTextSize(textSize);

                return true;

            case R.id.buttonhome:
                // Hands the article address to whatever app handles viewing it, usually a browser.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(i);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Sets the title shown in the action bar
     * @param title The title of the article or the site where the article is taken
     */
    @Override
    public void setTitle(CharSequence title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Setup a toolbar
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // La linea seguente abilita il bottone home.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void initializeActivity() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        uri = extras.getString(URI);
        code = extras.getInt(WEB_SITE_CODE);
    }

    private void setupDrawerItemName() {
        // Codes outside 0 to 12 leave the title as whatever the toolbar already shows.
        switch (code) {
            case 0:
                setTitle("Ottopagine.net");
                break;
            case 1:
                setTitle("CalcioeAltro.it");
                break;
            case 2:
                setTitle("AreaDiRigore.net");
                break;
            case 3:
                setTitle("BeneventoCalcio.club");
                break;
            case 4:
                setTitle("SannioSport.it");
                break;
            case 5:
                setTitle("TuttoBenevento.it");
                break;
            case 6:
                setTitle("TuttoCalcioCampano.it");
                break;
            case 7:
                setTitle("LoStregone.net");
                break;
            case 8:
                setTitle("ZonaCalcio.net");
                break;
            case 9:
                setTitle("TuttoMercatoWeb.com");
                break;
            case 10:
                setTitle("Gazzettadellosport.it");
                break;
            case 11:
                setTitle("Corrieredellosport.it");
                break;
            case 12:
                setTitle("Anteprima24.it");
                break;
            default:
                break;
        }
    }

    private class ArticleAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created in onPreExecute; dismissed either in onPostExecute or by onDestroy, whichever
         * comes first.
         */
        private ProgressDialog progressDialog;
        // Set when the fetch failed, which the catch block reports itself.
        private boolean unreachable = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread just before the background work starts, so the interstitial
            // loads while the article loads.
            prepareAd();

            // Indeterminate dialog shown from the start of the fetch until a result or a failure.
            progressDialog = ProgressDialog.show(ArticleActivity.this, "Attendere prego",
                    "Caricamento in corso...", true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Each case must use the same index as the matching title in setupDrawerItemName;
                // an unmatched code leaves article null, which onPostExecute reports as a
                // connection error.
                switch(code) {
                    case 0:
                        article = Parser.getOttopagineArticleParsed(uri);
                        break;
                    case 1:
                        article = Parser.getCalcioeAltroArticleParsed(uri);
                        break;
                    case 2:
                        article = Parser.getAreaDiRigoreArticleParsed(uri);
                        break;
                    case 3:
                        article = Parser.getBeneventoUfficialeArticleParsed(uri);
                        break;
                    case 4:
                        article = Parser.getSannioSportArticleParsed(uri);
                        break;
                    case 5:
                        article = Parser.getTuttoBeneventoArticleParsed(uri);
                        break;
                    case 6:
                        article = Parser.getTuttoCalcioCampanoArticleParsed(uri);
                        break;
                    case 7:
                        article = Parser.getLoStregoneArticleParsed(uri);
                        break;
                    case 8:
                        article = Parser.getZonaCalcioArticleParsed(uri);
                        break;
                    case 9:
                        article = Parser.getRSSArticle(uri);
                        break;
                    case 10:
                        article = Parser.getGazzettaSportArticleParsed(uri);
                        break;
                    case 11:
                        article = Parser.getCorriereDelloSportArticle(uri);
                        break;
                    case 12:
                        article = Parser.getAnteprima24ArticleParsed(uri);
                        break;
                    default:
                        break;
                }
            } catch (IOException e) {
                // A failed fetch leaves article null, so onPostExecute takes its error branch.
                Log.e(TAG, "Error during parsing", e);
                unreachable = true;
                // Dialogs must be shown from the UI thread, and only while the activity lives
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isCancelled becomes true once onDestroy has cancelled the task, so no
                        // dialog is opened on a finished activity.
                        if (!isCancelled()) {
                            showErrorMessagePopup("Error", "Sito non raggiungibile", R.drawable.ic_warning_black_24dp);
                        }
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A non-null article means one of the parsers returned a result.
            if (article != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Each field is written only when it is non-empty, so a missing part keeps the
                // layout's own text instead of being blanked.
                if (article.getTitle() != null && !article.getTitle().equalsIgnoreCase("")) {
                    title.setText(article.getTitle());
                }
                if (article.getSubtitle() != null && !article.getSubtitle().equalsIgnoreCase("")) {
                    subtitle.setText(article.getSubtitle());
                }
                if (article.getDate() != null && !article.getDate().equalsIgnoreCase("")) {
                    date.setText(article.getDate());
                }
                if (article.getBody() != null && !article.getBody().equalsIgnoreCase("")) {
                    // From API 24 the two-argument fromHtml with legacy mode is used; older
                    // versions only have the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        body.setText(Html.fromHtml(article.getBody(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        body.setText (Html.fromHtml(article.getBody()));
                    }
                }
                if (article.getPhoto() != null && !article.getPhoto().equalsIgnoreCase("")) {
                    // Shows the placeholder while downloading and the error icon if loading fails;
                    // fit and centerCrop scale the image to fill the view.
                    Picasso.with(ArticleActivity.this).load(article.getPhoto()).placeholder(R.drawable.placeholder)
                            .error(R.drawable.ic_error).fit().centerCrop().into(image);
                } else {
                    // Without a photo address the placeholder is still loaded, so the view never
                    // stays empty.
                    Picasso.with(ArticleActivity.this).load(R.drawable.placeholder).fit().into(image);
                }
            } else {
                // This dialog is never checked with isShowing here, unlike the success branch.
                progressDialog.dismiss();
                // The unreachable flag keeps the user from seeing two popups: after an IOException
                // the "site unreachable" message was already posted from doInBackground, so this
                // one only appears when no exception occurred but article is still null.
                if (!unreachable) {
                    showErrorMessagePopup("Connessione errata", "Nessuna connessione attiva, si prega di riprovare.", R.drawable.ic_warning_black_24dp);
                }
            }
        }
    }

    /**
     * Builds a simple alert with a single "Ok" button whose handler does nothing, so pressing it
     * only closes the dialog.
     */
    private void showErrorMessagePopup(String title, String message, int drawable) {
        new AlertDialog.Builder(ArticleActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setIcon(drawable)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Do nothing
                    }
                }).show();
    }
}
