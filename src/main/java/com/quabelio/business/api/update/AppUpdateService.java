/*
 * Runs an update check off the main thread: onCreate reads the installed version name and code,
 * getAccessTok requests a token for the stored session, and a token success leads to
 * startUpdateBuildRequest, which sends that version to the server. When the token reply has status
 * 89, the returned app token id is saved as the session and one more token request goes through
 * getExpirAccessTok. A successful build reply broadcasts a start action and downloads the build
 * link on a second thread into a file under the build directory. If that archive names this app's
 * package and carries the same signatures, a finish action is broadcast and the package installer
 * is opened. The buildUrl and file fields carry state from the callback to the download thread.
 */
package com.quabelio.business.api.update;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.quabelio.business.R;
import com.quabelio.business.api.ApiExecutorBean;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.DialogBuilder;
import com.quabelio.business.util.Utility;
import com.quabelio.codegen.api.bean.GetAccessToken;
import com.quabelio.codegen.api.bean.UpdateBuild;
import com.caldavik.android.unetframework.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

/**
 * Background service that gets an access token, asks the server for a newer build, downloads it
 * and opens the installer. It stops itself on network loss, on an invalid token (status 79), on a
 * failed build request, and after every download attempt.
 */
public class AppUpdateService extends Service {

    /**
     * Chunk size for each read in downloadNewAppVersion; a 1500-byte build is copied as 1024
     * bytes, then 476, and then read returns -1.
     */
    private static final int BUFFER_SIZE = 1024;
    /**
     * The name is fixed, so each download truncates and overwrites the file left in the build
     * directory by the one before it.
     */
    private static final String APK_FILE_NAME = "Quabelio.apk";

    String sessionId;
    /**
     * Set on the worker thread in onCreate before getAccessTok runs, so both version values are in
     * place by the time a token callback reaches startUpdateBuildRequest.
     */
    int versionCode;
    String versionName;
    /**
     * The Application, assigned on the onCreate thread; the token and build callbacks read it, so
     * it has to be set before getAccessTok starts.
     */
    Context context;
    /**
     * Written in the build reply callback and read by the download thread that the same callback
     * starts.
     */
    private URL buildUrl;
    private File file;
    /**
     * MIME type of Android package archives, which lets the ACTION_VIEW intent in installApp
     * resolve to an installer.
     */
    private static final String DATA_TYPE = "application/vnd.android.package-archive";

