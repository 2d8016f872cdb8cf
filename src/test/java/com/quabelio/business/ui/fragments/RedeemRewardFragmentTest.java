/*
 * Redeems rewards from menu row 2: a customer is found by phone number, rows are checked, the PIN
 * is entered on PinCodeFragment, and the server's points are checked afterwards. openRewards must
 * run before redeem, since redeem clicks rows of the list it returns. latestWith waits for a
 * showing dialog that contains a given view, skipping any progress dialog in between. Balances are
 * set on the server before a customer is opened, and each check-in adds 5.
 */
package com.quabelio.business.ui.fragments;

import static com.quabelio.business.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quabelio.business.AppTestRunner;
import com.quabelio.business.R;
import com.quabelio.business.TestSupport;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.stub.LoyaltyServer;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * Redeeming (menu row 2): Alice found by her phone, her rewards checked, her PIN; then a customer
 * identified on the dashboard.
 */
@RunWith(AppTestRunner.class)
public class RedeemRewardFragmentTest {
    /**
     * Assigned by openRewards, or by signInAtLocation inside it.
     */
    private BaseActivity activity;

    @Rule
    public final ExternalResource server = TestSupport.server();

    /** Signed in at the location of this row, Alice found by phone: her rewards listed. */
    private ListView openRewards(int locationRow) throws Exception {
        // The location row decides which rewards are listed and which of them the customer can
        // afford.
        activity = TestSupport.signInAtLocation(locationRow);
        assertTrue(TestSupport.openMenuRow(activity, 2) instanceof RedeemDecoderFragment);
        ((EditText) activity.findViewById(R.id.ph_no)).setText("2125550111");
        activity.findViewById(R.id.phone_go_btn).performClick();
        // The first wait confirms the rewards screen is on, and the second that its data has
        // loaded.
        idleUntil(() -> activity.findViewById(R.id.rewardsListView) != null);
        final ListView rewards = (ListView) activity.findViewById(R.id.rewardsListView);
        idleUntil(() -> rewards.getAdapter() != null);
        return rewards;
    }

    /** Checks the rows, confirms, and enters the PIN on PinCodeFragment. */
    private void redeem(ListView rewards, String pin, int... rows) throws Exception {
        for (int row : rows) {
            // Rows are clicked in the order given.
            TestSupport.clickRow(rewards, row);
        }
        activity.findViewById(R.id.confirmButton).performClick();
        TestSupport.waitForScreen(activity, PinCodeFragment.class);
        ((EditText) activity.findViewById(R.id.pinCodeEditText)).setText(pin);
        // Submitting the PIN sends the redeem request; callers wait for its result.
        activity.findViewById(R.id.confirmLinearLayout).performClick();
    }

    private static Dialog latestWith(int id) throws Exception {
        // The latest dialog is read again on every poll, because a result dialog can replace the
        // progress dialog while the wait runs.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(id) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void twoCheckedRewardsAreRedeemedAndNamed() throws Exception {
        // Set before openRewards, whose check-in adds 5.
        LoyaltyServer.setCustomerPoints("1001", 200);
        ListView rewards = openRewards(0);
        // 200 and 5 for the check-in.
        assertEquals("205", ((TextView) activity.findViewById(R.id.dialogEarnThirdMsgTextView)).getText().toString());

        // Redeems rows 0 and 1, which cost 50 and 80 according to the point check below.
        redeem(rewards, "1234", 0, 1);

        ListView namesList = (ListView) latestWith(R.id.dialogRedeemListView).findViewById(R.id.dialogRedeemListView);
        ListAdapter names = namesList.getAdapter();
        assertEquals(2, names.getCount());
        assertEquals("Free coffee", names.getItem(0));
        assertEquals("Croissant", names.getItem(1));
        // A recycled row is reused for its new position's name.
        View row = names.getView(0, null, namesList);
        // The row from position 0 handed back as the recycled view must come back rebound to
        // position 1, not as a new view.
        assertSame(row, names.getView(1, row, namesList));
        assertEquals("Croissant", ((TextView) row.findViewById(R.id.dialogReedemList)).getText().toString());
        // 205 - 50 - 80 = 75 left on the server.
        assertEquals(205 - 50 - 80, LoyaltyServer.customerPoints("1001"));
    }

