/*
 * Exercises drawer screens of a signed-in BaseActivity against the LoyaltyServer: finding a
 * customer by mobile number, earning points and redeeming rewards with a merchant PIN and a redeem
 * PIN, an unknown number, input checks, and the list of rewards on offer. openDrawerRow clicks a
 * drawer row and waits until a new fragment with a view is showing, and identifyAlice builds on it
 * to reach Alice's rewards list. One test checks that the token helpers GetAccessTokenClass and
 * GetAccessTokenClassI answer each of several overlapping callers.
 */
package com.quabelio.business.ui.fragments;

import static com.quabelio.business.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelio.business.AppTestRunner;
import com.quabelio.business.R;
import com.quabelio.business.TestSupport;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.GetAccessTokenClass;
import com.quabelio.business.util.GetAccessTokenClassI;
import com.quabelio.stub.LoyaltyServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * The drawer's earn-and-redeem screen (row 0), redeem PIN (row 3) and rewards list (row 1), signed
 * in at the first location, against the stand-in. Alice's phone is 1 2125550111.
 */
@RunWith(AppTestRunner.class)
public class EarnRedeemFragmentTest {
    /**
     * Alice's customer id on the server, used to read her points.
     */
    private static final String ALICE = "1001";
    private static final String ALICE_MOBILE = "2125550111";
    /**
     * The merchant PIN the tests expect the server to accept; another test uses 0000 as a wrong
     * one.
     */
    private static final String MERCHANT_PIN = "4321";

    private BaseActivity activity;

    @Rule
    public final ExternalResource server = TestSupport.server();

    @Before
    public void signIn() throws Exception {
        activity = TestSupport.signInAtLocation(0);
    }


    private Fragment openDrawerRow(int row) throws Exception {
        // Kept so the wait below can tell that the drawer click has replaced the screen.
        final Fragment current = activity.getCurrentFragment();
        TestSupport.clickRow((ListView) activity.findViewById(R.id.left_drawer), row);
        // Waits for the view as well, because callers call findViewById right after this returns.
        idleUntil(() -> activity.getCurrentFragment() != current && activity.getCurrentFragment().getView() != null);
        return activity.getCurrentFragment();
    }

    /** On EarnRedeemFragment: types the number and taps Find. */
    private void identify(String mobile) {
        ((EditText) activity.findViewById(R.id.ph_no)).setText(mobile);
        activity.findViewById(R.id.phone_go_btn).performClick();
    }

    /** Alice identified on EarnRedeemFragment: her enabled rewards listed. */
    private ListView identifyAlice() throws Exception {
        assertTrue(openDrawerRow(0) instanceof EarnRedeemFragment);
        identify(ALICE_MOBILE);
        final ListView rewards = (ListView) activity.findViewById(R.id.rewardsListView);
        // The adapter is set once the server's answer arrives, so its presence means the list is
        // loaded.
        idleUntil(() -> rewards.getAdapter() != null);
        return rewards;
    }

