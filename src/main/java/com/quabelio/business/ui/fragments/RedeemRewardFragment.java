/*
 * Hosts the reward list as a ListOfRewardsNestedFragment added into listFramelayout, and receives
 * its callbacks through OnSetRewardInfoListener. Picking a reward opens a new PinCodeFragment that
 * gets the reward id and name as arguments. Reported totals fill a points TextView. Back and
 * cancel pop the back stack to an entry chosen from the arguments: MenuItemFragment when started
 * from home, otherwise RedeemDecoderFragment or BusinessOwnerFragment. Dialogs from the list and
 * from the held PinCodeFragment are merged for the host activity.
 */
package com.quabelio.business.ui.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quabelio.business.R;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.DialogBuilder;
import com.quabelio.business.util.OnSetRewardInfoListener;
import com.quabelio.business.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Fragment} implementation for the redeem reward screen, hosting the list of rewards.
 * 'startFromHomeKey' - whether the screen was started from MenuItemFragment.
 */
public class RedeemRewardFragment extends BaseFragment implements OnSetRewardInfoListener {
    protected DialogBuilder dialogBuilder;
    /**
     * Set by initComponents to whether any arguments exist, then overwritten by onBackPressed with
     * the startFromHomeKey value. goToHomeFragment uses whichever value was set last.
     */
    private boolean isStartFromHomeFragment;
    /**
     * Created together with the list and given reward info and dialog queries; the screen actually
     * shown after a choice is a separate PinCodeFragment.
     */
    private PinCodeFragment pinCodeFragment;
    private Fragment listOfRewardsFragment;

    @Override
    protected int getContentLayout() {
        // The nested list transaction is built each time the layout id is requested.
        addNestedFragmentsToTransaction();
        return R.layout.redeem_reward;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHeaderVisibility(View.VISIBLE);
        initComponents();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).addFragmentToCancel(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((BaseActivity) getActivity()).removeFragmentToCancel(this);

    }

    private void addNestedFragmentsToTransaction() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The list reports reward choices and total points back here through the listener set on
        // the next line.
        listOfRewardsFragment = new ListOfRewardsNestedFragment();
        pinCodeFragment = new PinCodeFragment();
        ((ListOfRewardsNestedFragment)listOfRewardsFragment).setOnSetRewardInfoListener(this);

        fragmentTransaction.add(R.id.listFramelayout, listOfRewardsFragment);
        fragmentTransaction.commit();
    }

    private void initComponents() {
        getActivity();
        isStartFromHomeFragment = getArguments()!= null ;
    }

    @Override
    public void onBackPressed() {
        // No arguments reads as false. POP_BACK_STACK_INCLUSIVE pops the entry named by the class
        // name as well as everything above it.
        isStartFromHomeFragment = getArguments() != null && getArguments().getBoolean("startFromHomeKey");
        //Pop back to the screen this one was started from; a card scan has no RedeemDecoderFragment
        if (getFragmentManager() != null && !getFragmentManager().popBackStackImmediate(
                    isStartFromHomeFragment ? MenuItemFragment.class.getName() : RedeemDecoderFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
            // Runs only when popBackStackImmediate found no matching entry and so returned false.
            getFragmentManager().popBackStack(DecoderFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void setRewardInfo(String rewardId, String rewardName) {
        // The held PinCodeFragment is updated first; the same id and name also go to the new one
        // as "reward" and "rewardName" arguments.
        pinCodeFragment.setRewardInfo(rewardId, rewardName);
        Fragment nextFragment = new PinCodeFragment();
        Bundle args = new Bundle();
        args.putString("reward", rewardId);
        args.putString("rewardName", rewardName);
        nextFragment.setArguments(args);
        ((BaseActivity) getActivity()).setCurrentFragment(nextFragment);
    }

    @Override
    public List<Dialog> getAvailableDialogs() {
        // Never returns null: null lists from either child are skipped, so with no children the
        // result is an empty list.
        List<Dialog> dialogs = new ArrayList<>();
        if (listOfRewardsFragment != null) {
            List<Dialog> availableDialogsListOfRewards = ((BaseNestedFragment) listOfRewardsFragment).getAvailableDialogs();
            if (availableDialogsListOfRewards != null) {
                dialogs.addAll(availableDialogsListOfRewards);
            }
        }
        if (pinCodeFragment != null) {
            List<Dialog> availableDialogsFromPinCode = pinCodeFragment.getAvailableDialogs();
            if (availableDialogsFromPinCode != null) {
                dialogs.addAll(availableDialogsFromPinCode);
            }
        }
        return dialogs;
    }

    @Override
    public void cancelCurrentFragment() {
         // Detached means no activity to remove the dialog from, so only the back-stack pop runs.
         if(getActivity()!=null) {
            ((BaseActivity) getActivity()).removeDialog(warningDialog);
            ((BaseNestedFragment) listOfRewardsFragment).cancelCurrentFragment();
        }
        goToHomeFragment();
    }

    public void goToHomeFragment() {
        if (getFragmentManager() != null) {
            // POP_BACK_STACK_INCLUSIVE also removes the named entry itself. Example: when
            // isStartFromHomeFragment is false, everything down to and including the
            // BusinessOwnerFragment entry is popped.
            getFragmentManager().popBackStack(
                    isStartFromHomeFragment ? MenuItemFragment.class.getName() : BusinessOwnerFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onObtainTotalPoints(int totalPoints) {
        setTotalPoints(totalPoints);
    }

    /**
     * Does nothing before the view is created or if the layout lacks the points TextView; the
     * number is formatted by Utility first.
     */
    public void setTotalPoints(int totalPoint) {
        View view = getView();
        if(view!= null) {
            TextView totalPointsView = (TextView) getView().findViewById(R.id.dialogEarnThirdMsgTextView);
            if (totalPointsView != null) {
                totalPointsView.setText(Utility.convertPointsToCurrentFormat(totalPoint));
            }
        }
    }

    @Override
    public void backToHomeFragment() {
        cancelCurrentFragment();
    }

}