    @Test
    public void dashboardRouteChecksItsOwnCustomersPinAndLeavesEachScreen() throws Exception {
        LoyaltyServer.setCustomerPoints("1002", 200);
        openRewards(0);
        // Back from the rewards list returns to MenuItemFragment.
        activity.onBackPressed();
        TestSupport.waitForScreen(activity, MenuItemFragment.class);
        TestSupport.welcomeOnHome(activity, "bob@example.com", "2468");
        activity.findViewById(R.id.redeemRewardsButton).performClick();
        TestSupport.waitForScreen(activity, RedeemRewardFragment.class);
        final ListView rewards = (ListView) activity.findViewById(R.id.rewardsListView);
        idleUntil(() -> rewards.getAdapter() != null);

        // Bob's own PIN, while the phone search left Alice in the session.
        redeem(rewards, "2468", 0);
        // The positive button closes the result dialog, and only then does the screen go on to
        // WelcomeFragment.
        latestWith(R.id.dialogRedeemListView).findViewById(R.id.dialogPositiveButton).performClick();
        // 200, 5 for the check-in, less the free coffee.
        assertEquals(155, LoyaltyServer.customerPoints("1002"));
        TestSupport.waitForScreen(activity, WelcomeFragment.class);

        // After redeeming, the same customer can earn, then review, on this route.
        activity.findViewById(R.id.earnRewardsButton).performClick();
        TestSupport.waitForScreen(activity, EarnRewardsFragment.class);
        final ListView subcategories = (ListView) activity.findViewById(R.id.subcategoriesListView);
        idleUntil(() -> subcategories.getAdapter() != null);
        ((EditText) activity.findViewById(R.id.moneyAmountEditText)).setText("25");
        activity.findViewById(R.id.confirmButton).performClick();
        // 25 is entered with no subcategory checked, and the report still appears.
        latestWith(R.id.user_points).findViewById(R.id.dialogPositiveButton).performClick();
        TestSupport.waitForScreen(activity, PostReviewFragment.class);
        char[] letters = new char[140];
        Arrays.fill(letters, 'a');
        ((RatingBar) activity.findViewById(R.id.postReviewRatingBar)).setRating(4);
        ((EditText) activity.findViewById(R.id.postReviewMessageEditText)).setText(new String(letters));
        activity.findViewById(R.id.postReviewLinearLayout).performClick();
        // Closing the dialog shown after the review is posted leaves the review screen.
        latestWith(R.id.dialogCongratsContentTextView).findViewById(R.id.dialogPositiveButton).performClick();
        // The dashboard route leaves through MenuItemFragment's entry, to the location list.
        TestSupport.waitForScreen(activity, BusinessOwnerFragment.class);
    }

    @Test
    public void wrongPinMarksTheField() throws Exception {
        // A wrong PIN for row 0 on location row 0.
        redeem(openRewards(0), "9999", 0);

        final EditText pin = (EditText) activity.findViewById(R.id.pinCodeEditText);
        idleUntil(() -> pin.getError() != null);
        assertEquals(activity.getString(R.string.invalid_pin_label), pin.getError().toString());
        // 125 is the seeded 120 plus the check-in's 5, so nothing was deducted.
        assertEquals(125, LoyaltyServer.customerPoints("1001"));
    }

    @Test
    public void inactiveRewardShowsItsWarning() throws Exception {
        // At the second location Alice (130 points) can afford only the inactive soup (row 1).
        redeem(openRewards(1), "1234", 1);

        // The inactive reward gets a warning dialog instead of the redeem list.
        Dialog warning = latestWith(R.id.dialogCongratsContentTextView);
        assertEquals(activity.getString(R.string.inactive_reward_text),
                ((TextView) warning.findViewById(R.id.dialogCongratsContentTextView)).getText().toString());
    }
}
