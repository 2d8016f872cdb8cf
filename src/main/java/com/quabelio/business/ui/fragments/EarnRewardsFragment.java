/*
 * Runs the earn-rewards screen, where an amount and an optional reference are entered and sent to
 * earn points for a customer. Setup wires the confirm button and asks the server for settings, and
 * the settings reply fills the flags that control the reference field, reference validation and
 * where the screen goes after success. Confirm runs validation first, which stores price and
 * reference in fields, and only then sends the earn request. A successful reply opens a report
 * dialog whose OK button leaves the screen. The fragment sits in the activity's cancel list
 * between onResume and onPause, so cancelCurrentFragment can close its dialogs and pop the back
 * stack.
 */
package com.quabelio.business.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelio.business.R;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.Configs;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.DialogBuilder;
import com.quabelio.business.util.FontUtility;
import com.quabelio.business.util.SubcategoryListBaseAdapter;
import com.quabelio.business.util.Utility;
import com.quabelio.business.validator.BaseValidatorView;
import com.quabelio.business.validator.EditTextValidatorView;
import com.quabelio.business.validator.validators.NotEmptyValidator;
import com.quabelio.business.validator.validators.NumberFormatValidator;
import com.quabelio.business.validator.validators.RangeValidator;
import com.quabelio.business.validator.validators.RangeValueValidator;
import com.quabelio.business.validator.validators.RegExValidater;
import com.quabelio.business.validator.validators.Validator;
import com.quabelio.codegen.api.bean.EarnReward;
import com.quabelio.codegen.api.bean.GetSettings;
import com.caldavik.android.unetframework.Response;

import java.util.ArrayList;
import java.util.List;

public class EarnRewardsFragment extends BaseFragment {

    private static String TAG = EarnRewardsFragment.class.getName();

    private TextView askVendorTextView;

    private EditText amountEditText;
    private EditText referenceEditText;

    /**
     * Kept so the dialog's OK button and cancelCurrentFragment can remove the dialog that
     * createReportDialog showed.
     */
    private Dialog reportDialog;

    /**
     * Created only when the settings reply holds at least one subcategory; while it is null,
     * startEarnRewardsRequest sends an empty subcategory string.
     */
    private SubcategoryListBaseAdapter mAdapter;

    /**
     * price is set by validateAmount and reference by validateReference; both are read by
     * startEarnRewardsRequest.
     */
    private double price;
    private int pin;
    private String reference;

    /**
     * referenceAvailiable and referenceMandatory come from the settings reply and stay false until
     * it arrives; reviewShown picks the screen after the report dialog and is forced to true when
     * settings fail.
     */
    private boolean referenceAvailiable;
    private boolean referenceMandatory;
    private boolean reviewShown;
    /**
     * Chooses which back stack entry the navigation methods pop to.
     */
    private boolean isStartFromHomeFragment;
    /**
     * Fallback context for the settings request when the fragment has no activity; only the second
     * constructor sets it.
     */
    Context _context;

    public EarnRewardsFragment() {
    }

    /**
     * A fragment that the system recreates is built with the no-argument constructor, so _context
     * is null after recreation.
     */
    @SuppressLint("ValidFragment")
    public EarnRewardsFragment(Context con) {
        _context = con;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.earn_rewards;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHeaderVisibility(View.VISIBLE);
        // initComponents must run first, because it looks up the fields that the rest of the
        // screen uses.
        initComponents();
        initFonts();
    }

