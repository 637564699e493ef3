/*
 * Scrapes football news. Each list method fetches a fixed page or RSS feed and walks sibling
 * elements with Jsoup CSS selectors; one list method reads two pages and getRSSList takes its
 * address. It returns Articles with title, link, date and photo. Each article method fetches the
 * link it is given and fills one Article, usually with a body as well. All fetching goes through
 * getDocumentSite, which either returns a document or throws the last IOException after three
 * failed attempts. Selectors that match nothing put empty strings into the Article, and the only
 * shared state is the user-agent constant.
 */
package model;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Parser {

    /**
     * Desktop-browser user-agent string sent with every request made by getDocumentSite.
     */
    private static final String DEFAULT_UA = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) " +
                                             "AppleWebKit/537.36 (KHTML, like Gecko) " +
                                             "Chrome/53.0.2785.143 Safari/537.36";

    // parsing notizie serie a
    public static ArrayList<Article> getTuttoCalcioCampanoArticleListParsed() throws IOException {
        // If the fetch fails after all retries, the IOException reaches the caller.
        ArrayList <Article> arrayList = new ArrayList<>();
        Document doc = getDocumentSite("http://www.tuttocalciocampano.it/category/serie-a/");
        if (doc != null) {

            // Starts at the first child of the post grid and follows next siblings to the end, so
            // every sibling becomes an Article whatever it holds. A page without the grid gives an
            // empty list.
            Element elem = doc.select("div[class=row archive-posts vw-isotope post-box-list]>div").first();
            Article article;
            // scorro notizie
            while (elem != null) {
                article = new Article();
                // Each field comes from a selector inside the current item. Jsoup's text() joins
                // all matches with spaces, attr() takes the first match that has the attribute,
                // and both give an empty string when nothing matches.
                article.setTitle(elem.select("h3[class=title]").text());
                article.setHref(elem.select("h3>a").attr("href"));
                article.setDate(elem.select("div[class=post-meta header-font]>a[class=post-date]").text());
                article.setPhoto(elem.select("div[class=post-thumbnail-wrapper]>a>img").attr("src"));
                arrayList.add(article);
                elem = elem.nextElementSibling();
            }
        }
        return arrayList;
    }

    // parsing notizia singola
    public static Article getTuttoCalcioCampanoArticleParsed(String uri) throws IOException {

        Article article = new Article();
        Document doc = getDocumentSite(uri);

        // Only the first article under the page content is read. If there is none, the returned
        // Article has no field set.
        Element elem = doc.select("div[id=page-content]>article").first();
        if (elem != null) {
            article.setTitle(elem.select("h1").text());
            article.setDate(elem.select("div[class=post-meta header-font]>a[class=post-date updated]").text());
            // html() keeps the inner markup of every matching paragraph, so the body is HTML, not
            // plain text. The photo is the src of the first image found inside those paragraphs.
            article.setBody(elem.select("div[class=post-content clearfix]>p").html());
            article.setPhoto(elem.select("div[class=post-content clearfix]>p>img").attr("src"));
        }

        return article;
    }

    // parsing notizie OttoPagine
    public static ArrayList<Article> getOttopagineArticleListParsed() throws IOException {
        ArrayList <Article> arrayList = new ArrayList<>();
        Document doc = getDocumentSite("http://www.ottopagine.it/bn/sport/beneventocalcio/1.shtml");
        if (doc != null) {

            // Starts at the first news post and reads it and every following sibling with the same
            // selectors.
            Element elem = doc.select("div[class=news-post article-post]").first();
            Article article;
            // scorro notizie
            while (elem != null) {
                article = new Article();
                // The page gives links as paths from the site root, so the host is put in front.
                // With no match the field holds only the host. The photo path comes from the
                // data-original attribute, not src.
                article.setHref("http://www.ottopagine.it" +  elem.select("div[class=post-gallery]>a").attr("href"));
                article.setPhoto("http://www.ottopagine.it" +  elem.select("div[class=post-gallery]>a>img").attr("data-original"));
                article.setDate(elem.select("div[class=col-sm-7]>div[class=post-content pdt10]>ul").text());
                article.setTitle(elem.select("div[class=post-content pdt10]>h2").text());
                arrayList.add(article);
                elem = elem.nextElementSibling();
            }
        }
        return arrayList;
    }

    // parsing notizia singola Otto Pagine
    public static Article getOttopagineArticleParsed(String uri) throws IOException {

        Article article = new Article();
        Document doc = getDocumentSite(uri);

        Element elem = doc.select("div[class=block-content]").first();
        if (elem != null) {
            article.setTitle(elem.select("div[class=title-post mt0 mb0 bb0]>h1").text());
            article.setSubtitle(elem.select("h4[class=arTocchiello]").text());
            article.setBody(elem.select("div[class=post-content articolo]").text());
            article.setPhoto(elem.select("div[class=post-gallery]>img").attr("src"));
            // replace removes every occurrence of that word from the share box text. The rest,
            // spaces included, is kept as the date.
            article.setDate(elem.select("div[class=share-post-box arTshar]").text().replace("Condividi", ""));
        }

        return article;
    }

    // parsing notizie LoStregone
    public static ArrayList<Article> getLoStregoneArticleListParsed() throws IOException {
        ArrayList <Article> arrayArticleList = new ArrayList<>();
        Document doc = getDocumentSite("http://www.lostregone.net/feed/");
        if (doc != null) {
            // Reads feed items in document order and keeps at most the first 10.
            Element elem = doc.select("item").first();
            Article article;
            int count = 0;
            // scorro notizie
            while ((elem != null) && (count < 10)) {
                article = new Article();
                article.setTitle(elem.select("title").text());
                article.setHref(elem.select("link").text());
                // Splitting on double quotes puts the third quoted value at index 5. Example:
                // a="p" b="q" c="r" gives p, q, r at 1, 3, 5. With fewer than three quoted values
                // the item has no photo.
                String[] photo = elem.select("description").text().split("\"");
                if (photo.length > 5)
                    article.setPhoto(photo[5]);
                // substring(5,25) keeps 20 characters starting at index 5; for the usual RSS date
                // form this drops the weekday, its comma and the following space. A pubDate
                // shorter than 25 characters makes substring throw
                // StringIndexOutOfBoundsException.
                article.setDate(elem.select("pubDate").text().substring(5,25));
                arrayArticleList.add(article);
                elem = elem.nextElementSibling();
                count++;
            }
        }
        return arrayArticleList;
    }

    // parsing notizia singola LoStregone
    public static Article getLoStregoneArticleParsed(String uri) throws IOException {
        // Stays null when the page has no content section, so this method returns null, not an
        // empty Article, in that case.
        Article article = null;
        Document doc = getDocumentSite(uri);

        Element elem = doc.select("section.content").first();
        if (elem != null) {
            article = new Article();
            // The title decides how the rest is read, case-sensitively. A title containing
            // "Gallery" or "foto" is a photo gallery; otherwise one containing "video" is a video
            // post; anything else is a text post.
            article.setTitle(elem.select("h1.post-title").text());
            //gallery
            if (article.getTitle().contains("Gallery") || article.getTitle().contains("foto")) {
                ArrayList<String>arrayPhoto = new ArrayList<>();
                // The byline is split on the middle dot and the second part is the date. Without a
                // dot, there is no date.
                String []split= elem.select("p.post-byline").text().split("·");
                if (split.length > 1)
                    article.setDate(split[1]);
                // elem is reused from here on. It walks the first lightbox link and the siblings
                // after it, and stops at the first sibling whose whole class attribute is not
                // bwg_lightbox_0.
                elem = elem.select("a.bwg_lightbox_0").first();
                while ((elem != null) && elem.attr("class").equalsIgnoreCase("bwg_lightbox_0")){
                    // Jsoup's select also matches the element itself, so this reads the link's own
                    // href. Each href overwrites the photo, so after the loop the photo is the
                    // last gallery image, and arrayPhoto holds all of them in page order.
                    article.setPhoto(elem.select("a.bwg_lightbox_0").attr("href"));
                    arrayPhoto.add(article.getPhoto());
                    elem = elem.nextElementSibling();
                }
                // A gallery post with no lightbox links gets an empty list.
                article.setArrayPhoto(arrayPhoto);
            }
            else if (article.getTitle().contains("video")) {
                String []split= elem.select("p.post-byline").text().split("·");
                if (split.length > 1)
                    article.setDate(split[1]);
                // A video post keeps its body as plain text, and the iframe src becomes the video
                // link.
                article.setBody(elem.select("div.entry-inner").text());
                article.setHrefVideo(elem.select("div.video-container>iframe").attr("src"));
            }
            else {
                String []split= elem.select("p.post-byline").text().split("·");
                if (split.length > 1)
                    article.setDate(split[1]);
                // body non sempre contiene solo testo
                article.setBody(elem.select("div.entry-inner").html());
            }
        }


        return article;
    }

    // parsing notizie Benevento Ufficiale
    public static ArrayList<Article> getBeneventoUfficialeArticleListParsed() throws IOException {
        ArrayList <Article> arrayList = new ArrayList<>();
        Document doc = getDocumentSite("http://www.beneventocalcio.club/news/1.shtml");
        int count = 0;
        if (doc != null) {

            // count grows for every sibling visited, matched or not, so at most 9 siblings are
            // examined and fewer than 9 Articles can result.
            Element elem = doc.select("ul#ContentPlaceHolderBody_posts>li.col-md-6").first();
            Article article;
            // scorro notizie
            while ((elem != null) && (count < 9)){
                // The test compares the whole class attribute, ignoring case, so a sibling with
                // extra classes, such as "col-md-6 x", is skipped but still counted.
                if (elem!= null && elem.attr("class").equalsIgnoreCase("col-md-6")) {
                    article = new Article();
                    article.setDate(elem.select("div.kode-time-zoon>time").text());
                    article.setTitle(elem.select("h5").text());
                    // The href is a path, so the site host is put in front of it; the photo src is
                    // kept as given.
                    article.setHref("http://www.beneventocalcio.club" + elem.select("h5>a").attr("href"));
                    article.setPhoto( elem.select("figure>a>img").attr("src"));
                    arrayList.add(article);
                    elem = elem.nextElementSibling();
                    count++;
                }
                else{
                    elem = elem.nextElementSibling();
                    count++;
                }
            }
        }
        return arrayList;
    }

    // parsing notizia singola Benevento Ufficiale
    public static Article getBeneventoUfficialeArticleParsed(String uri) throws IOException {

        Article article = new Article();
        Document doc = getDocumentSite(uri);

        // Title, date, photo and body HTML all come from inside the first posts container; a page
        // without it gives an empty Article.
        Element elem = doc.select("div#ContentPlaceHolderBody_posts").first();
        if (elem != null) {
            article.setTitle(elem.select("div.kode-time-zoon>h5").text());
            article.setDate(elem.select("div.kode-time-zoon>time").text());
            article.setPhoto(elem.select("figure>img").attr("src"));
            article.setBody(elem.select("div.kode-editor").html());
        }

        return article;
    }

    // parsing notizie Area DI Rigore
    public static ArrayList<Article> getAreaDiRigoreArticleListParsed() throws IOException {
        ArrayList <Article> arrayList = new ArrayList<>();
        Document doc = getDocumentSite("http://www.areadirigore.net/category/benevento-calcio/");
        if (doc != null) {

            // Two levels are walked. Up to 5 children of the main column are visited, and inside
            // each one the first span6 block and every sibling after it become Articles. So the
            // total is not capped at 5: 5 rows of 2 blocks give 10.
            Element elem = doc.select("div[class=span8 column_container]>div").first();
            int count = 0;
            Article article;
            // scorro notizie
            while (elem != null && count < 5) {
                Element elem1 = elem.select("div[class=span6]").first();
                while (elem1 != null) {
                    article = new Article();
                    article.setTitle(elem1.select("div>div>h3>a").text());
                    article.setHref(elem1.select("div>div>h3>a").attr("href"));
                    article.setPhoto(elem1.select("div[class=td_mod5 td_mod_wrap ]>div[class=thumb-wrap]>a>img").attr("src"));
                    article.setDate(elem1.select("div>div>div[class=meta-info]").text());
                    arrayList.add(article);
                    elem1 = elem1.nextElementSibling();
                }
                elem = elem.nextElementSibling();
                count++;
            }
        }

        return arrayList;
    }

    // parsing notizia singola Area DI Rigore
    public static Article getAreaDiRigoreArticleParsed(String uri) throws IOException {

        Article article = new Article();
        Document doc = getDocumentSite(uri);

        Element elem = doc.select("article>header").first();
        if (elem != null) {
            article.setTitle(elem.select("h1").text());
            // The author span text and the header time are joined with one space. A missing part
            // leaves a leading or trailing space.
            article.setDate(elem.select("div>span[td-block-author]").text() + " " + elem.select("header>div>time").text());
            // The body is read from a separate container found anywhere in the document, and only
            // when the header was found.
            elem = doc.select("div.td-post-text-content").first();
            if (elem != null) {
                article.setPhoto(elem.select("p>a>img").attr("src"));
                article.setBody(elem.select("p").html());
            }
        }
        return article;
    }

    // parsing notizie Benevento Calcio
    public static ArrayList<Article> getBeneventoCalcioArticleListParsed() throws IOException {
        ArrayList <Article> arrayList = new ArrayList<>();
        Document doc = getDocumentSite("https://www.beneventocalcio.it/");
        int count = 0;
        // Reads up to 8 table rows: the first row and the rows that follow it.
        Element elem = doc.select("table.gk_npro_table>tbody>tr").first();
        if (elem != null) {
            Article article;
            // scorro notizie
            while (elem != null && count < 8){
                article = new Article();
                article.setTitle(elem.select("td>h4>a").text());
                article.setHref("http://www.beneventocalcio.it" + elem.select("td>h4>a").attr("href"));
                article.setPhoto("http://www.beneventocalcio.it/" + elem.select("a>img").attr("src"));
                // Keeps only the text before the first four-digit year. Example: "Alpha 2017 Beta"
                // becomes "Alpha ". Text without one is kept whole.
                article.setDate(elem.select("td>p[class=gk_npro_info ta_left]").text().split("\\d{4}")[0]); // returns two entries.
                arrayList.add(article);
                elem = elem.nextElementSibling();
                count++;
            }
        }
        return arrayList;
    }

    // parsing notizia singola Benevento Calcio
    public static Article getBeneventoCalcioArticleParsed(String uri) throws IOException {

        Article article = new Article();
        Document doc = getDocumentSite(uri);

        // The title comes from the first content table. Date, body and photo come from the element
        // right after it, which is read only if that sibling exists.
        Element elem = doc.select("table.contentpaneopen").first();
        if (elem != null) {
            article.setTitle(elem.select("td.contentheading").text());
            elem = elem.nextElementSibling();
            if (elem != null) {
                article.setDate(elem.select("tbody>tr>td.createdate").text());
                // text() joins all paragraphs into plain text, so this body carries no markup.
                article.setBody(elem.select("tbody>tr>td>p").text());
                // The image src is a path, so the host is put in front; with no image the photo is
                // only the host.
                article.setPhoto("https://www.beneventocalcio.it" + elem.select("tbody>tr>td>p>span>img").attr("src"));
            }
        }

        return article;
    }

    // parsing notizie Calcio e Altro
    public static ArrayList<Article> getCalcioeAltroArticleListParsed() throws IOException {
        ArrayList <Article> arrayList = new ArrayList<>();
        Document doc = getDocumentSite("http://www.calcioealtro.it/category/benevento-calcio/");
        if (doc != null) {

            // Reads up to 5 articles from the first page, in page order.
            Element elem = doc.select("div[role=main]>article").first();
            Article article;
            int count = 0;
            // scorro notizie
            while (elem != null && count < 5) {
                article = new Article();
                article.setHref(elem.select("div[class=featured-wrap]>a").attr("href"));
                article.setPhoto(elem.select("div[class=featured-wrap]>a>img").attr("src"));
                // The title is the text of the whole header column, so any other text in that
                // column is included in it.
                article.setTitle(elem.select("div[class=entry-content-wrap]>div[class=row]" +
                                                   ">div[class=entry-headder col-sm-9]").text());
                article.setDate(elem.select("div[class=entry-content-wrap]>div[class=row]" +
                                                  ">div[class=entry-blog-meta col-sm-3]>ul>li[class=publish-date]").text());
                arrayList.add(article);
                elem = elem.nextElementSibling();
                count++;
            }
        }

        // Each page gives up to 5 items, appended in page order, so the list holds at most 10.
        doc = getDocumentSite("http://www.calcioealtro.it/category/benevento-calcio/page/2/");
        if (doc != null) {

            Element elem = doc.select("div[role=main]>article").first();
            Article article;
            int count = 0;
            // scorro notizie
            while (elem != null && count < 5) {
                article = new Article();
                article.setHref(elem.select("div[class=featured-wrap]>a").attr("href"));
                article.setPhoto(elem.select("div[class=featured-wrap]>a>img").attr("src"));
                article.setTitle(elem.select("div[class=entry-content-wrap]>div[class=row]" +
                                                   ">div[class=entry-headder col-sm-9]").text());
                article.setDate(elem.select("div[class=entry-content-wrap]>div[class=row]" +
                                                  ">div[class=entry-blog-meta col-sm-3]>ul>li[class=publish-date]").text());
                arrayList.add(article);
                elem = elem.nextElementSibling();
                count++;
            }
        }
        return arrayList;
    }

    // parsing notizia singola Calcio e Altro
    public static Article getCalcioeAltroArticleParsed(String uri) throws IOException {

        Article article = new Article();
        Document doc = getDocumentSite(uri);

        // Only the first article block is read; its body is the HTML of the summary, and its title
        // comes from the link inside the title heading.
        Element elem = doc.select("div[role=main]>article").first();
        if (elem != null) {
            article.setPhoto(elem.select("div[class=featured-wrap]>a>img").attr("src"));
            article.setTitle(elem.select("div[class=entry-content-wrap]>div[class=row]" +
                                               ">div[class=entry-headder col-sm-9]>div[class=entry-title-wrap]>h2>a").text());
            article.setDate(elem.select("div[class=entry-content-wrap]>div[class=row]" +
                                              ">div[class=entry-blog-meta col-sm-3]>ul>li[class=publish-date]").text());
            article.setBody(elem.select("div[class=entry-content-wrap]>div[class=entry-summary clearfix]").html());
        }

        return article;
    }

    // parsing notizie SannioSport
    public static ArrayList<Article> getSannioSportArticleListParsed() throws IOException {
        ArrayList <Article> arrayList = new ArrayList<>();
        Document doc = getDocumentSite("https://www.sanniosport.it/category/calcio/benevento-calcio/");
        if (doc != null) {

            // le notizie sono divise in 2( title>description e information )
            Element elem = doc.select("div[class=td-mega-span]").first();
            // count caps the result at 10. num counts items read, so when it reaches 5 the walk
            // jumps to the first row of the second block. Items 0 to 4 come from the first block
            // and its siblings, and items 5 to 9 from the second. If fewer than 5 siblings exist,
            // elem becomes null and the loop ends before the jump.
            int count = 0, num = 0;
            Article article;
            // carico in alto solo 10 notizie
            while (count < 10) {
                if (num == 5) // vado allo altre notizie
                    elem = doc.select("div[class=td-block-row]").first();
                if (elem == null) // non ci sono altre notizie
                    break;

                article = new Article();
                // Title and link come from the first link's attributes. No date is set, so the
                // adapter shows a blank date for these items.
                article.setTitle(elem.select("a").attr("title"));
                article.setHref(elem.select("a").attr("href"));
                article.setPhoto(elem.select("a>img").attr("src"));
                arrayList.add(article);
                elem = elem.nextElementSibling();
                count++;
                num++;
            }
        }
        return arrayList;
    }

    // parsing notizia singola SannioSport
    public static Article getSannioSportArticleParsed(String uri) throws IOException {

        Article article = new Article();
        Document doc = getDocumentSite(uri);

        Element elem = doc.select("div.td-ss-main-content").first();
        if (elem != null) {
            article.setTitle(elem.select("header.td-post-title>h1").text());
            article.setDate(elem.select("div.td-post-date").text());
            article.setBody(elem.select("div.td-post-content>p").html());
            // The photo is the href of the first paragraph link, not an img src.
            article.setPhoto(elem.select("p>a").attr("href"));
        }

        return article;
    }

    // parsing notizie Tutto Benevento
    public static ArrayList<Article> getTuttoBeneventoArticleListParsed() throws IOException {
        ArrayList <Article> arrayList = new ArrayList<>();
        Document doc = getDocumentSite("http://feeds.tuttobenevento.it/rss/");
        if (doc != null) {

            // Walks every item of the RSS channel with no cap.
            Element elem = doc.select("channel>item").first();
            Article article;
            // scorro notizie
            while (elem != null) {
                article = new Article();
                article.setTitle(elem.select("title").text());
                article.setHref(elem.select("link").text());
                // The date is the text before the first plus sign, so a trailing offset is
                // dropped. For example, "X 12:00:00 +0100" gives "X 12:00:00 ". Text without a
                // plus is kept whole.
                article.setDate(elem.select("pubDate").text().split("\\+")[0]);
                // The photo is the url attribute of the item's enclosure element.
                article.setPhoto(elem.select("enclosure").attr("url"));
                arrayList.add(article);
                elem = elem.nextElementSibling();
            }
        }
        return arrayList;
    }

    // parsing notizia singola Tutto Benevento
    public static Article getTuttoBeneventoArticleParsed(String uri) throws IOException {

        Article article = new Article();
        Document doc = getDocumentSite(uri);

        // Only the main role container is read. The photo needs the exact div, table and cell
        // nesting in the selector, or it stays empty.
        Element elem = doc.select("div[role=main]").first();
        if (elem != null) {
            article.setTitle(elem.select("h1.titolo").text());
            article.setDate(elem.select("div.testo>div[class=data small]>span[itemprop=datePublished]").text());
            article.setBody(elem.select("span[itemprop=articleBody]").html());
            article.setPhoto(elem.select("div[class=testo_align]>div[class=img]" +
                                               ">table[align=center]>tbody>tr>td[align=center]>img").attr("src"));
        }

        return article;
    }

    // parsing notizie Zona Calcio
    public static ArrayList<Article> getZonaCalcioListParsed() throws IOException {
        ArrayList <Article> arrayList = new ArrayList<>();
        Document doc = getDocumentSite("http://www.zonacalcio.net/category/zona-a/");
        if (doc != null) {

            // Reads the first article of the posts list and every sibling after it.
            Element elem = doc.select("div[class=posts-list]>article").first();
            Article article;
            // scorro notizie
            while (elem != null) {
                article = new Article();
                article.setTitle(elem.select("div[class=item-details]>h2").text());
                article.setHref(elem.select("div[class=item-details]>h2>a").attr("href"));
                article.setDate(elem.select("div[class=item-details]>div[class=meta-info]" +
                                                  ">p>span[class=date]").text());
                article.setPhoto(elem.select("div>a>img").attr("src"));
                arrayList.add(article);
                elem = elem.nextElementSibling();
            }
        }
        return arrayList;
    }

    // parsing notizia singola Zona Calcio
    public static Article getZonaCalcioArticleParsed(String uri) throws IOException {

        Article article = new Article();
        Document doc = getDocumentSite(uri);

        // Title, date and body come from the post container; the photo is the first linked image
        // two div levels down.
        Element elem = doc.select("div[class=block-content]>article").first();
        if (elem != null) {
            article.setTitle(elem.select("div[class=post-container]>div>h1").text());
            article.setDate(elem.select("div[class=post-container]>div>p>span[class=date]").text());
            article.setBody(elem.select("div[class=post-container]>div[class=entry-content entry]").html());
            article.setPhoto(elem.select("div>div>a>img").attr("src"));
        }

        return article;
    }

    // parsing notizie Gazzetta
    public static ArrayList<Article> getGazzettaSportListParsed() throws IOException {
        ArrayList <Article> arrayList = new ArrayList<>();
        Document doc = getDocumentSite("http://www.gazzetta.it/rss/serie-a.xml");
        if (doc != null) {

            // Same item walk and field mapping as the feed above, applied to another fixed feed.
            Element elem = doc.select("channel>item").first();
            Article article;
            // scorro notizie
            while (elem != null) {
                article = new Article();
                article.setTitle(elem.select("title").text());
                article.setHref(elem.select("link").text());
                article.setDate(elem.select("pubDate").text().split("\\+")[0]);
                article.setPhoto(elem.select("enclosure").attr("url"));
                arrayList.add(article);
                elem = elem.nextElementSibling();
            }
        }
        return arrayList;
    }

    // parsing notizia singola Gazzetta
    public static Article getGazzettaSportArticleParsed(String uri) throws IOException {

        Article article = new Article();
        Document doc = getDocumentSite(uri);

        Element elem = doc.select("div[class=container-header-article]").first();
        if (elem != null) {
            article.setTitle(elem.select("h1").text());
            article.setSubtitle(elem.select("h2").text());
            // The header holds title and subtitle. The date, body and photo come from the element
            // right after it, and the date is the datetime attribute of the time element, not its
            // shown text.
            elem = elem.nextElementSibling();
            if (elem != null) {
                article.setDate(elem.select("div>div>time").attr("datetime"));
                article.setBody(elem.select("div[class=body-article]>div[class=desc-article]").html());
                article.setPhoto(elem.select("img").attr("src"));
            }
        }

        return article;
    }

    // parsing multiple rss
    public static ArrayList<Article> getRSSList(String uri) throws IOException {
        ArrayList <Article> arrayList = new ArrayList<>();
        Document doc = getDocumentSite(uri);

        if (doc != null) {

            // The same feed walk as the fixed-feed methods, for any RSS address: every item, same
            // field mapping.
            Element elem = doc.select("channel>item").first();
            Article article;
            // scorro notizie
            while (elem != null) {
                article = new Article();
                article.setTitle(elem.select("title").text());
                article.setHref(elem.select("link").text());
                article.setDate(elem.select("pubDate").text().split("\\+")[0]);
                article.setPhoto(elem.select("enclosure").attr("url"));
                arrayList.add(article);
                elem = elem.nextElementSibling();
            }
        }
        return arrayList;
    }

    // parsing single rss article
    public static Article getRSSArticle(String uri) throws IOException {

        Article article = new Article();
        Document doc = getDocumentSite(uri);

        Element elem = doc.select("div.centra").first();
        if (elem != null) {
            article.setTitle(elem.select("h1.titolo").text());
            // The date is the text before the first "di", wherever it occurs, even inside a word.
            // "A di B" gives "A "; text without it is kept whole; text starting with it gives an
            // empty date.
            article.setDate(elem.select("div.testo>div.data").text().split("di")[0]);
            article.setBody(elem.select("div.testo>div>p").text());
            // A src that contains the storage host has it replaced by the other host given here,
            // which also adds the https scheme. Any other src is kept as found.
            article.setPhoto(elem.select("div.testo>div>div.img>table>tbody>tr>td>div>div>img").attr("src")
                    .replace("//tmw-storage.tccstatic.com","https://www.tuttob.com"));
        }
        return article;
    }

    /**
     * Title, summary and photo come from the first child div of the main container. The date and
     * body HTML come from that div's next sibling, when it exists.
     */
    public static Article getCorriereDelloSportArticle(String uri) throws IOException {

        Article article = new Article();
        Document doc = getDocumentSite(uri);

        Element elem = doc.select("div[class=main]>div").first();
        if (elem != null) {
            article.setTitle(elem.select("header>h1").text());
            article.setSubtitle(elem.select("div[class=summary]").text());
            article.setPhoto(elem.select("figure>img").attr("src"));
            elem = elem.nextElementSibling();
            if (elem != null) {
                article.setDate(elem.select("div[class=meta]").text());
                article.setBody(elem.select("p").html());
            }
        }

        return article;
    }

    // retries up to three times when the site is temporarily down; throws the last error if all attempts fail
    private static Document getDocumentSite(String uri) throws IOException {
        // i counts only failed attempts, and a success leaves the loop at once, so at most three
        // connections are made. After three IOExceptions doc is still null and the last exception
        // is rethrown.
        int i = 0;
        Document doc = null;
        IOException error = null;
        while(i < 3) {
            try {
                // ignoreHttpErrors turns pages with error statuses into documents instead of
                // exceptions, so such pages are parsed and never retried. ignoreContentType lets
                // any content type be parsed, the RSS and XML feeds included.
                doc = Jsoup.connect(uri).userAgent(DEFAULT_UA)
                                           .ignoreHttpErrors(true)
                                           .ignoreContentType(true)
                                           .get();
                break;
            } catch (IOException e) {
                error = e;
                i++;
            }
        }
        if (doc == null) {
            throw error;
        }
        return doc;
    }

    public static ArrayList<Article> getAnteprima24ListParsed() throws IOException {
        ArrayList <Article> arrayList = new ArrayList<>();
        Document doc = getDocumentSite("http://www.anteprima24.it/cat/benevento/sport-benevento/serie-a-sport-benevento/");
        if (doc != null) {
            // The class attribute must equal this whole string, in this order. The first such card
            // and every sibling after it are read.
            Element elem = doc.select("div[class=shad item item-0 item-two item-three item-four]").first();
            Article article;

            while (elem != null){
                article = new Article();

                article.setHref(elem.select("a").attr("href"));
                // The photo URL comes from the data-s attribute of the card's first image, not
                // from src.
                article.setPhoto(elem.select("a>img").attr("data-s"));
                article.setDate(elem.select("a[class=meta-item meta-item-date]").text());
                article.setTitle(elem.select("div[class=item-snippet]").text());

                arrayList.add(article);

                elem = elem.nextElementSibling();
            }
        }

        return arrayList;
    }

    public static Article getAnteprima24ArticleParsed(String uri) throws IOException {

        Article article = new Article();
        Document doc = getDocumentSite(uri);

        // Only the first post container is read. The photo is the data-src of the feature image,
        // and the date joins the text of every value span with spaces.
        Element elem = doc.select("div[class=post-outer]").first();
        if (elem != null) {
            article.setTitle(elem.select("h1[class=post-title entry-title]").text());

            article.setBody(elem.select("div[class=post-body-inner]>p").html());

            article.setPhoto(elem.select("p[class=post-feature-media-wrapper]>img").attr("data-src"));

            article.setDate(elem.select("span[class=value]").text());
        }

        return article;
    }
}
