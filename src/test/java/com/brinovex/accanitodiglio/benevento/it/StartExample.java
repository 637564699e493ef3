/*
 * Walks the app from splash to list to first article under Robolectric, with the sites started
 * through SiteProxy, and prints the list title, each row's title and date, and the first article's
 * title, date and opening text. Unlike the tests, it asserts nothing, so it reports what the
 * screens hold without judging it.
 */
package com.brinovex.accanitodiglio.benevento.it;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sites.SiteProxy;

/**
 * Starts the app as its host would (README: mvn -B test -Dtest=StartExample) and prints what is on
 * screen: the launcher's splash, the list it opens, and the first article.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        SiteProxy.start();
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Two seconds of idling lets the splash timer fire and queue the list intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent listIntent = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, listIntent).setup().get();
        ListView list = home.findViewById(R.id.articleListView);
        waitFor(() -> list.getAdapter() != null);
        System.out.println("== " + home.getSupportActionBar().getTitle());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(text(row, R.id.articleTitle) + " | " + text(row, R.id.articleDate));
        }

        // Passes the real row view, position 0 and its id, as a tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        Intent articleIntent = shadowOf(home).getNextStartedActivity();
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, articleIntent).setup().get();
        // Reading the article's fields through the content view lets the same text helper serve
        // rows and screens.
        View page = article.findViewById(android.R.id.content);
        waitFor(() -> text(page, R.id.articleTitle).length() > 0);
        System.out.println("== " + article.getSupportActionBar().getTitle() + ": " + articleIntent.getStringExtra("uri"));
        System.out.println(text(page, R.id.articleTitle) + " | " + text(page, R.id.articleDate));
        String body = text(page, R.id.articleBody);
        // Math.min keeps substring in range when the body is shorter than 200 characters.
        System.out.println(body.substring(0, Math.min(200, body.length())));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Up to 200 polls of 50 ms, about 10 seconds. Unlike AppTest's version it does not fail on
     * timeout, so the run goes on with whatever is on screen.
     */
    private static void waitFor(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
