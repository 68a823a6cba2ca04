/*
 * Detail screen for one search result: it receives a ParsedImage as the PIM extra, trims a
 * percent-encoded tail after the URL's extension, and starts DownloadImageTask for the
 * shared-element image view. The task gets the progress text, the hidden download and wallpaper
 * buttons, and a ResponseHolder; the wallpaper and save handlers read their bitmap from that same
 * holder. Sharing renders the image view to a temporary JPEG. The wallpaper button asks for
 * confirmation before applying. Saving writes a PNG into the images directory and appends its path
 * to the resume file that DownloadadImages reads.
 */
package com.beltavel.descargarimagenes;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltavel.descargarimagenes.androidgenerals.Startup;
import com.beltavel.descargarimagenes.components.DownloadImageTask;
import com.beltavel.descargarimagenes.components.SquareImageView;
import com.beltavel.descargarimagenes.imageparser.google.ParsedImage;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

public class GalleryActivity extends BaseActivity {


    /**
     * Shared with DownloadImageTask; created in onCreate before the task starts.
     */
    private ResponseHolder bmap;

    private TextView disc;
    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onResume() {

        super.onResume();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Tracker t = getDefaultTracker();

        t.setScreenName("GalleryActivity");

        t.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Substring test on the lowercased text, so an extension anywhere counts: 'photo.JPG?x=1' and
     * 'a.pngfile' both match.
     */
    public boolean containsAnyExtension(String block){

        boolean valid = false;

        String s = block.toLowerCase();

        String[] extensions = {".jpg",".bmp",".gif",".png",".pneg",".jpeg",".tif"};

        for (String ex : extensions) {

            if(s.contains(ex))
            {
                valid = true;
                break;
            }
        }
        return valid;
    }


    /**
     * Builds 6 to 15 symbols and adds .png. A draw of 0 to 10 is appended as its decimal number,
     * so 10 adds two characters. A draw of 11 to 35 maps through 132 - n to a letter from 'y' down
     * to 'a': for example 11 gives 121, 'y', and 35 gives 97, 'a'.
     */
    public String genRandomName(){
        Random rng = new Random();

        int ns = (rng.nextInt(10))+6;
        StringBuilder sName = new StringBuilder();

        for (int i = 0; i < ns; i++) {

            int n = rng.nextInt(36);

            if (n > 10) {
                n = 132 - n;
                sName.append((char) n);
            } else sName.append(n);
        }

        sName.append(".png");


        return sName.toString();
    }


    public String  extractResourceName(String name){


        String[] parts = name.split("\\/");
        Log.e("TAG","PARTHS : "+Arrays.toString(parts));


        int i = parts.length-1;

        while(i>=0) {
            if (containsAnyExtension(parts[i])) {



                if(!parts[i].toLowerCase().contains(".png"))
                    parts[i] += ".png";

                return parts[i];
            }
            i--;
        }


        return genRandomName();
    }


    private ImageView downloadButton;
    private TextView pup;

    private ImageView setWallpaper;



    /**
     * Takes the text from the last dot; if it holds a percent sign, the URL is cut at the first
     * percent after that dot. For example '.../pic.jpg%3Fw%3D500' becomes '.../pic.jpg', while
     * '.../pic.jpg' is left unchanged. The given object is changed in place through updateUrl.
     */
    public static void applyCorrectness(ParsedImage pim){

        String url = pim.getImgUrl();

        int i = url.lastIndexOf(".");

        String extension = url.substring(i);

        if(extension.contains("%"))
        {
            //corregimos extension:
            String newUrl = url.substring(0, url.indexOf("%", i+1));
            pim.updateUrl(newUrl);
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        // Shows the interstitial on the AdManager random draw each time this screen is created.
        if(AdManager.getAdManager(this)!=null)
            AdManager.getAdManager(this).show();

        Intent i = getIntent();

        Bundle b = i.getExtras();

        final ParsedImage pim = (ParsedImage) b.get("PIM");

        final SquareImageView siw = (SquareImageView) findViewById(R.id.view);

        final FloatingActionButton shareImageButton = (FloatingActionButton) findViewById(R.id.shareImageButton);

        pup = (TextView) findViewById(R.id.progUp);

        downloadButton = (ImageView) findViewById(R.id.downloadImageButton);
        // Both buttons start hidden; they are handed to DownloadImageTask below.
        downloadButton.setVisibility(View.INVISIBLE);

        setWallpaper = (ImageView) findViewById(R.id.setWallpaperButton);
        setWallpaper.setVisibility(View.INVISIBLE);

        // Set baner by default
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(AdManager.getAdManager(this).getRequest());

        disc = (TextView) findViewById(R.id.textView2);


        // Same name as the tapped grid cell in BuscarImagenesActivity, which lets the transition
        // land on this view.
        ViewCompat.setTransitionName(siw, BuscarImagenesActivity.TRANSFER);



        // Must run before the download task starts and before the save handler derives the file
        // name, so both use the trimmed URL.
        applyCorrectness(pim);


        Log.e("DOWN", pim.getImgUrl());
        Log.e("DOWN", "-"+pim.getShortUrl());



        shareImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Shares what the view currently draws, at the view's size, rather than the source
                // image; JPEG quality 100 keeps the loss low.
                Bitmap bitmap = Bitmap.createBitmap(siw.getWidth(), siw.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                siw.draw(canvas);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                FileOutputStream fo;
                File f;
                Uri uriF = null;
                // If writing the temporary file fails, uriF stays null and the chooser still opens
                // with no stream attached.
                try {
                    f = File.createTempFile("sharedImage",".jpg",getExternalCacheDir());
                    f.deleteOnExit();
                    fo = new FileOutputStream(f);
                    fo.write(stream.toByteArray());
                    fo.close();
                    uriF=Uri.fromFile(f);
                } catch (IOException e) {
                    e.printStackTrace();
                }



                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("image/*");

                intent.putExtra(Intent.EXTRA_TEXT,getText(R.string.imagen_compartida)+"\n"+getText(R.string.enlace_acortado));

                intent.putExtra(Intent.EXTRA_STREAM, uriF);

                startActivity(Intent.createChooser(intent, getText(R.string.compartir_via)));

            }
        });




        bmap  = new ResponseHolder();


        new DownloadImageTask(this,siw,pup,bmap,downloadButton, disc, setWallpaper).execute(pim.getImgUrl());


        // SET WALLPAPER BUTTON, THIS ACTION FADE AND VISIBLE ONCE THE
        // IT'S SET
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        setWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // The same builder is reconfigured on each click; on yes, the holder's bitmap
                // becomes the wallpaper and the button hides, while an IOException leaves the
                // button visible.
                dialog.setTitle(getString(R.string.askwc))
                        .setMessage(getString(R.string.askwc_text))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int whichButton) {
                                WallpaperManager myWallpaperManager
                                        = WallpaperManager.getInstance(getBaseContext());
                                try {
                                    myWallpaperManager.setBitmap(bmap.getBitmap());
                                    setWallpaper.setVisibility(View.INVISIBLE);

                                    Toast.makeText(GalleryActivity.this,getString(R.string.wallpaper_setted),Toast.LENGTH_SHORT).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int whichButton) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            }
        });

        // AL pulsar le descargo.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                pup.setText(getString(R.string.saving));

                downloadButton.setVisibility(View.INVISIBLE);



                // The name comes from the corrected URL, so saving the same image again targets
                // the same file, which the task deletes and rewrites.
                String name = extractResourceName(pim.getImgUrl());

                final File file = new File(Startup.getImagesDirectory(),name);

                final File resumeFile = new File(Startup.getSecondaryImageDirectory(),Startup.getResumeFile());



                new AsyncTask<Void,Void, Void>(){
                    // Set once the PNG and its list line are written; registering it may still fail.
                    private boolean stored = false;

                    // Runs on the UI thread after the background work, so it can update the
                    // progress text.
                    @Override
                    protected void onPostExecute(Void aVoid) {

                        if (!stored) {
                            pup.setText(getString(R.string.not_saved));
                            return;
                        }

                        pup.setText(getString(R.string.saved));

                        Toast.makeText(GalleryActivity.this, getString(R.string.imagen_descargada),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Runs off the UI thread; an existing file of that name is removed before
                        // writing.
                        if(file.exists())
                        {
                            file.delete();
                        }

                        try {

                            Bitmap bitmap = bmap.getBitmap();

                            // A null bitmap is logged here and then fails at compress; the
                            // exception is caught, stored stays false and the not-saved text is
                            // shown.
                            if(bitmap==null)
                                Log.e("TAG","NO BITMAP");

                            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));

                            // Opened in append mode, so each save adds one line to the resume file
                            // and earlier lines stay.
                            BufferedWriter bw = new BufferedWriter(new FileWriter(resumeFile,true));

                            if (!bitmap.compress(Bitmap.CompressFormat.PNG,100,out))
                                throw new IOException("PNG not written");

                            // The path line is written only after the PNG has compressed
                            // successfully.
                            bw.write(file.getAbsolutePath()+"\n");

                            bw.flush();
                            out.flush();

                            out.close();
                            bw.close();
                            stored = true;
                            Startup.addImageToGallery(file.getAbsolutePath(), GalleryActivity.this);

                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        return null;
                    }
                }.execute();


            }

        });




    }







    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
