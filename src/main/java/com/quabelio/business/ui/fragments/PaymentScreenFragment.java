/*
 * Shows the gift card payment summary, labelling the amount, cost, delivery method and recipient
 * rows with their label text followed by a colon. The back button and the back key both return to
 * the previous back stack entry.
 */
package com.quabelio.business.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quabelio.business.R;

public class PaymentScreenFragment extends BaseFragment{

	TextView giftCardAmountlabel;
	TextView giftCardCostlabel;
	TextView giftDeliveryMethodlabel;
	TextView giftRecipientlabel;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHeaderVisibility(View.VISIBLE);
		initComponents();
	}
	
	private void initComponents(){
		final Activity activity = getActivity();
		// Views are looked up on the activity, so the payment_screen layout must already be
		// attached when onActivityCreated runs. A missing id would make the setText calls below
		// throw.
		giftCardAmountlabel = (TextView) activity.findViewById(R.id.giftCardAmountLabel);
		giftCardCostlabel = (TextView)activity.findViewById(R.id.giftCardCostLabel);
		giftDeliveryMethodlabel = (TextView)activity.findViewById(R.id.giftCardDeliveryMethodLabel);
		giftRecipientlabel = (TextView)activity.findViewById(R.id.giftCardRecipientNameLabel);
		
		giftRecipientlabel.setText(getString(R.string.recipient_label)+getString(R.string.colon_label));
		giftDeliveryMethodlabel.setText(getString(R.string.delivery_method_label)+getString(R.string.colon_label));
		giftCardCostlabel.setText(getString(R.string.gift_card_cost_label)+getString(R.string.colon_label));
		giftCardAmountlabel.setText(getString(R.string.gift_card_amount_label)+getString(R.string.colon_label));
		
		activity.findViewById(R.id.paymentBackButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
	}
	@Override
	public void onBackPressed() {
	    // Pops a single entry rather than popping back to a named fragment, and does nothing once
	    // the fragment manager is gone.
	    if(getFragmentManager()!=null) {
	        getFragmentManager().popBackStack();
	    }
	}
	@Override
	protected int getContentLayout() {
		
		return R.layout.payment_screen;
	}
    @Override
    public void cancelCurrentFragment() {
    }

}
