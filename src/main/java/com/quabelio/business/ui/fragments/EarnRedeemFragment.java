/*
 * Runs a three-step exchange with the server from one form. The Go and Confirm buttons each
 * request an access token through GetAccessTokenClassI with a flag, and callServiceI routes the
 * token to the matching request. A successful identification itself requests a token for the
 * rewards step, so the reward list always follows an identification. The identified user and the
 * rewards are written to local storage. Later requests read the user id and location id back from
 * there rather than from the form. Results and failures appear as dialogs, which are tracked so
 * the activity can close them.
 */
package com.quabelio.business.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelio.business.R;
import com.quabelio.business.adapter.RewardAdapter;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.db.ContentDescriptor.RewardTable;
import com.quabelio.business.db.SessionManager;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.AccessTokenInterfaceI;
import com.quabelio.business.util.Configs;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.DialogBuilder;
import com.quabelio.business.util.GetAccessTokenClassI;
import com.quabelio.business.util.Utility;
import com.quabelio.business.validator.BaseValidatorView;
import com.quabelio.business.validator.EditTextValidatorView;
import com.quabelio.business.validator.validators.BaseValidator;
import com.quabelio.business.validator.validators.NotEmptyValidator;
import com.quabelio.business.validator.validators.NumberFormatValidator;
import com.quabelio.business.validator.validators.RangeValidator;
import com.quabelio.business.validator.validators.RangeValueValidator;
import com.quabelio.business.validator.validators.RegExValidater;
import com.quabelio.business.validator.validators.Validator;
import com.quabelio.codegen.api.bean.EarnRedeem;
import com.quabelio.codegen.api.bean.GetAllEnabledRewards;
import com.quabelio.codegen.api.bean.IdentificationByMobileNumber;
import com.caldavik.android.unetframework.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The merchant's earn-and-redeem screen. The customer is identified by country code and mobile
 * number, the customer's enabled rewards are listed, and one request earns points for the amount
 * and redeems the checked rewards. Every request first fetches an access token; the flag passed
 * with it tells callServiceI which request to send.
 */
public class EarnRedeemFragment extends BaseFragment implements AccessTokenInterfaceI {
	/** Checked flag per list position, seeded false for every reward shown. */
	public static HashMap<Integer, Boolean> myChecked = new HashMap<Integer, Boolean>();
	/** Selected flag per list position, kept by RewardAdapter together with myChecked. */
	public static boolean[] checkSelected;

	/**
	 * Passed with each token request and handed back to callServiceI; the values only need to be
	 * distinct.
	 */
	private static final int IDENTIFY_FLAG = 1;
	private static final int REWARDS_FLAG = 2;
	private static final int EARN_REDEEM_FLAG = 3;

	private EditText countryCodeEditText;
	private EditText phoneNumberEditText;
	private EditText amountEditText;
	private EditText referenceEditText;
	private EditText merchantPinEditText;
	private EditText redeemPinEditText;
	private TextView customerNameTextView;
	private ListView rewardsListView;

	/**
	 * Null until the first rewards response, which is why validation and the earn request check it
	 * before asking for checked items.
	 */
	private RewardAdapter rewardAdapter;
	/**
	 * Kept so that OK, getAvailableDialogs and cancelCurrentFragment can close the last result
	 * dialog; each successful earn replaces it.
	 */
	private Dialog earnRedeemDialog;

	@Override
	protected int getContentLayout() {
		return R.layout.earn_redeem;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHeaderVisibility(View.VISIBLE);
		setActionBar();
		initComponents();
	}

