/*
 * Checks the single image screen reached by tapping a result. It covers the full download, a
 * failed download, saving, a failed save, the wallpaper and sharing, plus the helpers that name
 * saved files and trim addresses. openResult and saveShown are also used by SavedImagesTest to
 * produce saved images.
 */
package com.beltavel.descargarimagenes;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavel.descargarimagenes.imageparser.google.ParsedImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryScreenTest extends AppHarness {

    /** Starts the app and taps the grid cell at the given position. */
    static GalleryActivity openResult(int position) throws Exception {
        BuscarImagenesActivity results = startApp().get();
        GridView grid = (GridView) results.findViewById(R.id.GridImagenes);
        // The start term gives 6 results, so 6 child views mean every cell is laid out before the
        // tap.
        waitFor(() -> grid.getChildCount() == 6);
        // The position is passed as the item id too.
        grid.performItemClick(grid.getChildAt(position), position, position);
        GalleryActivity gallery = next(results, GalleryActivity.class).get();
        // The download button serves as the sign that loading has finished; for an invalid image
        // it stays invisible.
        waitFor(() -> gallery.findViewById(R.id.downloadImageButton).getVisibility() == View.VISIBLE);
        return gallery;
    }

    /**
     * Taps download, waits for the saved message and returns the address of the saved image, read
     * from the PIM extra.
     */
    static String saveShown(GalleryActivity gallery) throws Exception {
        gallery.findViewById(R.id.downloadImageButton).performClick();
        TextView progress = (TextView) gallery.findViewById(R.id.progUp);
        waitFor(() -> progress.getText().toString().equals(gallery.getString(R.string.saved)));
        return ((ParsedImage) gallery.getIntent().getSerializableExtra("PIM")).getImgUrl();
    }

    @Test
    public void tappingACellDownloadsAndShowsThatImage() throws Exception {
        GalleryActivity gallery = openResult(2);

        ParsedImage pim = (ParsedImage) gallery.getIntent().getSerializableExtra("PIM");
        // Position 2 of the start term's results is the flickr red rose image.
        assertEquals(server.url() + "/image/flickr.com/welcome-red-rose.png", pim.getImgUrl());
        ImageView image = (ImageView) gallery.findViewById(R.id.view);
        // 240 is the full image's width, larger than the 60 wide thumbnail that the results grid
        // shows.
        assertEquals(240, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals("100 % ", ((TextView) gallery.findViewById(R.id.progUp)).getText().toString());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.setWallpaperButton).getVisibility());
    }

    @Test
    public void anAddressWithNoImageEndsInInvalidImage() throws Exception {
        // Built directly from an intent whose address has no image on the stub, without going
        // through the results screen.
        Intent intent = new Intent(context(), GalleryActivity.class)
                .putExtra("PIM", new ParsedImage(server.url() + "/image/none/missing.png"));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        TextView progress = (TextView) gallery.findViewById(R.id.progUp);

        // Any text at all means loading has ended.
        waitFor(() -> progress.getText().length() > 0);
        assertEquals(gallery.getString(R.string.invalidImage), progress.getText().toString());
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.downloadImageButton).getVisibility());
    }

    @Test
    public void saveWritesAPngIntoPicturesAndListsIt() throws Exception {
        GalleryActivity gallery = openResult(0);
        saveShown(gallery);

        // The saved name is the last segment of the address.
        File png = new File(android.os.Environment.getExternalStorageDirectory(), "Pictures/welcome-sun-logo.png");
        byte[] head = new byte[4];
        System.arraycopy(Files.readAllBytes(png.toPath()), 0, head, 0, 4);
        // Every PNG file starts with these four bytes.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        List<String> listed = Files.readAllLines(new File(android.os.Environment.getExternalStorageDirectory(), "InternetImages/newList.txt").toPath());
        // Exactly one line: the absolute path of the new file.
        assertEquals(List.of(png.getAbsolutePath()), listed);
    }

    @Test
    public void aSaveThatCannotBeWrittenIsNotShownAsSaved() throws Exception {
        GalleryActivity gallery = openResult(0);
        File pictures = new File(android.os.Environment.getExternalStorageDirectory(), "Pictures");
        // Deleting succeeds only while the folder is empty, and a plain file in its place makes
        // the write fail.
        assertTrue(pictures.delete() && pictures.createNewFile());
        gallery.findViewById(R.id.downloadImageButton).performClick();

        TextView progress = (TextView) gallery.findViewById(R.id.progUp);
        // Waits until the saving message is replaced by the outcome.
        waitFor(() -> !progress.getText().toString().equals(gallery.getString(R.string.saving)));
        assertEquals(gallery.getString(R.string.not_saved), progress.getText().toString());
    }

    @Test
    public void wallpaperYesHandsTheImageToWallpaperManager() throws Exception {
        GalleryActivity gallery = openResult(1);
        View button = gallery.findViewById(R.id.setWallpaperButton);
        button.performClick();
        // Confirms the dialog that the wallpaper button opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wallpaper button hides once the wallpaper is set.
        waitFor(() -> button.getVisibility() == View.INVISIBLE);

        assertEquals(240, shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void shareOffersTheImageAsAJpegWithText() throws Exception {
        GalleryActivity gallery = openResult(3);
        gallery.findViewById(R.id.shareImageButton).performClick();

        // The share button starts a chooser that wraps a send intent.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(gallery.getString(R.string.imagen_compartida)));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        byte[] jpeg = Files.readAllBytes(new File(stream.getPath()).toPath());
        // 0xFF 0xD8 is the JPEG start marker, so the shared file is JPEG encoded.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void savedNamesComeFromTheLastSegmentWithAnImageExtension() {
        GalleryActivity gallery = new GalleryActivity();
        // Extensions match regardless of case and of a query after them.
        assertTrue(gallery.containsAnyExtension("CAT.JPG?x=1"));
        assertFalse(gallery.containsAnyExtension("photos"));
        assertEquals("cat.jpg.png", gallery.extractResourceName("http://h/a.gif/cat.jpg"));
        assertEquals("b.png", gallery.extractResourceName("http://h/b.png"));
        // Without an extension, a random name of at least six characters, drawn from a to y and
        // digits, is made.
        assertTrue(gallery.extractResourceName("http://h/photo?id=3").matches("[a-y0-9]{6,}\\.png"));
    }

    @Test
    public void applyCorrectnessCutsAnEncodedTailAfterTheExtension() {
        ParsedImage encoded = new ParsedImage("http://h/cat.jpg%3Fw%3D5");
        GalleryActivity.applyCorrectness(encoded);
        // The encoded query %3Fw%3D5 after .jpg is cut.
        assertEquals("http://h/cat.jpg", encoded.getImgUrl());

        ParsedImage plain = new ParsedImage("http://h/100%25/cat.jpg");
        GalleryActivity.applyCorrectness(plain);
        // Here the encoded %25 comes before the extension, so nothing is cut.
        assertEquals("http://h/100%25/cat.jpg", plain.getImgUrl());
    }
}
