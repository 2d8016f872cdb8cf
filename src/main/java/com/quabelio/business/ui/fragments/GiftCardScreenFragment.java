/*
 * Gift card menu screen: one button opens ByeGiftCardFragment and the other opens
 * RedeemGiftCardFragmet through BaseActivity.setCurrentFragment; back pops one back stack entry.
 */
package com.quabelio.business.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quabelio.business.R;
import com.quabelio.business.ui.BaseActivity;

public class GiftCardScreenFragment extends BaseFragment{
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		setActionBar();
		initComponents();
	}

	@Override
	public void onBackPressed() {
		// Guarded because getFragmentManager returns null once the fragment is detached.
		if(getFragmentManager() != null)
			getFragmentManager().popBackStack();
	}
	
	private void initComponents() {
		Activity activity = getActivity();
		
		// Each click creates a new fragment instance, which BaseActivity then shows.
		activity.findViewById(R.id.buyGiftCard).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity())
				.setCurrentFragment(new ByeGiftCardFragment());
				
			}
		});
		activity.findViewById(R.id.redeemGiftCard).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity())
				.setCurrentFragment(new RedeemGiftCardFragmet());
				
			}
		});
		
	}
	
	@Override
	protected int getContentLayout() {
		
		return R.layout.gift_card_screen;
	}

	/**
	 * Cancelling does nothing on this screen.
	 */
	@Override
	public void cancelCurrentFragment() {
		
		
	}

}
