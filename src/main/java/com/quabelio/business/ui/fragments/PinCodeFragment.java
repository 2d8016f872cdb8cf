/*
 * Collects a customer's numeric PIN, checks it locally, verifies it with the server and then
 * redeems the chosen reward. The reward id and name come from the arguments or from setRewardInfo,
 * while the session, user id and location id come from DataUtility. The steps run strictly in
 * order: local validation, the validatePin request, the redeemReward request, then a
 * congratulations dialog whose OK leaves the screen. Each failing step shows a warning dialog, or
 * a field error for a wrong PIN, chosen by the response status.
 */
package com.quabelio.business.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quabelio.business.R;
import com.quabelio.business.adapter.DialogListRedeemAdapter;
import com.quabelio.business.api.ApiExecutorBean;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.DialogBuilder;
import com.quabelio.business.util.Utility;
import com.quabelio.business.validator.BaseValidatorView;
import com.quabelio.business.validator.EditTextValidatorView;
import com.quabelio.business.validator.validators.NotEmptyValidator;
import com.quabelio.business.validator.validators.NumberFormatValidator;
import com.quabelio.business.validator.validators.RangeValidator;
import com.quabelio.business.validator.validators.Validator;
import com.quabelio.codegen.api.bean.RedeemReward;
import com.caldavik.android.unetframework.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is allow to enter pin code of user and to request for redeem
 * rewards
 */
