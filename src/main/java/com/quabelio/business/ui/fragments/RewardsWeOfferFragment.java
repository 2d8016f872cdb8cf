/*
 * Lists the rewards offered at the stored location. onActivityCreated asks GetAccessTokenClass for
 * an access token, passing this fragment as the AccessTokenInterface. The token arrives through
 * callService, which starts the rewards request. A successful response replaces the local reward
 * table, and the ListView is built from a query of its active rows. An empty response and every
 * failure path show a dialog instead of the list.
 */
package com.quabelio.business.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.quabelio.business.R;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.db.ContentDescriptor.RewardTable;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.AccessTokenInterface;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.GetAccessTokenClass;
import com.quabelio.business.util.RewardsCursorAdapter;
import com.quabelio.codegen.api.bean.GetRewards;
import com.caldavik.android.unetframework.Response;

public class RewardsWeOfferFragment extends BaseFragment implements OnClickListener, AccessTokenInterface {
	/**
	 * Fixed arguments handed to RewardsCursorAdapter together with the cursor; this screen never
	 * changes them.
	 */
	private final static int MIN_TOTAL_POINTS_VALUE = -1;
	private final static boolean NOT_HIGHLITE_REWARDS = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHeaderVisibility(View.VISIBLE);
		initComponents();
		// No request is made here; the rewards request starts only when callService receives the
		// token.
		GetAccessTokenClass.getAccessTok(getActivity(), this);
		setActionBar();	
	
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
		return R.layout.rewards_we_offer_list;
	}

	private void startGetRewardsRequest(String accessToken) {
		final Context context = getActivity();
		String locationId = DataUtility.getLocationId(getActivity());
		// Without a location id, the only outcome is a warning; no request is sent.
		if((locationId != null)){	
		getApiExecutor().getRewards(context, accessToken, DataUtility.getUserId(context),locationId, true, false, new ApiSyncResponseInfo(context) {
			@Override
			public void onSeccessRequest(Response result) {
				
				// Clears every reward row before saving, so the table holds only this response.
				// The list reads the table, not the response object.
				context.getContentResolver().delete(RewardTable.CONTENT_URI, null, null);				
				DataUtility.saveRewards(context, (GetRewards)result);
				// Emptiness is judged on the response's list. An empty list shows a message
				// instead of building the adapter.
				if(((GetRewards)result).getRewards().size() !=0){
					initRewardsList();
				}else{
					showWarningDialog(getString(R.string.message_label), getString(R.string.empty_list_reward), new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							((BaseActivity)getActivity()).removeDialog(warningDialog);	
							onBackPressed();
							
						}
					});
				}
			}

			@Override
			public void onFailRequest(Response result, int code) {
				String content;
				// Only invalid session maps to the contact-customer text here. A disabled business
				// or location is routed to onBusinessOrLocationDisabled instead.
				if (result != null && Response.STATUS_INVALID_SESSION == result.getStatus()) {
					content = getString(R.string.contact_customer_text);
				} else {
					content = getString(R.string.data_error_text);
				}
				showWarningDialog(getString(R.string.warning_label), content, null);
			}
			
			@Override
			public void onBusinessOrLocationDisabled(Response result, int code) {
				super.onBusinessOrLocationDisabled(result, code);
			}

			@Override
			public void onInternetDisable() {
				showWarningDialog(getString(R.string.warning_label), getString(R.string.internet_disabled_text), null);
			}
		});
	  }else{
		showWarningDialog(getString(R.string.warning_label), 
				getString(R.string.please_check_location_selected_label), null);
	  }
	}	
	
		
	private void initRewardsList() {
		Activity activity = getActivity();
		// The callback can run after the fragment has left its activity; in that case the list is
		// not built.
		if (activity == null) return;
		// The cursor selects rows whose active column equals DataUtility.ACTIVE, so saved inactive
		// rewards are not shown.
		RewardsCursorAdapter adapter = new RewardsCursorAdapter(activity,
				activity.getContentResolver().query(RewardTable.CONTENT_URI, null, "active=?", new String[] {String.valueOf(DataUtility.ACTIVE)}, null), MIN_TOTAL_POINTS_VALUE, NOT_HIGHLITE_REWARDS);
		ListView allRewardsListView = ((ListView)activity.findViewById(R.id.allRewardsListView));
		allRewardsListView.setAdapter(adapter);
	}
	
	/**
	 * The empty override makes the setHeaderVisibility call in onActivityCreated have no effect on
	 * this screen.
	 */
	@Override
	protected void setHeaderVisibility(int visibility) {
		
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backLinearLayout) {
			onBackPressed();
		
		}	
		
	}


	@Override
	public void callService(String accessToken) {
		startGetRewardsRequest(accessToken);
		
	}
	
}
