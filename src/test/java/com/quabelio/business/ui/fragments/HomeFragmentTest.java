/*
 * Tests the dashboard at location row 0: the all-rewards list and how it tracks checked rows, the
 * warning when no location is stored, and identifying a customer by e-mail and PIN. The @Before
 * method signs in and opens menu row 0 for every test, asserting it is HomeFragment so a wrong
 * menu order fails early. identifyOnHome returns the dialog it filled in, and error() reads field
 * errors from that dialog, giving null when a field carries none.
 */
package com.quabelio.business.ui.fragments;

import static com.quabelio.business.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelio.business.AppTestRunner;
import com.quabelio.business.R;
import com.quabelio.business.TestSupport;
import com.quabelio.business.db.ContentDescriptor;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.RewardsCursorAdapter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dashboard (menu row 0) at the stand-in's first location: its rewards and the customer's
 * identification by e-mail and PIN.
 */
@RunWith(AppTestRunner.class)
public class HomeFragmentTest {
    /**
     * Assigned in openHome before each test.
     */
    private BaseActivity activity;

    @Rule
    public final ExternalResource server = TestSupport.server();

    @Before
    public void openHome() throws Exception {
        activity = TestSupport.signInAtLocation(0);
        // openMenuRow returns the fragment it opened, so a menu row mapped to the wrong screen
        // fails here, before any test body runs.
        assertTrue(TestSupport.openMenuRow(activity, 0) instanceof HomeFragment);
    }


    private String error(Dialog dialog, int id) {
        // getError returns null for a field without an error, which the helper passes on as null
        // so assertNull can check an untouched field.
        CharSequence error = ((EditText) dialog.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void showAllRewardsListsActiveRewardsAndHidesThem() throws Exception {
        activity.findViewById(R.id.showAllRewardsLinearLayout).performClick();
        final ListView list = (ListView) activity.findViewById(R.id.allRewardsListView);
        // The list is filled in the background, so the test waits for its adapter before counting
        // rows.
        idleUntil(() -> list.getAdapter() != null);

        // Location row 0 has two active rewards.
        assertEquals(2, list.getCount());
        // Checked rows give their own reward ids, and a row that a requery adds can be checked.
        RewardsCursorAdapter adapter = (RewardsCursorAdapter) list.getAdapter();
        adapter.toggleChecked(0);
        adapter.toggleChecked(1);
        // Both rows are checked, so the ids come back in row order.
        assertEquals(Arrays.asList("101", "102"), adapter.getCheckedItems(adapter.getCursor()));
        ContentValues tea = new ContentValues();
        tea.put("rewardId", "109");
        tea.put("name", "Tea");
        tea.put("points", 10);
        // Marked active so that the list, which shows active rewards, takes the new row in.
        tea.put("active", 1);
        // Inserting through the content resolver lets the list's cursor pick up the change; the
        // wait below ends when the count reaches three.
        activity.getContentResolver().insert(ContentDescriptor.RewardTable.CONTENT_URI, tea);
        idleUntil(() -> list.getCount() == 3);
        // Position 2 is the newly added row, so the checked ids grow to three in row order.
        adapter.toggleChecked(2);
        assertEquals(Arrays.asList("101", "102", "109"), adapter.getCheckedItems(adapter.getCursor()));
        TextView footer = (TextView) activity.findViewById(R.id.showAllRewardsTextView);
        // While the list is open the footer offers to hide it, and a second tap switches the label
        // back.
        assertEquals(activity.getString(R.string.hide_all_rewards_label), footer.getText().toString());
        activity.findViewById(R.id.showAllRewardsLinearLayout).performClick();
        assertEquals(activity.getString(R.string.show_all_rewards_label), footer.getText().toString());
    }

    @Test
    public void showAllRewardsWithoutALocationWarnsAndTheCardButtonStillWorks() throws Exception {
        // The null selection deletes every stored location.
        activity.getContentResolver().delete(ContentDescriptor.LocationTable.CONTENT_URI, null, null);
        activity.findViewById(R.id.showAllRewardsLinearLayout).performClick();
        assertEquals(activity.getString(R.string.please_check_location_selected_label), ((TextView) ShadowDialog
                .getLatestDialog().findViewById(R.id.dialogCongratsContentTextView)).getText().toString());

        // The warning does not block the card button, which still opens DecoderFragment.
        activity.findViewById(R.id.tapToScanCardButton).performClick();
        TestSupport.waitForScreen(activity, DecoderFragment.class);
    }

    @Test
    public void rightEmailAndPinWelcomeTheCustomerWithCheckInPoints() throws Exception {
        TestSupport.identifyOnHome(activity, "alice@example.com", "1234");
        // Identification with the right e-mail and PIN moves on to WelcomeFragment.
        TestSupport.waitForScreen(activity, WelcomeFragment.class);

        assertEquals("Alice", ((TextView) activity.findViewById(R.id.customerTextView)).getText().toString());
        Dialog checkIn = ShadowDialog.getLatestDialog();
        assertTrue(checkIn.isShowing());
        // The check-in dialog awards 5 points.
        assertEquals("5", ((TextView) checkIn.findViewById(R.id.dialogPointsCountTextView)).getText().toString());
    }

    @Test
    public void wrongPinMarksBothFieldsAndKeepsTheDialog() throws Exception {
        final Dialog dialog = TestSupport.identifyOnHome(activity, "alice@example.com", "9999");
        // The errors are set only when the server's answer comes back, so the test polls for them.
        idleUntil(() -> error(dialog, R.id.dialogEditText1) != null);

        assertEquals(activity.getString(R.string.invalid_email_label), error(dialog, R.id.dialogEditText1));
        // A wrong PIN marks both fields, not only the PIN field.
        assertEquals(activity.getString(R.string.invalid_password_message_label), error(dialog, R.id.dialogEditText2));
        assertTrue(dialog.isShowing());
        assertTrue(activity.getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void emailWithoutAtSendsNothing() throws Exception {
        // The address has no '@', so it is refused before anything is sent.
        Dialog dialog = TestSupport.identifyOnHome(activity, "alice.example.com", "1234");

        assertEquals(activity.getString(R.string.incorrect_input_data_label), error(dialog, R.id.dialogEditText1));
        // Only the e-mail field is marked; the PIN field is left untouched.
        assertNull(error(dialog, R.id.dialogEditText2));
        // A request would have shown its progress dialog over this one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
