/*
 * Drives the app's screens end to end under Robolectric, with the news pages served through
 * SiteProxy, which runs before each test. Helpers build explicit intents carrying uri, webSiteCode
 * and count, take an activity through full setup, and then poll. Loading runs off the main thread
 * while the paused main looper is idled by hand, so each check waits until a list adapter, an
 * article title or an error dialog appears. The tests cover the splash timer, list rows, all
 * thirteen site codes, error dialogs, drawer navigation, row taps, the article menu, the exit
 * prompt and how often interstitials show.
 */
package com.brinovex.accanitodiglio.benevento.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import model.Article;
import model.ParserTest;
import sites.SiteProxy;

/** The app's jobs (shared/JOBS.md), run under Robolectric against the site stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** The toolbar title of each site code 0-12. */
    static final String[] SITES = {"Ottopagine.net", "CalcioeAltro.it", "AreaDiRigore.net", "BeneventoCalcio.club",
            "SannioSport.it", "TuttoBenevento.it", "TuttoCalcioCampano.it", "LoStregone.net", "ZonaCalcio.net",
            "TuttoMercatoWeb.com", "Gazzettadellosport.it", "Corrieredellosport.it", "Anteprima24.it"};
    /** The host each site's list links to, in the same order. */
    static final String[] HOSTS = {"ottopagine.it", "calcioealtro.it", "areadirigore.net", "beneventocalcio.club",
            "sanniosport.it", "tuttobenevento.it", "tuttocalciocampano.it", "lostregone.net", "zonacalcio.net",
            "tuttomercatoweb.com", "gazzetta.it", "corrieredellosport.it", "anteprima24.it"};

    // Started from inside a test, where Robolectric has installed Conscrypt, so that the JVM's TLS default is
    // Conscrypt's on both ends.
    @Before
    public void startSites() throws Exception {
        // Runs before every test in this class, so each test can load pages without starting the
        // sites itself.
        SiteProxy.start();
    }

    /**
     * Polls up to 400 times, each round sleeping 50 ms and then draining the paused main looper so
     * that results posted by loading work are applied; that allows about 20 seconds at most. The
     * final assertTrue checks once more and fails the test with "timed out" if the condition never
     * held.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static Intent intent(Class<?> activity, String uri, int code, int count) {
        // The class is named inside the app's package, which lets start() read the screen's class
        // back from the component; a null uri is stored as a null extra.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.brinovex.accanitodiglio.benevento.it", activity.getName());
        return intent.putExtra("uri", uri).putExtra("webSiteCode", code).putExtra("count", count);
    }

    /**
     * Recovers the activity class from the intent's component name, so one helper serves any
     * screen, and setup() takes it through create, start, resume and visible before returning it.
     * The cast is unchecked: a mismatch with the caller's T fails only where the result is used as
     * T.
     */
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static HomeActivity loadedList(int code, int count) throws Exception {
        // Clears earlier toasts first, so a toast read afterwards can only come from this screen.
        ShadowToast.reset();
        final HomeActivity home = start(intent(HomeActivity.class, null, code, count));
        // Returns once rows are set or the connection-error dialog is up, and leaves the caller to
        // tell which happened.
        waitFor(() -> list(home).getAdapter() != null || dialogTitle("Connessione errata"));
        return home;
    }

    static ArticleActivity loadedArticle(String uri, int code) throws Exception {
        // An article is opened with count 0, like a list opened from the splash.
        return loadedArticle(intent(ArticleActivity.class, uri, code, 0));
    }

    static ArticleActivity loadedArticle(Intent intent) throws Exception {
        ShadowToast.reset();
        final ArticleActivity article = start(intent);
        // Waits for a non-empty title or the connection-error dialog; toasts are cleared first for
        // the same reason as in loadedList.
        waitFor(() -> text(article, R.id.articleTitle).length() > 0 || dialogTitle("Connessione errata"));
        return article;
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.articleListView);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String title(AppCompatActivity activity) {
        // String.valueOf turns a null title into "null" instead of throwing, so a missing title
        // fails the equality check with a readable message.
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    static boolean dialogTitle(String title) {
        // Matches only a support-library AlertDialog that is still showing, and reads its title
        // view by the appcompat id; a ProgressDialog or a dismissed dialog gives false.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing()
                && title.equals(((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }

    /** Destroys the screen while it loads, as a rotation does: its dialog goes with it, and nothing comes after. */
    static <T extends Activity> T destroyedWhileLoading(Class<T> type, Intent intent) {
        List<Runnable> loading = new ArrayList<>();
        // Each task the screen hands to the AsyncTask executor is collected here instead of run,
        // so loading cannot finish before the destroy.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        // Puts the default executor back so that later screens load normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Runs the held loading work only now, after the destroy, and idles the looper so its
        // result callbacks reach the destroyed screen; the caller then checks what, if anything,
        // they wrote.
        loading.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return screen.get();
    }

    static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsSplashThenStartsAListAfterTwoSeconds() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // FLAG_FULLSCREEN is one bit of the window flags, so it is tested with a mask.
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Idling 1900 ms and then 100 ms more places the start after 1.9 seconds and no later than
        // 2 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getNextStartedActivity removes the intent it returns, so each call reads the next start.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the range check; the splash may choose any
        // code from 0 to 12.
        int code = next.getIntExtra("webSiteCode", -1);
        assertTrue(code >= 0 && code <= 12);
        assertEquals(0, next.getIntExtra("count", -1));
        assertTrue(splash.isFinishing());

        // The list it starts is that site's.
        HomeActivity home = start(next);
        assertEquals(SITES[code], title(home));
        waitFor(() -> list(home).getAdapter() != null);
    }

    @Test
    public void listRowsShowTheParsedArticlesAndTheBanner() throws Exception {
        HomeActivity home = start(intent(HomeActivity.class, null, 0, 0));
        // The progress dialog is shown during setup, before any page has arrived, and must be gone
        // once the rows are set.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor(() -> list(home).getAdapter() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListView list = list(home);
        Article first = (Article) list.getAdapter().getItem(0);
        // Asks the adapter for a fresh row with no view to reuse, so the check sees exactly what
        // the adapter binds.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Benevento, Baroni prepara la sfida col Napoli", ((TextView) row.findViewById(R.id.articleTitle)).getText().toString());
        assertEquals("14/10/2017 10:30", ((TextView) row.findViewById(R.id.articleDate)).getText().toString());
        assertEquals("http://www.ottopagine.it/bn/sport/notizia-1.shtml", first.getHref());
        assertEquals("Pubblicità", text(home, R.id.adView));

        // A list screen destroyed mid-load must never get an adapter, even after its loading work
        // has run.
        assertNull(list(destroyedWhileLoading(HomeActivity.class, intent(HomeActivity.class, null, 0, 0))).getAdapter());
    }

    @Test
    public void eachSiteCodeSelectsTitleAndParserOnBothScreens() throws Exception {
        // Each code opens its first article under the same code as its list, so both screens'
        // title and parser choice are checked per code.
        for (int code = 0; code <= 12; code++) {
            HomeActivity home = loadedList(code, 0);
            assertEquals(SITES[code], title(home));
            ListAdapter rows = list(home).getAdapter();
            // The site name is the failure message, so a failing code is named in the report.
            assertTrue(SITES[code], rows.getCount() >= 2);
            Article first = (Article) rows.getItem(0);
            assertTrue(first.getHref(), first.getHref().contains(HOSTS[code]));

            ArticleActivity article = loadedArticle(first.getHref(), code);
            assertEquals(SITES[code], title(article));
            assertFalse(SITES[code], text(article, R.id.articleTitle).isEmpty());
            assertFalse(SITES[code], text(article, R.id.articleDate).isEmpty());
        }
    }

    @Test
    public void siteThatGivesNothingShowsTheConnectionError() throws Exception {
        // Code 13 lies one past the last site; the list stays empty and the connection-error
        // dialog shows.
        HomeActivity home = loadedList(13, 0);
        assertNull(list(home).getAdapter());
        assertTrue(dialogTitle("Connessione errata"));
        // The positive button only closes the dialog and leaves the list screen open.
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(home.isFinishing());

        // A missing article page and a known page under an unknown code both end in the same
        // dialog.
        loadedArticle("http://www.lostregone.net/sparita/", 7);
        assertTrue(dialogTitle("Connessione errata"));
        loadedArticle("http://www.ottopagine.it/bn/sport/notizia-1.shtml", 13);
        assertTrue(dialogTitle("Connessione errata"));

        // A site that can't be reached says so.
        ParserTest.offline(true);
        try {
            loadedList(0, 0);
            assertTrue(dialogTitle("Connessione errata"));
            start(intent(ArticleActivity.class, "http://www.ottopagine.it/bn/sport/notizia-1.shtml", 0, 0));
            // Offline, the article screen shows a dialog titled Error, unlike the list screen's;
            // plain start() is used because loadedArticle waits only for a title or the connection
            // dialog.
            waitFor(() -> dialogTitle("Error"));
        } finally {
            ParserTest.offline(false);
        }
    }

    @Test
    public void drawerItemsRestartTheListOrOpenAbout() throws Exception {
        HomeActivity home = loadedList(0, 0);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer toggle is an ImageButton child of the toolbar, and clicking each such child
        // opens the drawer without knowing its index.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Robolectric draws no frames: the frame's computeScroll() lets the drawer's slide finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        Menu menu = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        // Thirteen site entries plus the about item make 14.
        assertEquals(14, menu.size());
        // performIdentifierAction runs the item's selection handler the way a tap would.
        menu.performIdentifierAction(R.id.about, 0);
        Intent aboutIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), aboutIntent.getComponent().getClassName());
        assertFalse(home.isFinishing());
        AboutActivity aboutActivity = start(aboutIntent);
        ViewGroup about = (ViewGroup) ((ViewGroup) aboutActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(home.getString(R.string.app_name), ((TextView) about.getChildAt(0)).getText().toString());

        // Menu items come in site-code order, so the item index equals the code.
        for (int code = 0; code <= 12; code++) {
            MenuItem item = menu.getItem(code);
            assertEquals(SITES[code], item.getTitle().toString());
            menu.performIdentifierAction(item.getItemId(), 0);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(code, next.getIntExtra("webSiteCode", -1));
            // count is 1 for a list opened from the drawer and 0 for one opened from the splash;
            // interstitialsFollowEachScreensCounter depends on that value.
            assertEquals(1, next.getIntExtra("count", -1));
        }
        // Finishing is checked once, after all thirteen site entries have run, while the about
        // item left the screen open.
        assertTrue(home.isFinishing());
    }

    @Test
    public void tappingARowOpensItsArticle() throws Exception {
        HomeActivity home = loadedList(5, 0);
        ListView list = list(home);
        // Position 1 is the second row; with no view and id 0, only the position picks the row.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.tuttobenevento.it/notizia-2.html", next.getStringExtra("uri"));
        assertEquals(5, next.getIntExtra("webSiteCode", -1));

        ArticleActivity article = loadedArticle(next);
        assertEquals("TuttoBenevento notizia 2", text(article, R.id.articleTitle));
        assertEquals("12/10/2017", text(article, R.id.articleDate));
        // The body is compared after trim(), so it may differ only by leading or trailing
        // whitespace.
        assertEquals("Testo della notizia 2 di TuttoBenevento.", text(article, R.id.articleBody).trim());

        // Destroyed before loading ends, the article screen keeps an empty title.
        assertEquals("", text(destroyedWhileLoading(ArticleActivity.class, next), R.id.articleTitle));
    }

    @Test
    public void articleMenuSizesSharesAndOpensInBrowser() throws Exception {
        // A share target, registered before the article screen builds its menu.
        ComponentName target = new ComponentName("app.condivisione", "app.condivisione.Condividi");
        // Without an activity that accepts ACTION_SEND with text/plain, the share submenu would
        // have no item 0 to choose.
        IntentFilter sendsText = new IntentFilter(Intent.ACTION_SEND);
        sendsText.addCategory(Intent.CATEGORY_DEFAULT);
        sendsText.addDataType("text/plain");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(target);
        packages.addIntentFilterForActivity(target, sendsText);

        String uri = "http://www.gazzetta.it/Calcio/Serie-A/notizia-1.html";
        ArticleActivity article = loadedArticle(uri, 10);
        assertEquals("Il punto sulla Serie A", text(article, R.id.articleSubTitle));
        Menu menu = ((Toolbar) article.findViewById(R.id.toolbar)).getMenu();
        TextView body = article.findViewById(R.id.articleBody);
        // One unit is a seventeenth of the starting size, so sizes can be checked in the same
        // steps the menu uses: one focusIn gives 18 units.
        float unit = body.getTextSize() / 17;

        menu.performIdentifierAction(R.id.focusIn, 0);
        assertEquals(18 * unit, body.getTextSize(), 0.01);
        // From 18 units, sixty more steps would reach 78, so ending at 50 shows the upper bound.
        for (int i = 0; i < 60; i++) {
            menu.performIdentifierAction(R.id.focusIn, 0);
        }
        assertEquals(50 * unit, body.getTextSize(), 0.01);
        // From 50 units, sixty steps down would reach -10, so ending at 2 shows the lower bound.
        for (int i = 0; i < 60; i++) {
            menu.performIdentifierAction(R.id.focusOut, 0);
        }
        assertEquals(2 * unit, body.getTextSize(), 0.01);

        // The share item is opened first so that its submenu is filled before item 0 is read.
        menu.performIdentifierAction(R.id.menu_share, 0);
        MenuItem choice = menu.findItem(R.id.menu_share).getSubMenu().getItem(0);
        menu.findItem(R.id.menu_share).getSubMenu().performIdentifierAction(choice.getItemId(), 0);
        Intent shared = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        assertEquals(uri, shared.getStringExtra(Intent.EXTRA_TEXT));

        // buttonhome hands the article's uri to a browser through ACTION_VIEW.
        menu.performIdentifierAction(R.id.buttonhome, 0);
        Intent browser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(uri, browser.getDataString());
    }

    @Test
    public void backAsksBeforeLeavingTheList() throws Exception {
        HomeActivity home = loadedList(0, 0);
        // Back does not leave at once; it first asks with a dialog titled Uscita.
        home.onBackPressed();
        assertTrue(dialogTitle("Uscita"));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void interstitialsFollowEachScreensCounter() throws Exception {
        // count 1 leaves a toast and count 2 does not, so the list screen decides from the count
        // it was given.
        loadedList(1, 1);
        assertNotNull(ShadowToast.getLatestToast());
        loadedList(1, 2);
        assertNull(ShadowToast.getLatestToast());

        // ArticleActivity counts every opened article for the whole process: one in three shows it.
        boolean[] shown = new boolean[6];
        for (int i = 0; i < 6; i++) {
            loadedArticle("http://www.ottopagine.it/bn/sport/notizia-1.shtml", 0);
            shown[i] = ShadowToast.getLatestToast() != null;
        }
        // The counter's phase depends on articles already opened in the process, so the index of
        // the first toast among 0 to 2 fixes it. For example, if shown[1] is the first true value,
        // first is 1 and only articles 1 and 4 may show one.
        int first = shown[0] ? 0 : shown[1] ? 1 : 2;
        for (int i = 0; i < 6; i++) {
            assertEquals("article " + i, i % 3 == first, shown[i]);
        }
    }
}
