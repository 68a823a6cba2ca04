/*
 * Serializable holder pairing a full-size image URL with a thumbnail URL. The thumbnail keeps the
 * EMPTY marker until setShortUrl runs, and updateUrl can later replace the full URL.
 */
package com.beltavel.descargarimagenes.imageparser.google;

import java.io.Serializable;

public class ParsedImage implements Serializable{
    private String imgUrl = EMPTY;
    private String shortUrl = EMPTY;
    /**
     * A compile-time constant, so the field initializers above can use it before this declaration.
     */
    private static final String EMPTY="EMPTY";

    public ParsedImage(String imgUrl){
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * The int argument is ignored.
     */
    public static ParsedImage createElement(String url, int i) {
        return new ParsedImage(url);
    }

    public void setShortUrl(String shortUrl){
        this.shortUrl = shortUrl;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void updateUrl(String newUrl) {
        this.imgUrl = newUrl;
    }
}
