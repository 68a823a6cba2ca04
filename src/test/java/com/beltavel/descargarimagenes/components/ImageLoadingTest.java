/*
 * Checks how AutoScale sizes bitmaps, and that DownloadImageTask rejects an image sent without a
 * Content-Length.
 */
package com.beltavel.descargarimagenes.components;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavel.descargarimagenes.AppHarness;
import com.beltavel.descargarimagenes.R;
import com.beltavel.descargarimagenes.ResponseHolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import searchserver.SearchServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ImageLoadingTest extends AppHarness {

    @Test
    public void autoScaleDividesByTheSmallerWholeRatioTo480() {
        Bitmap scaled = AutoScale.createInstance().transform(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
        // In whole numbers 1920/480 is 4 and 1080/480 is 2; dividing by the smaller, 2, gives 960
        // by 540.
        assertEquals(960, scaled.getWidth());
        assertEquals(540, scaled.getHeight());
        Bitmap small = AutoScale.getAutoScale().transform(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // 400/480 is 0 in whole numbers, so the bitmap keeps its size.
        assertEquals(400, small.getWidth());
        assertEquals(300, small.getHeight());
    }

    @Test
    public void anImageSentWithoutContentLengthIsNotShown() throws Exception {
        byte[] png = Files.readAllBytes(SearchServer.CATALOG.toPath().resolve("pexels.com/welcome-red-car.png"));
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", exchange -> {
            // A length of 0 makes the JDK server send the body chunked, with no Content-Length
            // header.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        chunked.start();
        try {
            TextView progress = new TextView(context());
            ResponseHolder holder = new ResponseHolder();
            View button = new View(context());
            // The same view fills both button parameters, and the address carries no scheme, only
            // host, port and path.
            new DownloadImageTask(context(), new ImageView(context()), progress, holder, button, new TextView(context()), button)
                    .execute("127.0.0.1:" + chunked.getAddress().getPort() + "/car.png");
            waitFor(() -> progress.getText().length() > 0);
            assertEquals(context().getString(R.string.invalidImage), progress.getText().toString());
            // No bitmap is kept for the rejected image.
            assertNull(holder.getBitmap());
        } finally {
            // The server is stopped with no delay, whether or not the checks pass.
            chunked.stop(0);
        }
    }
}