    private void confirm(String amount, String merchantPin, String redeemPin) {
        ((EditText) activity.findViewById(R.id.moneyAmountEditText)).setText(amount);
        ((EditText) activity.findViewById(R.id.pinCodeEditText)).setText(merchantPin);
        ((EditText) activity.findViewById(R.id.redeemPinEditText)).setText(redeemPin);
        activity.findViewById(R.id.confirmButton).performClick();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void earnsAndRedeemsTwoRewardsWithBothPins() throws Exception {
        // Row 3 asks the server for a redeem PIN for Alice, which the server records and
        // lastRedeemPin returns.
        assertTrue(openDrawerRow(3) instanceof GetRedeemPinFrag);
        ((EditText) activity.findViewById(R.id.ph_no)).setText(ALICE_MOBILE);
        activity.findViewById(R.id.phone_go_btn).performClick();
        idleUntil(() -> LoyaltyServer.lastRedeemPin() != null);

        ListView rewards = identifyAlice();
        assertEquals("Alice Walker", text(activity.getCurrentFragment().getView(), R.id.customerNameTextView));
        // Both of Alice's enabled rewards are listed.
        assertEquals(2, rewards.getCount());
        int before = LoyaltyServer.customerPoints(ALICE);
        TestSupport.clickRow(rewards, 0);
        // Selects both rewards so one confirm redeems them together.
        TestSupport.clickRow(rewards, 1);
        confirm("25", MERCHANT_PIN, LoyaltyServer.lastRedeemPin());

        // Waits for the dialog that has a business-name view, telling the result dialog apart from
        // any earlier dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogBusinessName) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        int earned = Integer.parseInt(text(dialog.getWindow().getDecorView(), R.id.dialogPointsCountTextView));
        int total = Integer.parseInt(text(dialog.getWindow().getDecorView(), R.id.dialogEarnThirdMsgTextView));
        assertEquals(25, earned);
        assertEquals("Corner Bakery", text(dialog.getWindow().getDecorView(), R.id.dialogBusinessName));
        assertEquals("Free coffee,Croissant", text(dialog.getWindow().getDecorView(), R.id.dialogRedeemCommonTextView));
        // Worked example: with 200 points before, 25 earned and the two rewards costing 50 and 80
        // as this test expects, the total is 200 + 25 - 50 - 80 = 95.
        assertEquals(before + earned - 50 - 80, total);
        // The total shown in the dialog matches the points stored on the server.
        assertEquals(total, LoyaltyServer.customerPoints(ALICE));
    }

    @Test
    public void unknownNumberShowsWarningAndNoList() throws Exception {
        final Fragment screen = openDrawerRow(0);
        identify("2125559999");

        // The screen's own warning dialog, rather than the latest dialog overall.
        idleUntil(() -> ((BaseFragment) screen).getWarningDlg() != null);
        Dialog warning = ((BaseFragment) screen).getWarningDlg();
        assertTrue(warning.isShowing());
        assertEquals(activity.getString(R.string.unknown_user),
                text(warning.getWindow().getDecorView(), R.id.dialogCongratsContentTextView));
        // With no customer found, no rewards list is built.
        assertNull(((ListView) activity.findViewById(R.id.rewardsListView)).getAdapter());
    }

    @Test
    public void emptyAmountSendsNothingAndWrongMerchantPinRedeemsNothing() throws Exception {
        ListView rewards = identifyAlice();
        int before = LoyaltyServer.customerPoints(ALICE);
        TestSupport.clickRow(rewards, 0);

        Dialog latest = ShadowDialog.getLatestDialog();
        // An empty amount is caught on the device: an error on the field and no new dialog, so
        // nothing was sent.
        confirm("", MERCHANT_PIN, "1111");
        assertTrue(((EditText) activity.findViewById(R.id.moneyAmountEditText)).getError() != null);
        assertSame(latest, ShadowDialog.getLatestDialog());

        // A wrong merchant PIN goes to the server and comes back as an error on the PIN field.
        confirm("25", "0000", "1111");
        final EditText merchantPin = (EditText) activity.findViewById(R.id.pinCodeEditText);
        idleUntil(() -> merchantPin.getError() != null);
        assertEquals(activity.getString(R.string.invalid_pin_label), merchantPin.getError().toString());
        // The failed redeem leaves Alice's points unchanged.
        assertEquals(before, LoyaltyServer.customerPoints(ALICE));
    }

    @Test
    public void overlappingTokenRequestsEachAnswerTheirOwnCaller() throws Exception {
        final List<String> replies = new ArrayList<String>();
        // The trailing numbers 1 and 3 come back as each caller's flag, which is how the replies
        // show that each reached its own caller.
        GetAccessTokenClassI.getAccessTok(activity, (token, flag) -> replies.add("identify " + flag), 1);
        GetAccessTokenClassI.getAccessTok(activity, (token, flag) -> replies.add("earn " + flag), 3);
        GetAccessTokenClass.getAccessTok(activity, token -> replies.add("locations"));
        GetAccessTokenClass.getAccessTok(activity, token -> replies.add("rewards"));
        idleUntil(() -> replies.size() == 4);

        // Sorted because the replies may arrive in any order.
        Collections.sort(replies);
        assertEquals(Arrays.asList("earn 3", "identify 1", "locations", "rewards"), replies);
    }

    @Test
    public void rewardsWeOfferListsOnlyActiveRewards() throws Exception {
        assertTrue(openDrawerRow(1) instanceof RewardsWeOfferFragment);
        final ListView rewards = (ListView) activity.findViewById(R.id.allRewardsListView);
        idleUntil(() -> rewards.getAdapter() != null);

        assertEquals(2, rewards.getCount());
        // A null convertView makes the adapter inflate a fresh row, whose name label is read.
        assertEquals("Free coffee", text(rewards.getAdapter().getView(0, null, rewards), R.id.rewardNameTextView));
        assertEquals("Croissant", text(rewards.getAdapter().getView(1, null, rewards), R.id.rewardNameTextView));
    }
}
