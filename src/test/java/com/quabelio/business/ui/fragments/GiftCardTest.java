/*
 * Buys a gift card from menu row 4 through the amount, e-mail delivery and payment screens. One
 * amount field is reused: 501 and 12.5 must each leave the amount screen in place with an error,
 * and 500 must go on to the next two screens, whose summary labels are checked as English text.
 */
package com.quabelio.business.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quabelio.business.AppTestRunner;
import com.quabelio.business.R;
import com.quabelio.business.TestSupport;
import com.quabelio.business.ui.BaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;

/**
 * The menu's "Gift card": buying one goes through the amount, e-mail delivery and payment screens.
 */
@RunWith(AppTestRunner.class)
public class GiftCardTest {
    /**
     * Assigned at the start of the test; text() reads views through it.
     */
    private BaseActivity activity;

    @Rule
    public final ExternalResource server = TestSupport.server();

    private String text(int id) {
        // The id must name a TextView on the current screen; any other view type fails with a cast
        // error.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void amountOutsideRangeStaysThenInsideGoesOnToEmailAndPayment() throws Exception {
        activity = TestSupport.signInAtLocation(0);
        TestSupport.openMenuRow(activity, 4);
        activity.findViewById(R.id.buyGiftCard).performClick();
        TestSupport.waitForScreen(activity, ByeGiftCardFragment.class);

        EditText amount = (EditText) activity.findViewById(R.id.giftCardAmountEditText);
        // 501 is refused while 500 is accepted below, so 500 is the top of the accepted range.
        amount.setText("501");
        activity.findViewById(R.id.giftCardAmountConfirmButton).performClick();
        // Idling runs any fragment transaction the click posted, so the instanceof check sees the
        // real outcome.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof ByeGiftCardFragment);
        assertEquals(activity.getString(R.string.incorrect_input_data_label), amount.getError().toString());
        // Not a whole number: refused the same way.
        amount.setError(null);
        amount.setText("12.5");
        activity.findViewById(R.id.giftCardAmountConfirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof ByeGiftCardFragment);
        assertEquals(activity.getString(R.string.incorrect_input_data_label), amount.getError().toString());

        amount.setText("500");
        activity.findViewById(R.id.giftCardAmountConfirmButton).performClick();
        TestSupport.waitForScreen(activity, EmailDeliveryDetailsFragment.class);
        // Confirms the delivery screen with its fields as they stand; that is enough to reach
        // payment.
        activity.findViewById(R.id.emailConformButton).performClick();
        TestSupport.waitForScreen(activity, PaymentScreenFragment.class);

        // Compared as literal English, so these checks follow the default-language resources.
        assertEquals("Gift card amount:", text(R.id.giftCardAmountLabel));
        assertEquals("Gift card cost:", text(R.id.giftCardCostLabel));
        assertEquals("Delivery method:", text(R.id.giftCardDeliveryMethodLabel));
        assertEquals("Recipient:", text(R.id.giftCardRecipientNameLabel));
    }
}
