package com.quabelio.business.ui.fragments;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quabelio.business.R;
import com.quabelio.business.api.ApiExecutorBean;
import com.quabelio.business.api.IApiExecutor;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.Cancelable;
import com.quabelio.business.util.DialogBuilder;
import com.quabelio.business.util.PreferenceUtility;
import com.quabelio.business.util.ValidationUtility;
import com.quabelio.business.validator.BaseValidatorView;
import com.quabelio.business.validator.validators.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen placed in BaseActivity's basePartFrameLayout.
 */
public abstract class BaseFragment extends Fragment implements Cancelable {

	/** Shows confirmation message. */
	protected DialogBuilder dialogBuilder;
	/** Shows warning dialog with some message. */
	protected Dialog warningDialog;

	private IApiExecutor apiExecutor = new ApiExecutorBean();

	/**
	 * @return the layout this screen shows
	 */
	protected abstract int getContentLayout();

	/**
	 * Called by BaseActivity when back is pressed on this screen.
	 */
	public abstract void onBackPressed();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getContentLayout(), container, false);
	}

	public Dialog getWarningDlg() {
		return warningDialog;
	}

	/**
	 * Dialogs closed when the screen is left; entries may be null.
	 */
	public List<Dialog> getAvailableDialogs() {
		List<Dialog> dialogs = new ArrayList<Dialog>();
		dialogs.add(warningDialog);
		return dialogs;
	}

	/**
	 * Shows or hides the header (logo and back) of base_fragment.
	 */
	protected void setHeaderVisibility(int visibility) {
		getActivity().findViewById(R.id.logoImageView).setVisibility(visibility);
		getActivity().findViewById(R.id.backLinearLayout).setVisibility(visibility);
	}

	protected void setActionBar() {
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
	}

	/**
	 * Shows warning dialog with some message; with a null listener, OK only closes it.
	 */
	protected void showWarningDialog(String congratsTitle, String content, OnClickListener listener) {
		dialogBuilder = new DialogBuilder(getActivity(), DialogBuilder.DIALOG_COMMON_CONGRATS);
		dialogBuilder.setCongratsTitle(congratsTitle);
		dialogBuilder.setCongratsMessage(content, Gravity.CENTER);
		dialogBuilder.setPositiveButton(getString(R.string.ok_label), listener == null ? new OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity()).removeDialog(warningDialog);
			}
		} : listener);

		warningDialog = dialogBuilder.createDialog();
		warningDialog.show();
	}

	protected IApiExecutor getApiExecutor() {
		return apiExecutor;
	}

	protected void addEditTextValidators(BaseValidatorView<String> baseValidator, EditText editText,
			List<Validator<String>> validators) {
		List<Validator<String>> listValidators = new ArrayList<Validator<String>>();
		listValidators.addAll(validators);

		ValidationUtility.setValidatorsToEditText(editText, baseValidator, listValidators);
	}

	/**
	 * Stores the check-in points that WelcomeFragment shows.
	 */
	protected void setEarnCheckInValue(int value) {
		PreferenceUtility.setValue(getActivity(), PreferenceUtility.EARNED_REWARDS_KEY, String.valueOf(value));
	}
}
