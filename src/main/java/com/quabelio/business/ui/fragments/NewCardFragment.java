/*
 * Offers a user who has scanned a card's QR code two paths: register with an email only, or attach
 * the card to an existing account with an email and a numeric password. Each path opens an input
 * dialog built by DialogBuilder and checks its fields with a list of validators. Only when they
 * pass does it send the matching API request with the stored session and location id. A successful
 * request replaces the locally stored user and switches the activity to WelcomeFragment, while
 * failures show a warning dialog. Both dialogs are held in fields so that getAvailableDialogs, the
 * cancel buttons and the response callbacks can reach the same instance.
 */
package com.quabelio.business.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quabelio.business.R;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.DialogBuilder;
import com.quabelio.business.util.FontUtility;
import com.quabelio.business.util.PreferenceUtility;
import com.quabelio.business.util.Utility;
import com.quabelio.business.validator.BaseValidatorView;
import com.quabelio.business.validator.EditTextValidatorView;
import com.quabelio.business.validator.validators.EmailValidator;
import com.quabelio.business.validator.validators.NotEmptyValidator;
import com.quabelio.business.validator.validators.NumberFormatValidator;
import com.quabelio.business.validator.validators.RangeValidator;
import com.quabelio.business.validator.validators.Validator;
import com.quabelio.codegen.api.bean.AddQrCode;
import com.quabelio.codegen.api.bean.Register;
import com.caldavik.android.unetframework.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that allows to indicate new card
 */
public class NewCardFragment extends BaseFragment {
    /**
     * Null until the user taps the register area. It is removed through BaseActivity on cancel, on
     * a successful request, on status STATUS_USER_ALREADY_EXISTS and when the business or location
     * is disabled.
     */
    private Dialog registerDialog;
    /**
     * Null until the user taps the add-card area. It is removed through BaseActivity on cancel, on
     * success and when the business or location is disabled, and it stays open on other failures.
     */
    private Dialog addCardToAccountDialog;

    @Override
    protected int getContentLayout() {
        return R.layout.new_card;
    }

    @Override
    public List<Dialog> getAvailableDialogs() {
        // Dialogs that were never opened are added as null entries, so the list always holds three
        // elements, any of which may be null.
        List<Dialog> dialogs = new ArrayList<Dialog>();
        dialogs.add(warningDialog);
        dialogs.add(registerDialog);
        dialogs.add(addCardToAccountDialog);
        return dialogs;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHeaderVisibility(View.GONE);
        // Both calls come after super.onActivityCreated because they look up views through getView
        // and getActivity, which are in place by this point of the fragment lifecycle.
        initComponents();
        initFonts();
    }

