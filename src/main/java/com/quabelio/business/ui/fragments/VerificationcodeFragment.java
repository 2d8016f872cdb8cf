/*
 * Completes an owner's login by checking an SMS code split across two text fields. The confirm
 * button runs validateData, which checks both fields and then calls startLogInOwnerRequest. That
 * request sends the joined code with the country code and mobile number stored in SessionManager.
 * On success it saves the business and country code, starts the update service and alarm, clears
 * the firstLaunch preference, starts the logo download, and switches to BusinessOwnerFragment. The
 * send-OTP and back controls both just pop the back stack.
 */
package com.quabelio.business.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelio.business.R;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.core.QuabelioApplication;
import com.quabelio.business.db.Constants;
import com.quabelio.business.db.SessionManager;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.PreferenceUtility;
import com.quabelio.business.util.SaveImageToInternalMemoryTask;
import com.quabelio.business.util.Utility;
import com.quabelio.business.validator.validators.BaseValidator;
import com.quabelio.codegen.api.bean.LogInOwnerAccount;
import com.caldavik.android.unetframework.Response;

public class VerificationcodeFragment extends BaseFragment {
	/**
	 * Built at request time by joining the two fields; "12" and "34" give "1234".
	 */
	protected String mVerifiCode;
	protected String mEmail;
	protected String mPhno,mPhcode;
	protected String mSmscode,mSmscode2;
	/**
	 * Filled in by validateData and startLogInOwnerRequest; the login call itself takes the device
	 * id straight from Utility.
	 */
	protected String deviceID, devName, appVersion, osVersion;
	ImageView backScreen;
	TextView confirmCodeButton,sendOtpButton;
	protected String timeOffset;
	EditText smsEditcode,smsEditcode2;
	Context mContext;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		// The bundle is created empty here, so both reads give null. The request takes the phone
		// number from SessionManager, not from these fields.
		Bundle extras = new Bundle();
   	    if (extras != null) {
   	         mEmail = extras.getString("Email");
   	         mPhno = extras.getString("MobileNumber");
   	    }
   	    
   	    smsEditcode = (EditText) getView().findViewById(R.id.smscode_field);
   	    smsEditcode2 = (EditText) getView().findViewById(R.id.smscode_field2);	   	    
   	    confirmCodeButton=(TextView) getView().findViewById(R.id.tapToOkCode);		
		confirmCodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				validateData();
			}
		});
		sendOtpButton=(TextView) getView().findViewById(R.id.send_otp);		
		sendOtpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the user back to the previous screen, the same as the back arrow.
				getFragmentManager().popBackStack();
			}
		});
		backScreen=(ImageView) getView().findViewById(R.id.back_screen);
		backScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();	
			}
		});
		moveCursor();
	}
	
	/**
	 * Checked on every change: once the first field holds Constants.MIN_SYMBOLS_IN_SMS_CODE
	 * characters, focus jumps to the second. Deleting below that count moves nothing back.
	 */
	private void moveCursor() { 
		smsEditcode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (smsEditcode.getText().length() >= Constants.MIN_SYMBOLS_IN_SMS_CODE)
					smsEditcode2.requestFocus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
								
			}
		});
	}
	
	protected void validateData() {
		 deviceID = Utility.getDeviceId(getActivity());
		 mSmscode = smsEditcode.getText().toString();
		 mSmscode2 = smsEditcode2.getText().toString();
		 // Both validators run before the && is evaluated, so each field reports its own error
		 // even when the first one fails.
		 boolean isValidSMScode = validateSmscode(smsEditcode);
		 boolean isValidSMScode2 = validateSmscode(smsEditcode2);
		if (isValidSMScode && isValidSMScode2){
			startLogInOwnerRequest();
		}
	}
	
	private void startLogInOwnerRequest() {
		   osVersion = "Android " + android.os.Build.VERSION.RELEASE;
	   	   devName = android.os.Build.MODEL;
	   	   PackageInfo pInfo = null;
	   	   try {
	   		   // Reads the app's own package to fill appVersion; osVersion, devName and appVersion
	   		   // are stored but not passed to logInOwnerAccount.
	   		   pInfo = getActivity().getPackageManager().getPackageInfo( getActivity().getPackageName(), 0 );
	   	   } catch (PackageManager.NameNotFoundException e) {
	   		   e.printStackTrace();
	   	   }	   	   
	   	   appVersion = pInfo.versionName;
	   	   mVerifiCode = mSmscode + mSmscode2;
	   	   getApiExecutor().logInOwnerAccount(getActivity(), 
				SessionManager.getInstance().getCountrycode(getActivity()),  // Country Code
				Utility.getDeviceId(getActivity()),
				SessionManager.getInstance().getMobileNumber(getActivity()),			
				mVerifiCode,true,true, new ApiSyncResponseInfo(getActivity()) { 
					
					@Override
					public void onSeccessRequest(Response result) {
						final Activity activity = getActivity();
						// Runs in order: persist the business and its country code, start the
						// update service and alarm, and set firstLaunch to an empty string. Only
						// then are the logo task started and the screen replaced.
						DataUtility.saveBusiness(activity, (LogInOwnerAccount)result);	
						SessionManager.getInstance().saveCountryCode(getContext(), ((LogInOwnerAccount)result).getCountryCode());
						((QuabelioApplication)activity.getApplication()).startUpdateService();
						((QuabelioApplication)activity.getApplication()).createAlarmManager();						
						PreferenceUtility.setValue(activity, "firstLaunch", "");		
						new SaveImageToInternalMemoryTask(activity).execute(((LogInOwnerAccount)result).getBusinessLogoUrl());
						Fragment fragment = new BusinessOwnerFragment();
						// Gives BusinessOwnerFragment a non-null, empty arguments Bundle.
						fragment.setArguments(new Bundle());		
						((BaseActivity) activity).setCurrentFragment(fragment);	        			
					}
	
					@Override
					public void onFailRequest(Response result, int code) {
						// Status 89 clears both code fields and shows no dialog. An
						// unsuccessful-login status also shows nothing. Invalid session or
						// disabled business shows the contact-customer text, and anything else,
						// including a null result, shows the data error.
						if (result != null && result.getStatus() == 89) {
							smsEditcode.setText("");
							smsEditcode2.setText("");						
						} 
						else if ((result != null) && (Response.STATUS_UNSUCCESS_LOGIN_OR_PASSWORD == result.getStatus())) {
						}							
						else if ((result != null) && (Response.STATUS_INVALID_SESSION == result.getStatus() || Response.STATUS_BUSINESS_DISABLED == result.getStatus())) {
							showWarningDialog(getString(R.string.warning_label), getString(R.string.contact_customer_text), null);
						} else {
							showWarningDialog(getString(R.string.warning_label), getString(R.string.data_error_text), null);
						}
					}
	
					@Override
					public void onInternetDisable() {
						showWarningDialog(getString(R.string.warning_label), getString(R.string.internet_disabled_text), null);						
					}				  				
	   	   });
	}

	
	private boolean validateSmscode(EditText smsCodeEditText) {
		// A new validator is created for each field on each call, carrying the localized error
		// text and the value 2.
		BaseValidator smsCodeValidator = new BaseValidator(getString(R.string.valid_sms_error), 2);
		return smsCodeValidator.validate(smsCodeEditText);
	}
	
	@Override
	public void cancelCurrentFragment() {
		
	}


	@Override
	public void onBackPressed() {
		
	}

	@Override
	protected int getContentLayout() {		
		return R.layout.verification_code;
	}

}
