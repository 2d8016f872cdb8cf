/*
 * Shows the email delivery screen: its confirm button opens the payment screen, and its back
 * button or the back key pops one back stack entry.
 */
package com.quabelio.business.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quabelio.business.R;
import com.quabelio.business.ui.BaseActivity;

public class EmailDeliveryDetailsFragment extends BaseFragment{
	
	@Override
	public void onBackPressed() {
		
		// Guarded because getFragmentManager returns null once the fragment is detached.
		if(getFragmentManager() != null)
			getFragmentManager().popBackStack();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHeaderVisibility(View.VISIBLE);
		initComponents();
	}
	
	private void initComponents() {
		Activity activity = getActivity();
		// Buttons are found through the activity, so the layout must already be attached when
		// onActivityCreated runs.
		activity.findViewById(R.id.emailConformButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

                ((BaseActivity)getActivity()).setCurrentFragment(new PaymentScreenFragment());
			}
		});
		
		activity.findViewById(R.id.emailDeliveryBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	protected int getContentLayout() {
		
		return R.layout.email_delivery_type_screen;
	}
	
	/**
	 * Cancelling does nothing on this screen.
	 */
	@Override
	public void cancelCurrentFragment() {
	}
}
