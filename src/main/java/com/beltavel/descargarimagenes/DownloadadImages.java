/*
 * Builds the list of downloaded image paths. Paths listed in the resume file come first, newest
 * line first, followed by every other file found in the secondary image directory.
 */
package com.beltavel.descargarimagenes;

import android.util.Log;

import com.beltavel.descargarimagenes.androidgenerals.Startup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public class DownloadadImages{


    public static List<String> getList(){

        File main = Startup.getSecondaryImageDirectory();

        List<String> files = new LinkedList<>();

        File fileBase = new File(Startup.getSecondaryImageDirectory(),Startup.getResumeFile());

        try {
            BufferedReader br = new BufferedReader(new FileReader(fileBase));

            Scanner in = new Scanner(br);

            while (in.hasNext()) {
                String fName = in.nextLine().replace("\n","");
                // Inserting at index 0 reverses the file's order, so paths appended last by
                // GalleryActivity's save come first.
                files.add(0,fName);
            }

        } catch (FileNotFoundException e) {
            // A missing resume file is only printed; the directory scan still runs.
            e.printStackTrace();
        }

        if(main!=null) {
            for (File f : main.listFiles()) {

                if (f != null && !f.getName().equals(Startup.getResumeFile()))
                    files.add(f.getAbsolutePath());
            }
        }

        else {
            Log.e("fileError","Error de lectura de fichero!");

        }
        return files;
    }

}
