/*
 * Shows a placeholder layout under the action bar; back pops one back stack entry and cancel does
 * nothing.
 */
package com.quabelio.business.ui.fragments;

import android.os.Bundle;

import com.quabelio.business.R;

public class FeatureSoonFreagment extends BaseFragment{
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		setActionBar();
		initComponents();
	}

	private void initComponents() {
		getActivity();
		
	}

	@Override
	public void onBackPressed() {
		// The null check skips the pop once the fragment is detached.
		if(null != getFragmentManager()){
			getFragmentManager().popBackStack();
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.feature_soon_layout;
	}

	@Override
	public void cancelCurrentFragment() {
		
		
	}

}