    protected static DialogBuilder dialogBuilder;
    protected static Dialog warningDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        // Token and version lookups run on a new thread so onCreate does not block on them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                context = getApplication();
                versionName = Utility.getBuildVersionName(context);
                versionCode = Utility.getBuildVersionCode(context);
                getAccessTok(context);
                Log.i("TAG", "AFTER AppUpdateService startUpdateBuildRequest()*******");

            }
        }).start();

    }

    private void getAccessTok(final Context contxt) {
        Log.e("test", "get session:::::::::::");
        // Each callback either moves on to the build request, retries with a new token id, or
        // stops the service; fail statuses other than 89 and 79 take no action.
        new ApiExecutorBean().getTokenValue(contxt, DataUtility.getSession(contxt), false,false,new ApiSyncResponseInfo(contxt) {

            @Override
            public void onInternetDisable() {
                AppUpdateService.this.stopSelf();
            }

            @Override
            public void onSeccessRequest(Response result) {
                GetAccessToken tokenVal = (GetAccessToken) result;
                Log.e("test", "Access Token value service received");
                startUpdateBuildRequest(tokenVal.getTokenValue());

            }

            @Override
            public void onFailRequest(Response result,int errorCode) {
                // Status 89 carries a new app token id, which is stored as the session before it
                // is used, so the next getSession call returns that id.
                if (result.getStatus() == 89) {
                    Log.i("clist", "Access Token 89");
                    final GetAccessToken tokenVal = (GetAccessToken) result;
                    DataUtility.saveSession(contxt, tokenVal.getAppTokenID());
                    getExpirAccessTok(tokenVal.getAppTokenID());

                } else if (result.getStatus() == 79) {
                    context.getString(R.string.invld_token);
                    AppUpdateService.this.stopSelf();
                }

            }
        });
    }

    /**
     * Retry path for status 89. Network loss stops the service; other failures are ignored and do
     * not stop it.
     */
    private void getExpirAccessTok(String appTokenID) {
        new ApiExecutorBean().getTokenValue(context, appTokenID, false,false, new ApiSyncResponseInfo(context) {
            @Override
            public void onInternetDisable() {
                AppUpdateService.this.stopSelf();
            }

            @Override
            public void onSeccessRequest(Response result) {
                final GetAccessToken tokenVal = (GetAccessToken) result;
                Log.i("clist", "Access Token value received");
                startUpdateBuildRequest(tokenVal.getTokenValue());

            }

            @Override
            public void onFailRequest(Response result,int errorCode) {

            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the token with the installed version code and name; a reply through onSeccessRequest
     * is treated as a build to install, with its address in getLinkToBuild.
     */
    private void startUpdateBuildRequest(String accessToken) {
        new ApiExecutorBean().updateBuild(context, accessToken, versionCode, versionName, false,false, new ApiSyncResponseInfo(context) {

            @Override
            public void onInternetDisable() {
                AppUpdateService.this.stopSelf();
            }

            @Override
            public void onSeccessRequest(Response result) {
                // The start action comes from a string resource and is broadcast before the
                // download thread is created.
                Intent intent = new Intent();
                intent.setAction(getString(R.string.action_start));
                sendBroadcast(intent);
                try {
                    buildUrl = new URL(((UpdateBuild) result).getLinkToBuild());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // The download runs on its own thread because it blocks on network reads until the
                // whole file is copied.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        file = downloadNewAppVersion(buildUrl);
                        // Both the finish broadcast and the installer are skipped when the
                        // download returned null or the signature check rejects the archive.
                        if (file != null && hasMatchingSignature(file)) {
                            Intent intent = new Intent();
                            intent.setAction(getString(R.string.action_finish));
                            sendBroadcast(intent);
                            installApp(file);
                        }
                    }
                }).start();

            }

            @Override
            public void onFailRequest(Response result, int errorCode) {
                AppUpdateService.this.stopSelf();
            }
        });
    }



    /**
     * Returns true only if the archive parses, has signatures, names this app's package, and has a
     * signature array equal to the installed package's; a parse failure or a missing installed
     * package gives false.
     */
    private boolean hasMatchingSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same length and an equal signature at each index, so the
            // order of signatures also has to match.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a Service, which has
     * no task of its own to add the activity to.
     */
    private void installApp(File file) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(file), DATA_TYPE);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }


    /**
     * Copies the link's content into the fixed file under the build directory and returns it; when
     * any step throws, it deletes the partial file and returns null.
     */
    private File downloadNewAppVersion(final URL downloadLink) {
        OutputStream out = null;
        InputStream in = null;
        String directory = Utility.createDirIfNotExists(getApplicationContext(), "build") + File.separator;
        final File file = new File(directory + APK_FILE_NAME);
        boolean completed = false;
        try {
            URL url = downloadLink;
            URLConnection connection = url.openConnection();
            connection.connect();
            in = new BufferedInputStream(url.openStream());
            out = new FileOutputStream(file.getAbsolutePath());
            byte data[] = new byte[BUFFER_SIZE];
            int count;
            // read returns the number of bytes filled, from 0 to 1024, or -1 at end of stream;
            // only count bytes are written, so a short last chunk is not padded.
            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
            }
            out.flush();
            // Set only after the loop and flush succeed, so an exception partway through the copy
            // leaves it false and the file is deleted below.
            completed = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The nested finally makes stopSelf run even when closing a stream throws.
                AppUpdateService.this.stopSelf();
            }
        }
        if (!completed) {
            file.delete();
            return null;
        }
        return file;
    }

    public interface AppDownLoadHandler {
        void handleDownLoading();

    }
}
