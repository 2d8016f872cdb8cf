/*
 * Runs AppUpdateService through Robolectric's service lifecycle while the LoyaltyServer reports a
 * build version, then checks what the service leaves behind: the downloaded apk, the broadcasts it
 * sent, the installer activity it started and the stored session token. signIn stores a business
 * with a live token and gives the installed package a known signature. archiveSignedWith makes the
 * package manager report a chosen signature for the downloaded file, so each test decides whether
 * it matches the installed one. runService starts the service and waits until it has stopped
 * itself and the work that follows has finished.
 */
package com.quabelio.business.api.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.quabelio.business.AppTestRunner;
import com.quabelio.business.R;
import com.quabelio.business.TestSupport;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.Utility;
import com.quabelio.codegen.api.bean.LogInOwnerAccount;
import com.quabelio.stub.LoyaltyServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

/**
 * The update service, created as Android creates it, against the loyalty server stand-in.
 */
@RunWith(AppTestRunner.class)
public class AppUpdateServiceTest {
    /**
     * Arbitrary bytes; they only need to equal, or differ from, the archive's signature.
     */
    private static final Signature APP_SIGNATURE = new Signature(new byte[] {1, 2, 3});

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same absolute path is registered with the package manager in archiveSignedWith, so the
     * archive info applies to exactly this file.
     */
    private final File apk = new File(Utility.createDirIfNotExists(app, "build"), "Quabelio.apk");
    private String appToken;

    @Rule
    public final ExternalResource server = TestSupport.server();

    @Before
    public void signIn() throws Exception {
        appToken = LoyaltyServer.signIn();
        DataUtility.saveBusiness(app, new LogInOwnerAccount("{\"AppTokenID\":\"" + appToken + "\"}"));
        // Writes the installed package's signatures in place, giving the downloaded archive
        // something to be compared against.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {APP_SIGNATURE};
    }


    /** The archive the package manager reads from the downloaded file. */
    private void archiveSignedWith(Signature signature) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[] {signature};
        // Keyed by absolute path, the file the tests expect the service to download to.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    /** Starts the service and idles the main looper until it stopped itself. */
    private void runService() throws InterruptedException {
        // create then startCommand with flags 0 and start id 1, the order Android uses to start a
        // service.
        final ShadowService service = shadowOf(Robolectric.buildService(AppUpdateService.class).create()
                .startCommand(0, 1).get());
        // Returns once the service has called stopSelf.
        TestSupport.idleUntil(service::isStoppedBySelf);
        // The signature check and the installer follow the stop on the download thread.
        Thread.sleep(300);
        // Runs main-thread work queued by the download thread, such as the broadcasts and the
        // installer start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        // Collects every broadcast the application sent, in order, keeping only the action
        // strings.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void newerBuildSignedLikeTheAppIsDownloadedAndInstalled() throws Exception {
        // The server now offers build 2, so the service sees a newer build than the installed one.
        LoyaltyServer.setBuildVersionCode(2);
        archiveSignedWith(APP_SIGNATURE);

        runService();

        // The file holds exactly the body the server serves for build 2.
        assertEquals("Stand-in build 2\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        List<String> actions = broadcasts();
        assertTrue(actions.contains(app.getString(R.string.action_start)));
        assertTrue(actions.contains(app.getString(R.string.action_finish)));
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The MIME type Android uses for package archives, so the system installer handles the
        // intent.
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getAbsolutePath(), installer.getData().getPath());
    }

    @Test
    public void newerBuildSignedOtherwiseIsNotInstalled() throws Exception {
        LoyaltyServer.setBuildVersionCode(2);
        archiveSignedWith(new Signature(new byte[] {9, 9}));

        runService();

        // The file is still downloaded; only the steps after the signature check are skipped.
        assertTrue(apk.exists());
        assertFalse(broadcasts().contains(app.getString(R.string.action_finish)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The stored app token is old: the service renews it (89), then learns its build is current. */
    @Test
    public void currentBuildAfterRenewedTokenStopsWithoutDownload() throws Exception {
        // The stored token stops working, so the service's first request must renew it.
        LoyaltyServer.expireAppToken(appToken);

        runService();

        assertFalse(apk.exists());
        assertTrue(broadcasts().isEmpty());
        // The renewed token replaces the old one in the stored session.
        assertNotEquals(appToken, DataUtility.getSession(app));
        assertTrue(LoyaltyServer.isAppTokenLive(DataUtility.getSession(app)));
    }
}
