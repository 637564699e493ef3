/*
 * Holds one news item as a plain mutable bean that the parsers fill through setters and the
 * screens read through getters; nothing is set at construction, so any field not yet set stays
 * null.
 */
package model;

import java.util.ArrayList;

/**
 * One news item as the parsers fill it: the list fields (title, href, date, photo) and the fields
 * only a single-article page gives.
 */
public class Article {
    private String title;
    private String subtitle;
    private String href;
    /**
     * Kept as the page's own text with no parsing, so formats differ by site, for example
     * 14/10/2017 10:30 or 11 ottobre 2017.
     */
    private String date;
    private String photo;
    private String body;
    private String hrefVideo;
    /**
     * Assignment stores the caller's list itself, so later changes to that list show through this
     * field.
     */
    private ArrayList<String> arrayPhoto;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setHrefVideo(String hrefVideo) {
        this.hrefVideo = hrefVideo;
    }

    public void setArrayPhoto(ArrayList<String> arrayPhoto) {
        this.arrayPhoto = arrayPhoto;
    }
}
