/*
 * Calls each site's list and article parsers directly, checking row counts, the first row's fields
 * and the fields of the article that row links to. A table of Site records pairs each list call
 * with its reader. Fields are compared as one string joined with |, so a null field shows as
 * "null". offline() switches the proxy port so that every fetch fails, and each caller restores it
 * in a finally block; AppTest uses the same switch for its screens.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sites.SiteProxy;

/** Each site's list and article parser on the stand-in's pages (stubs/sites), as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    /**
     * Lets Parser's static list methods and RSS calls fixed to one feed url share one table, and
     * declares IOException so failed fetches reach the test.
     */
    interface Lister {
        ArrayList<Article> list() throws IOException;
    }

    /**
     * Takes the article uri the same way the article screen passes it.
     */
    interface Reader {
        Article read(String uri) throws IOException;
    }

    /** A site: its list call, how many rows it gives, its first row, and that row's article. */
    static final class Site {
        final Lister lister;
        final int rows;
        /**
         * Title, href, date and photo joined by |, in that order; the href part is also split out
         * to build uris.
         */
        final String firstRow;
        final Reader reader;
        /**
         * Title, subtitle, date and photo joined by |; the body is checked separately for its
         * fixed text.
         */
        final String article;

        Site(Lister lister, int rows, String firstRow, Reader reader, String article) {
            this.lister = lister;
            this.rows = rows;
            this.firstRow = firstRow;
            this.reader = reader;
            this.article = article;
        }
    }

    /**
     * Thirteen entries in the order of the app's site codes, then one more; the comment above an
     * entry describes that entry.
     */
    static final Site[] SITES = {
        new Site(Parser::getOttopagineArticleListParsed, 2,
                "Benevento, Baroni prepara la sfida col Napoli|http://www.ottopagine.it/bn/sport/notizia-1.shtml|14/10/2017 10:30|http://www.ottopagine.it/foto.png",
                Parser::getOttopagineArticleParsed,
                "Ottopagine notizia 1|Il tecnico giallorosso fa il punto| 14/10/2017|http://www.ottopagine.it/foto.png"),
        // Five rows a page, from two pages.
        new Site(Parser::getCalcioeAltroArticleListParsed, 4,
                "CalcioeAltro notizia 1|http://www.calcioealtro.it/notizia-1/|11 ottobre 2017|http://www.calcioealtro.it/foto.png",
                Parser::getCalcioeAltroArticleParsed,
                "CalcioeAltro notizia 1|null|11 ottobre 2017|http://www.calcioealtro.it/foto.png"),
        new Site(Parser::getAreaDiRigoreArticleListParsed, 2,
                "AreaDiRigore notizia 1|http://www.areadirigore.net/notizia-1/|11/10/2017|http://www.areadirigore.net/foto.png",
                Parser::getAreaDiRigoreArticleParsed,
                "AreaDiRigore notizia 1|null|Redazione 11/10/2017|http://www.areadirigore.net/foto.png"),
        new Site(Parser::getBeneventoUfficialeArticleListParsed, 2,
                "Comunicato ufficiale 1|http://www.beneventocalcio.club/news/notizia-1.shtml|11/10/2017|http://www.beneventocalcio.club/foto.png",
                Parser::getBeneventoUfficialeArticleParsed,
                "Comunicato ufficiale 1|null|11/10/2017|http://www.beneventocalcio.club/foto.png"),
        // Five rows from the first td-mega-span, then the four of the td-block-rows; no date.
        new Site(Parser::getSannioSportArticleListParsed, 9,
                "SannioSport notizia 1|https://www.sanniosport.it/notizia-1/|null|https://www.sanniosport.it/foto.png",
                Parser::getSannioSportArticleParsed,
                "SannioSport notizia 1|null|11 ottobre 2017|https://www.sanniosport.it/foto.png"),
        new Site(Parser::getTuttoBeneventoArticleListParsed, 2,
                "TuttoBenevento notizia 1|http://www.tuttobenevento.it/notizia-1.html|Sat, 11 Oct 2017 18:30:00 |http://www.tuttobenevento.it/foto.png",
                Parser::getTuttoBeneventoArticleParsed,
                "TuttoBenevento notizia 1|null|11/10/2017|http://www.tuttobenevento.it/foto.png"),
        new Site(Parser::getTuttoCalcioCampanoArticleListParsed, 2,
                "TuttoCalcioCampano notizia 1|http://www.tuttocalciocampano.it/notizia-1/|11 ottobre 2017|http://www.tuttocalciocampano.it/foto.png",
                Parser::getTuttoCalcioCampanoArticleParsed,
                "TuttoCalcioCampano notizia 1|null|11 ottobre 2017|http://www.tuttocalciocampano.it/foto.png"),
        // The first of its three kinds of article: a plain one (the other two are below).
        // Its video item has no picture.
        new Site(Parser::getLoStregoneArticleListParsed, 3,
                "Benevento, verso la sfida col Napoli|http://www.lostregone.net/notizia/|14 Oct 2017 18:30:00|http://www.lostregone.net/foto.png",
                Parser::getLoStregoneArticleParsed,
                "Benevento, verso la sfida col Napoli|null| 14 ottobre 2017|null"),
        new Site(Parser::getZonaCalcioListParsed, 2,
                "ZonaCalcio notizia 1|http://www.zonacalcio.net/notizia-1/|11/10/2017|http://www.zonacalcio.net/foto.png",
                Parser::getZonaCalcioArticleParsed,
                "ZonaCalcio notizia 1|null|11/10/2017|http://www.zonacalcio.net/foto.png"),
        new Site(() -> Parser.getRSSList("https://www.tuttomercatoweb.com/rss/?s=1"), 2,
                "TuttoMercatoWeb notizia 1|https://www.tuttomercatoweb.com/serie-a/notizia-1.html|Sat, 11 Oct 2017 18:30:00 |https://www.tuttomercatoweb.com/foto.png",
                Parser::getRSSArticle,
                "TuttoMercatoWeb notizia 1|null|11/10/2017 18:30 |https://www.tuttomercatoweb.com/foto.png"),
        new Site(Parser::getGazzettaSportListParsed, 2,
                "Gazzetta notizia 1|http://www.gazzetta.it/Calcio/Serie-A/notizia-1.html|Sat, 11 Oct 2017 18:30:00 |http://www.gazzetta.it/foto.png",
                Parser::getGazzettaSportArticleParsed,
                "Gazzetta notizia 1|Il punto sulla Serie A|2017-10-11|http://www.gazzetta.it/foto.png"),
        new Site(() -> Parser.getRSSList("http://www.corrieredellosport.it/rss/calcio/serie-a"), 2,
                "CorriereDelloSport notizia 1|http://www.corrieredellosport.it/news/calcio/serie-a/notizia-1.html|Sat, 11 Oct 2017 18:30:00 |http://www.corrieredellosport.it/foto.png",
                Parser::getCorriereDelloSportArticle,
                "CorriereDelloSport notizia 1|Il punto sulla Serie A|11 ottobre 2017|http://www.corrieredellosport.it/foto.png"),
        new Site(Parser::getAnteprima24ListParsed, 2,
                "Anteprima24 notizia 1|http://www.anteprima24.it/benevento/notizia-1/|11 ottobre 2017|http://www.anteprima24.it/foto.png",
                Parser::getAnteprima24ArticleParsed,
                "Anteprima24 notizia 1|null|11 ottobre 2017|http://www.anteprima24.it/foto.png"),
        // Reached only through Parser: the date keeps what stands before "2017".
        new Site(Parser::getBeneventoCalcioArticleListParsed, 2,
                "BeneventoCalcio notizia 1|http://www.beneventocalcio.it/notizia-1.html|Sabato 11 Ottobre |http://www.beneventocalcio.it/foto.png",
                Parser::getBeneventoCalcioArticleParsed,
                "BeneventoCalcio notizia 1|null|11 Ottobre 2017|https://www.beneventocalcio.it/foto.png"),
    };

    /**
     * Read once when the class loads, so offline(false) restores the port that was set at that
     * moment.
     */
    static final String PORT = System.getProperty("http.proxyPort");

    @Before
    public void startSites() throws Exception {
        // Runs before each test, so every parser call below has the sites to fetch from.
        SiteProxy.start();
    }

    /** Points the JVM's proxy at a closed port, as if the network were down, or back at the stand-in. */
    public static void offline(boolean down) {
        // Port 1 is taken as closed, so connections through the proxy fail and the parsers throw
        // IOException.
        System.setProperty("http.proxyPort", down ? "1" : PORT);
        System.setProperty("https.proxyPort", down ? "1" : PORT);
    }

    /**
     * All fourteen sites run in one test, so the first failing site stops the ones after it.
     */
    @Test
    public void eachSiteListsItsArticlesAndFillsThem() throws IOException {
        for (Site site : SITES) {
            ArrayList<Article> rows = site.lister.list();
            // The first-row string is the assertion message, which names the site that failed.
            assertEquals(site.firstRow, site.rows, rows.size());
            Article first = rows.get(0);
            assertEquals(site.firstRow, first.getTitle() + "|" + first.getHref() + "|" + first.getDate() + "|" + first.getPhoto());

            // Opens the article the first row links to, the same uri a tap on that row would pass.
            Article article = site.reader.read(first.getHref());
            assertEquals(site.article, article.getTitle() + "|" + article.getSubtitle() + "|" + article.getDate() + "|" + article.getPhoto());
            assertTrue(site.article, article.getBody().contains("Testo della notizia"));
        }
    }

    @Test
    public void loStregoneTellsGalleriesAndVideosByTitle() throws IOException {
        Article gallery = Parser.getLoStregoneArticleParsed("http://www.lostregone.net/gallery/");
        assertEquals(" 14 ottobre 2017", gallery.getDate());
        // The last picture of the gallery stays as the photo; a gallery has no body.
        assertEquals("http://www.lostregone.net/foto-2.png", gallery.getPhoto());
        assertNull(gallery.getBody());

        // Its byline has no date.
        Article video = Parser.getLoStregoneArticleParsed("http://www.lostregone.net/video/");
        assertEquals("Le parole del tecnico giallorosso.", video.getBody());
        assertNull(video.getPhoto());
        // A byline without a date leaves the date null instead of empty.
        assertNull(video.getDate());

        // A page without the article's section gives no article at all.
        assertNull(Parser.getLoStregoneArticleParsed("http://www.lostregone.net/sparita/"));
    }

    @Test
    public void missingPagesAndPartsGiveWhatTheyHoldAndADownSiteAnIOException() throws IOException {
        for (Site site : SITES) {
            // Splitting on \\| (escaped, since | means alternation in a regex) gives the href at
            // index 1; appending sparita builds a page that does not exist, so a path ending
            // notizia-1.html becomes notizia-1.htmlsparita.
            Article article = site.reader.read(site.firstRow.split("\\|")[1] + "sparita");
            // Either outcome passes: no article at all, or one whose body stayed null.
            assertTrue(site.firstRow, article == null || article.getBody() == null);
        }
        // Second articles whose header has nothing after it.
        assertEquals("AreaDiRigore notizia 2", Parser.getAreaDiRigoreArticleParsed("http://www.areadirigore.net/notizia-2/").getTitle());
        assertEquals("Gazzetta notizia 2", Parser.getGazzettaSportArticleParsed("http://www.gazzetta.it/Calcio/Serie-A/notizia-2.html").getTitle());
        assertEquals("BeneventoCalcio notizia 2", Parser.getBeneventoCalcioArticleParsed("https://www.beneventocalcio.it/notizia-2.html").getTitle());
        assertEquals("CorriereDelloSport notizia 2",
                Parser.getCorriereDelloSportArticle("http://www.corrieredellosport.it/news/calcio/serie-a/notizia-2.html").getTitle());

        // With the network down, every list call and every reader must throw instead of returning
        // empty.
        offline(true);
        try {
            for (Site site : SITES) {
                // site.lister::list fits assertThrows' ThrowingRunnable because its result is
                // discarded.
                assertThrows(site.firstRow, IOException.class, site.lister::list);
                // The reader gets the real first-row href, so the failure comes from the
                // connection and not from a missing page.
                assertThrows(site.firstRow, IOException.class, () -> site.reader.read(site.firstRow.split("\\|")[1]));
            }
        } finally {
            // Restores the port even when an assertion fails, so later tests can reach the sites.
            offline(false);
        }
    }
}
