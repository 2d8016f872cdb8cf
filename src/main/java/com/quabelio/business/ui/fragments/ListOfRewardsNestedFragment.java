/*
 * Loads the rewards of the identified customer for the stored user and location, keeps them in the
 * reward table and shows them as a checkable list. onActivityCreated wires the back button and
 * starts token retrieval. The token then reaches callService, which sends the rewards request. A
 * successful answer reports the total points to the parent and builds the list and the confirm
 * button. The parent listener is shared by every path and is used without a null check, so it must
 * be set before any of them runs.
 */
package com.quabelio.business.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quabelio.business.R;
import com.quabelio.business.adapter.RedeemRewardAdapter;
import com.quabelio.business.api.ApiExecutorBean;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.db.ContentDescriptor.RewardTable;
import com.quabelio.business.util.AccessTokenInterface;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.GetAccessTokenClass;
import com.quabelio.business.util.OnSetRewardInfoListener;
import com.quabelio.codegen.api.bean.GetRewards;
import com.caldavik.android.unetframework.Response;

/**
 * The identified customer's rewards inside RedeemRewardFragment. The checked rewards go to the
 * parent on confirm; the list and the confirm work once the rewards have arrived.
 */
public class ListOfRewardsNestedFragment extends BaseNestedFragment implements AccessTokenInterface {

	/**
	 * Parent callbacks for back, total points and the confirmed selection; each use dereferences
	 * it directly.
	 */
	private OnSetRewardInfoListener onSetRewardInfoListener;
	/**
	 * Null until the first successful response; the row and confirm listeners are attached only
	 * after it is built, so they never see null.
	 */
	private RedeemRewardAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_of_rewards, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getView().findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSetRewardInfoListener.backToHomeFragment();
			}
		});
		// The request itself starts in callService, which gets the token through the
		// AccessTokenInterface passed here.
		GetAccessTokenClass.getAccessTok(getActivity(), this);
	}

	@Override
	public void setOnSetRewardInfoListener(OnSetRewardInfoListener onSetRewardInfoListener) {
		this.onSetRewardInfoListener = onSetRewardInfoListener;
	}

	@Override
	public void callService(String accessToken) {
		startGetRewardsRequest(accessToken);
	}

	/**
	 * Stores the customer's rewards and total, tells the parent the total and lists the rewards,
	 * every one unchecked.
	 */
	private void startGetRewardsRequest(String accessToken) {
		final Context context = getActivity();
		// User and location ids are read from the context when the request is made, not when the
		// fragment is created.
		new ApiExecutorBean().getRewards(context, accessToken, DataUtility.getUserId(context),
				DataUtility.getLocationId(context), true, false, new ApiSyncResponseInfo(context) {
					@Override
					public void onSeccessRequest(Response result) {
						// The success response of getRewards is cast to GetRewards; the listener
						// and list below both read from this one object.
						GetRewards rewards = (GetRewards) result;
						// The whole reward table is cleared first, so after saving it holds only
						// this response's rewards and no rows from an earlier customer.
						context.getContentResolver().delete(RewardTable.CONTENT_URI, null, null);
						DataUtility.saveRewards(context, rewards);
						DataUtility.saveTotalPoints(context, rewards);
						// The parent gets the total before the list exists, so its points display
						// does not wait on the adapter.
						onSetRewardInfoListener.onObtainTotalPoints(rewards.getTotalPoints());
						initRewardsList(rewards);
					}

					@Override
					public void onFailRequest(Response result, int code) {
						String content = getString(R.string.data_error_text);
						// The result may be null on failure; only an invalid-session status
						// switches the message to the contact-customer text, and every other
						// failure shows the data error.
						if (result != null && Response.STATUS_INVALID_SESSION == result.getStatus()) {
							content = getString(R.string.contact_customer_text);
						}
						showWarningDialog(getString(R.string.warning_label), content, null);
					}

					@Override
					public void onInternetDisable() {
						showWarningDialog(getString(R.string.warning_label),
								getString(R.string.internet_disabled_text), null);
					}
				});
	}

	private void initRewardsList(GetRewards rewards) {
		adapter = new RedeemRewardAdapter(rewards.getRewards(), getActivity(), rewards.getTotalPoints(), true);
		ListView rewardsListView = (ListView) getView().findViewById(R.id.rewardsListView);
		rewardsListView.setAdapter(adapter);
		// A row tap flips the checked state of that position; nothing is sent until confirm.
		rewardsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.toggleChecked(position);
			}
		});
		getView().findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked entries and their names are joined with commas, e.g. entries A and B
				// give "A,B" in the same order; with nothing checked both strings are empty.
				onSetRewardInfoListener.setRewardInfo(TextUtils.join(",", adapter.getCheckedItems()),
						TextUtils.join(",", adapter.getRewardName()));
			}
		});
	}

	@Override
	public void cancelCurrentFragment() {
		// Only the business-or-location dialog is closed here; the warning dialogs from the
		// request stay.
		removeDialog(businessOrLocationDisableDialog);
	}
}
