/*
 * Shows the splash layout and, after a delay of 2500 ms, replaces itself through the host
 * BaseActivity. The replacement is BootstrapFragment when Utility reports a first launch and
 * EarnRedeemFragment otherwise. The target is picked once in onActivityCreated, and onStart and
 * onStop schedule and cancel the switch.
 */
package com.quabelio.business.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.quabelio.business.R;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.Utility;

public class SplashFragment extends BaseFragment {
	private final static int DELAY_BEFORE_START = 2500;

	/**
	 * The switch to the next screen. It waits only while the fragment is started: onStop cancels
	 * it and onStart posts it again with the full delay.
	 */
	private final Handler handler = new Handler();
	private Runnable showNextScreen;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHeaderVisibility(View.GONE);
		final Activity activity = getActivity();		
		boolean isFirstLaunch = Utility.isFirstLaunch(activity);
		// The first-launch check runs once per onActivityCreated, so a later onStart reuses the
		// same target.
		final Fragment fragment;
		if (isFirstLaunch){
			fragment = new BootstrapFragment();			
		}else{
			fragment = new EarnRedeemFragment();			
		}			
		
		// Captures the activity from creation time; run casts it to BaseActivity, so the host must
		// be one.
		showNextScreen = new Runnable() {
			
			@Override
			public void run() {
				((BaseActivity)activity).setCurrentFragment(fragment);
				
			}
		};
		if (isFirstLaunch) {
			activity.getContentResolver();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Relies on onActivityCreated having built showNextScreen, which Android calls before
		// onStart.
		handler.postDelayed(showNextScreen, DELAY_BEFORE_START);
	}

	@Override
	public void onStop() {
		handler.removeCallbacks(showNextScreen);
		super.onStop();
	}

	@Override
	public void cancelCurrentFragment() {
		
	}

	@Override
	protected int getContentLayout() {        
		return R.layout.splash;
	}

	@Override
	public void onBackPressed() {
		
		
	}

}
