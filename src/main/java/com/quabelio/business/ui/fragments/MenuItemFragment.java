/*
 * Shows the owner's menu for the chosen location and opens the screen behind each tapped row.
 * onActivityCreated fills the list from the menu_items_array labels and MENU_ICONS and registers
 * this fragment as the row listener. onItemClick builds a new fragment for the tapped position and
 * hands it to BaseActivity, which replaces the current screen. Back pops the fragment back stack.
 */
package com.quabelio.business.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quabelio.business.R;
import com.quabelio.business.adapter.MenuListAdapter;
import com.quabelio.business.ui.BaseActivity;

/**
 * The owner's menu for the chosen location. Rows follow the menu_items_array order, and
 * onItemClick switches on that same position.
 */
public class MenuItemFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/** Set by RedeemDecoderFragment once a customer is identified for redeeming. */
	public static String RedeemRewards;

	/** One icon per row of menu_items_array. */
	private static final Integer[] MENU_ICONS = { R.drawable.menu_dashboard, R.drawable.earn_rewards,
			R.drawable.menu_redeem, R.drawable.menu_reservation, R.drawable.menu_gift_card, R.drawable.reward_we_offer,
			R.drawable.menu_reviews, R.drawable.support };

	@Override
	protected int getContentLayout() {
		return R.layout.menu_item_layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setActionBar();
		ListView menuListView = (ListView) getView().findViewById(R.id.menuListView);
		// Labels and icons are paired by index, so reordering one array without the other
		// mismatches icons and rows.
		menuListView.setAdapter(new MenuListAdapter(getActivity(), getActivity(),
				getResources().getStringArray(R.array.menu_items_array), MENU_ICONS));
		menuListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Fragment fragment;
		// Positions 0 to 6 each open their own screen, and any other position falls to default.
		// That includes 7, the last icon's row, which opens SupportSoonFragment. A new row
		// inserted before support needs its own case, or it will open the support screen too.
		switch (position) {
		case 0:
			fragment = new HomeFragment();
			break;
		case 1:
			fragment = new EarnRedeemFragment();
			break;
		case 2:
			fragment = new RedeemDecoderFragment();
			break;
		case 3:
			// Row 3 opens a placeholder screen, not a working feature.
			fragment = new FeatureSoonFreagment();
			break;
		case 4:
			fragment = new GiftCardScreenFragment();
			break;
		case 5:
			fragment = new RewardsWeOfferFragment();
			break;
		case 6:
			fragment = new ReviewFregment();
			break;
		default:
			fragment = new SupportSoonFragment();
			break;
		}
		((BaseActivity) getActivity()).setCurrentFragment(fragment);
	}

	/**
	 * Back returns to the location list.
	 */
	@Override
	public void onBackPressed() {
		// While the fragment is detached the manager is null, and back then does nothing.
		if (getFragmentManager() != null) {
			getFragmentManager().popBackStack();
		}
	}

	/**
	 * No dialogs or requests are held here, so there is nothing to cancel.
	 */
	@Override
	public void cancelCurrentFragment() {
	}
}
