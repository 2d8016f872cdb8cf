/*
 * Collects a country code and mobile number and asks the server, through the API executor, for a
 * sign-in code. On success it stores both values in the session and switches the activity to the
 * verification screen. The Go button runs the phone validator first, so no request is sent for a
 * number that the validator rejects. The terms link opens PolicyActivity with the terms URL
 * instead. Failures and a missing connection both end in a warning dialog, and the screen stays
 * where it is.
 */
package com.quabelio.business.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;

import com.quabelio.business.R;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.db.SessionManager;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.ui.BaseActivity.LockMode;
import com.quabelio.business.util.Utility;
import com.quabelio.business.validator.validators.BaseValidator;
import com.caldavik.android.unetframework.Response;

/**
 * Owner sign-in start: a country code and mobile number ask the server for an SMS code. On success
 * both are kept in the session and VerificationcodeFragment takes the code.
 */
@LockMode(setLockMode = DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
public class BootstrapFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Read when Go is pressed, not when the screen opens, so edits made after the prefill are what
	 * gets sent.
	 */
	private EditText countryCode;
	private EditText phoneNumber;

	@Override
	protected int getContentLayout() {
		return R.layout.bootstrap_layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		countryCode = (EditText) view.findViewById(R.id.countryCodeEdt);
		// Prefilled from the SIM's country, but stays editable.
		countryCode.setText(Utility.getCountryCallingCode(getActivity()));
		phoneNumber = (EditText) view.findViewById(R.id.ph_no);
		view.findViewById(R.id.phone_go_btn).setOnClickListener(this);
		view.findViewById(R.id.merchant_terms).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both clicks arrive here because the fragment registers itself as the listener of the Go
		// button and of the terms link.
		switch (v.getId()) {
		case R.id.phone_go_btn:
			if (validatePhno(phoneNumber)) {
				getBusinessOTP(countryCode.getText().toString(), phoneNumber.getText().toString());
			}
			break;
		case R.id.merchant_terms:
			Intent intent = new Intent(getActivity(), PolicyActivity.class);
			intent.putExtra(PolicyActivity.LOADED_URL, getString(R.string.merchant_terms_url));
			startActivity(intent);
			break;
		}
	}

	private void getBusinessOTP(final String countrycode, final String mobileNumber) {
		final Activity activity = getActivity();
		// The device id is sent along with the typed values, and the callback casts the activity
		// captured here to BaseActivity to switch screens.
		getApiExecutor().getBusinessOTP(activity, countrycode, mobileNumber, Utility.getDeviceId(activity), true, false,
				new ApiSyncResponseInfo(activity) {
					@Override
					public void onSeccessRequest(Response result) {
						// VerificationcodeFragment logs in with these two from the session.
						SessionManager sessionManager = SessionManager.getInstance();
						// The country code is stored as an int, so the typed text must parse as
						// one by the time the request succeeds.
						sessionManager.saveCountryCode(activity, Integer.parseInt(countrycode));
						sessionManager.saveMobileNumber(activity, mobileNumber);
						((BaseActivity) activity).setCurrentFragment(new VerificationcodeFragment());
					}

					@Override
					public void onFailRequest(Response result, int code) {
						// Every failure shows the same generic data error, whatever its status
						// code.
						showWarningDialog(getString(R.string.warning_label), getString(R.string.data_error_text), null);
					}

					@Override
					public void onInternetDisable() {
						showWarningDialog(getString(R.string.warning_label), getString(R.string.internet_disabled_text), null);
					}
				});
	}

	private boolean validatePhno(EditText phnoEditText) {
		// A false result stops onClick before any request is sent.
		BaseValidator phoneNumberValidator = new BaseValidator(getString(R.string.valid_password_error), 9);
		return phoneNumberValidator.validate(phnoEditText);
	}

	/**
	 * First screen: back does nothing.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void cancelCurrentFragment() {
	}
}
