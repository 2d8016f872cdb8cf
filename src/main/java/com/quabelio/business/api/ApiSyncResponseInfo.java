/*
 * Abstract ApiAsyncListener that sorts request outcomes before handing them to subclass hooks.
 * onFail looks up the response status in the static globalErrors table. A disabled business or
 * location, or a deleted user, gets a warning dialog and a move to HomeFragment; every other
 * failure goes to onFailRequest. onSuccess first records that the business is active, then calls
 * onSeccessRequest, and internet problems go to onInternetDisable. The stored context is cast to
 * Activity and BaseActivity, so it must be a BaseActivity instance.
 */
package com.quabelio.business.api;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.quabelio.business.R;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.ui.fragments.BaseFragment;
import com.quabelio.business.ui.fragments.BootstrapFragment;
import com.quabelio.business.ui.fragments.BusinessOwnerFragment;
import com.quabelio.business.ui.fragments.HomeFragment;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.Utility;
import com.caldavik.android.unetframework.Response;
import com.caldavik.android.unetframework.api.ApiAsyncListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ApiSyncResponseInfo implements ApiAsyncListener {
    private Context context;

    public ApiSyncResponseInfo(Context context) {
        this.context = context;
    }
    /**
     * Maps server status codes to string resource ids for warning text, and several statuses share
     * contact_customer_text. onFail also uses membership in this map to decide routing, so a
     * status missing from it always goes to onFailRequest.
     */
    public static Map<Integer, Integer> globalErrors;
    /**
     * Holds the latest warning dialog, so its click listener can dismiss that same dialog.
     */
    Dialog warningDlg;
    static {
        globalErrors = new HashMap<Integer, Integer>();
        globalErrors.put(Response.STATUS_INVALID_SESSION, R.string.contact_customer_text);
        globalErrors.put(Response.STATUS_UNSUCCESS_BUSINESS_ID,  R.string.wrong_businessId);
        globalErrors.put(Response.STATUS_UNSUCCESS_PIN,  R.string.invalid_pin_label);
        globalErrors.put(Response.STATUS_UNSUCCESS_DATA_FORMAT,  R.string.unsucess_data_format);
        globalErrors.put(Response.STATUS_BUSINESS_DISABLED,  R.string.contact_customer_text);
        globalErrors.put(Response.STATUS_LOCATION_DISABLED,  R.string.contact_customer_text);
        globalErrors.put(Response.STATUS_UNKNOWN_USER,  R.string.unknown_user);
        globalErrors.put(Response.STATUS_UNSUCCESS_LOGIN_OR_PASSWORD,  R.string.cant_add_the_card_text);
        globalErrors.put(Response.STATUS_QR_CODE_NOT_FOUND_ON_SERVER,  R.string.no_qr_code_on_server);
        globalErrors.put(Response.STATUS_ROLE_IS_NOT_USER,  R.string.role_is_not_user);
        globalErrors.put(Response.STATUS_UNSUCCESS_REWARD_ID,  R.string.invalid_reward_id);
        globalErrors.put(Response.STATUS_INACTIVE_REWARD,  R.string.inactive_reward_text);
        globalErrors.put(Response.STATUS_USER_ALREADY_EXISTS,  R.string.user_already_exists_text);
        globalErrors.put(Response.STATUS_USER_DELETED,  R.string.deleted_user_text);
        globalErrors.put(Response.STATUS_NOT_IMPLEMENTED,  R.string.data_error_text);
    }

    /**
     * Only STATUS_BUSINESS_DISABLED saves the business status as false; a disabled location shows
     * the same dialog but changes nothing stored. The map lookup is unboxed to int, so the status
     * must be in globalErrors, which onFail checks before calling.
     */
    public void onBusinessOrLocationDisabled(Response result, int statusCode) {
        int errorCode = result.getStatus();
        if (Response.STATUS_BUSINESS_DISABLED == errorCode) {
            DataUtility.saveBusinessStatus(context, false);
        }
        int msgRes = globalErrors.get(errorCode);
        warningDlg = Utility.createWarningDialog((Activity) context, context.getString(msgRes),new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).removeDialog(warningDlg);
            }
        });
        // The move to HomeFragment happens right away, while the warning is still showing; tapping
        // the dialog only dismisses it.
        goToHomeFragment();
    }

    public void onUserDeleted(Response result, int statusCode) {
        int errorCode = result.getStatus();
        // Same unboxing rule as above: the status must be a key of globalErrors.
        int msgRes = globalErrors.get(errorCode);
        warningDlg = Utility.createWarningDialog((Activity) context, context.getString(msgRes), new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).removeDialog(warningDlg);
                // Here the move to HomeFragment waits until the user taps the warning.
                goToHomeFragment();
            }
        });
    }

    private void goToHomeFragment() {
        // Nothing happens when there is no current fragment. No move is made when the current
        // fragment is HomeFragment, BusinessOwnerFragment or BootstrapFragment.
        Fragment currentFragment = ((BaseActivity) context).getCurrentFragment();
        if (currentFragment != null) {
            if (!(currentFragment instanceof HomeFragment)
                    && !(currentFragment instanceof BusinessOwnerFragment) && !(currentFragment instanceof BootstrapFragment)) {
                // The current fragment is cast to BaseFragment, and its open dialogs are removed
                // before the new HomeFragment replaces it.
                removeDialogs(((BaseFragment) currentFragment).getAvailableDialogs());
                ((BaseActivity) context).setCurrentFragment(new HomeFragment());
            }
        }
    }

    private void removeDialogs(List<Dialog> dialogs) {
        // A null list is skipped, and each dialog goes through BaseActivity.removeDialog.
        if (dialogs != null) {
            for(Dialog dlg : dialogs) {
                ((BaseActivity) context).removeDialog(dlg);
            }
        }
    }

    @Override
    public void onProgressUpdate(int fractionDownloaded) {

    }

    @Override
    public void onFail(Response result, int statusCode) {
        // A null result, or a status with no entry in globalErrors, skips the special cases and
        // goes straight to onFailRequest.
        if (result != null && globalErrors.get(result.getStatus()) != null) {
            int sts = result.getStatus();
            if (Response.STATUS_BUSINESS_DISABLED == sts || Response.STATUS_LOCATION_DISABLED == sts) {
                //inactive business or location
                onBusinessOrLocationDisabled(result, statusCode);
            } else if(Response.STATUS_USER_DELETED == sts) {
                onUserDeleted(result, statusCode);
            } else {
                onFailRequest(result, statusCode);
            }
        } else {
            onFailRequest(result, statusCode);
        }
    }

    @Override
    public void onSuccess(Response result) {
        // Any success marks the business as active again, which undoes the false saved by
        // onBusinessOrLocationDisabled.
        DataUtility.saveBusinessStatus(context, true);
        onSeccessRequest(result);
    }

    @Override
    public void onInternetProblem() {
        // Only forwards to the subclass hook.
        onInternetDisable();
    }

    @Override
    public Context getContext() {
        // Returns the context given to the constructor, which ApiAsync can use.
        return context;
    }

    /**
     * This method called when there is an internet connection problem.
     */
    public abstract void onInternetDisable();

    /**
     * This method called when request is succeeded.
     *
     * @param result
     *            an instance of Response.
     */
    public abstract void onSeccessRequest(Response result);

    /**
     * This method called when request is failed.
     *
     * @param result
     *            an instance of Response.
     */
    public abstract void onFailRequest(Response result, int statusCode);

}
