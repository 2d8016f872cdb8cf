/*
 * Static placeholder screen that inflates support_soon_layout and sets the action bar, with no
 * requests, input handling or back-key behaviour of its own.
 */
package com.quabelio.business.ui.fragments;

import android.app.Activity;
import android.os.Bundle;

import com.quabelio.business.R;

public class SupportSoonFragment extends BaseFragment  {
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setActionBar();
		initComponents();
	}	
	
	private void initComponents() {
		Activity activity = getActivity();		
		
	}

	@Override
	public void cancelCurrentFragment() {

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	protected int getContentLayout() {
		return R.layout.support_soon_layout;
	}

	
}
