package com.quabelio.business.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * This class provides a tool to copy the application's data base file to external storage.
 */
public class DataBaseCopier {

    public static void copyDataBase(Context context, String packageName) {
        Log.i("TAG", "DataBaseCopier copyDataBase(" + packageName + ");");
        try {
            File sd = Environment.getExternalStorageDirectory();

            if (sd.canWrite()) {

                // Fixed app data path. Only the first listed file is copied, and File.listFiles
                // gives no order, so with several files the copied one can vary.
                String currentDBPath = "/data/data/" + packageName + "/databases";
                File file = new File(currentDBPath);
                File list[] = file.listFiles();
                // An empty directory throws here, and a missing one gives a null array. Both end
                // in the catch below with nothing copied.
                File currentDBFile = list[0];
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
