package com.quabelio.business.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * This class provides a tool to copy the application's data base file to the app's own folder on
 * external storage, which other apps can't read.
 */
public class DataBaseCopier {

    public static void copyDataBase(Context context, String packageName) {
        Log.i("TAG", "DataBaseCopier copyDataBase(" + packageName + ");");
        try {
            File sd = context.getExternalFilesDir(null);

            if (sd.canWrite()) {

                // Fixed app data path. The database file is taken by its name, not the journal or
                // WAL files beside it; if it is missing, nothing is copied.
                String currentDBPath = "/data/data/" + packageName + "/databases";
                File file = new File(currentDBPath);
                File currentDBFile = new File(file, "quabelio.db");
                String backupDBPath = "quabelio.db";

                Log.i("TAG", "currentDBPath = " + currentDBFile);
                File backupDB = new File(sd, backupDBPath);

                if (currentDBFile.exists()) {
                    Log.i("TAG", "currentDBFile.exists()!!!");
                    FileChannel src = new FileInputStream(currentDBFile).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // The output stream was opened fresh, so any earlier backup file is
                    // overwritten with the full source size.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
                Log.i("TAG", "EEEEND");

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG", "Exception!!!");
        }
    }
}
