package com.beltavel.descargarimagenes.androidgenerals;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.Set;

//Classe per controlar el primer cop que s'executa l'applicació
public class Startup {
	/**
	 * Both are null until manageFirstRun runs.
	 */
	private static File secondaryImageDirectory = null;
	private static File imagesDirectory = null;
	private static final String PICTURES_FOLDER = Environment.DIRECTORY_PICTURES;
	private static final String RUNNED_BEFORE = "isFirstRun";
	private static final String DOWNLOAD_FOLDER = "InternetImages";
	
	/**
	 * Returns the InternetImages folder, while getImagesDirectory returns the Pictures folder.
	 */
	public static File getSecondaryImageDirectory(){
		return secondaryImageDirectory;
	}
	
	public static File getImagesDirectory(){
		return imagesDirectory;
	}
	
	
	
	
	//Guarda el nom de la carpeta interna i crea la carpeta externa pel guardat de dades
	public static void manageFirstRun(Context context, PrefManager pManager){
		// Seeding runs once because the flag is set only after the set is stored. The directories
		// are set on every call.
		if(!pManager.getFlag(RUNNED_BEFORE)){
			String[] startWords = new String[0];

			Set<String> startingWords = pManager.getSet(PrefManager.SUGGEST_WORDS_SET);
			
			for(String word : startWords)
				startingWords.add(word);
			pManager.storeSet(PrefManager.SUGGEST_WORDS_SET, startingWords);
			pManager.setFlag(RUNNED_BEFORE, true);
		}
		String p = Environment.getExternalStorageDirectory().toString();
		File mydirectory = new File(p + "/" + DOWNLOAD_FOLDER);
		secondaryImageDirectory = mydirectory;
		// The Pictures folder, where saved images are written, is created like InternetImages.
		imagesDirectory = new File(p + "/" + PICTURES_FOLDER);
		imagesDirectory.mkdirs();
		Log.v("TAG-PATH", p + "/" + PICTURES_FOLDER);
		// mkdirs does nothing when the folder exists, and the log reports whether it exists
		// afterwards.
		mydirectory.mkdirs();
		Log.e("TAG", "CRAETE FOLDER " + mydirectory.getAbsolutePath() + " - "
				+ mydirectory.exists());
	}
	
	public static final boolean isInternetAlive(Context context) {//Comprova si hi ha Internet
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null. A connection still being set up counts as alive.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }
	
	public static String getResumeFile(){
		return "newList.txt";
	}
	
	public static void addImageToGallery(final String filePath, final Context context) {

	    ContentValues values = new ContentValues();

	    // The date is the insert time, not the file's own time, and the type is recorded as PNG,
	    // the format GalleryActivity saves in.
	    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
	    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
	    values.put(MediaStore.MediaColumns.DATA, filePath);

	    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}
