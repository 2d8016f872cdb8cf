/*
 * Follows the owner's review screen from menu row 6: the reviews of location 11 are listed, an
 * empty reply is refused, and a reply is posted that the server stores and the list then shows.
 * shownReviews polls until ReviewFregment is current, has a view and shows rows, so it is used
 * again after the reply screen goes back to the list. Rows are built directly through the
 * adapter's getView with no recycled view, so each check sees a newly bound row.
 */
package com.quabelio.business.ui.fragments;

import static com.quabelio.business.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelio.business.AppTestRunner;
import com.quabelio.business.R;
import com.quabelio.business.TestSupport;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.stub.LoyaltyServer;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * The menu's "Reviews": the location's reviews, and the owner's reply to one of them.
 */
@RunWith(AppTestRunner.class)
public class ReviewFregmentTest {
    /**
     * Assigned at the start of the test; shownReviews and the clicks read views through it.
     */
    private BaseActivity activity;

    @Rule
    public final ExternalResource server = TestSupport.server();

    /** The review list once it shows its rows. */
    private ListView shownReviews() throws Exception {
        // The conditions are checked in order: the fragment must be current and its view inflated
        // before the list is looked up and counted.
        idleUntil(() -> activity.getCurrentFragment() instanceof ReviewFregment
                && activity.getCurrentFragment().getView() != null
                && ((ListView) activity.findViewById(R.id.reviewlist)).getCount() > 0);
        return (ListView) activity.findViewById(R.id.reviewlist);
    }

    private static String text(View row, int id) {
        // The id must name a TextView inside the given row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listThenEmptyReplyRefusedThenPublicReplyShownUnderItsReview() throws Exception {
        activity = TestSupport.signInAtLocation(0);
        TestSupport.openMenuRow(activity, 6);
        ListView list = shownReviews();

        // Location 11: Bob's review (newest, unanswered), then Alice's with a public answer.
        assertEquals(2, list.getCount());
        // A null recycled view makes the adapter build and bind a new row for position 0.
        View bob = list.getAdapter().getView(0, null, list);
        assertEquals("Bob Stone", text(bob, R.id.rev_name_text));
        assertEquals("The coffee was cold.", text(bob, R.id.rev_text_id));
        // An unanswered review shows the reply control.
        assertEquals(View.VISIBLE, bob.findViewById(R.id.reviewResponseLinearLayout).getVisibility());
        View alice = list.getAdapter().getView(1, null, list);
        assertEquals("Thank you, Alice!", text(alice, R.id.review_response_text));
        assertEquals(View.VISIBLE, alice.findViewById(R.id.review_response_text).getVisibility());

        // The click listener comes from the adapter's binding, so a row built outside the list
        // still opens the reply screen.
        bob.findViewById(R.id.reviewResponseLinearLayout).performClick();
        TestSupport.waitForScreen(activity, ReviewResponceFragment.class);

        // Submitting an empty reply brings up a refusal dialog instead of a request.
        activity.findViewById(R.id.submitLinearLayout).performClick();
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.post_review_text_vaidation_label),
                ((TextView) refusal.findViewById(R.id.dialogCongratsContentTextView)).getText().toString());
        refusal.findViewById(R.id.dialogPositiveButton).performClick();
        // Closing the refusal keeps the reply screen in place.
        assertTrue(activity.getCurrentFragment() instanceof ReviewResponceFragment);
        // The answer on the server is still empty, so nothing was sent.
        assertEquals("", LoyaltyServer.reviews("11").get(0).get("AnswerBusinessOwnerText"));

        // The dash lies outside Latin-1.
        ((EditText) activity.findViewById(R.id.responseReviewEditText)).setText("Sorry \u2014 fresh coffee is on us.");
        // After the reply is submitted, the screen goes back to the review list, which
        // shownReviews waits for.
        activity.findViewById(R.id.submitLinearLayout).performClick();
        list = shownReviews();

        Map<String, Object> stored = LoyaltyServer.reviews("11").get(0);
        // The dash survives the trip to the server and back unchanged.
        assertEquals("Sorry \u2014 fresh coffee is on us.", stored.get("AnswerBusinessOwnerText"));
        // Posting the reply also turns on ShowResponse for that review.
        assertEquals(true, stored.get("ShowResponse"));
        bob = list.getAdapter().getView(0, null, list);
        assertEquals("Sorry \u2014 fresh coffee is on us.", text(bob, R.id.review_response_text));
        assertEquals(View.VISIBLE, bob.findViewById(R.id.review_response_text).getVisibility());
        // Once answered, the review no longer offers the reply control.
        assertEquals(View.GONE, bob.findViewById(R.id.reviewResponseLinearLayout).getVisibility());
    }
}
