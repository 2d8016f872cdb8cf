/*
 * Drives the earn-points flow in Robolectric against the loyalty server rule. Each test signs in
 * at a location row, identifies the seeded customer on the dashboard and then works the earn
 * screen. openEarn is the shared setup and assigns the activity field, so text lookups and the
 * later clicks depend on it running first. The tests check the points report and the review posted
 * from it, how the back stack behaves after the review and welcome screens are gone, a settings
 * answer that arrives late, and refusal of a bad reference.
 */
package com.quabelio.business.ui.fragments;

import static com.quabelio.business.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quabelio.business.AppTestRunner;
import com.quabelio.business.R;
import com.quabelio.business.TestSupport;
import com.quabelio.business.db.ContentDescriptor;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.DataUtility;
import com.quabelio.stub.LoyaltyServer;

import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Earning points from the dashboard: Alice identified by e-mail and PIN, then "earn rewards".
 */
@RunWith(AppTestRunner.class)
public class EarnRewardsFragmentTest {
    /**
     * Assigned in each test, by openEarn or directly; JUnit creates a new instance of the class
     * for every test method.
     */
    private BaseActivity activity;

    /**
     * JUnit runs the resource's before and after steps around every test method.
     */
    @Rule
    public final ExternalResource server = TestSupport.server();

    /** Signed in at the location of this row, Alice welcomed, the earn screen with its subcategories. */
    private ListView openEarn(int locationRow) throws Exception {
        // The location row selects which location's subcategories, rates and reference rules the
        // earn screen uses.
        activity = TestSupport.signInAtLocation(locationRow);
        TestSupport.openEarnAsAlice(activity);
        final ListView subcategories = (ListView) activity.findViewById(R.id.subcategoriesListView);
        // Waiting for laid-out children as well as an adapter matters because callers use
        // getChildAt at once, and a list can have its adapter before any row view exists.
        idleUntil(() -> subcategories.getAdapter() != null && subcategories.getChildCount() > 0);
        return subcategories;
    }

    private String text(Dialog dialog, int id) {
        // The view must be a TextView inside this dialog; any other view type fails with a cast
        // error.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void earnShowsReportThenPostsReview() throws Exception {
        ListView subcategories = openEarn(0);
        // Location row 0 offers three subcategories.
        assertEquals(3, subcategories.getCount());
        // A stored customer without a first name gets the report too.
        ContentValues noName = new ContentValues();
        // putNull stores SQL NULL, and the null selection and arguments apply the update to every
        // row of the user table.
        noName.putNull("firstName");
        activity.getContentResolver().update(ContentDescriptor.UserTable.CONTENT_URI, noName, null, null);
        // The click goes through the row's own checkbox, which exists only because openEarn waited
        // for laid-out children.
        subcategories.getChildAt(1).findViewById(R.id.subcategoryItemCheckBox).performClick();
        ((EditText) activity.findViewById(R.id.moneyAmountEditText)).setText("25");
        activity.findViewById(R.id.confirmButton).performClick();
        // Only the report dialog holds a user_points view, so polling for it skips the progress
        // dialog shown while the request runs.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.user_points) != null);

        // 120 seeded, 5 for the check-in, 25 earned at rate 1.
        Dialog report = ShadowDialog.getLatestDialog();
        assertEquals("25", text(report, R.id.dialogPointsCountTextView));
        // 120 + 5 + 25 = 150, and the same total must be on the server.
        assertEquals("150", text(report, R.id.dialogEarnThirdMsgTextView));
        // Read from the server, so this checks what was recorded there and not just what the
        // dialog shows.
        assertEquals(150, LoyaltyServer.customerPoints("1001"));

        report.findViewById(R.id.dialogPositiveButton).performClick();
        TestSupport.waitForScreen(activity, PostReviewFragment.class);
        // The 140-character message is what the server must later hold unchanged.
        char[] letters = new char[140];
        Arrays.fill(letters, 'a');
        String message = new String(letters);
        ((RatingBar) activity.findViewById(R.id.postReviewRatingBar)).setRating(4);
        ((EditText) activity.findViewById(R.id.postReviewMessageEditText)).setText(message);
        activity.findViewById(R.id.postReviewLinearLayout).performClick();
        // The new review is the third for location 11, and get(0) below reads it, so the server
        // lists the newest first.
        idleUntil(() -> LoyaltyServer.reviews("11").size() == 3);

        Map<String, Object> review = LoyaltyServer.reviews("11").get(0);
        assertEquals(message, review.get("Text"));
        // The rating is stored as a Double; an Integer 4 would fail assertEquals.
        assertEquals(4.0, review.get("Rating"));
        assertEquals("1001", review.get("UserId"));
    }

    @Test
    public void headerTapsOnceReviewAndWelcomeAreLeftStayOnTheLocationList() throws Exception {
        openEarn(0);
        ((EditText) activity.findViewById(R.id.moneyAmountEditText)).setText("18");
        // No subcategory is checked here, and 18 is still accepted and reported.
        activity.findViewById(R.id.confirmButton).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.user_points) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
        TestSupport.waitForScreen(activity, PostReviewFragment.class);
        activity.findViewById(R.id.backLinearLayout).performClick();
        TestSupport.waitForScreen(activity, BusinessOwnerFragment.class);

        // The review set the Back link's listener, Welcome the logo's; both screens are gone.
        activity.findViewById(R.id.backLinearLayout).performClick();
        activity.findViewById(R.id.logoImageView).performClick();
        // Idling runs any transaction the two clicks posted, so the check sees where navigation
        // ends.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof BusinessOwnerFragment);
    }

    @Test
    public void settingsRefusedOnceTheEarnScreenIsLeftChangeNothing() throws Exception {
        activity = TestSupport.signInAtLocation(0);
        TestSupport.welcomeOnHome(activity, "alice@example.com", "1234");
        // The session token is overwritten before the earn screen sends its settings request.
        DataUtility.saveSession(activity, "ended");
        PausedExecutorService requests = new PausedExecutorService();
        // A paused executor holds the earn screen's background request in a queue until runAll, so
        // the answer can be held back until the screen is gone.
        ShadowPausedAsyncTask.overrideExecutor(requests);
        activity.findViewById(R.id.earnRewardsButton).performClick();
        TestSupport.waitForScreen(activity, EarnRewardsFragment.class);
        // Leaves the earn screen while its request is still queued.
        activity.onBackPressed();
        TestSupport.waitForScreen(activity, BusinessOwnerFragment.class);

        // The settings answer, status 1, arrives after the screen is gone.
        requests.runAll();
        // runAll performs the queued background work, and idling the main looper then delivers its
        // result callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof BusinessOwnerFragment);
    }

    @Test
    public void mandatoryReferenceBreakingThePatternIsRefused() throws Exception {
        // Location row 1 has a mandatory reference field with a pattern that the screen checks
        // before sending.
        openEarn(1);
        EditText reference = (EditText) activity.findViewById(R.id.referenceFieldEditText);
        ((EditText) activity.findViewById(R.id.moneyAmountEditText)).setText("25");
        reference.setText("AB12");
        // Captured before the click, so the assertSame below shows that no new dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.confirmButton).performClick();

        assertEquals(activity.getString(R.string.incorrect_input_data_label), reference.getError().toString());
        // A request would have shown its progress dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