    private void initComponents() {
        // Read once and captured by both click listeners, then passed unchanged into the register
        // or addQrCode request. A missing key yields null, and absent arguments would throw here.
        final String qrCode = getArguments().getString("qrCode");
        View view = getView();
        view.findViewById(R.id.registerLinearLayout).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        createRegistrationDialog(qrCode);
                    }
                });
        view.findViewById(R.id.addNewCardLinearLayout).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        createAddCardToAccountDialog(qrCode);
                    }
                });
        // The logo belongs to the activity layout rather than this fragment's view, so it is found
        // through getActivity. Tapping it runs the same code as the back key.
        getActivity().findViewById(R.id.logoImageView).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }

    private void initFonts() {
        FontUtility.wrapText("OPENSANS-REGULAR.TTF", getActivity(),
                R.id.newToQuabeLioTextView, R.id.yourCardTextView,
                R.id.misplacedYourOldCardTextView, R.id.registerTextView,
                R.id.toAccountTextView);
        // registerTextView appears in both calls, and this bold call runs second, so whatever it
        // applies to that view is applied last.
        FontUtility.wrapText("OPENSANS-BOLD.TTF", getActivity(),
                R.id.registerTextView, R.id.addItToAccountTextView,
                R.id.addCardTextView);
    }

    /**
     * Only a valid email starts the registration request. On failure the field's error is set to
     * the generic incorrect-input text, replacing anything a validator may have set on it.
     */
    private void startValidation(final BaseValidatorView<String> baseValidatorEmail,
            final DialogBuilder dialogBuilder, final String qrCode) {
        if (baseValidatorEmail.validate()) {
            final String email = dialogBuilder.getFirstEditText().getText()
                    .toString();
            startRegistrationRequest(email, qrCode);
        } else {
            dialogBuilder.getFirstEditText().setError(
                    getString(R.string.incorrect_input_data_label));
        }
    }

    /**
     * Builds and shows the single-field email dialog. The field is capped at EMAIL_MAX_RANGE
     * characters while typing, and the NotEmpty and Email validators report the same
     * incorrect-input message on confirm. Cancel pops DecoderFragment inclusively, like the back
     * key, but without resetting earnRewardsKey.
     */
    private void createRegistrationDialog(final String qrCode) {
        final Activity activity = getActivity();
        final BaseValidatorView<String> baseValidatorEmail = new EditTextValidatorView();
        final DialogBuilder dialogBuilder = new DialogBuilder(activity, DialogBuilder.DIALOG_INPUT_TYPE);
        dialogBuilder.setFirstEditText(R.string.email_label);
        dialogBuilder.setFirstEditTextMaxLength(RangeValidator.EMAIL_MAX_RANGE);
        final List<Validator<String>> validators = new ArrayList<Validator<String>>();
        validators.add(new NotEmptyValidator(
                getString(R.string.incorrect_input_data_label)));
        validators.add(new EmailValidator(
                getString(R.string.incorrect_input_data_label)));
        addEditTextValidators(baseValidatorEmail,
                dialogBuilder.getFirstEditText(), validators);
        // Validator errors are shown on the same edit text the validators read from.
        baseValidatorEmail.setErrorView(dialogBuilder.getFirstEditText());
        dialogBuilder.setPositiveButton(getString(R.string.confirm_label),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startValidation(baseValidatorEmail, dialogBuilder,
                                qrCode);
                    }
                });
        dialogBuilder.setNegativeButton(getString(R.string.cancel_label),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((BaseActivity)getActivity()).removeDialog(registerDialog);
                        getFragmentManager().popBackStack(
                                DecoderFragment.class.getName(),
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                });
        // Stored before show so that the cancel button and the later response callbacks remove
        // this exact dialog. Opening the dialog again replaces the reference.
        registerDialog = dialogBuilder.createDialog();
        registerDialog.show();
    }

    /**
     * Builds the two-field dialog. Email errors use the incorrect-input message, and password
     * errors use the digit-code message. Unlike the registration dialog, this one sets a length
     * cap only on the password field.
     */
    private void createAddCardToAccountDialog(final String qrCode) {
        final BaseValidatorView<String> baseValidatorEmail = new EditTextValidatorView();
        final BaseValidatorView<String> baseValidatorPassword = new EditTextValidatorView();
        final DialogBuilder dialogBuilder = new DialogBuilder(getActivity(),
                DialogBuilder.DIALOG_INPUT_TYPE);
        dialogBuilder.setFirstEditText(R.string.write_your_email_here_label);
        dialogBuilder.setSecondEditText(R.string.write_your_password_here_label);
        dialogBuilder.setSecondEditTextPasswordInputType();
        // The input cap matches the upper bound that the RangeValidator below checks against.
        dialogBuilder.setSecondEditTextMaxLength(RangeValidator.PASSWORD_MAX_RANGE);

        List<Validator<String>> validators = new ArrayList<Validator<String>>();
        validators.add(new NotEmptyValidator(
                getString(R.string.incorrect_input_data_label)));
        validators.add(new EmailValidator(
                getString(R.string.incorrect_input_data_label)));
        addEditTextValidators(baseValidatorEmail,
                dialogBuilder.getFirstEditText(), validators);
        baseValidatorEmail.setErrorView(dialogBuilder.getFirstEditText());
        List<Validator<String>> passwordValidators = new ArrayList<Validator<String>>();
        // The password validators are added in this order: empty, then non-numeric, then outside
        // PASSWORD_MIN_RANGE to PASSWORD_MAX_RANGE.
        passwordValidators
                .add(new NotEmptyValidator(
                        getString(R.string.please_enter_digit_code_label)));
        passwordValidators
                .add(new NumberFormatValidator(
                        getString(R.string.please_enter_digit_code_label)));
        passwordValidators
                .add(new RangeValidator(RangeValidator.PASSWORD_MIN_RANGE, RangeValidator.PASSWORD_MAX_RANGE,
                        getString(R.string.please_enter_digit_code_label)));
        addEditTextValidators(baseValidatorPassword,
                dialogBuilder.getSecondEditText(), passwordValidators);

        baseValidatorPassword.setErrorView(dialogBuilder.getSecondEditText());
        dialogBuilder.setPositiveButton(getString(R.string.confirm_label),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        validateEmailAndPassword(qrCode, baseValidatorEmail,
                                baseValidatorPassword, dialogBuilder);
                    }
                });
        dialogBuilder.setNegativeButton(getString(R.string.cancel_label),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) getActivity())
                                .removeDialog(addCardToAccountDialog);
                        getFragmentManager().popBackStack(
                                DecoderFragment.class.getName(),
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                });
        addCardToAccountDialog = dialogBuilder.createDialog();
        addCardToAccountDialog.show();
    }

    /**
     * Sends the addQrCode request that links qrCode to the account given by email and password at
     * the stored location. If no location id is stored, no request is sent and a warning asks the
     * user to check the selected location.
     */
    private void startAddCardRequest(String email, String password,
                                     final String qrCode) {
        final Context context = getActivity();
        final String locationId = DataUtility.getLocationId(context);
        if (locationId != null) {
            getApiExecutor().addQrCode(
                    context,
                    DataUtility.getSession(context),
                    email,
                    password,
                    qrCode,
                    locationId,
                    true,
                    true,
                    new ApiSyncResponseInfo(context) {

                        @Override
                        public void onSeccessRequest(Response result) {
                            ((BaseActivity) getActivity())
                                    .removeDialog(addCardToAccountDialog);
                            // The previous local user is deleted first, so the stored user is the
                            // one returned for this card. A STATUS_USER_INACTIVE response is still
                            // treated as success here and is saved as INACTIVE. Every other status
                            // reaching this callback is saved as ACTIVE.
                            DataUtility.deleteUser(context);
                            DataUtility
                                    .saveUser(context, (AddQrCode) result,
                                            result.getStatus() == Response.STATUS_USER_INACTIVE ? DataUtility.INACTIVE
                                                    : DataUtility.ACTIVE);
                            // The check-in amount comes from the same AddQrCode response that was
                            // just saved.
                            setEarnCheckInValue(((AddQrCode) result)
                                    .getCheckInAmount());
                            Fragment fragment = new WelcomeFragment();
                            Bundle bundle = new Bundle();
                            // WelcomeFragment receives startFromHomeKey set to false on this path,
                            // the same value the registration path passes.
                            bundle.putBoolean("startFromHomeKey", false);
                            fragment.setArguments(bundle);
                            ((BaseActivity) context)
                                    .setCurrentFragment(fragment);
                        };

                        @Override
                        public void onFailRequest(Response result, int code) {
                            // Looks up the status in ApiSyncResponseInfo.globalErrors. A null
                            // response or an unmapped status falls back to data_error_text. For
                            // example, a null result short-circuits the check, so getStatus is
                            // never called on it.
                            Integer msgResource;
                            if (result != null
                                    && ApiSyncResponseInfo.globalErrors
                                    .get(result.getStatus()) != null) {
                                msgResource = ApiSyncResponseInfo.globalErrors
                                        .get(result.getStatus());
                            } else {
                                msgResource = R.string.data_error_text;
                            }
                            // The add-card dialog is left open under the warning so the user can
                            // correct the input and confirm again.
                            showWarningDialog(
                                    getString(R.string.warning_label),
                                    getString(msgResource), null);
                        };

                        @Override
                        public void onBusinessOrLocationDisabled(
                                Response result, int status) {
                            ((BaseActivity) getActivity())
                                    .removeDialog(addCardToAccountDialog);
                            // The dialog is removed before the inherited handling runs.
                            super.onBusinessOrLocationDisabled(result, status);
                        }

                        @Override
                        public void onInternetDisable() {
                            // The add-card dialog stays open, so the user can retry once
                            // connectivity returns.
                            showWarningDialog(
                                    getString(R.string.warning_label),
                                    getString(R.string.internet_disabled_text),
                                    null);
                        }
                    });
        } else {
            showWarningDialog(getString(R.string.warning_label),
                    getString(R.string.please_check_location_selected_label),
                    null);
        }
    }

    /**
     * Sends the register request with the email, qrCode, stored location id and the current time
     * zone offset. As on the add-card path, a missing location id stops before any request and
     * shows the location warning.
     */
    private void startRegistrationRequest(String email, final String qrCode) {
        final Context context = getActivity();
        final String locationId = DataUtility.getLocationId(context);
        final int timeOffset = Utility.getCurrentTimezoneOffset();
        if (locationId != null) {
            getApiExecutor().register(
                    context,
                    DataUtility.getSession(context),
                    email,
                    qrCode,
                    locationId,
                    timeOffset,
                    true,
                    true,
                    new ApiSyncResponseInfo(context) {

                        @Override
                        public void onSeccessRequest(Response result) {
                            ((BaseActivity) getActivity())
                                    .removeDialog(registerDialog);
                            // Only the new user id is saved on this path. No full user record or
                            // check-in amount is stored, unlike the add-card path.
                            DataUtility.deleteUser(context);
                            DataUtility.saveUserId(context,
                                    ((Register) result).getUserId());
                            Fragment fragment = new WelcomeFragment();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("startFromHomeKey", false);
                            fragment.setArguments(bundle);
                            ((BaseActivity) context)
                                    .setCurrentFragment(fragment);
                        };

                        @Override
                        public void onFailRequest(Response result, int code) {
                            // Maps the status to a message the same way as the add-card path, with
                            // data_error_text for a null or unmapped response.
                            Integer msgResource;
                            if (result != null
                                    && ApiSyncResponseInfo.globalErrors
                                    .get(result.getStatus()) != null) {
                                msgResource = ApiSyncResponseInfo.globalErrors
                                        .get(result.getStatus());
                            } else {
                                msgResource = R.string.data_error_text;
                            }
                            // Status 40: close the registration dialog
                            if (result != null
                                    && Response.STATUS_USER_ALREADY_EXISTS == result.getStatus()) {
                                ((BaseActivity) getActivity())
                                        .removeDialog(registerDialog);
                            }
                            // Shown for every failure. The registration dialog stays open behind
                            // it unless the status was STATUS_USER_ALREADY_EXISTS.
                            showWarningDialog(
                                    getString(R.string.warning_label),
                                    getString(msgResource), null);
                        };

                        @Override
                        public void onBusinessOrLocationDisabled(
                                Response result, int status) {
                            ((BaseActivity) getActivity())
                                    .removeDialog(registerDialog);
                            // The registration dialog is removed before the inherited handling
                            // runs.
                            super.onBusinessOrLocationDisabled(result, status);
                        }

                        @Override
                        public void onInternetDisable() {
                            // The registration dialog stays open, so the email can be resent.
                            showWarningDialog(
                                    getString(R.string.warning_label),
                                    getString(R.string.internet_disabled_text),
                                    null);
                        }
                    });
        } else {
            showWarningDialog(getString(R.string.warning_label),
                    getString(R.string.please_check_location_selected_label),
                    null);
        }
    }

    private void validateEmailAndPassword(String qrCode,
            final BaseValidatorView<String> baseValidatorEmail,
            final BaseValidatorView<String> baseValidatorPassword,
            final DialogBuilder dialogBuilder) {
        // The && short-circuits, so an invalid email means the password validators do not run and
        // only the email error shows. Nothing beyond what the validators set is reported on
        // failure.
        if (baseValidatorEmail.validate() && baseValidatorPassword.validate()) {
            String email = dialogBuilder.getFirstEditText().getText()
                    .toString();
            String password = dialogBuilder.getSecondEditText().getText()
                    .toString();
            startAddCardRequest(email, password, qrCode);
        }
    }

    /**
     * earnRewardsKey is reset to "0" before popping back through DecoderFragment. The reset
     * happens on both the back key and the logo tap. Once the fragment is detached, its
     * fragment manager is null and a logo tap does nothing.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager() != null) {
            PreferenceUtility.setValue(getActivity(), "earnRewardsKey", "0");
            getFragmentManager().popBackStack(DecoderFragment.class.getName(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void cancelCurrentFragment() {
    }
}