public class PinCodeFragment extends BaseFragment {
    /**
     * Chooses the target of cancelCurrentFragment: MenuItemFragment when true,
     * RedeemRewardFragment otherwise. Nothing in this class assigns it, so here it keeps its
     * default of false.
     */
    private boolean isStartFromHomeFragment;
    private String rewardId;
    /**
     * May hold several names separated by commas. It is split on "," to fill the congratulations
     * list.
     */
    private String rewardName;
    protected Dialog businessOrLocationDisableDialog;
    private Dialog congratulateDialog;
    Activity activity;
    ArrayList<String> list;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        list = new ArrayList<String>();
        // Read on every onActivityCreated, so values given earlier through setRewardInfo are
        // overwritten here. A missing key gives null.
        rewardId = getArguments().getString("reward");
        rewardName = getArguments().getString("rewardName");
        activity = getActivity();
        setHeaderVisibility(View.VISIBLE);
        initComponents();
    }  

    /**
     * The PIN must be non-empty, numeric and within PIN_CODE_MIN_RANGE to PIN_CODE_MAX_RANGE, and
     * all three checks report the digit-code message on the field itself.
     */
    public void initComponents() {
        final EditText pinEditText = (EditText) getView().findViewById(
                R.id.pinCodeEditText);
        final BaseValidatorView<String> baseValidatorPin = new EditTextValidatorView();
        List<Validator<String>> validators = new ArrayList<Validator<String>>();
        validators.add(new NotEmptyValidator(
                getString(R.string.please_enter_digit_code_label)));
        validators.add(new NumberFormatValidator(
                getString(R.string.please_enter_digit_code_label)));
        validators.add(new RangeValidator(RangeValidator.PIN_CODE_MIN_RANGE, RangeValidator.PIN_CODE_MAX_RANGE,
                getString(R.string.please_enter_digit_code_label)));
        addEditTextValidators(baseValidatorPin, pinEditText, validators);
        baseValidatorPin.setErrorView(pinEditText);
        getView().findViewById(R.id.confirmLinearLayout).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startValidation(baseValidatorPin, pinEditText);
                    }

                });
        initWelcomeMessage();
    }

    private void startValidation(
            final BaseValidatorView<String> baseValidatorPin,
            final EditText pinEditText) {
        if (baseValidatorPin.validate()) {
            // Reached only after NumberFormatValidator has passed. Leading zeros are lost in the
            // conversion: "0123" is sent as 123.
            final int pin = Integer.parseInt(pinEditText.getText().toString());
            startValidatePinRequest(pin);
        }
    }
    
    /**
     * Checks the PIN of the customer identified on this visit, the one the redeem request is sent
     * for. Only a successful check starts the redeem request, so the PIN is always verified before
     * a reward is redeemed.
     */
    private void startValidatePinRequest(final int pin) {
        final Context context = getActivity();
        // The PIN goes out as an int together with the stored user id, so it is checked against
        // the user DataUtility currently holds.
        new ApiExecutorBean().validatePin(context,
                DataUtility.getSession(context), pin, DataUtility.getUserId(context), true,
                true, new ApiSyncResponseInfo(context) {

                    @Override
                    public void onSeccessRequest(Response result) {
                        startRedeemRewardsRequest();
                    }

                    @Override
                    public void onFailRequest(Response result, int code) {
                        // A wrong PIN marks the field rather than opening a dialog. An invalid
                        // session or disabled business shows the contact text, and anything else,
                        // including a null response, shows the generic data error.
                        if (result != null && Response.STATUS_UNSUCCESS_PIN == result.getStatus()) {
                            ((EditText) getView().findViewById(R.id.pinCodeEditText)).setError(getString(R.string.invalid_pin_label));
                        } else if (result != null
                                && (Response.STATUS_INVALID_SESSION == result.getStatus() || Response.STATUS_BUSINESS_DISABLED == result.getStatus())) {
                            showWarningDialog(
                                    getString(R.string.warning_label),
                                    getString(R.string.contact_customer_text),
                                    null);
                        } else {
                            showWarningDialog(getString(R.string.warning_label),
                                    getString(R.string.data_error_text), null);
                        }
                    }

                    @Override
                    public void onInternetDisable() {
                        showWarningDialog(getString(R.string.warning_label),
                                getString(R.string.internet_disabled_text),
                                null);
                    }
                });
    }

    /**
     * Values set here last only if this is called after onActivityCreated, because that method
     * reloads both fields from the arguments.
     */
    public void setRewardInfo(String rewardId, String rewardName){
    	this.rewardId = rewardId;
    	this.rewardName = rewardName;
    }
    
    private void setWelcomeMessageToUser(String rewardName) {
        final Activity activity = getActivity();
        if (DataUtility.isRegisteredUser(activity)
                && DataUtility.getUserFirstName(activity) != null) {
            String firstName = DataUtility.getUserFirstName(activity);
        }
    }

    @Override
    public List<Dialog> getAvailableDialogs() {
        // Either entry may be null: the congratulations dialog before a redeem succeeds and after
        // its OK is pressed.
        List<Dialog> dialogs = new ArrayList<Dialog>();
        dialogs.add(businessOrLocationDisableDialog);
        dialogs.add(congratulateDialog);
        return dialogs;
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. OK dismisses it, clears the field
     * and leaves as goToHomeFragment does.
     */
    private void createCongratulatDialog(List<String> rewardNameList, String userName) {
        final DialogBuilder dialogBuilder = new DialogBuilder(getActivity(),
                3);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setCongratsTitle(getString(R.string.congrats_label));
        dialogBuilder.setDialogUserName(userName);
        dialogBuilder.setCongratsMessage(
                getString(R.string.on_redeem_your_reward_label),
                3);
        // Uses the activity field captured in onActivityCreated rather than calling getActivity
        // again.
        DialogListRedeemAdapter dialogRedeemListAdapter =
                new DialogListRedeemAdapter(activity, rewardNameList);
        dialogBuilder.setPositiveButton(getString(R.string.ok_label),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        congratulateDialog.dismiss();
                        congratulateDialog = null;
                        goToHomeFragment();

                    }
                });
        // The list view is looked up inside the created dialog, so createDialog must run before
        // the adapter is set.
        congratulateDialog = dialogBuilder.createDialog();
        ((ListView) congratulateDialog.findViewById(R.id.dialogRedeemListView)).setAdapter(dialogRedeemListAdapter);
        congratulateDialog.show();
    }


    /**
     * Redeems rewardId for the stored user at the stored location, also sending the device id. It
     * is reached only after a successful PIN check, and with no stored location id nothing is sent
     * and a warning is shown.
     */
    private void startRedeemRewardsRequest() {
        final Context context = getActivity();
        final String locationId = DataUtility.getLocationId(context);
        if (locationId != null) {
            new ApiExecutorBean().redeemReward(context,
                    DataUtility.getSession(context), rewardId,
                    DataUtility.getUserId(context),
                    Utility.getDeviceId(context), locationId, true, false,
                    new ApiSyncResponseInfo(context) {

                        @Override
                        public void onSeccessRequest(Response result) {
                           List<String> redeemList = Arrays.asList(((RedeemReward) result)
                                    .getRedeemedRewards().split(","));
                           // Uses the locally held names, not the server's redeemed list. For
                           // example, "Coffee,Muffin" gives two entries and a name without a comma
                           // gives one. A null rewardName would throw here.
                           String [] rewardNames = rewardName.split(",");
                           List<String> rewardNameList = Arrays.asList(rewardNames);
                           
                           // The name greeted in the dialog is the consumer name from the redeem
                           // response.
                           createCongratulatDialog(rewardNameList, ((RedeemReward) result).getConsumerName());
                        }

                        @Override
                        public void onFailRequest(Response result, int code) {
                            String content;
                            // An invalid session or disabled business shows the contact text, an
                            // inactive reward shows its own text, and everything else, including a
                            // null response, shows the generic data error.
                            if (result != null
                                    && (Response.STATUS_INVALID_SESSION == result.getStatus() || 
                                    Response.STATUS_BUSINESS_DISABLED == result.getStatus())) {
                                content = getString(R.string.contact_customer_text);
                            } else if (result != null && Response.STATUS_INACTIVE_REWARD == result.getStatus()) {
                                content  = getString(R.string.inactive_reward_text);
                            } else {
                                content  = getString(R.string.data_error_text);
                            }
                            showWarningDialog(getString(R.string.warning_label),
                                    content,
                                    null);
                        }

                        @Override
                        public void onInternetDisable() {
                            showWarningDialog(getString(R.string.warning_label),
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

    private void initWelcomeMessage() {
        final Activity activity = getActivity();
        String greetingsString;
        String customerName = getString(R.string.customer_label);
        // Falls back to the generic customer label unless a registered user with a stored first
        // name exists. Either way, the first letter is then upper-cased.
        if (DataUtility.isRegisteredUser(activity)
                && DataUtility.getUserFirstName(activity) != null) {
            customerName = DataUtility.getUserFirstName(activity);
        }
        customerName = Utility.firstLetterToUpperCase(customerName);
        greetingsString = getString(R.string.select_rewards_text,
                customerName);
    }

    @Override
    public void onBackPressed() {
        // The back key leaves the same way as OK in the congratulations dialog.
        goToHomeFragment();
    }

    /**
     * The null check covers back presses and callbacks that arrive after the fragment has been
     * detached. Only the phone search puts RedeemDecoderFragment on the back stack; the dashboard
     * and card routes leave through the reward list instead.
     */
    public void goToHomeFragment() {
        // popBackStackImmediate returns false when RedeemDecoderFragment is not on the back stack,
        // and only then is the queued pop to RedeemRewardFragment issued.
        if(getFragmentManager()!=null && !getFragmentManager().popBackStackImmediate(
                RedeemDecoderFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
            getFragmentManager().popBackStack(RedeemRewardFragment.class.getName(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.pin_code;
    }

    @Override
    public void cancelCurrentFragment() {
        // Dialogs are removed only while an activity is attached. The back stack pop below is
        // guarded on its own.
        if(getActivity()!=null) {
            ((BaseActivity) getActivity())
                    .removeDialog(businessOrLocationDisableDialog);
            ((BaseActivity) getActivity()).removeDialog(congratulateDialog);
        }
        if(getFragmentManager()!=null) {
            // Both targets are popped inclusively, so the named fragment is removed along with
            // everything above it.
            getFragmentManager().popBackStack(
                    isStartFromHomeFragment ? MenuItemFragment.class.getName()
                            : RedeemRewardFragment.class.getName(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
