/*
 * Lets a business post a reply to one customer review, with a public or private mode.
 * onActivityCreated finds the radio group in the activity and wires the submit and cancel
 * controls. On submit, the text must be non-empty; then readCheckedResponseButton and
 * isPublicResponse turn the checked radio label into a boolean. postReply sends that boolean with
 * the device id, session, stored location, review date and user id. Each failure path reports
 * through a warning dialog, including a missing stored location, which sends no request.
 */
package com.quabelio.business.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quabelio.business.R;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.DialogBuilder;
import com.quabelio.business.util.Utility;
import com.caldavik.android.unetframework.Response;

/**
 * Screen for writing a reply to a review. Submit posts the reply and success returns to the review
 * list; cancel and back pop the back stack up to and including the ReviewFregment entry.
 */
public class ReviewResponceFragment extends BaseFragment implements OnClickListener {	
	/**
	 * Looked up once in initComponents; onClick reads its live text at submit time.
	 */
	EditText responseReviewEditText;
	String userid;
	/**
	 * Captures the field's text at setup only; the submit path reads responseReviewEditText
	 * directly and does not use this value.
	 */
	String reviewString;
	/**
	 * Shared by createCongratulatDialog and showValidationDialog; each call overwrites it, so only
	 * the most recent dialog is reachable from here.
	 */
	private Dialog congratulateDialog;
	private RadioButton responseRadioButton;
	private RadioGroup responseRadioGroup;
	/**
	 * Taken from the "reviewDate" argument and passed unchanged to postReplyReview along with
	 * userid.
	 */
	String reviewDate;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHeaderVisibility(View.VISIBLE);
		// The radio group is looked up in the activity, not the fragment view. It has to be set
		// before submit, because readCheckedResponseButton reads from it.
		initResponseRadioGroup();
		initComponents();
	}	

	private void initResponseRadioGroup() {
		responseRadioGroup = (RadioGroup)getActivity().findViewById(R.id.response_mode_radio_grope);
	}
	
	/**
	 * Resolves the checked id through the activity, so the label of the button selected at the
	 * moment of submit decides the mode.
	 */
	private void readCheckedResponseButton() {
		int selected = responseRadioGroup.getCheckedRadioButtonId();		
		responseRadioButton = (RadioButton)getActivity().findViewById(selected);
	}
	
	/**
	 * Compares against localized string resources, not fixed text. A label equal to public_label
	 * gives true, one equal to private_label gives false, and any other label keeps the default
	 * true. For example, if the checked button reads the private_label text, the reply is posted
	 * with mode false.
	 */
	private boolean isPublicResponse(String responseMode) {
		boolean isPublic = true;
		if (getString(R.string.public_label).equals(responseMode)) {
			isPublic = true;
		} else if (getString(R.string.private_label).equals(responseMode)) {
			isPublic = false;
		}
		return isPublic;
	}
	
	@Override
	protected int getContentLayout() {
		return R.layout.responce_review;
	}

	@Override
	public void onBackPressed() {
		// The manager can be null once the fragment is detached. POP_BACK_STACK_INCLUSIVE removes
		// the ReviewFregment entry along with everything above it.
		if (getFragmentManager() != null) {
			getFragmentManager().popBackStack(ReviewFregment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
	
	private void initComponents(){
		// getArguments must be non-null; a missing key only yields null, which is sent as is with
		// the request.
		userid = getArguments().getString("userId");
		reviewDate = getArguments().getString("reviewDate");
		Activity activity = getActivity();
		View view = getView();
		responseReviewEditText = (EditText)view.findViewById(R.id.responseReviewEditText);
		reviewString = responseReviewEditText.getText().toString();
		// Both listeners are this fragment; onClick tells the two apart by view id.
		view.findViewById(R.id.submitLinearLayout).setOnClickListener(this);
		view.findViewById(R.id.cancelLinearLayout).setOnClickListener(this);
	}

	/**
	 * Without a stored location id, no request is made and only a warning is shown. On success the
	 * back stack is popped with flag 0, which keeps the ReviewFregment entry itself; cancel and
	 * back use the inclusive flag and remove it.
	 */
	private void postReply(String reviewMsg, boolean mode) {
		Context context = getActivity();
		String locationId = DataUtility.getLocationId(context);
		if (locationId != null){	
		getApiExecutor().postReplyReview(context,
				Utility.getDeviceId(context), DataUtility.getSession(context),reviewMsg,
				locationId,reviewDate,mode,userid,true,false, new ApiSyncResponseInfo(context) {
					@Override
					public void onSeccessRequest(Response result) {
						getFragmentManager().popBackStack(ReviewFregment.class.getName(), 0);
					}					
					@Override
					public void onFailRequest(Response result, int code) {
						String content;
						// Invalid-session and business-disabled statuses both map to the
						// contact-customer text; a null result or any other status gets the
						// generic data error.
						if (result != null && (Response.STATUS_INVALID_SESSION == result.getStatus() || Response.STATUS_BUSINESS_DISABLED == result.getStatus())) {
							content = getString(R.string.contact_customer_text);
						} else {
							content = getString(R.string.data_error_text);
						}
						showWarningDialog(getString(R.string.warning_label), content, null);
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


	@Override
	public void cancelCurrentFragment() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitLinearLayout:
			// Only a completely empty field is rejected; text made only of spaces passes and is
			// posted.
			if (responseReviewEditText.getText().toString().equals("") && responseReviewEditText.getText().toString().isEmpty()) {
				showValidationDialog("", getString(R.string.post_review_text_vaidation_label), null);
			}else{
				// Must run before the next line, which dereferences responseRadioButton.
				readCheckedResponseButton();
				postReply(responseReviewEditText.getText().toString(),isPublicResponse(responseRadioButton.getText().toString()));
			}
			break;

		case R.id.cancelLinearLayout:
			// Same inclusive pop as onBackPressed, so cancel and the back key leave the same
			// stack.
			getFragmentManager().popBackStack(ReviewFregment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;


		default:
			break;
		}
		
	}
	/**
	 * Builds a non-cancelable dialog. Its OK button dismisses it, clears the shared reference, and
	 * then pops the stack inclusively.
	 */
	private void createCongratulatDialog() {
		final DialogBuilder dialogBuilder = new DialogBuilder(getActivity(), DialogBuilder.DIALOG_COMMON_CONGRATS);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setCongratsTitle(getString(R.string.congrats_label));
		dialogBuilder.setCongratsMessage(getString(R.string.post_review_msg_label), Gravity.CENTER);
		dialogBuilder.setPositiveButton(getString(R.string.ok_label), new OnClickListener() {			
			@Override
			public void onClick(View v) {
				congratulateDialog.dismiss();
				congratulateDialog = null;
				
				getFragmentManager().popBackStack(ReviewFregment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		});

		congratulateDialog = dialogBuilder.createDialog();
		congratulateDialog.show();
	}
	
	/**
	 * Assigns the inherited dialogBuilder field. The default OK listener only dismisses the
	 * dialog. A caller-supplied listener replaces it entirely, so that listener has to close the
	 * dialog itself.
	 */
	protected void showValidationDialog(String congratsTitle, String content, OnClickListener listener){
		dialogBuilder = new DialogBuilder(getActivity(), DialogBuilder.DIALOG_COMMON_CONGRATS);
		dialogBuilder.setCongratsTitle(congratsTitle);
		dialogBuilder.setCongratsMessage(content, Gravity.CENTER);
		dialogBuilder.setPositiveButton(getString(R.string.ok_label), listener == null ? new OnClickListener() {			
			@Override
			public void onClick(View v) {
				congratulateDialog.dismiss();
			}
		} : listener);

		congratulateDialog = dialogBuilder.createDialog();
		congratulateDialog.show();
	}
}
