package com.quabelio.business.ui.fragments;

import com.quabelio.business.util.OnSetRewardInfoListener;

/**
 * SKELETON (to be given its behaviour).
 */
public class ListOfRewardsNestedFragment extends BaseNestedFragment {

	@Override
	public void setOnSetRewardInfoListener(OnSetRewardInfoListener onSetRewardInfoListener) {
	}

	@Override
	public void cancelCurrentFragment() {
	}
}
