package com.quabelio.business.ui.fragments;

import com.quabelio.business.R;

/**
 * SKELETON (to be given its behaviour).
 */
public class ByeGiftCardFragment extends BaseFragment {

	@Override
	protected int getContentLayout() {
		return R.layout.splash;
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void cancelCurrentFragment() {
	}
}
