/*
 * Sets up the amount check and the two buttons once the activity exists. The amount field gets one
 * range validator through BaseFragment.addEditTextValidators, and the confirm listener asks that
 * same validator before moving on. The back button and a system back press both end in
 * onBackPressed, so both leave the screen the same way, and a cancel from the activity leaves the
 * screen as it is.
 */
package com.quabelio.business.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quabelio.business.R;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.validator.BaseValidatorView;
import com.quabelio.business.validator.EditTextValidatorView;
import com.quabelio.business.validator.validators.ByeGiftCardAmountValidator;
import com.quabelio.business.validator.validators.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift card purchase screen. Confirm checks the amount against the allowed range and then opens
 * EmailDeliveryDetailsFragment; the back control pops one back-stack entry.
 */
public class ByeGiftCardFragment extends BaseFragment{

	/** Smallest gift card amount that can be bought. */
	private static final int MIN_GIFT_CARD_AMOUNT = 1;
	/** Largest gift card amount that can be bought. */
	private static final int MAX_GIFT_CARD_AMOUNT = 500;

	@Override
	public void onBackPressed() {
		// The fragment manager is null while this fragment is not attached, and then nothing is
		// popped.
		if(getFragmentManager() != null)
			getFragmentManager().popBackStack();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The views are found through the activity, so this runs only after the fragment's layout
		// sits in the activity's window.
		super.onActivityCreated(savedInstanceState);
		setHeaderVisibility(View.VISIBLE);
		initComponents();
	}

	private void initComponents() {
		Activity activity = getActivity();
		EditText amountEditText = (EditText) activity.findViewById(R.id.giftCardAmountEditText);
		final BaseValidatorView<String> amountValidator = new EditTextValidatorView();
		List<Validator<String>> validators = new ArrayList<Validator<String>>();
		// The range is 1 to 500 and the message is shown when the amount falls outside it.
		validators.add(new ByeGiftCardAmountValidator(MIN_GIFT_CARD_AMOUNT, MAX_GIFT_CARD_AMOUNT,
				getString(R.string.incorrect_input_data_label)));
		addEditTextValidators(amountValidator, amountEditText, validators);
		// The amount field itself shows the validation error.
		amountValidator.setErrorView(amountEditText);

		activity.findViewById(R.id.giftCardAmountConfirmButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A false result keeps this screen open with the error on the field.
				if (amountValidator.validate()) {
					((BaseActivity) getActivity()).setCurrentFragment(new EmailDeliveryDetailsFragment());
				}
			}
		});

		activity.findViewById(R.id.giftCardAmountBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button and a system back press share the same code.
				onBackPressed();
			}
		});
	}

	@Override
	protected int getContentLayout() {
		return R.layout.bye_gift_card_screen;
	}

	/**
	 * Left empty, so a cancel from the activity changes nothing on this screen.
	 */
	@Override
	public void cancelCurrentFragment() {
	}
}
