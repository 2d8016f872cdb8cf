package com.quabelio.business.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quabelio.business.R;
import com.quabelio.business.ui.fragments.BootstrapFragment;
import com.quabelio.business.ui.fragments.EarnRedeemFragment;
import com.quabelio.business.util.Utility;

/**
 * Through this screen Splash business starts its work.
 */
public class SplashActivity extends Activity {

	/**
	 * Splash shows for 2500 ms = 2.5 seconds.
	 */
	private static final int DELAY_BEFORE_START = 2500;

	/**
	 * Holds the timer, so that a splash destroyed before it fires, as on rotation, cancels it.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);
		final boolean firstLaunch = Utility.isFirstLaunch(this);
		// First launch opens the bootstrap screen, later launches open earn/redeem; BaseActivity
		// reads this name from "fragName".
		final String fragName = firstLaunch ? BootstrapFragment.class.getName() : EarnRedeemFragment.class.getName();
		// This is a simple timer
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(SplashActivity.this, BaseActivity.class);
				i.putExtra("fragName", fragName);

				// Finishing afterwards keeps the splash out of the back stack.
				startActivity(i);

				// Close this screen out
				finish();
			}
		}, DELAY_BEFORE_START);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Back is ignored so the delayed hand-off cannot be skipped.
	 */
	@Override
	public void onBackPressed() {

	}
}
