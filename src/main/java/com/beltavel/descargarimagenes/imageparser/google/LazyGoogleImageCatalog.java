/*
 * Loads one keyword's image search results on a background task. It first reads every full-size
 * URL from the results page into a list of ParsedImage, then pages through the basic-HTML results
 * to attach thumbnail URLs by position, and onPostExecute binds that list to a grid through
 * ImageAdapter. Instances are kept in a static cache keyed by keyword and preference filters, so
 * search reuses and rebinds them instead of loading again. Color and site preferences become query
 * fragments, and a system property can replace the search host.
 */
package com.beltavel.descargarimagenes.imageparser.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.beltavel.descargarimagenes.BuscarImagenesActivity;
import com.beltavel.descargarimagenes.ImageAdapter;
import com.beltavel.descargarimagenes.R;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LazyGoogleImageCatalog extends AsyncTask<Void, Void, Void> {
    /**
     * Keys join the '+'-separated word, a marker and the preference fragment, so changing the
     * color or site preference starts a separate load.
     */
    public static HashMap<String, LazyGoogleImageCatalog> keyCache = new HashMap<>();
    /**
     * Filled in page order by getBigUrls; getAllImages writes thumbnails by index into it, so both
     * result pages must list images in the same order.
     */
    private ArrayList<ParsedImage> pImg = new ArrayList<>();
    private final String keyword;
    /**
     * Thumbnail pages start at 0, 20, 40, 60 and 80; a start of 100 or more is refused by
     * getThumbnails.
     */
    private final int LIMITER = 100;
    private GridView gView;
    private BuscarImagenesActivity context;
    /**
     * Set only after both loading phases finish without an exception.
     */
    private boolean loaded = false;

    public LazyGoogleImageCatalog(String word, GridView gView, BuscarImagenesActivity context){
        this.keyword = word;
        this.gView = gView;
        this.context = context;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void changeContext(BuscarImagenesActivity bia){
        this.context = bia;
    }

    public void changeGridView(GridView gView){
        this.gView = gView;
    }

    public List<ParsedImage> getCatalog(){ return pImg; }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The adapter gets the pImg field itself, not a copy.
        ArrayAdapter<ParsedImage> adapterImg = new ImageAdapter(context, R.layout.gallery_item, getCatalogArray());
        gView.setAdapter(adapterImg);
    }

    public ArrayList<ParsedImage> getCatalogArray(){
        return pImg;
    }
    public String getKeyword(){
        return keyword;
    }

    /**
     * Blocking request with a new client per call; an IOException is printed and an empty string
     * returned, so callers see an empty page rather than an exception.
     */
    public static String get(String urlAddress){
        OkHttpClient client = new OkHttpClient();
        String resp = "";
        Request request = new Request.Builder()
                .url(urlAddress)
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11")
                .addHeader("Content-type", "text/html; charset=utf-8")
                .build();
        try {
            Response response = client.newCall(request).execute();
            resp = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resp;
    }

    public String generaUrlPreferencias() {
        return generaUrlPreferencias(context);
    }

    /**
     * Maps two preferences to query fragments; a missing or unknown value adds nothing. For
     * COLOR_BUSQUEDA azul and SITIO_WEB_BUSQUEDA flickr the result is
     * &as_sitesearch=flickr.com&tbs=ic:specific,isc:blue, site before color.
     */
    public static String generaUrlPreferencias(Context contexto) {
        String color = "";
        String colorPreferencia;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(contexto);
        colorPreferencia = pref.getString("COLOR_BUSQUEDA","");
        switch (colorPreferencia) {
            case "cualquier_color":
                color = "";
                break;
            case "marron":
                color = "&tbs=ic:specific,isc:brown";
                break;
            case "negro":
                color = "&tbs=ic:specific,isc:black";
                break;
            case "gris":
                color = "&tbs=ic:specific,isc:gray";
                break;
            case "blanco":
                color = "&tbs=ic:specific,isc:white";
                break;
            case "rosa":
                color = "&tbs=ic:specific,isc:pink";
                break;
            case "lila":
                color = "&tbs=ic:specific,isc:purple";
                break;
            case "azul":
                color = "&tbs=ic:specific,isc:blue";
                break;
            case "turquesa":
                color = "&tbs=ic:specific,isc:teal";
                break;
            case "verde":
                color = "&tbs=ic:specific,isc:green";
                break;
            case "amarillo":
                color = "&tbs=ic:specific,isc:yellow";
                break;
            case "naranja":
                color = "&tbs=ic:specific,isc:orange";
                break;
            case "rojo":
                color = "&tbs=ic:specific,isc:red";
                break;
            case "transparente":
                color = "&tbs=ic:trans";
                break;
            case "blanco_negro":
                color = "&tbs=ic:gray";
                break;
            default:
                color = "";
                break;
        }

        String sitioWeb = "";
        String sitioWebPreferencia = pref.getString("SITIO_WEB_BUSQUEDA","");
        switch (sitioWebPreferencia) {
            case "google":
                sitioWeb = "&as_sitesearch=google.com";
                break;
            case "deviantart":
                sitioWeb = "&as_sitesearch=deviantart.com";
                break;
            case "imgur":
                sitioWeb = "&as_sitesearch=imgur.com";
                break;
            case "flickr":
                sitioWeb = "&as_sitesearch=flickr.com";
                break;
            case "pexels":
                sitioWeb = "&as_sitesearch=pexels.com";
                break;
            case "pixabay":
                sitioWeb = "&as_sitesearch=pixabay.com";
                break;
            default:
                sitioWeb = "";
                break;
        }
        return sitioWeb + color;
    }

    /**
     * Scheme and host of the search services; the system property "descargarimagenes.searchHost"
     * (e.g. "http://127.0.0.1:8080") replaces the given one.
     */
    public static String searchHost(String given) {
        return System.getProperty("descargarimagenes.searchHost", given);
    }

    /**
     * Declares Exception, yet get already catches IOException and yields an empty string.
     */
    public static String getDownloadedPage(String urlAddress) throws Exception {
        return get(urlAddress);
    }

    private List<String> getBigUrls(String word) throws Exception {
        // In here we try to get the big url images.
        final String extraTAG = generaUrlPreferencias();

        // The word is only '+'-joined by search and not otherwise URL-encoded.
        String data = getDownloadedPage(searchHost("https://www.google.com")+"/search?q="+word+"&safe=off&tbm=isch" + extraTAG);
        int index = 0;
        List<String> cachedUrls = new ArrayList<>(100);
        int i = 0;
        Log.v("LOAD-CALL", "Starting parse "+data.length());
        // Each "ou": marker starts one result. The search resumes one character past the last
        // match, so a page of n markers adds n images to pImg.
        while ((index = data.indexOf("\"ou\":",index+1)) != -1) {
            int startingUrl = index;
            int endUrlImg = data.indexOf("\"ow\"", startingUrl + 6) - 2;
            String url = data.substring(startingUrl+6,endUrlImg);
            pImg.add(ParsedImage.createElement(url,0));

            Log.v("LOAD-IMAGE",index+"::"+url);
            i++;
        }
        Log.v("LOAD-IMAGE","END PARSE");
        return cachedUrls;
    }

    private List<ParsedImage> getThumbnails(String word, int start) throws Exception {
        // Results past offset 100 are not requested.
        if (start>=LIMITER){
            throw new Exception("Limited by google.");
        }
        final String extraTAG = generaUrlPreferencias();
        // Se encarga de obtener todas las imagenes pequeñas que iran en la grid
        String address = searchHost("https://www.google.com")+"/search?q="+word+"&gbv=1&prmd=ivns&source=lnms&tbm=isch&start="+start + extraTAG;

        Log.v("LOAD-TH-URL",address);
        // Parsing the smallest images to use in the grid
        String buffer = getDownloadedPage(address);

        Log.v("Th-BUFF",buffer);
        // If the table is missing, substring throws and doInBackground's catch ends the load with
        // loaded still false and closes the loading dialog.
        int i = buffer.indexOf("<table class=\"images_table");
        int out = buffer.indexOf("</table>",i+1);
        String chain = buffer.substring(i,out);

        return getAllImages(chain, start);
    }

    // Sets the thumbnail url of each already parsed image, beginning at index "starting"
    private List<ParsedImage> getAllImages(String chain, int starting){
        int j = 0;
        int i = 0;
        do{
            j = chain.indexOf("<a",j+1);
            if (j == -1){
                break;
            }
            int startingUrl = chain.indexOf("href=\"",j);
            int startingImg = chain.indexOf("<img",startingUrl);
            int startUrlImg = chain.indexOf("src=\"",startingImg);
            int endUrlImg = chain.indexOf("\"",startUrlImg+6);
            // The value begins 5 characters after src=", the length of that marker.
            String url = chain.substring(startUrlImg+5,endUrlImg);
            Log.v("LOAD-THUMB",url);
            // A thumbnail page with more results than getBigUrls found makes get throw
            // IndexOutOfBoundsException, which ends the load in doInBackground's catch.
            pImg.get(starting+i).setShortUrl(url);
            i++;
        }while(true);
        return pImg;
    }

    public void putShortUrls(String word) throws Exception {
        // The page at start 20 writes its thumbnails into pImg from index 20 on, so each page is
        // taken as holding 20 results.
        for (int i = 0; i < LIMITER; i+=20){
            getThumbnails(word,i);
        }
    }

    public static LazyGoogleImageCatalog search(String word, GridView grid, BuscarImagenesActivity context){
        // The '+'-joined word is both the cache key and the keyword used in the search URLs.
        word = word.replaceAll(" ","+");
        String cacheKey = word + "_PREF_NAME_MANGLER_" + generaUrlPreferencias(context);
        LazyGoogleImageCatalog gimg;
        // An AsyncTask runs only once, so a cached instance is rebound to the new activity and
        // grid; once finished, its onPostExecute is called directly on the caller's thread, and
        // while it still loads, its own onPostExecute fills the rebound grid.
        if (keyCache.containsKey(cacheKey)){
            gimg = keyCache.get(cacheKey);
            gimg.changeContext(context);
            gimg.changeGridView(grid);
            // The dialog is closed right away for any cached instance, even one still loading.
            context.getDialog().dismiss();
            if (gimg.getStatus() == Status.FINISHED)
                gimg.onPostExecute(null);
        } else {
            gimg = new LazyGoogleImageCatalog(word,grid,context);
            // The instance is cached before it runs, so a repeated search during loading finds it
            // and only rebinds it.
            keyCache.put(cacheKey,gimg);
            gimg.execute();
        }
        return gimg;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Log.e("TAG","START 1");
            getBigUrls(keyword);
            Log.e("TAG","FINISHED 1");
            Log.e("TAG","START 2");
            putShortUrls(keyword);
            Log.e("TAG","FINISHED 2");
            loaded = true;
            context.getDialog().dismiss();
        } catch (Exception ex){
            ex.printStackTrace();
            context.getDialog().dismiss();
        }
        return null;
    }
}
