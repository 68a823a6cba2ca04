/*
 * Checks the search parsing in LazyGoogleImageCatalog and GoogleSuggest against the stub. It
 * covers filter settings turned into query parameters, thumbnails paired with parsed images by
 * position, and suggestions for a word.
 */
package com.beltavel.descargarimagenes.imageparser.google;

import android.preference.PreferenceManager;

import com.beltavel.descargarimagenes.AppHarness;
import com.beltavel.descargarimagenes.BuscarImagenesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SearchParsingTest extends AppHarness {

    @Test
    public void preferencesBecomeSiteThenColourParameters() {
        // With neither setting stored, no parameters are added.
        assertEquals("", LazyGoogleImageCatalog.generaUrlPreferencias(context()));
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("COLOR_BUSQUEDA", "transparente").putString("SITIO_WEB_BUSQUEDA", "flickr").commit();
        // The site parameter comes before the colour one.
        assertEquals("&as_sitesearch=flickr.com&tbs=ic:trans", LazyGoogleImageCatalog.generaUrlPreferencias(context()));
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("COLOR_BUSQUEDA", "verde").putString("SITIO_WEB_BUSQUEDA", "cualquier_sitio").commit();
        // Any site adds nothing, and a specific colour becomes ic:specific with isc:green.
        assertEquals("&tbs=ic:specific,isc:green", LazyGoogleImageCatalog.generaUrlPreferencias(context()));
    }

    @Test
    public void thumbnailsFillTheParsedImagesByPosition() throws Exception {
        // Built but not created; it only serves the catalog's constructor.
        BuscarImagenesActivity activity = Robolectric.buildActivity(BuscarImagenesActivity.class).get();
        LazyGoogleImageCatalog catalog = new LazyGoogleImageCatalog("welcome", null, activity);
        // getBigUrls and getAllImages are private, so they are called by reflection.
        Method bigUrls = LazyGoogleImageCatalog.class.getDeclaredMethod("getBigUrls", String.class);
        bigUrls.setAccessible(true);
        bigUrls.invoke(catalog, "welcome");
        Method allImages = LazyGoogleImageCatalog.class.getDeclaredMethod("getAllImages", String.class, int.class);
        allImages.setAccessible(true);
        allImages.invoke(catalog, "<table class=\"images_table\"><a href=\"/a\"><img src=\"http://t/1.png\"></a>"
                + "<a href=\"/b\"><img src=\"http://t/2.png\"></a>", 4);

        List<ParsedImage> images = catalog.getCatalog();
        // The stub gives six full size images for welcome.
        assertEquals(6, images.size());
        assertEquals(server.url() + "/image/flickr.com/welcome-blue-lake.png", images.get(1).getImgUrl());
        // Position 3 gets no thumbnail and keeps EMPTY, since the two thumbnails start at the
        // given offset 4.
        assertEquals("EMPTY", images.get(3).getShortUrl());
        assertEquals("http://t/1.png", images.get(4).getShortUrl());
        assertEquals("http://t/2.png", images.get(5).getShortUrl());
    }

    @Test
    public void suggestionsAreTheAnswersPiecesHoldingTheWord() {
        // An empty word gives no suggestions.
        assertEquals(List.of(), GoogleSuggest.find(""));
        assertEquals(List.of("sun", "sun logo", "sunset beach"), GoogleSuggest.find("sun"));
    }
}
