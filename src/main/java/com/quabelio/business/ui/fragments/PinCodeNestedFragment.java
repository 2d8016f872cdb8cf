/*
 * Shows a PIN entry screen and, once the PIN is accepted, redeems a reward for the stored
 * location. Tapping the confirm layout first runs the attached validators on the PIN field. If
 * they pass, a validatePin request is sent, and only its success callback starts the redeemReward
 * request. Success there opens a non-cancelable congratulation dialog whose OK button pops the
 * back stack. Each failure is shown either as an inline field error or as a warning dialog.
 * Between onResume and onPause the fragment is registered with BaseActivity, so
 * cancelCurrentFragment can remove both dialogs.
 */
package com.quabelio.business.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quabelio.business.R;
import com.quabelio.business.api.ApiExecutorBean;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.db.SessionManager;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.DialogBuilder;
import com.quabelio.business.util.FontUtility;
import com.quabelio.business.util.OnSetRewardInfoListener;
import com.quabelio.business.util.Utility;
import com.quabelio.business.util.ValidationUtility;
import com.quabelio.business.validator.BaseValidatorView;
import com.quabelio.business.validator.EditTextValidatorView;
import com.quabelio.business.validator.validators.NotEmptyValidator;
import com.quabelio.business.validator.validators.NumberFormatValidator;
import com.quabelio.business.validator.validators.RangeValidator;
import com.quabelio.business.validator.validators.Validator;
import com.caldavik.android.unetframework.Response;

import java.util.ArrayList;
import java.util.List;

public class PinCodeNestedFragment extends BaseNestedFragment {

    /**
     * Set only by createCongratulatDialog and reset to null by its OK handler, so it is null
     * before a successful redemption and after the user confirms.
     */
    private Dialog congratulateDialog;

    protected static final String EMPTY_STRING_VALUE = "";

    private ArrayList<String> rewardIds;

