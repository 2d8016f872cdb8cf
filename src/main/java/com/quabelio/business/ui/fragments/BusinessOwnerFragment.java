/*
 * Loads the owner's business locations once an access token is obtained, stores them locally and
 * shows them as a single-choice list with the active location checked. GetAccessTokenClass calls
 * back into callService, which sends the locations request. Its success handler replaces the
 * stored locations and builds the list. Tapping a row saves that location's id as the active one
 * and switches the activity to the menu screen. Request failures and a missing connection show a
 * warning dialog.
 */
package com.quabelio.business.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quabelio.business.R;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.AccessTokenInterface;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.GetAccessTokenClass;
import com.quabelio.business.util.Utility;
import com.quabelio.codegen.api.bean.GetLocations;
import com.quabelio.codegen.api.bean.Location;
import com.caldavik.android.unetframework.Response;

import java.util.List;

/**
 * Lists the business locations fetched from the server, the active one checked. Choosing one makes
 * it the active location and opens MenuItemFragment.
 */
public class BusinessOwnerFragment extends BaseFragment implements AccessTokenInterface, AdapterView.OnItemClickListener {

	private ListView locationsListView;
	/**
	 * Kept from the last successful response so list positions map back to location ids. It is
	 * null until the list is built, and the list has no rows before then.
	 */
	private List<Location> locations;

	@Override
	protected int getContentLayout() {
		return R.layout.business_owner_layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setActionBar();
		locationsListView = (ListView) getView().findViewById(R.id.locationsListView);
		locationsListView.setOnItemClickListener(this);
		// The locations request is sent from callService once the token arrives.
		GetAccessTokenClass.getAccessTok(getActivity(), this);
	}

	@Override
	public void callService(String accessToken) {
		startGetLocationsRequest(accessToken);
	}

	private void startGetLocationsRequest(String accessToken) {
		final Context context = getActivity();
		getApiExecutor().getLocations(context, accessToken, true, false, new ApiSyncResponseInfo(context) {
			@Override
			public void onSeccessRequest(Response result) {
				// deleteLocations keeps the active id, so saveLocations marks it again.
				DataUtility.deleteLocations(context);
				DataUtility.saveLocations(context, (GetLocations) result);
				initLocationsList(context, ((GetLocations) result).getLocations());
			}

			@Override
			public void onFailRequest(Response result, int code) {
				showWarningDialog(getString(R.string.warning_label), getString(R.string.data_error_text), null);
			}

			@Override
			public void onInternetDisable() {
				showWarningDialog(getString(R.string.warning_label), getString(R.string.internet_disabled_text), null);
			}
		});
	}

	private void initLocationsList(Context context, List<Location> list) {
		locations = list;
		String activeId = DataUtility.getLocationId(context);
		// Rows are labelled with a 1-based index: with three locations,
		// Utility.getStringFromLocation receives 1, 2 and 3.
		String[] items = new String[list.size()];
		// Stays -1 when no location id equals the saved one. With three locations and the second
		// one active, the loop ends with checked = 1.
		int checked = -1;
		for (int i = 0; i < items.length; i++) {
			items[i] = Utility.getStringFromLocation(context, i + 1, list.get(i));
			if (list.get(i).getLocationId().equals(activeId)) {
				checked = i;
			}
		}
		locationsListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items));
		locationsListView.setItemChecked(checked, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same list the adapter rows were built from, in the same order,
		// so this is the tapped location.
		DataUtility.saveLocationId(getActivity(), locations.get(position).getLocationId());
		((BaseActivity) getActivity()).setCurrentFragment(new MenuItemFragment());
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void cancelCurrentFragment() {
	}
}
