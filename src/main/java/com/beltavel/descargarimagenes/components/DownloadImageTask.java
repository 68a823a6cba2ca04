/*
 * Downloads one image URL on a background thread, reading it in chunks and publishing percentage
 * progress to a TextView, then decodes the bytes into a Bitmap. On the UI thread, a successful
 * result is shrunk if the download exceeded two million bytes. It is then stored in the
 * ResponseHolder and shown in the ImageView, and the download and wallpaper buttons are revealed.
 * A failed download shows an empty-set icon and an invalid-image message. The size field is
 * written during the download and read afterwards in onPostExecute.
 */
package com.beltavel.descargarimagenes.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavel.descargarimagenes.R;
import com.beltavel.descargarimagenes.ResponseHolder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

//Classe per la descàrrega de la imatge
public class DownloadImageTask extends AsyncTask<String, Integer, Bitmap> {
	private final ImageView finalResource;
	private final TextView progText;
	private final ResponseHolder rhold;
	private final View downloadButton;
	private final TextView disc;
	private final View wallpaperButton;
	private final Context context;
	private int size;
	
	public DownloadImageTask(Context c, ImageView res, TextView progText, ResponseHolder bmap, View downloadButton, TextView disc, View wallpaperButton) {
		finalResource = res;
		this.progText = progText;
		rhold = bmap;
		this.downloadButton = downloadButton;
		context = c;
		this.disc = disc;
		this.wallpaperButton = wallpaperButton;
	}
	@Override
	protected Bitmap doInBackground(String... params) {
		String currURL = params[0];
		if (currURL.indexOf("http") < 0) {
			currURL = "http://" + currURL;
		}
		Bitmap imgBitMap = null;
		Log.d("DOWN-E", "Startign to download" + currURL);
		try {
			URL url = new URL(currURL);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection
					.setRequestProperty(
							"User-Agent",
							"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
			connection.connect();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A missing or unknown length (-1) skips reading entirely, leaving the result null and
			// so showing the failure display.
			size = connection.getContentLength();
			if (size > 0) {
				Log.e("SIZE", "" + size);
				int totalSize = size;
				// Almenys un byte per lectura, si no el bucle no acabaria mai
				int step = Math.min(Math.max(totalSize / 100, 1), 8192);
				byte[] data = new byte[step];
				int progress = 0;
				BufferedInputStream bis = new BufferedInputStream(
						connection.getInputStream());
				int howManyReads;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				Log.e("TAG", "START " + currURL);
				while (progress < totalSize) {
					// Each read asks for at most the bytes still expected, so no more than the
					// declared length is collected.
					howManyReads = bis.read(data, 0, Math.min(step, totalSize - progress));
					if (howManyReads == -1)
						break;
					progress += howManyReads;
					baos.write(data, 0, howManyReads);
					publishProgress(progress, size);
				}
				
				// Inicio, crea el Bitmap
				byte[] imageBytes = baos.toByteArray();
				imgBitMap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
				
				// Cierra la entrada de datos
				bis.close();
				
			}
		} catch (IOException e) {
			Log.e("GALLERY", "UNTABLE TO LOAD " + e.getMessage());
			e.printStackTrace();
		}catch(OutOfMemoryError e){
			Log.e("GALLERY", "NOT ENOUGH MEMORY FOR THE OPERATION " + e.getMessage());
			imgBitMap = null;
		}
		
		return imgBitMap;


	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		disc.setVisibility(View.INVISIBLE);
		int curr = values[0];
		int max = values[1];
		// Integer arithmetic truncates, so 250000 of 500000 bytes shows 50 %.
		progText.setText(curr * 100 / max + " % ");
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		if(bitmap != null){

			// Same factor rule as AutoScale: a 4000x3000 image gives min(6, 8) = 6 and becomes
			// 666x500.
			if(size > 2 * 1000000)
			{
				int timesGreater = 1;
				Log.e("TAG", "SZ" + bitmap.getHeight() * bitmap.getWidth());
				if(bitmap.getWidth()>480) timesGreater = bitmap.getWidth()/480;
				if(bitmap.getHeight()>480) timesGreater = Math.min(bitmap.getHeight()/480, timesGreater);
				bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/timesGreater, bitmap.getHeight()/timesGreater, false);
			}
			rhold.setBitmap(bitmap);
			finalResource.setImageBitmap(bitmap);
			downloadButton.setVisibility(View.VISIBLE);
			wallpaperButton.setVisibility(View.VISIBLE);
		}
		else
		{
			disc.setVisibility(View.INVISIBLE);
			Bitmap largeIcon = BitmapFactory.decodeResource(context
					.getResources(), R.drawable.emptyset);//inserta un noImage
			finalResource.setImageBitmap(largeIcon);
			progText.setText(context.getString(R.string.invalidImage));
		} 
	}
}
