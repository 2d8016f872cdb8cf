package com.quabelio.business.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quabelio.business.R;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.DialogBuilder;
import com.quabelio.business.util.FontUtility;
import com.quabelio.business.util.PreferenceUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance of this class gives the customer access to the page where he selects his preferable actions. The screen is toggled depending on
 * whether the current user is registered or not.
 * 
 */

public class WelcomeFragment extends BaseFragment {

    /**
     * Argument key. True means the screen was opened from home, which changes back navigation here
     * and on the next fragments, which get these arguments.
     */
    public static final String START_FROM_HOME_KEY = "startFromHomeKey";

    /**
     * Compared with the stored first name, which can be the literal text "null" rather than a Java
     * null.
     */
    private static final String NULL_STRING_VALUE = "null";

    private boolean isStartFromHomeFragment;

    private Dialog earnedCheckInDialog;

    @Override
    protected int getContentLayout() {
        return R.layout.welcome;
    }

    /**
     * Entries can be null when a dialog has not been created yet, for example before the earned
     * points dialog has been shown.
     */
    @Override
    public List<Dialog> getAvailableDialogs() {
        List<Dialog> dialogs = new ArrayList<Dialog>();
        dialogs.add(warningDialog);
        dialogs.add(earnedCheckInDialog);
        return dialogs;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHeaderVisibility(View.GONE);
        initComponents();
        initFonts();
    }

    /**
     * The activity can cancel this fragment only while it is resumed; onPause unregisters it.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity)getActivity()).addFragmentToCancel(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        ((BaseActivity)getActivity()).removeFragmentToCancel(this);
    }
    
    private void initComponents() {
        final Activity activity = getActivity();

        Bundle arguments = getArguments();
        // Requires arguments to be set on this fragment, or getArguments() returns null and this
        // line throws. A missing key reads as false.
        isStartFromHomeFragment = arguments.getBoolean(WelcomeFragment.START_FROM_HOME_KEY);

        /**
         * Reads the stored check-in points value; a missing or invalid value leaves zero.
         */
        int earnValue = 0;
        try {
            String earnValueAsStringValue = PreferenceUtility.getValue(activity, "earnRewardsKey");
            earnValue = Integer.parseInt(earnValueAsStringValue);
        } catch (Exception e) {
            // ignore.
        }
        if (earnValue > 0) {
            createCheckInEarnedPointsDialog(earnValue);
        }

        initWelcomeText(activity);

        // The logo acts as a back button.
        activity.findViewById(R.id.logoImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        activity.findViewById(R.id.earnRewardsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new EarnRewardsFragment();
                // This screen's arguments are handed on, so START_FROM_HOME_KEY tells the next
                // screens which route they are on.
                fragment.setArguments(arguments);
                ((BaseActivity) activity).setCurrentFragment(fragment);
            }
        });

        activity.findViewById(R.id.redeemRewardsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new RedeemRewardFragment();
                fragment.setArguments(arguments);
                ((BaseActivity) activity).setCurrentFragment(fragment);
            }
        });
    }

    private void initWelcomeText(Activity activity) {

        /**
         * If the current user is registered, show the user's first name. Otherwise show the unregistered customer text.
         */

        if (DataUtility.isRegisteredUser(activity)) {
            TextView userNameTextView = (TextView) activity.findViewById(R.id.customerTextView);

            String userName = DataUtility.getUserFirstName(activity);
            if (userName != null && !userName.equals(NULL_STRING_VALUE)) {
                userNameTextView.setText(userName);
            } else {
                userNameTextView.setVisibility(View.GONE);
            }
            getView().findViewById(R.id.registerCustomerLinearLayout).setVisibility(View.VISIBLE);

        } else {
            getView().findViewById(R.id.unregisterCustomerLinearLayout).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.completeRegistrationLinearLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Initialize font wrappers for the text areas of this screen.
     */
    private void initFonts() {
        String boldFontName = "OPENSANS-BOLD.TTF";
        FontUtility.wrapText(boldFontName, getActivity(), R.id.oneStepAwayTextView, R.id.checkYourEmailTextView, R.id.customerTextView);

        String regularFontName = "OPENSANS-REGULAR.TTF";
        FontUtility.wrapText(regularFontName, getActivity(), R.id.welcomeUnregisterTextView, R.id.welcomeRegisterTextView, R.id.youAreTextView, R.id.pleaseTextView,
                R.id.fromJoiningTextView, R.id.redeemRewardsTextView, R.id.earnRewardsTextView, R.id.theQuabeLioRewardNetworkTextView);
    }

    /**
     * Earned value dialog. Shows a dialog to the customer with the earned check-in points.
     * 
     * @param points
     *            earned CheckIn points
     */

    private void createCheckInEarnedPointsDialog(int points) {
        final Activity activity = getActivity();

        DialogBuilder dialogBuilder = new DialogBuilder(activity, DialogBuilder.DIALOG_EARNED_CONGRATS);

        dialogBuilder.setEarnedCustomerName(getString(R.string.you_label));
        dialogBuilder.setEarnedFirstMessage(getString(R.string.earned_label));
        dialogBuilder.setEarnedPointsCount(String.valueOf(points));
        dialogBuilder.setEarnedSecondMessage(getString(R.string.check_in_point_label));

        dialogBuilder.setPositiveButton(getString(R.string.ok_label), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).removeDialog(earnedCheckInDialog);
                setEarnCheckInValue(0);
            }
        });

        // The dialog is kept in a field so getAvailableDialogs, the OK handler and
        // cancelCurrentFragment can reach it.
        earnedCheckInDialog = dialogBuilder.createDialog();
        earnedCheckInDialog.show();

    }

    @Override
    public void onBackPressed() {
        // POP_BACK_STACK_INCLUSIVE pops every entry down to and including the named one. If no
        // entry has that name, nothing is popped. The fragment manager is null once the fragment
        // is detached.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack(isStartFromHomeFragment ? WelcomeFragment.class.getName() : DecoderFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void cancelCurrentFragment() {
        ((BaseActivity)getActivity()).removeDialog(earnedCheckInDialog);
        ((BaseActivity)getActivity()).removeDialog(warningDialog);
        // Both dialogs are removed before navigating back, so none stays open over the next
        // screen.
        onBackPressed();
    }
}
