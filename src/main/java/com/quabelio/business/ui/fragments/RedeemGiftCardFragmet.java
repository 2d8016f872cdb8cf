/*
 * Shows the redeem_gift_card_screen layout with the header visible. Back pops the back stack when
 * a fragment manager is present, and cancelCurrentFragment does nothing.
 */
package com.quabelio.business.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.quabelio.business.R;

public class RedeemGiftCardFragmet extends BaseFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHeaderVisibility(View.VISIBLE);
        initComponents();
    }

    private void initComponents() {
        getActivity();
    }

    @Override
    public void onBackPressed() {
        // getFragmentManager is null once the fragment is detached, so the pop is skipped then.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.redeem_gift_card_screen;
    }

    @Override
    public void cancelCurrentFragment() {

    }
}