    private boolean isStartFromHomeFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pin_code, container, false);
    }

    @Override
    public List<Dialog> getAvailableDialogs() {
        // Either dialog reference may still be null when this is called, so the returned list can
        // contain null entries.
        List<Dialog> dialogs = new ArrayList<>();
        dialogs.add(businessOrLocationDisableDialog);
        dialogs.add(congratulateDialog);

        return dialogs;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initComponents();
        initFonts();
    }

    @Override
    public void onResume() {
        // Registration is paired with removal in onPause, so the activity can only cancel this
        // fragment while it is in the resumed state.
        super.onResume();
        ((BaseActivity) getActivity()).addFragmentToCancel(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((BaseActivity) getActivity()).removeFragmentToCancel(this);
    }

    private void initComponents() {
        // getView() is non-null here because onActivityCreated runs after onCreateView has
        // inflated pin_code.
        final EditText pinEditText = (EditText) getView().findViewById(R.id.pinCodeEditText);
        final BaseValidatorView<String> baseValidatorPin = new EditTextValidatorView();
        List<Validator<String>> validators = new ArrayList<Validator<String>>();
        // The three validators are added in the order empty check, digit format, then PIN range,
        // and all of them show the same prompt as their error text.
        validators.add(new NotEmptyValidator(getString(R.string.please_enter_digit_code_label)));
        validators.add(new NumberFormatValidator(getString(R.string.please_enter_digit_code_label)));
        validators.add(new RangeValidator(RangeValidator.PIN_CODE_MIN_RANGE, RangeValidator.PIN_CODE_MAX_RANGE, getString(R.string.please_enter_digit_code_label)));

        addEditTextValidators(baseValidatorPin, pinEditText, validators);

        // Validation errors are shown on the PIN field itself, which is also the field being
        // validated.
        baseValidatorPin.setErrorView(pinEditText);
        getView().findViewById(R.id.confirmLinearLayout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every tap runs validation again, and only input that passes reaches the network
                // request.
                startValidation(baseValidatorPin, pinEditText);
            }
        });

        initWelcomeMessage();
    }

    private void initWelcomeMessage() {
        Activity activity = getActivity();
        String customerName = getString(R.string.customer_label);
        // The generic customer label is kept unless the user is registered and has a stored first
        // name; a registered user with a null first name still gets the generic label.
        if (DataUtility.isRegisteredUser(activity) && DataUtility.getUserFirstName(activity) != null) {
            customerName = DataUtility.getUserFirstName(activity);
        }
        // The name is capitalized before it is formatted into select_rewards_text.
        customerName = Utility.firstLetterToUpperCase(customerName);
        final String customerLabel = getString(R.string.select_rewards_text, customerName);
    }

    private void initFonts() {
        FontUtility.wrapText("OPENSANS-BOLD.TTF", getActivity(), R.id.redeemTextView);
        FontUtility.wrapText("OPENSANS-REGULAR.TTF", getActivity(), R.id.rewardTextView, R.id.pinCodeEditText);
    }

    private void createCongratulatDialog() {
        DialogBuilder dialogBuilder = new DialogBuilder(getActivity(), DialogBuilder.DIALOG_COMMON_CONGRATS);
        // Because the dialog cannot be cancelled, its OK button is the only way out, and that
        // button pops the back stack.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setCongratsTitle(getString(R.string.congrats_label));
        dialogBuilder.setCongratsMessage(getString(R.string.on_earning_your_reward_label),
                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialogBuilder.setPositiveButton(getString(R.string.ok_label), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                congratulateDialog.dismiss();
                congratulateDialog = null;
                // The inclusive pop removes DecoderFragment along with every fragment above it,
                // including this one.
                getFragmentManager().popBackStack(DecoderFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

            }
        });
        congratulateDialog = dialogBuilder.createDialog();
        congratulateDialog.show();
    }

    private void startValidation(final BaseValidatorView<String> baseValidatorPin, EditText pinEditText) {
        if (baseValidatorPin.validate()) {
            // This parse runs only after validate() has returned true for the same field.
            final int pin = Integer.parseInt(pinEditText.getText().toString());
            startValidatePinRequest(pin);
        }
    }

    private void startValidatePinRequest(int pin) {
        final Context context = getActivity();
        // The consumer id comes from SessionManager, while the session token comes from
        // DataUtility.
        final String consumerId = SessionManager.getInstance().getUserID(getActivity());

        new ApiExecutorBean().validatePin(context, DataUtility.getSession(context), pin, consumerId, true, true,
                new ApiSyncResponseInfo(context) {

                    @Override
                    public void onSeccessRequest(Response result) {
                        // Redemption is chained here, so a reward is never redeemed for a PIN the
                        // server rejected.
                        startRedeemRewardsRequest();
                    }

                    @Override
                    public void onFailRequest(Response result, int code) {
                        // A null result or any unlisted status falls through to the generic data
                        // error. A wrong PIN is reported inline on the field instead of in a
                        // dialog.
                        if (result != null && Response.STATUS_UNSUCCESS_PIN == result.getStatus()) {
                            ((EditText) getView().findViewById(R.id.pinCodeEditText)).setError(getString(R.string.invalid_pin_label));
                        } else if (result != null
                                && (Response.STATUS_INVALID_SESSION == result.getStatus() || Response.STATUS_BUSINESS_DISABLED == result
                                        .getStatus())) {
                            // An invalid session and a disabled business both lead the user to
                            // contact the customer.
                            showWarningDialog(getString(R.string.warning_label), getString(R.string.contact_customer_text),
                                    null);
                        } else {
                            showWarningDialog(getString(R.string.warning_label), getString(R.string.data_error_text), null);
                        }
                    }

                    @Override
                    public void onInternetDisable() {
                        showWarningDialog(getString(R.string.warning_label),
                                getString(R.string.internet_disabled_text), null);
                    }
                });
    }

    private void startRedeemRewardsRequest() {
        final Context context = getActivity();

        final String locationId = DataUtility.getLocationId(context);
        // Without a selected location no request is sent, and the user is asked to check the
        // location.
        if (locationId != null) {
            new ApiExecutorBean().redeemReward(context, DataUtility.getSession(context), "",
                    DataUtility.getUserId(context), Utility.getDeviceId(context), locationId, true, false,
                    new ApiSyncResponseInfo(context) {

                        @Override
                        public void onSeccessRequest(Response result) {
                            createCongratulatDialog();
                        }

                        @Override
                        public void onFailRequest(Response result, int code) {
                            // The generic data error is the default text. It is replaced only for
                            // session or business problems, or for an inactive reward.
                            String content = getString(R.string.data_error_text);
                            if (result != null
                                    && (Response.STATUS_INVALID_SESSION == result.getStatus() || Response.STATUS_BUSINESS_DISABLED == result
                                            .getStatus())) {
                                content = getString(R.string.contact_customer_text);
                            } else if (result != null && Response.STATUS_INACTIVE_REWARD == result.getStatus()) {
                                content = getString(R.string.inactive_reward_text);
                            }
                            showWarningDialog(getString(R.string.warning_label), content, null);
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

    private void addEditTextValidators(BaseValidatorView<String> baseValidator, EditText editText,
            List<Validator<String>> validators) {
        // The validators are copied into a fresh list, so ValidationUtility receives a different
        // list object than the one the caller built.
        List<Validator<String>> listValidators = new ArrayList<Validator<String>>();
        listValidators.addAll(validators);

        ValidationUtility.setValidatorsToEditText(editText, baseValidator, listValidators);
    }

    @Override
    public void setOnSetRewardInfoListener(final OnSetRewardInfoListener onSetRewardInfoListener) {
    }

    /**
     * Stores the reward id list in the field and passes the reward name on to
     * setWelcomeMessageToUser.
     */
    public void setRewardInfo(ArrayList<String> rewardIds, String rewardName) {
        this.rewardIds = rewardIds;
        setWelcomeMessageToUser(rewardName);
    }

    private void setWelcomeMessageToUser(String rewardName) {
        Activity activity = getActivity();
        String nameLabel = "";
        // As in initWelcomeMessage, the stored first name is used only for registered users who
        // have one; otherwise the name stays the empty string.
        if (DataUtility.isRegisteredUser(activity) && DataUtility.getUserFirstName(activity) != null) {
            nameLabel = DataUtility.getUserFirstName(activity);
        }
    }
    
    public void setStartedPlace(boolean isStartFromHomeFragment) {
        // The value is stored as given and does not trigger any other step.
        this.isStartFromHomeFragment = isStartFromHomeFragment;
    }

    @Override
    public void cancelCurrentFragment() {
        // Removes the two dialogs this fragment can show; removeDialog is called even when a
        // reference is still null.
        removeDialog(congratulateDialog);
        removeDialog(businessOrLocationDisableDialog);
    }
}
