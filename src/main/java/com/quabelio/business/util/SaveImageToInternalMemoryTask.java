/*
 * Downloads an image from the first URL given to execute, on a background thread, and decodes it
 * into a bitmap. If decoding gives a bitmap, it is written as a JPEG into a private app directory,
 * and that directory's absolute path is stored under the preference key "logoUrlKey". Any
 * exception from the download or the save is printed and not rethrown.
 */
package com.quabelio.business.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * AsyncTask, that's used to get logo from server and save it to the internal storage.
 */
public class SaveImageToInternalMemoryTask extends AsyncTask<String, Void, Void> {

    private Context context;

    /**
     * JPEG quality on the 0 to 100 scale that Bitmap.compress expects, with higher values meaning
     * larger files.
     */
    private static final int IMAGE_QUALITY = 90;

    public SaveImageToInternalMemoryTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... urls) {
        Bitmap logoBitmap = null;
        try {
            // Only urls[0] is read, and an empty array throws inside the try.
            // BitmapFactory.decodeStream returns null for data it cannot decode, which also skips
            // the save.
            InputStream in = new URL(urls[0]).openStream();
            logoBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed download leaves the logo saved before in place.
        if (logoBitmap != null) {
            saveBitmapToInternalMemory(logoBitmap);
        }
        return null;
    }

    /**
     * Save bitmap to the internal storage.
     *
     * @param logoBitmap bitmap to save.
     */
    private void saveBitmapToInternalMemory(Bitmap logoBitmap) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        // The file name is fixed, so each save overwrites the previous logo in the same directory.
        File myPath = new File(directory, "Logo.jpg");
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(myPath);
            logoBitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, fos);
            fos.flush();
            // Stores the directory path rather than the file path, so a reader must append
            // "Logo.jpg". This runs only after compress and flush return without throwing.
            PreferenceUtility.setValue(context, "logoUrlKey", directory.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
