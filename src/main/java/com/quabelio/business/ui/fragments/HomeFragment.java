/*
 * Runs the home screen. It shows the business name and downloaded logo and offers three actions:
 * scan a card, identify by email and code in a dialog, or slide in a reward list fetched from the
 * server. A single busy flag, handlingUserAction, makes clicks wait until the current action ends.
 * Clicks set the flag, and the dialog's dismiss listener or the reward request callbacks clear it.
 * Holding the logo starts a Timer that switches to BusinessOwnerFragment after 5000 ms. Fetched
 * rewards are written to the reward table, and only active rows are then queried into the list
 * adapter.
 */
package com.quabelio.business.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelio.business.R;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.db.ContentDescriptor;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.DialogBuilder;
import com.quabelio.business.util.DownloadImageTask;
import com.quabelio.business.util.FontUtility;
import com.quabelio.business.util.PreferenceUtility;
import com.quabelio.business.util.RewardsCursorAdapter;
import com.quabelio.business.validator.BaseValidatorView;
import com.quabelio.business.validator.EditTextValidatorView;
import com.quabelio.business.validator.validators.EmailValidator;
import com.quabelio.business.validator.validators.NotEmptyValidator;
import com.quabelio.business.validator.validators.NumberFormatValidator;
import com.quabelio.business.validator.validators.RangeValidator;
import com.quabelio.business.validator.validators.Validator;
import com.quabelio.codegen.api.bean.GetRewards;
import com.quabelio.codegen.api.bean.Identification;
import com.caldavik.android.unetframework.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Represents home fragment of application.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	/** Interval of time, when hold down logo button. */
	private static final int START_BUSINESS_OWNER_SCREEN_INTERVAL = 5000;
	/** Defines that rewards need show. */
	private boolean isShowRewards;
	/** Identification dialog. */
	private Dialog identificationDialog;
	/** Defines that user action is processed. */
	private boolean handlingUserAction;
	/** Used for times 'Boss mode'. */
	private Timer timer;
	/** Defines that rewards are not highlighted. */
	private static final boolean NOT_HIGHLITE_REWARDS = false;
	/** Defines minimal value totalPoints. */
	private static final int MIN_TOTAL_POINTS_VALUE = -1;
	/** Dialog builder class. */
	private DialogBuilder dialogBuilder;

	/**
	 * warningDialog comes from the base class. identificationDialog stays null until
	 * createIdentificationDialog first runs, so before that the list holds a null entry.
	 */
	@Override
	public List<Dialog> getAvailableDialogs() {
		List<Dialog> dialogs = new ArrayList<Dialog>();

		dialogs.add(warningDialog);
		dialogs.add(identificationDialog);

		return dialogs;
	}

	/**
	 * The busy flag is reset each time the activity is created, so a flag left set by an earlier
	 * action does not block clicks on a rebuilt home screen.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		handlingUserAction = false;
		setHeaderVisibility(View.GONE);
		initComponents();
		initFonts();
	}

	@Override
	protected int getContentLayout() {
		return R.layout.home;
	}

	/**
	 * Wires the long-press logo timer and the three click targets, fills the name and logo, and
	 * removes any stored customer data.
	 */
	private void initComponents() {
		View view = getView();
		View logoButton = view.findViewById(R.id.logoButton);
		logoButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Each ACTION_DOWN starts a fresh 5000 ms countdown. If no ACTION_UP or
				// ACTION_CANCEL arrives first, the TimerTask replaces this fragment with
				// BusinessOwnerFragment.
				if (MotionEvent.ACTION_DOWN == event.getAction()) {
					// The two card buttons are disabled while the logo is held, so a tap cannot
					// open another screen during the hold. ACTION_UP or ACTION_CANCEL enables
					// them again.
					HomeFragment.this.setEnabledView(false, R.id.tapToScanCardButton,
							R.id.iDontHaveMyCardButton);

					// A new Timer replaces the field on each press, so only the Timer from the
					// latest press can be cancelled on release.
					timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							((BaseActivity) getActivity())
									.setCurrentFragment(new BusinessOwnerFragment());

						}
					}, START_BUSINESS_OWNER_SCREEN_INTERVAL);

				} else if (MotionEvent.ACTION_UP == event.getAction()
						|| MotionEvent.ACTION_CANCEL == event.getAction()) {
					HomeFragment.this.setEnabledView(true, R.id.tapToScanCardButton,
							R.id.iDontHaveMyCardButton);

					// The timer is null if no ACTION_DOWN has been seen yet. Cancelling before the
					// 5000 ms pass keeps the task from running, so a short press does nothing
					// more.
					if (null != timer) {
						timer.cancel();
					}
				}

				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}

		});

		TextView name = (TextView) view.findViewById(R.id.businessNameTextView);
		name.setText(DataUtility.getBusinessName(getActivity()));

		view.findViewById(R.id.showAllRewardsLinearLayout).setOnClickListener(this);

		view.findViewById(R.id.tapToScanCardButton).setOnClickListener(this);
		view.findViewById(R.id.iDontHaveMyCardButton).setOnClickListener(this);

		ImageView image = (ImageView) view.findViewById(R.id.businessLogoImageView);
		// The logo URL is read from preferences under "logoUrlKey" and loaded into the image view
		// by an async task.
		new DownloadImageTask(image).execute(PreferenceUtility.getValue(getActivity(),
				"logoUrlKey"));

		// delete user
		DataUtility.deleteUser(getActivity());
	}

	
	/**
	 * Initialize fonts in views.
	 */
	private void initFonts() {
		// The business name gets the bold face; slogans, labels and both card buttons get the
		// regular face.
		FontUtility.wrapText("OPENSANS-BOLD.TTF", getActivity(),
				R.id.businessNameTextView);
		FontUtility.wrapText("OPENSANS-REGULAR.TTF", getActivity(),
				R.id.homeSloganFirstPartTextView, R.id.homeSloganSecondPartTextView,
				R.id.showAllRewardsTextView, R.id.iDontHaveMyCardButton,
				R.id.tapToScanCardButton, R.id.allRewardsTextView, R.id.homeVisitUsTextView);
	}

	@Override
	public void onClick(View view) {
		// While the busy flag is set, every click here is dropped. The reward toggle sets the flag
		// inside processShowAllRewardsButton, and the two card buttons set it here. The scan path
		// never clears it in this class; only onActivityCreated resets it.
		if (!isHandlingUserAction()) {
			switch (view.getId()) {
				case R.id.showAllRewardsLinearLayout:
					processShowAllRewardsButton();
					break;
				case R.id.tapToScanCardButton:
					setHandlingUserAction(true);
					((BaseActivity) getActivity()).setCurrentFragment(new DecoderFragment());
					break;
				case R.id.iDontHaveMyCardButton:
					setHandlingUserAction(true);
					createIdentificationDialog();
					break;
			}
		}
	}

	/**
	 * When the list is hidden, this starts the reward request and the request callbacks release
	 * the flag. When the list is shown, it slides the list back, restores the footer label and
	 * releases the flag at once.
	 */
	private void processShowAllRewardsButton() {
		setHandlingUserAction(true);
		if (!isShowRewards) {
			startGetRewardsRequest();
		} else {
			TextView rewardFooterTextView = (TextView) getView().findViewById(
					R.id.showAllRewardsTextView);
			rewardFooterTextView.setText(getString(R.string.show_all_rewards_label));

			isShowRewards = false;
			showOrHideAllRewards(isShowRewards);
			setHandlingUserAction(false);
		}
	}

	/**
	 * @return The status user processed any action.
	 */
	public synchronized boolean isHandlingUserAction() {
		return handlingUserAction;
	}

	/**
	 * 
	 * Method is installed for the purpose of preventing processing a few selects at a time.
	 * 
	 * @param handlingUserAction
	 *            A value, defines processed user action.
	 */
	public synchronized void setHandlingUserAction(boolean handlingUserAction) {
		this.handlingUserAction = handlingUserAction;
	}

	/**
	 * Create dialog to enter email and password.
	 */
	public void createIdentificationDialog() {
		// Each validator view checks one edit text of the dialog; validateEmailAndPassword calls
		// both.
		final BaseValidatorView<String> baseValidatorEmail = new EditTextValidatorView();
		final BaseValidatorView<String> baseValidatorPassword = new EditTextValidatorView();

		dialogBuilder = new DialogBuilder(getActivity(), DialogBuilder.DIALOG_INPUT_TYPE);
		dialogBuilder.setFirstEditText(R.string.email_label);
		dialogBuilder.setFirstEditTextMaxLength(RangeValidator.EMAIL_MAX_RANGE);

		List<Validator<String>> validators;

		validators = new ArrayList<Validator<String>>();
		// The second field must pass a number format check, a not-empty check and a length range
		// check. All three report the same digit-code message.
		validators.add(new NumberFormatValidator(
				getString(R.string.please_enter_digit_code_label)));
		validators.add(new NotEmptyValidator(getString(R.string.please_enter_digit_code_label)));
		validators.add(new RangeValidator(RangeValidator.PASSWORD_MIN_RANGE, RangeValidator.PASSWORD_MAX_RANGE, getString(R.string.please_enter_digit_code_label)));

		addEditTextValidators(baseValidatorPassword, dialogBuilder.getSecondEditText(), validators);
		baseValidatorPassword.setErrorView(dialogBuilder.getSecondEditText());

		validators = new ArrayList<Validator<String>>();
		validators.add(new EmailValidator(getString(R.string.incorrect_input_data_label)));
		addEditTextValidators(baseValidatorEmail, dialogBuilder.getFirstEditText(), validators);
		baseValidatorEmail.setErrorView(dialogBuilder.getFirstEditText());

		dialogBuilder.setSecondEditText(R.string.password_label);
		dialogBuilder.setSecondEditTextPasswordInputType();
		// Confirm sends the identification request only when both fields validate; otherwise the
		// dialog stays open and shows the validation errors.
		dialogBuilder.setPositiveButton(getString(R.string.confirm_label), new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				validateEmailAndPassword(baseValidatorEmail, baseValidatorPassword);
			}

		});

		// Cancel removes the dialog through BaseActivity rather than dismissing it directly.
		dialogBuilder.setNegativeButton(getString(R.string.cancel_label), new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				((BaseActivity) getActivity()).removeDialog(identificationDialog);
			}
		});

		identificationDialog = dialogBuilder.createDialog();
		identificationDialog.show();

		// Dismissal is the only place this class clears the flag for the identification flow,
		// whether the user cancelled or a successful login removed the dialog.
		identificationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				setHandlingUserAction(false);
			}
		});
	}

	/**
	 * Sends server request to identify user by credentials.
	 */
	private void startIdentificationRequest() {
		// The credentials are read from the builder's edit texts, so this runs only while
		// dialogBuilder holds the current dialog.
		final Context context = getActivity();

		String email = dialogBuilder.getFirstEditText().getText().toString();
		String password = dialogBuilder.getSecondEditText().getText().toString();
		String locationId = DataUtility.getLocationId(context);
		String sessionId = DataUtility.getSession(context);

		// No request is sent without a selected location. Only a warning is shown, and the dialog
		// stays open.
		if (locationId != null) {
			ApiSyncResponseInfo apiSyncResponseInfo = new ApiSyncResponseInfo(context) {
				@Override
				public void onSeccessRequest(Response result) {
					// clear old user from users table
					context.getContentResolver().delete(ContentDescriptor.UserTable.CONTENT_URI, null, null);
					// delete customer`s data
					DataUtility.deleteUser(context);

					// userActiveStatus stays ACTIVE unless the server returns status 29, in which case it is INACTIVE.
					// The value is stored with the user.
					int userActiveStatus = DataUtility.ACTIVE;
					if (Response.STATUS_USER_INACTIVE == result.getStatus()) {
						userActiveStatus = DataUtility.INACTIVE;
					}
					// The result is cast to Identification and stored together with the chosen
					// active status.
					DataUtility.saveUser(context, (Identification) result, userActiveStatus);
					((BaseActivity) getActivity()).removeDialog(identificationDialog);
					// The "startFromHomeKey" argument set to true is passed to WelcomeFragment
					// with the new screen.
					WelcomeFragment welcomeFragment = new WelcomeFragment();
					Bundle bundle = new Bundle();
					bundle.putBoolean("startFromHomeKey", true);
					welcomeFragment.setArguments(bundle);

					// The check-in amount from the same response is handed to setEarnCheckInValue
					// before the fragment switch.
					setEarnCheckInValue(((Identification) result).getCheckInAmount());
					((BaseActivity) context).setCurrentFragment(welcomeFragment);
				}

				@Override
				public void onFailRequest(Response result, int errorCode) {
					// Wrong credentials mark both fields in the open dialog. An invalid session or
					// a disabled business shows the contact message. Anything else shows the
					// generic data error, including a null result.
					if (result != null && Response.STATUS_UNSUCCESS_LOGIN_OR_PASSWORD == result.getStatus()) {
						setErrorMessagesToDialog();
					} else if (null != result
							&& (Response.STATUS_INVALID_SESSION == result.getStatus() || Response.STATUS_BUSINESS_DISABLED == result
									.getStatus())) {
						showWarningDialog(
								getString(R.string.warning_label),
								getString(R.string.contact_customer_text),
								null);
					} else {
						showWarningDialog(
								getString(R.string.warning_label),
								getString(R.string.data_error_text),
								null);
					}
				}

				// With no connectivity, only a warning is shown and the dialog stays open.
				public void onInternetDisable() {
					showWarningDialog(getString(R.string.warning_label),
							getString(R.string.internet_disabled_text), null);
				};
			};

			getApiExecutor().identification(context, sessionId, email, password, locationId, true,
					true, apiSyncResponseInfo);
		} else {
			showWarningDialog(getString(R.string.warning_label),
					getString(R.string.please_check_location_selected_label),
					null);
		}
	}

	/**
	 * Set errors to email and password editText.
	 */
	private void setErrorMessagesToDialog() {
		// dialogEditText1 and dialogEditText2 are the email and code fields that DialogBuilder
		// creates for the input dialog.
		EditText errorEmailEditText = (EditText) identificationDialog
				.findViewById(R.id.dialogEditText1);
		errorEmailEditText.setError(getString(R.string.invalid_email_label));

		EditText errorPasswordEditText = (EditText) identificationDialog
				.findViewById(R.id.dialogEditText2);
		errorPasswordEditText.setError(getString(R.string.invalid_password_message_label));
	}

	private void startGetRewardsRequest() {
		final Context context = getActivity();
		String locationId = DataUtility.getLocationId(getActivity());

		if (locationId != null) {
			ApiSyncResponseInfo apiSyncResponseInfo = new ApiSyncResponseInfo(context) {
				@Override
				public void onSeccessRequest(Response result) {
					// The flag is set before the list is filled, so the toggle's next click takes
					// the hide branch.
					isShowRewards = true;
					// clear rewards table
					context.getContentResolver().delete(ContentDescriptor.RewardTable.CONTENT_URI, null, null);
					// save new rewards data
					DataUtility.saveRewards(context, (GetRewards) result);

					// The list is rebuilt from the freshly saved rows, then slid into view.
					initRewardsList();
					showOrHideAllRewards(isShowRewards);

					TextView rewardFooterTextView = (TextView) getView().findViewById(
							R.id.showAllRewardsTextView);
					rewardFooterTextView.setText(getString(R.string.hide_all_rewards_label));
					setHandlingUserAction(false);
				}

				@Override
				public void onFailRequest(Response result, int errorCode) {
					// On failure the list stays hidden. The message becomes the contact text only
					// for an invalid session; all other failures, including a null result, get the
					// data error.
					setHandlingUserAction(false);

					isShowRewards = false;

					String message = getString(R.string.data_error_text);
					if (null != result && Response.STATUS_INVALID_SESSION == result.getStatus()) {
						message = getString(R.string.contact_customer_text);
					}

					showWarningDialog(getString(R.string.warning_label), message,
							null);
				}

				@Override
				public void onBusinessOrLocationDisabled(Response result, int errorCode) {
					setHandlingUserAction(false);
					super.onBusinessOrLocationDisabled(result, errorCode);
				}

				@Override
				public void onInternetDisable() {
					setHandlingUserAction(false);

					showWarningDialog(getString(R.string.warning_label),
							getString(R.string.internet_disabled_text), null);
				}
			};

			// The request carries the stored session, user id and the location id checked above.
			getApiExecutor().getRewards(context, DataUtility.getSession(context),
					DataUtility.getUserId(context), locationId, true, false,
					apiSyncResponseInfo);
		} else {
			// No request is sent, so the flag is released here.
			setHandlingUserAction(false);
			showWarningDialog(getString(R.string.warning_label),
					getString(R.string.please_check_location_selected_label),
					null);
		}
	}

	/**
	 * Validate email and password edit texts for valid format.
	 * 
	 * @param baseValidatorEmail
	 *            {@link BaseValidatorView} validator of email.
	 * @param baseValidatorPassword
	 *            {@link BaseValidatorView} validator of password.
	 */
	private void validateEmailAndPassword(BaseValidatorView<String> baseValidatorEmail,
			BaseValidatorView<String> baseValidatorPassword) {
		// Because && short-circuits, the code is validated only after the email passes, so errors
		// show on one field at a time.
		if (baseValidatorEmail.validate() && baseValidatorPassword.validate()) {

			startIdentificationRequest();
		}
	}

	/**
	 * Initialize list with rewards.
	 */
	private void initRewardsList() {
		// getActivity returns null once the fragment is detached, for example when a callback
		// arrives after leaving the screen; the list is then left unchanged.
		Activity activity = getActivity();
		if (activity != null) {
			// The cursor holds only rows whose active column equals DataUtility.ACTIVE. The
			// adapter gets -1 as the minimum total points and no highlighting.
			RewardsCursorAdapter rewardCursorAdapter = new RewardsCursorAdapter(activity,
					activity
							.getContentResolver()
							.query(ContentDescriptor.RewardTable.CONTENT_URI, null, "active=?",
									new String[] { String.valueOf(DataUtility.ACTIVE) },
									null), MIN_TOTAL_POINTS_VALUE, NOT_HIGHLITE_REWARDS);

			// The ListView is looked up through the activity, not through this fragment's view.
			ListView listView = (ListView) activity.findViewById(R.id.allRewardsListView);
			listView.setAdapter(rewardCursorAdapter);
		}
	}

	/**
	 * Ids not found in this fragment's view are skipped without error.
	 */
	private void setEnabledView(boolean isEnabled, int... ids) {
		View view = getView();
		View currentView;
		for (int id : ids) {
			currentView = view.findViewById(id);
			if (currentView != null) {
				currentView.setEnabled(isEnabled);
			}
		}
	}

	/**
	 * Show or hide all rewards.
	 * 
	 * @param isShowRewards
	 *            True if show rewards.
	 */
	private void showOrHideAllRewards(boolean isShowRewards) {
		// Showing moves the layout up by its current height minus 7 pixels. For example, a height
		// of 300 gives translationY -293, which leaves 7 pixels of the layout short of a
		// full-height shift. Hiding animates back to 0.
		LinearLayout linearLayout = (LinearLayout) getView().findViewById(
				R.id.allRewardsLinearLayout);
		int height = 0;
		if (isShowRewards) {
			height = -linearLayout.getHeight() + 7;
		}

		linearLayout.animate().translationY(height);
	}

	/**
	 * Empty override: back presses do nothing on this screen.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Empty override: cancelling does nothing on this screen.
	 */
	@Override
	public void cancelCurrentFragment() {

	}
}
