package com.quabelio.business.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

/**
 * AsyncTask that loads the business logo saved by SaveImageToInternalMemoryTask and shows it in an
 * ImageView. The argument is the folder holding "Logo.jpg" (the "logoUrlKey" preference).
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    private ImageView imageView;

    public DownloadImageTask(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Gives null when the folder holds no readable Logo.jpg, e.g. for the unset value "notSetData".
     */
    @Override
    protected Bitmap doInBackground(String... folders) {
        return BitmapFactory.decodeFile(new File(folders[0], "Logo.jpg").getAbsolutePath());
    }

    /**
     * Without a logo the ImageView keeps the picture it had.
     */
    @Override
    protected void onPostExecute(Bitmap logoBitmap) {
        if (logoBitmap != null) {
            imageView.setImageBitmap(logoBitmap);
        }
    }
}