    @Override
    public void onResume() {
        // Pairs with onPause, which removes the registration, so the activity's list holds this
        // fragment only while it is resumed.
        super.onResume();
        ((BaseActivity) getActivity()).addFragmentToCancel(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((BaseActivity) getActivity()).removeFragmentToCancel(this);
    }

    private void initComponents() {
        final Activity activity = getActivity();
        // Any arguments bundle counts as a start from home here; onBackPressed reads the
        // "startFromHomeKey" value instead, so the two can disagree.
        isStartFromHomeFragment = getArguments() != null ? true : false;

        // Views are looked up through the activity rather than through this fragment's own view.
        amountEditText = (EditText) activity.findViewById(R.id.moneyAmountEditText);
        referenceEditText = (EditText) activity.findViewById(R.id.referenceFieldEditText);

        amountEditText.setFocusable(true);
        referenceEditText.setFocusable(true);

        activity.findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // startValidation also stores price and reference, so it has to pass before the
                // request reads them.
                if (startValidation()) startEarnRewardsRequest();
            }
        });

        // The settings request starts on every onActivityCreated; until it answers, the reference
        // field stays as the layout defines it.
        startGetSettingRequest();

    }

    private void initFonts() {
        FontUtility.wrapText("OPENSANS-REGULAR.TTF", getActivity()
                , R.id.rewardsTextView
                , R.id.moneyAmountEditText
                , R.id.referenceFieldEditText
                , R.id.pinCodeEditText
                , R.id.confirmButton
                , R.id.subcategoryItemTextView);
    }


    private void showReferenceField() {
        // Enabled and focusable both follow the flag, so a disabled field can't take input or
        // focus.
        referenceEditText.setEnabled(referenceAvailiable);
        referenceEditText.setFocusable(referenceAvailiable);
    }

    public void startGetSettingRequest() {

        // Prefers the live activity and otherwise uses the constructor context, which may be null.
        Context context = getActivity() != null ? getActivity() : _context;


        getApiExecutor().getSettings(context
                , DataUtility.getSession(context)
                , DataUtility.getLocationId(context), true, false
                , new ApiSyncResponseInfo(context) {

                    @Override
                    public void onSeccessRequest(final Response result) {
                        GetSettings settings = (GetSettings) result;
                        referenceAvailiable = settings.getReferenceAvailable();
                        referenceMandatory = settings.getReferenceMandatory();
                        reviewShown = settings.getReview();
                        // A null or empty list leaves the list view without a new adapter and
                        // mAdapter unchanged.
                        if (settings.getSubcategories() != null
                                && settings.getSubcategories().size() > 0) {
                            mAdapter = new SubcategoryListBaseAdapter(getActivity(), settings.getSubcategories());
                            ((ListView) getView().findViewById(R.id.subcategoriesListView)).setAdapter(mAdapter);
                        }
                        // Runs after the flags are set so the field matches the new settings.
                        showReferenceField();
                    }

                    @Override
                    public void onFailRequest(final Response result, int errorCode) {

                        // As in onInternetDisable, nothing is shown or popped once the fragment is
                        // detached.
                        if (result != null && Response.STATUS_INVALID_SESSION == result.getStatus() && null != getActivity()) {
                            showWarningDialog(getString(R.string.warning_label),
                                    getString(R.string.contact_customer_text), null);
                        } else if (result != null && Response.STATUS_UNKNOWN_USER == result.getStatus() && null != getFragmentManager()) {
                            // POP_BACK_STACK_INCLUSIVE also removes the named entry, so the screen
                            // below WelcomeFragment or DecoderFragment is shown.
                            getFragmentManager()
                                    .popBackStack(isStartFromHomeFragment
                                                    ? WelcomeFragment.class.getName()
                                                    : DecoderFragment.class.getName()
                                            , getFragmentManager().POP_BACK_STACK_INCLUSIVE);
                        }
                        // After any failure the OK button of a later report dialog goes to the
                        // review screen, and the reference field is refreshed from whatever flags
                        // are set.
                        reviewShown = true;
                        showReferenceField();
                    }

                    @Override
                    public void onBusinessOrLocationDisabled(Response result, int errorCode) {
                        super.onBusinessOrLocationDisabled(result, errorCode);
                    }

                    @Override
                    public void onInternetDisable() {
                        if (null != getActivity()) {
                            showWarningDialog(getString(R.string.warning_label),
                                    getString(R.string.internet_disabled_text), new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Removes the dialogs and pops back as a cancel does.
                                            cancelCurrentFragment();
                                        }
                                    });
                        }
                    }
                });
    }

    private void startEarnRewardsRequest() {
        Context context = getActivity();
        String location = DataUtility.getLocationId(context);
        // Without a stored location no request is sent and a warning asks the user to check the
        // location.
        if (location != null) {
            // Comma-separated ids of the clicked subcategories, or "" when no adapter exists.
            String subCategoriesCSV = (mAdapter != null) ? mAdapter.getClickedItems() : "";

            getApiExecutor().earnReward(context
                    , DataUtility.getSession(context)
                    , location, Utility.getDeviceId(context)
                    , reference, DataUtility.getUserId(context)
                    , price, pin, subCategoriesCSV, true, false
                    , new ApiSyncResponseInfo(context) {

                        @Override
                        public void onSeccessRequest(final Response result) {
                            // The reply is cast to EarnReward; its point and coin values fill the
                            // report dialog.
                            createReportDialog((EarnReward) result);
                        }

                        @Override
                        public void onFailRequest(final Response result
                                , int errorCode) {

                            // An unsuccessful-PIN status shows nothing.
                            if (result != null && Response.STATUS_UNSUCCESS_PIN == result.getStatus()) {

                            } else {
                                // Invalid session or disabled business shows the contact-customer
                                // text; any other failure, including a null result, shows the data
                                // error text.
                                if (result != null && (Response.STATUS_INVALID_SESSION == result.getStatus() || Response.STATUS_BUSINESS_DISABLED == result.getStatus())) {
                                    showWarningDialog(getString(R.string.warning_label),
                                            getString(R.string.contact_customer_text), null);
                                } else {
                                    showWarningDialog(getString(R.string.warning_label),
                                            getString(R.string.data_error_text), null);
                                }
                            }

                        }

                        @Override
                        public void onInternetDisable() {
                            // A null listener leaves the screen open after the warning.
                            showWarningDialog(getString(R.string.warning_label),
                                    getString(R.string.internet_disabled_text), null);

                        }
                    });
        } else {
            // Reached when DataUtility has no location id.
            showWarningDialog(getString(R.string.warning_label),
                    getString(R.string.please_check_location_selected_label), null);
        }
    }


    /**
     * Does nothing when the fragment is detached. The dialog is not cancelable, so only its OK
     * button closes it, and that also leaves the screen: to PostReviewFragment when the settings ask
     * for a review, else through onBackPressed.
     */
    private void createReportDialog(final EarnReward result) {

        final Activity activity = getActivity();

        if (null != activity) {
            String customerName;
            // The dialog layout's user_points view is hidden until made visible here.
            DialogBuilder dialogBuilder = new DialogBuilder(activity, DialogBuilder.EARN_REWARD_POINTS_COINS);
            dialogBuilder.getDialogLayout().findViewById(R.id.user_points)
                    .setVisibility(View.VISIBLE);

            if (DataUtility.isRegisteredUser(activity)
                    && DataUtility.getUserFirstName(activity) != null) {
                customerName = DataUtility.getUserFirstName(activity);
            } else {
                customerName = getString(R.string.customer_label);

            }

            // The name shown comes from the server reply.
            dialogBuilder.setEarnedCustomerName(result.getCustomerName());
            dialogBuilder.setCancelable(false);
            dialogBuilder.setEarnedFirstMessage(getString(R.string.you_earned_label));
            // All four numbers go through convertPointsToCurrentFormat: points earned, total
            // points, current coins and coins earned.
            dialogBuilder.setEarnedPointsCount(Utility.
                    convertPointsToCurrentFormat(result.getPoints()));
            dialogBuilder.setEarnedSecondMessage(getString(R.string.pints_label));
            dialogBuilder.setEarnedThirdMessage(Utility.
                    convertPointsToCurrentFormat(result.getTotalPoints()));
            dialogBuilder.setEarnedCoinsCount(Utility.
                    convertPointsToCurrentFormat(result.getCurrentDragonCoins()));
            dialogBuilder.setCoinsMessageTextView(getString(R.string.dragon_coins));
            dialogBuilder.setEarnedCoinsMessage(Utility.
                    convertPointsToCurrentFormat(result.getDragonCoins()));

            dialogBuilder.setPositiveButton(getString(R.string.ok_label), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) activity).removeDialog(reportDialog);
                    if (reviewShown) {
                        // The review screen gets these arguments, so it leaves by the same route.
                        PostReviewFragment review = new PostReviewFragment();
                        review.setArguments(getArguments());
                        ((BaseActivity) activity).setCurrentFragment(review);
                    } else {
                        onBackPressed();
                    }
                }
            });

            // Stored before show so the OK handler and cancelCurrentFragment can remove it.
            reportDialog = dialogBuilder.createDialog();
            reportDialog.show();
        }

    }

    /**
     * Builds new validators on each call. The amount must be non-empty and pass the range check
     * against Configs.MAX_AMOUNT. The reference is checked only when the settings make it both
     * available and mandatory: non-empty, within the RangeValidator reference bounds, and only
     * lowercase letters and digits, so "abc123" passes while "ABC" and "ab-1" fail the pattern.
     */
    private boolean startValidation() {
        BaseValidatorView<String> pinValidator = new EditTextValidatorView();
        BaseValidatorView<String> moneyValidator = new EditTextValidatorView();
        BaseValidatorView<String> referenceValidator = new EditTextValidatorView();

        // Built but not attached to any field
        List<Validator<String>> pinValidatorList = new ArrayList<Validator<String>>();
        pinValidatorList.add(new NotEmptyValidator(this.getString(R.string.incorrect_input_data_label)));
        pinValidatorList.add(new NumberFormatValidator(this
                .getString(R.string.incorrect_input_data_label)));
        pinValidatorList.add(new RangeValidator(RangeValidator.PIN_CODE_MIN_RANGE, RangeValidator.PIN_CODE_MAX_RANGE, this
                .getString(R.string.incorrect_input_data_label)));

        List<Validator<String>> moneyValidatorList = new ArrayList<Validator<String>>();
        moneyValidatorList.add(new NotEmptyValidator(this.getString(R.string.incorrect_input_data_label)));
        moneyValidatorList.add(new RangeValueValidator(Configs.MAX_AMOUNT, getString(R.string.big_amount)));
        addEditTextValidators(moneyValidator, amountEditText, moneyValidatorList);
        moneyValidator.setErrorView(amountEditText);

        if (referenceMandatory && referenceAvailiable) {
            List<Validator<String>> referenceValidatorList = new ArrayList<Validator<String>>();
            referenceValidatorList.add(new NotEmptyValidator(this
                    .getString(R.string.incorrect_input_data_label)));
            referenceValidatorList.add(new RangeValidator(RangeValidator.REFERENCE_MIN_RANGE, RangeValidator.REFERENCE_MAX_RANGE
                    , getString(R.string.incorrect_input_data_label)));

            referenceValidatorList.add(new RegExValidater(getString(R.string.incorrect_reference_label), "^[a-z0-9]+$"));

            addEditTextValidators(referenceValidator, referenceEditText, referenceValidatorList);
            referenceValidator.setErrorView(referenceEditText);
        }

        // The && chain stops at the first failure, so if the amount fails, the reference and pin
        // are not checked and price and reference keep their old values.
        return validateAmount(moneyValidator) && validateReference(referenceValidator)
                && validatePin(pinValidator);
    }

    private boolean validateAmount(BaseValidatorView<String> moneyValidator) {
        boolean valid = moneyValidator.validate();
        if (valid) {
            // Parsed only after the validators accept the text, e.g. "12.50" gives 12.5.
            price = Double.parseDouble(amountEditText.getText().toString());
        }
        return valid;
    }

    private boolean validateReference(BaseValidatorView<String> referenceValidator) {
        boolean valid = referenceValidator.validate();
        // When the reference is not available, reference keeps whatever it held before (null on a
        // new fragment).
        if (valid) {
            if (referenceAvailiable) {
                reference = referenceEditText.getText().toString();
            }
        } else if (referenceMandatory && !valid) {
            // Marks the field itself so the error shows next to the reference input.
            referenceEditText.setError(getString(R.string.incorrect_input_data_label));
        }
        return valid;
    }

    private boolean validatePin(BaseValidatorView<String> pinValidator) {
        return pinValidator.validate();
    }

    @Override
    public void onBackPressed() {
        // Recomputes the flag from the boolean argument, so a bundle without "startFromHomeKey"
        // now counts as not from home.
        isStartFromHomeFragment = getArguments() != null
                && getArguments().getBoolean("startFromHomeKey");

        if (null != getFragmentManager()) {
            // Pops through the named entry inclusively, to below MenuItemFragment when started
            // from home, else to below DecoderFragment.
            getFragmentManager().popBackStack(isStartFromHomeFragment
                            ? MenuItemFragment.class.getName()
                            : DecoderFragment.class.getName()
                    , getFragmentManager().POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void cancelCurrentFragment() {
        // Dialogs are removed only while attached, since the cast needs the activity.
        if (null != getActivity()) {
            ((BaseActivity) getActivity()).removeDialog(reportDialog);
            ((BaseActivity) getActivity()).removeDialog(warningDialog);
        }

        if (null != getFragmentManager()) {
            // When not started from home, cancelling pops to below BusinessOwnerFragment, which
            // differs from onBackPressed's DecoderFragment target.
            getFragmentManager().popBackStack(isStartFromHomeFragment
                            ? MenuItemFragment.class.getName()
                            : BusinessOwnerFragment.class.getName()
                    , getFragmentManager().POP_BACK_STACK_INCLUSIVE);
        }
    }
}