	private void initComponents() {
		View view = getView();
		countryCodeEditText = (EditText) view.findViewById(R.id.countryCodeEdt);
		phoneNumberEditText = (EditText) view.findViewById(R.id.ph_no);
		amountEditText = (EditText) view.findViewById(R.id.moneyAmountEditText);
		referenceEditText = (EditText) view.findViewById(R.id.referenceFieldEditText);
		merchantPinEditText = (EditText) view.findViewById(R.id.pinCodeEditText);
		redeemPinEditText = (EditText) view.findViewById(R.id.redeemPinEditText);
		customerNameTextView = (TextView) view.findViewById(R.id.customerNameTextView);
		rewardsListView = (ListView) view.findViewById(R.id.rewardsListView);

		// Prefilled with the merchant's own country code; the field stays editable.
		countryCodeEditText.setText(String.valueOf(SessionManager.getInstance().getCountrycode(getActivity())));

		view.findViewById(R.id.phone_go_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The && short-circuits, so the phone field is validated only once the country
				// code passes, and a token is requested only when both pass.
				if (new BaseValidator(getString(R.string.incorrect_input_data_label)).validate(countryCodeEditText)
						&& new BaseValidator(getString(R.string.valid_password_error), 9).validate(phoneNumberEditText)) {
					GetAccessTokenClassI.getAccessTok(getActivity(), EarnRedeemFragment.this, IDENTIFY_FLAG);
				}
			}
		});

		rewardsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows exist only after an adapter is set, so rewardAdapter is non-null whenever a
				// row can be clicked.
				rewardAdapter.toggleChecked(position);
			}
		});

		view.findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (startValidation()) {
					// The token arrives later in callServiceI, and the form values are read only
					// then, in startEarnRedeemRequest.
					GetAccessTokenClassI.getAccessTok(getActivity(), EarnRedeemFragment.this, EARN_REDEEM_FLAG);
				}
			}
		});
	}

	@Override
	public void callServiceI(String accessToken, int flag) {
		switch (flag) {
		case IDENTIFY_FLAG:
			startIdentificationRequest(accessToken);
			break;
		case REWARDS_FLAG:
			startGetRewardsRequest(accessToken);
			break;
		case EARN_REDEEM_FLAG:
			startEarnRedeemRequest(accessToken);
			break;
		// Unknown flags are ignored and send nothing.
		default:
			break;
		}
	}

	/**
	 * Identifies the customer by the typed country code and mobile number; on success the customer
	 * is stored and shown, and the rewards are requested.
	 */
	private void startIdentificationRequest(String accessToken) {
		final Context context = getActivity();
		String locationId = DataUtility.getLocationId(context);
		if (locationId != null) {
			// Read once and captured, so the values saved on success are the ones that were sent,
			// even if the fields change in the meantime.
			final String countryCode = countryCodeEditText.getText().toString();
			final String mobileNumber = phoneNumberEditText.getText().toString();
			getApiExecutor().identificationByMobileNumber(context, accessToken, countryCode, mobileNumber,
					locationId, Utility.getDeviceId(context), Utility.getCurrentTimezoneOffsetString(), true, false,
					new ApiSyncResponseInfo(context) {
						@Override
						public void onSeccessRequest(Response result) {
							IdentificationByMobileNumber user = (IdentificationByMobileNumber) result;
							DataUtility.deleteUser(context);
							// The response status decides the stored flag: STATUS_USER_INACTIVE
							// stores INACTIVE, and any other status stores ACTIVE.
							DataUtility.saveUser(context, user, Response.STATUS_USER_INACTIVE != result.getStatus() ? DataUtility.ACTIVE : DataUtility.INACTIVE);
							SessionManager.getInstance().saveUserCountryCode(context, Integer.parseInt(countryCode));
							SessionManager.getInstance().saveUserMobileNumber(context, mobileNumber);
							// Trimmed so that a missing name part leaves no stray space: first
							// name "Ana" with an empty last name gives "Ana".
							customerNameTextView.setText((user.getFirstName() + " " + user.getLastName()).trim());
							// Chains the next step, whose rewards request reads the user id that
							// was just saved.
							GetAccessTokenClassI.getAccessTok(getActivity(), EarnRedeemFragment.this, REWARDS_FLAG);
						}

						@Override
						public void onFailRequest(Response result, int code) {
							showFailure(result);
						}

						@Override
						public void onInternetDisable() {
							showWarningDialog(getString(R.string.warning_label),
									getString(R.string.internet_disabled_text), null);
						}
					});
		} else {
			showWarningDialog(getString(R.string.warning_label),
					getString(R.string.please_check_location_selected_label), null);
		}
	}

	/**
	 * Lists the identified customer's enabled rewards, every one unchecked.
	 */
	private void startGetRewardsRequest(String accessToken) {
		final Context context = getActivity();
		// The user id comes from the stored user, so this step depends on an earlier
		// identification having saved one.
		getApiExecutor().getAllEnabledRewards(context, accessToken, DataUtility.getUserId(context),
				DataUtility.getLocationId(context), true, false, new ApiSyncResponseInfo(context) {
					@Override
					public void onSeccessRequest(Response result) {
						GetAllEnabledRewards rewards = (GetAllEnabledRewards) result;
						// Clears every stored reward, not only this customer's, before saving the
						// new list.
						context.getContentResolver().delete(RewardTable.CONTENT_URI, null, null);
						DataUtility.saveRewards(context, rewards);
						DataUtility.saveTotalPoints(context, rewards);

						int count = rewards.getRewards().size();
						// Resets the shared selection state for the new list. With three rewards,
						// positions 0 to 2 map to false and checkSelected holds three false
						// entries.
						myChecked.clear();
						for (int i = 0; i < count; i++) {
							myChecked.put(i, false);
						}
						checkSelected = new boolean[count];
						rewardAdapter = new RewardAdapter(rewards.getRewards(), context,
								rewards.getTotalPoints(), true, null);
						rewardsListView.setAdapter(rewardAdapter);
					}

					@Override
					public void onFailRequest(Response result, int code) {
						showFailure(result);
					}

					@Override
					public void onInternetDisable() {
						showWarningDialog(getString(R.string.warning_label),
								getString(R.string.internet_disabled_text), null);
					}
				});
	}

	/**
	 * The amount is always required; the reference is checked only when typed; the merchant PIN
	 * always and the customer's redeem PIN only when rewards are checked, four digits each.
	 */
	private boolean startValidation() {
		BaseValidatorView<String> amountValidator = new EditTextValidatorView();
		List<Validator<String>> amountValidators = new ArrayList<Validator<String>>();
		amountValidators.add(new NotEmptyValidator(getString(R.string.incorrect_input_data_label)));
		amountValidators.add(new RangeValueValidator(Configs.MAX_AMOUNT, getString(R.string.big_amount)));
		addEditTextValidators(amountValidator, amountEditText, amountValidators);
		amountValidator.setErrorView(amountEditText);

		BaseValidatorView<String> referenceValidator = new EditTextValidatorView();
		List<Validator<String>> referenceValidators = new ArrayList<Validator<String>>();
		if (!TextUtils.isEmpty(referenceEditText.getText())) {
			referenceValidators.add(new RegExValidater(getString(R.string.incorrect_reference_label),
					Configs.REG_EX_ALPHA_NUMERIC_PATTERN));
		}
		addEditTextValidators(referenceValidator, referenceEditText, referenceValidators);
		referenceValidator.setErrorView(referenceEditText);

		BaseValidatorView<String> merchantPinValidator = createPinValidator(merchantPinEditText);
		// With no adapter yet, or with nothing checked, the redeem PIN is not validated at all.
		boolean redeeming = rewardAdapter != null && !rewardAdapter.getCheckedItems().isEmpty();

		// Checks run in order and stop at the first failure, so only that field's error shows. The
		// redeem PIN validator is built only when rewards are checked.
		return amountValidator.validate() && referenceValidator.validate() && merchantPinValidator.validate()
				&& (!redeeming || createPinValidator(redeemPinEditText).validate());
	}

	private BaseValidatorView<String> createPinValidator(EditText pinEditText) {
		BaseValidatorView<String> pinValidator = new EditTextValidatorView();
		List<Validator<String>> validators = new ArrayList<Validator<String>>();
		// All three checks share one message, so the user sees the same error text whichever check
		// fails.
		validators.add(new NotEmptyValidator(getString(R.string.please_enter_digit_code_label)));
		validators.add(new NumberFormatValidator(getString(R.string.please_enter_digit_code_label)));
		validators.add(new RangeValidator(RangeValidator.PIN_CODE_MIN_RANGE, RangeValidator.PIN_CODE_MAX_RANGE, getString(R.string.please_enter_digit_code_label)));
		addEditTextValidators(pinValidator, pinEditText, validators);
		pinValidator.setErrorView(pinEditText);
		return pinValidator;
	}

	/**
	 * Earns points for the amount and redeems the checked rewards, whose ids go out joined by
	 * commas. The redeem PIN is sent only with checked rewards.
	 */
	private void startEarnRedeemRequest(String accessToken) {
		final Activity activity = getActivity();
		String locationId = DataUtility.getLocationId(activity);
		if (locationId != null) {
			// Without an adapter, an empty id list is sent.
			List<String> rewardIds = rewardAdapter != null ? rewardAdapter.getCheckedItems() : new ArrayList<String>();
			// The redeem PIN field is ignored when no reward is checked, matching startValidation.
			String redeemPin = rewardIds.isEmpty() ? "" : redeemPinEditText.getText().toString();
			// Checked ids "12" and "40" go out as "12,40", and no checked ids give an empty
			// string. The amount was checked as non-empty by startValidation before it is parsed
			// here.
			getApiExecutor().earnRedeem(activity, Utility.getDeviceId(activity), accessToken,
					locationId, merchantPinEditText.getText().toString(), redeemPin,
					referenceEditText.getText().toString(), TextUtils.join(",", rewardIds), "",
					DataUtility.getUserId(activity), Double.parseDouble(amountEditText.getText().toString()),
					true, false, new ApiSyncResponseInfo(activity) {
						@Override
						public void onSeccessRequest(Response result) {
							createEarnRedeemDialog((EarnRedeem) result);
						}

						@Override
						public void onFailRequest(Response result, int code) {
							// A wrong PIN marks the merchant PIN field instead of opening a
							// dialog. The result is null-checked first because it may be null.
							if (result != null && Response.STATUS_UNSUCCESS_PIN == result.getStatus()) {
								merchantPinEditText.setError(getString(R.string.invalid_pin_label));
							} else {
								showFailure(result);
							}
						}

						@Override
						public void onInternetDisable() {
							showWarningDialog(getString(R.string.warning_label),
									getString(R.string.internet_disabled_text), null);
						}
					});
		} else {
			showWarningDialog(getString(R.string.warning_label),
					getString(R.string.please_check_location_selected_label), null);
		}
	}

	/**
	 * Statuses with a message in globalErrors show it; any other, or a null result, shows the
	 * generic data error.
	 */
	private void showFailure(Response result) {
		Integer msgResource = result != null ? ApiSyncResponseInfo.globalErrors.get(result.getStatus()) : null;
		if (msgResource == null) {
			msgResource = R.string.data_error_text;
		}
		showWarningDialog(getString(R.string.warning_label), getString(msgResource), null);
	}

	/**
	 * Shows the customer, the business, the points earned, the new total and the redeemed rewards;
	 * only OK closes it.
	 */
	private void createEarnRedeemDialog(EarnRedeem result) {
		final Activity activity = getActivity();
		DialogBuilder builder = new DialogBuilder(activity, DialogBuilder.DIALOG_COMMON_EARN_REDEEM);
		builder.setCancelable(false);
		builder.setEarnedCustomerName(result.getCustomerName());
		builder.setBusinessName(DataUtility.getBusinessName(activity));
		builder.setCongratsTitle(getString(R.string.congrats_label));
		builder.setEarnedFirstMessage(getString(R.string.you_earned_label));
		builder.setEarnedPointsCount(Utility.convertPointsToCurrentFormat(result.getPoints()));
		builder.setEarnedSecondMessage(getString(R.string.pints_label));
		builder.setEarnedThirdMessage(Utility.convertPointsToCurrentFormat(result.getTotalPoints()));
		// The redeemed-rewards line is filled only when the response names some.
		if (!TextUtils.isEmpty(result.getRedeemedRewards())) {
			builder.setRedeemCommonTextView(result.getRedeemedRewards());
		}
		builder.setPositiveButton(getString(R.string.ok_label), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) activity).removeDialog(earnRedeemDialog);
			}
		});
		// Stored before show, so the OK listener, which reads the field when clicked, removes this
		// dialog.
		earnRedeemDialog = builder.createDialog();
		earnRedeemDialog.show();
	}

	@Override
	public List<Dialog> getAvailableDialogs() {
		// earnRedeemDialog is null until the first successful earn, so the list can hold a null
		// entry.
		List<Dialog> dialogs = super.getAvailableDialogs();
		dialogs.add(earnRedeemDialog);
		return dialogs;
	}

	/**
	 * Registered with the activity only while resumed, so the activity can cancel this screen only
	 * while it is showing; onPause removes it again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((BaseActivity) getActivity()).addFragmentToCancel(this);
	}

	@Override
	public void onPause() {
		((BaseActivity) getActivity()).removeFragmentToCancel(this);
		super.onPause();
	}

	/**
	 * Left empty like the other drawer screens: this is the start screen.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Removes the open dialogs, then goes the way of a back press.
	 */
	@Override
	public void cancelCurrentFragment() {
		((BaseActivity) getActivity()).removeDialog(warningDialog);
		((BaseActivity) getActivity()).removeDialog(earnRedeemDialog);
		// onBackPressed is empty here, so cancelling only closes the two dialogs.
		onBackPressed();
	}
}
