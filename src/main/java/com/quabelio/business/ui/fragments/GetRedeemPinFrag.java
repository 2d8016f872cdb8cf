/*
 * Sends a redeem PIN for a phone number. The Go button validates the number, then asks
 * GetAccessTokenClass for a token with this fragment as the callback. callService receives the
 * token and calls getRedeemPin, which sends the country code and phone number read from the fields
 * at that moment. The screen is kept on from setup until onDestroyView, and the fragment is in the
 * activity's cancel list only between onResume and onPause.
 */
package com.quabelio.business.ui.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.quabelio.business.R;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.db.SessionManager;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.AccessTokenInterface;
import com.quabelio.business.util.DialogBuilder;
import com.quabelio.business.util.GetAccessTokenClass;
import com.quabelio.business.validator.validators.BaseValidator;
import com.caldavik.android.unetframework.Response;

public class GetRedeemPinFrag extends BaseFragment implements View.OnClickListener, AccessTokenInterface {

    EditText phoneNumber;
    private String phonenum;
    public static final int MIN_SYMBOLS_IN_MOBILE_NUMBER = 10;
    public static final int SESSION_EXPIRED = 1;



    @Override
    protected int getContentLayout() {
        return R.layout.get_redeem_pin;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Shows the up arrow and hides the title.
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        initComponents();
    }

    private void initComponents() {

        Window window = getActivity().getWindow();

        // The flag is set on the activity window; onDestroyView clears it when this screen goes.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final Activity activity = getActivity();
        final View mainLayout = getView();
        phoneNumber = (EditText)mainLayout.findViewById(R.id.ph_no);
        EditText countrycode = (EditText)mainLayout.findViewById(R.id.countryCodeEdt);
        // The country code from SessionManager goes through String.valueOf, so it shows as text in
        // the field and the user can change it.
        countrycode.setText( String.valueOf( SessionManager.getInstance().getCountrycode(activity)));
        mainLayout.findViewById(R.id.phone_go_btn).setOnClickListener(this);
        // getRedeemPin reads the field again at send time rather than this copy.
        phonenum = phoneNumber.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.phone_go_btn:
                // No token is requested unless the number passes validation; the flow continues in
                // callService.
                if (validatePhno(phoneNumber)) {
                    GetAccessTokenClass.getAccessTok(getActivity(),this);
                }

                break;

        }
    }

    private void getRedeemPin(String accessToken) {
        Activity activity = getActivity();
        String countryCode;
        View mainLayout = getView();
        EditText countrycodeEditText = (EditText)mainLayout.findViewById(R.id.countryCodeEdt);
        // Read at send time, so edits to the prefilled code are used.
        countryCode = countrycodeEditText.getText().toString();


        getApiExecutor().getRedeemPin(activity, accessToken
                , countryCode
                ,phoneNumber.getText().toString() , true,false
                , new ApiSyncResponseInfo(activity) {
            @Override
            public void onSeccessRequest(final Response result) {
            // A null listener gives the default OK handler, which removes the dialog and calls
            // onBackPressed.
            showMessageDialog(getString( R.string.message_label), getString(R.string.redeem_pin_generate_text),null);



                // Clears the number so the next request starts blank.
                phoneNumber.setText("");
            }

            @Override
            public void onFailRequest(final Response result, int errorCode) {

                // Every failure, whatever its status, shows the same data error text.
                showWarningDialog(getString(R.string.warning_label),
                        getString(R.string.data_error_text), null);


            }

            @Override
            public void onInternetDisable() {
                showWarningDialog(getString(R.string.warning_label),
                        getString(R.string.internet_disabled_text), null);

            }
        });
    }

    private boolean validatePhno(EditText phnoEditText) {
        // BaseValidator checks the field and returns the result; valid_password_error is its error
        // message.
        return new BaseValidator(
                getString(R.string.valid_password_error), 9).validate(phnoEditText);


    }
    /**
     * Builds a congratulations-style dialog with a centered message. It is stored in the inherited
     * warningDialog field, so cancelCurrentFragment and the default OK handler remove it.
     */
    protected void showMessageDialog(String congratsTitle,
                                     String content, View.OnClickListener listener) {

        dialogBuilder = new DialogBuilder(getActivity(), DialogBuilder.DIALOG_COMMON_CONGRATS);
        dialogBuilder.setCongratsTitle(congratsTitle);
        dialogBuilder.setCongratsMessage(content,
                Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        dialogBuilder.setPositiveButton(
                getString(R.string.ok_label),
                listener == null ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) getActivity())
                                .removeDialog(warningDialog);
                        onBackPressed();
                    }
                } : listener);

        warningDialog = dialogBuilder.createDialog();
        warningDialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity)getActivity()).addFragmentToCancel(this);
    }

    @Override
    public void onDestroyView() {
        // Clears the flag set in initComponents so the keep-screen-on setting does not outlive
        // this screen.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        ((BaseActivity)getActivity()).removeFragmentToCancel(this);
        super.onPause();
    }

    @Override
    public void cancelCurrentFragment() {
        ((BaseActivity)getActivity()).removeDialog(warningDialog);
        // onBackPressed is empty in this class, so cancelling only removes the dialog.
        onBackPressed();


    }

    /**
     * The back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void callService(String accessToken) {
        // Called through AccessTokenInterface once GetAccessTokenClass has a token.
        getRedeemPin(accessToken);
    }
}
