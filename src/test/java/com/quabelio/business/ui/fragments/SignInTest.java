/*
 * Exercises the owner's first launch: phone number, one-time code, the stored business and
 * session, the location list, the menu rows and log-out. Tests read the code the server last
 * issued through LoyaltyServer.lastOtp and check what the app stored through DataUtility and
 * SessionManager. busy() treats a showing ProgressDialog as a request still running, so waits can
 * skip the gap between a screen appearing and its request finishing.
 */
package com.quabelio.business.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.quabelio.business.AppTestRunner;
import com.quabelio.business.R;
import com.quabelio.business.TestSupport;
import com.quabelio.business.api.update.AppUpdateService;
import com.quabelio.business.db.SessionManager;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.SaveImageToInternalMemoryTask;
import com.quabelio.business.util.Utility;
import com.quabelio.stub.LoyaltyServer;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Owner sign-in, choice of location, the menu and log-out, from the first launch, against the stand-in.
 */
@RunWith(AppTestRunner.class)
public class SignInTest {
    /**
     * The application context, through which stored business, session and file state are read.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Rule
    public final ExternalResource server = TestSupport.server();

    private static boolean busy() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing ProgressDialog is the sign that a request is still running.
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    @Test
    public void signInStoresTheBusinessAndListsItsLocations() throws Exception {
        final BaseActivity activity = TestSupport.startFirstLaunch();
        // The country code field starts at 1 on first launch.
        assertEquals("1", ((EditText) activity.findViewById(R.id.countryCodeEdt)).getText().toString());

        TestSupport.requestCode(activity);
        String code = LoyaltyServer.lastOtp();
        TestSupport.enterCode(activity, code);
        // shownLocations returns null until the location list is on screen.
        TestSupport.idleUntil(() -> TestSupport.shownLocations(activity) != null);

        assertEquals("Corner Bakery", DataUtility.getBusinessName(context));
        // The stored session is a token the server counts as live.
        assertTrue(LoyaltyServer.isAppTokenLive(DataUtility.getSession(context)));
        assertEquals(1, SessionManager.getInstance().getCountrycode(context));
        assertEquals(TestSupport.OWNER_MOBILE, SessionManager.getInstance().getMobileNumber(context));
        // getNextStartedService takes the oldest recorded start, which must be the update service.
        assertEquals(AppUpdateService.class.getName(),
                shadowOf(context).getNextStartedService().getComponent().getClassName());
        ListView list = TestSupport.shownLocations(activity);
        // Two locations, each shown as one address line, with the first preselected.
        assertEquals(2, list.getCount());
        assertEquals("Location 1, 12 Main Street, Springfield, IL", list.getItemAtPosition(0));
        assertEquals("Location 2, 40 Harbor Road, Unit 3, Portland, ME", list.getItemAtPosition(1));
        assertEquals(0, list.getCheckedItemPosition());
        // The logo is saved, and a later download that fails leaves it as it is.
        final File logo = new File(context.getDir("imageDir", Context.MODE_PRIVATE), "Logo.jpg");
        // The download runs in the background, so the test waits for a non-empty file.
        TestSupport.idleUntil(() -> logo.length() > 0);
        long saved = logo.length();
        final AsyncTask<String, Void, Void> failed = new SaveImageToInternalMemoryTask(context)
                .execute(LoyaltyServer.baseUrl() + "/missing.jpg");
        // Waiting for FINISHED makes sure the failed download had every chance to touch the file.
        TestSupport.idleUntil(() -> failed.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(saved, logo.length());
        // Neither the code sent nor the session received is written to the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The "=" + code pattern catches the code when it is logged as a query parameter.
            assertFalse(item.msg, item.msg.contains("=" + code) || item.msg.contains(DataUtility.getSession(context)));
        }
    }

    @Test
    public void wrongCodeKeepsTheScreenAndShortNumberSendsNothing() throws Exception {
        final BaseActivity activity = TestSupport.startFirstLaunch();
        EditText number = (EditText) activity.findViewById(R.id.ph_no);
        number.setText("212555");
        activity.findViewById(R.id.phone_go_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A six-digit number is refused on the device: an error is shown, no dialog opens and the
        // server issues no code.
        assertTrue(number.getError() != null);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(LoyaltyServer.lastOtp());

        TestSupport.requestCode(activity);
        final Dialog codeRequest = ShadowDialog.getLatestDialog();
        String otp = LoyaltyServer.lastOtp();
        // The first five characters are kept and the last is swapped for a different digit, so
        // "482910" is entered as "482911".
        TestSupport.enterCode(activity, otp.substring(0, 5) + (otp.endsWith("0") ? "1" : "0"));
        // The wait ends once a new dialog has replaced the code request and no progress dialog is
        // showing.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != codeRequest && !busy());

        assertTrue(activity.getCurrentFragment() instanceof VerificationcodeFragment);
        // No business name was stored, so the wrong code saved nothing.
        assertNull(DataUtility.getBusinessName(context));
    }

    @Test
    public void secondLocationOpensTheMenuAndEachRowItsScreen() throws Exception {
        final BaseActivity activity = TestSupport.signInAtLocation(1);
        // Location row 1 stores location id "12".
        assertEquals("12", DataUtility.getLocationId(context));

        // The order of menu rows, 0 to 7, and the screen each one must open.
        Class<?>[] screens = { HomeFragment.class, EarnRedeemFragment.class, RedeemDecoderFragment.class,
                FeatureSoonFreagment.class, GiftCardScreenFragment.class, RewardsWeOfferFragment.class,
                ReviewFregment.class, SupportSoonFragment.class };
        for (int row = 0; row < screens.length; row++) {
            final Class<?> screen = screens[row];
            ListView menu = (ListView) activity.findViewById(R.id.menuListView);
            // The count is checked on every pass, which also shows the menu is back after each
            // pop.
            assertEquals(screens.length, menu.getCount());
            TestSupport.clickRow(menu, row);
            // The screen must be current and its loading finished before the next pop, or a late
            // result could land on the menu.
            TestSupport.idleUntil(() -> screen.isInstance(activity.getCurrentFragment()) && !busy());
            // Flag 0 pops every entry above the MenuItemFragment entry but keeps that entry
            // itself.
            activity.getFragmentManager().popBackStack(MenuItemFragment.class.getName(), 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void logOutReturnsToBootstrapWithNoBusiness() throws Exception {
        final BaseActivity activity = TestSupport.signInAtLocation(0);
        String appToken = DataUtility.getSession(context);

        // Drawer row 5 asks to log out, and the dialog's positive button confirms it.
        TestSupport.clickRow((ListView) activity.findViewById(R.id.left_drawer), 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
        TestSupport.idleUntil(() -> activity.getCurrentFragment() instanceof BootstrapFragment);

        assertNull(DataUtility.getBusinessName(context));
        // Log-out also restores the first-launch state.
        assertTrue(Utility.isFirstLaunch(context));
        // The old token is no longer live on the server.
        assertTrue(!LoyaltyServer.isAppTokenLive(appToken));
    }
}
