/*
 * Identifies a customer for reward redemption, either from a typed country code and mobile number
 * or from a QR code string. Both paths need a selected location id and send it to the API with the
 * session and device id. If there is no location id, a warning is shown and no request is sent. On
 * success the stored user is replaced and marked active unless the status is STATUS_USER_INACTIVE,
 * the check-in amount is applied, and RedeemRewardFragment opens with startFromHomeKey false. On
 * failure a warning dialog appears whose OK pops the back stack, except that an unsuccessful QR
 * code opens NewCardFragment with that code instead.
 */
package com.quabelio.business.ui.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.quabelio.business.R;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.db.SessionManager;
import com.quabelio.business.qr_code_scanner.DecoderActivityHandler;
import com.quabelio.business.qr_code_scanner.ViewfinderView;
import com.quabelio.business.qr_code_scanner.camera.CameraManager;
import com.quabelio.business.qr_code_scanner.result.ResultHandler;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.DialogBuilder;
import com.quabelio.business.util.Utility;
import com.quabelio.business.validator.validators.BaseValidator;
import com.quabelio.codegen.api.bean.IdentificationByMobileNumber;
import com.quabelio.codegen.api.bean.IdentificationByQr;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.caldavik.android.unetframework.Response;

import java.util.Collection;

/**
 * Screen with the phone-number form; it registers itself with the host BaseActivity as cancellable
 * from onResume until onPause.
 */
public class RedeemDecoderFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = RedeemDecoderFragment.class.getSimpleName();
    public static final int SESSION_EXPIRED = 1;
    public static final int MIN_SYMBOLS_IN_MOBILE_NUMBER = 10;
    protected DecoderActivityHandler handler = null;
    private ViewfinderView viewfinderView = null;
    private CameraManager cameraManager = null;
    private Collection<BarcodeFormat> decodeFormats = null;
    private String characterSet = null;
    private boolean hasSurface = false;
    /**
     * Snapshot of both field texts, taken once in initComponents; onClick reads the EditTexts
     * again instead of these.
     */
    private String country;
    private String phonenum;

    /**
     * Bound in initComponents, so they are null until onActivityCreated has run.
     */
    EditText countryCode;
    EditText phoneNumber;

    /**
     * Argument key under which startNewCardFragment passes the scanned code to NewCardFragment.
     */
    public static final String QR_CODE_KEY = "qrCode";

    @Override
    protected int getContentLayout() {
        return R.layout.redeem_rewards_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHeaderVisibility(View.VISIBLE);
        initComponents();
        initFonts();
    }



    @Override
    public void onClick(View view) {
        // Only phone_go_btn is handled; any other id falls through without effect.
        switch (view.getId()) {
            case R.id.phone_go_btn:
                // The number field is checked by validatePhno; the country code is not validated,
                // and both raw texts go to the request unchanged.
                if (validatePhno(phoneNumber)) {
                        phoneNumberService(countryCode.getText().toString(),
                                phoneNumber.getText().toString());
                } else {
                    Toast.makeText(getActivity(), "button click", Toast.LENGTH_SHORT);
                }
                break;
        }
    }
    /**
     * Sends the mobile-number identification request; the anonymous ApiSyncResponseInfo handles
     * exactly one of three outcomes: success, failure or no internet.
     */
    private void phoneNumberService(String countrycode, String mobileNumber) {
        Context context = getActivity();
        String locationId = DataUtility.getLocationId(context);

        // The device's current timezone offset string goes with the mobile request; the QR request
        // does not send it.
        final String offset = Utility.getCurrentTimezoneOffsetString();
        // A null location id means no location has been chosen, so the request is skipped and a
        // warning shown instead.
        if (locationId != null) {
             getApiExecutor().identificationByMobileNumber(context, DataUtility.getSession(context), countrycode,
                mobileNumber, locationId, Utility.getDeviceId(context),
                offset, true, false, new ApiSyncResponseInfo(context) {
                    @Override
                    public void onSeccessRequest(Response result) {


                        Fragment nextFragment = new RedeemRewardFragment();
                        // Static field on MenuItemFragment, so the "Redeem" value is shared by
                        // every screen that reads it, not only by this one.
                        MenuItemFragment.RedeemRewards = "Redeem";
                        Bundle args = new Bundle();
                        // False makes RedeemRewardFragment's back press pop to the
                        // RedeemDecoderFragment entry rather than to MenuItemFragment.
                        args.putBoolean("startFromHomeKey", false);
                        nextFragment.setArguments(args);
                        Context context = getContext();
                        // Only the mobile path stores the user id in SessionManager; the QR path
                        // replaces the stored user without doing this.
                        SessionManager.getInstance().saveUserId(context, ((IdentificationByMobileNumber) result).getUserId());
                        // The old user is deleted before the new one is saved, so exactly one
                        // identified user is stored at a time.
                        DataUtility.deleteUser(context);
                        DataUtility.saveUser(context, ((IdentificationByMobileNumber) result), Response.STATUS_USER_INACTIVE != result.getStatus() ? DataUtility.ACTIVE : DataUtility.INACTIVE);
                        setEarnCheckInValue(((IdentificationByMobileNumber) result).getCheckInAmount());
                        ((BaseActivity) getActivity()).setCurrentFragment(nextFragment);
                    }


                    @Override
                    public void onFailRequest(Response result, int code) {
                        // An unknown user gets the specific "number not valid" text; any other
                        // status is looked up in the shared error map.
                        if (result != null && Response.STATUS_UNKNOWN_USER == result.getStatus()) {
                            createWarningDialog(getString(R.string.phone_num_not_valid));
                        } else if (result != null) {
                         // Example: a status with no entry in globalErrors gives null here, so the
                         // generic data_error_text is shown.
                         Integer   msgResourse = ApiSyncResponseInfo.globalErrors.get(result.getStatus());
                            if (msgResourse == null) {
                                msgResourse = R.string.data_error_text;
                            }
                            createWarningDialog(getString(msgResourse));

                        } else {
                            // A null response still produces a dialog, so every failure is
                            // reported to the user.
                            createWarningDialog(getString(R.string.data_error_text));
                        }
                    }
                    @Override
                    public void onInternetDisable() {
                       // getString needs the fragment to be attached; the exception is caught so
                       // the callback cannot crash a detached fragment.
                       try {
                           createWarningDialog(RedeemDecoderFragment.this.getString(R.string.internet_disabled_text));
                       } catch (Exception e) {
                       }

                    }
                });
        } else {
            showWarningDialog(getString(R.string.warning_label), getString(R.string.please_check_location_selected_label), null);
        }

    }


    /**
     * Builds a BaseValidator with an error string and the argument 9, and returns its verdict on
     * the given field.
     */
    private boolean validatePhno(EditText phnoEditText){
        BaseValidator phoneNumberValidator = new BaseValidator(getString(R.string.valid_password_error),9);
        return phoneNumberValidator.validate(phnoEditText);

    }

    private void initComponents() {
        // The flag is set on the host activity's window, so it applies to the whole activity, not
        // just this fragment.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A stored country code of 0 means none is saved: the field stays editable. Any other
        // value is filled in and locked.
        int countrycode=SessionManager.getInstance().getCountrycode(getActivity());

        View view =getView();
        if (countrycode !=0) {
            ((EditText) view.findViewById(R.id.pswd_field)).setText(String.valueOf(countrycode));
            view.findViewById(R.id.pswd_field).setFocusable(false);
            view.findViewById(R.id.pswd_field).setEnabled(false);
        }
        else{

            view.findViewById(R.id.pswd_field).setFocusable(true);
        }

        ((EditText) view.findViewById(R.id.pswd_field)).setText(String.valueOf(countrycode));

        // The pswd_field view holds the country code here.
        countryCode=(EditText)view.findViewById(R.id.pswd_field);
        phoneNumber=(EditText)view.findViewById(R.id.ph_no);
        view.findViewById(R.id.phone_go_btn).setOnClickListener(this);
        country=countryCode.getText().toString();
        phonenum =phoneNumber.getText().toString();

    }

    private void initFonts() {

    }

    @Override
    public void onResume() {
        // While resumed, the activity holds this fragment in its cancel list; onPause removes it
        // before calling super.
        super.onResume();
        ((BaseActivity) getActivity()).addFragmentToCancel(this);
    }

    @Override
    public void onPause() {
        ((BaseActivity) getActivity()).removeFragmentToCancel(this);
        super.onPause();
    }

    /**
     * Superimpose a line for 1D or dots for 2D to highlight the key features of the barcode.
     *
     * @param barcode Bitmap of the captured image.
     * @param rawResult The decoded results which contains the points to draw.
     */
    private void drawResultPoints(Bitmap barcode, Result rawResult) {
        ResultPoint[] points = rawResult.getResultPoints();
        if (points != null && points.length > 0) {
            Canvas canvas = new Canvas(barcode);
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.result_image_border));
            paint.setStrokeWidth(3.0f);
            paint.setStyle(Paint.Style.STROKE);
            Rect border = new Rect(2, 2, barcode.getWidth() - 2, barcode.getHeight() - 2);
            canvas.drawRect(border, paint);

            paint.setColor(getResources().getColor(R.color.result_points));
            if (points.length == 2) {
                paint.setStrokeWidth(4.0f);
                drawLine(canvas, paint, points[0], points[1]);
            } else if (points.length == 4 &&
                       (rawResult.getBarcodeFormat() == BarcodeFormat.AZTEC ||
                        rawResult.getBarcodeFormat() == BarcodeFormat.EAN_13)) {
                // Special case -- draw two lines, for the barcode and metadata
                drawLine(canvas, paint, points[0], points[1]);
                drawLine(canvas, paint, points[2], points[3]);
            } else {
                paint.setStrokeWidth(10.0f);
                for (ResultPoint point : points) {
                    canvas.drawPoint(point.getX(), point.getY(), paint);
                }
            }
        }
    }

    protected static void drawLine(Canvas canvas, Paint paint, ResultPoint a, ResultPoint b) {
        canvas.drawLine(a.getX(), a.getY(), b.getX(), b.getY(), paint);
    }


    protected void showScanner() {
        viewfinderView.setVisibility(View.VISIBLE);
    }

    private void handleDecodeInternally(Result rawResult, ResultHandler resultHandler, Bitmap barcode) {
        CharSequence displayContents = resultHandler.getDisplayContents();
        startNextFragemnt(displayContents.toString());
    }

    /**
     * Sends the code straight to the QR identification request; no local check is made on its
     * content.
     */
    private void startNextFragemnt(String qrCode) {
        startIdentificationByQrRequest(qrCode);
    }


    /**
     * Replaces the inherited dialogBuilder and warningDialog, so cancelCurrentFragment always
     * dismisses the latest dialog. Cancelable is false, so the dialog can only be closed with OK.
     */
    public void createWarningDialog(String content) {
        dialogBuilder = new DialogBuilder(RedeemDecoderFragment.this.getActivity(), DialogBuilder.DIALOG_COMMON_CONGRATS);
        dialogBuilder.setCongratsTitle(RedeemDecoderFragment.this.getString(R.string.warning_label));
        dialogBuilder.setCongratsMessage(content, Gravity.LEFT);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(RedeemDecoderFragment.this.getString(R.string.ok_label), new
            View
            .OnClickListener() {
            @Override
            public void onClick(View v) {

                ((BaseActivity) RedeemDecoderFragment.this.getActivity()).removeDialog(warningDialog);
                // Acknowledging any warning also leaves this screen by popping the back stack.
                RedeemDecoderFragment.this.getFragmentManager().popBackStack();
            }

        });
        warningDialog = dialogBuilder.createDialog();
        warningDialog.show();
    }

    /**
     * Identifies the customer by QR code. It mirrors phoneNumberService but sends no timezone
     * offset, and it treats an unknown QR code as a new card.
     */
    private void startIdentificationByQrRequest(final String qrCode) {
        Context context = getActivity();
        String locationId = DataUtility.getLocationId(context);
        if (locationId != null) {
            getApiExecutor().identificationByQr(context, DataUtility.getSession(context), qrCode,
                locationId, Utility.getDeviceId(context), true, false, new
                    ApiSyncResponseInfo(context) {
                @Override
                public void onSeccessRequest(Response result) {
                    // Sets the same static marker as the mobile path before RedeemRewardFragment
                    // is opened.
                    MenuItemFragment.RedeemRewards = "Redeem";
                    Fragment nextFragment = new RedeemRewardFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("startFromHomeKey", false);
                    nextFragment.setArguments(args);

                    Context context = getContext();
                    DataUtility.deleteUser(context);
                    // The status decides the stored flag. Example: STATUS_USER_INACTIVE saves
                    // INACTIVE, and any other success status saves ACTIVE.
                    DataUtility.saveUser(context, ((IdentificationByQr) result), Response.STATUS_USER_INACTIVE != result.getStatus() ? DataUtility.ACTIVE : DataUtility.INACTIVE);
                    setEarnCheckInValue(((IdentificationByQr) result).getCheckInAmount());
                    ((BaseActivity) getActivity()).setCurrentFragment(nextFragment);
                }

                @Override
                public void onFailRequest(Response result, int code) {
                    // STATUS_UNSUCCESS_QR_CODE is not treated as an error: the code is handed on
                    // so a new card can be created for it.
                    if (result != null && Response.STATUS_UNSUCCESS_QR_CODE == result
                        .getStatus()) {
                        startNewCardFragment(qrCode);
                    } else if (result != null) {
                        Integer msgResourse = ApiSyncResponseInfo.globalErrors.get(result.getStatus());
                        if (msgResourse == null) {
                            msgResourse = R.string.data_error_text;
                        }
                        createWarningDialog(getString(msgResourse));

                    } else {
                        createWarningDialog(getString(R.string.data_error_text));
                    }
                }
                @Override
                public void onInternetDisable() {
                    try {
                        // Unlike the mobile path, a failure to build the dialog is printed instead
                        // of ignored.
                        createWarningDialog(RedeemDecoderFragment.this.getString(R.string.internet_disabled_text));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            // Same guard as the mobile path: without a selected location the QR request is not
            // sent.
            showWarningDialog(getString(R.string.warning_label),
                getString(R.string.please_check_location_selected_label), null);
        }
    }

    private void startNewCardFragment(String qrCode) {
        // The scanned code travels under QR_CODE_KEY in the arguments of NewCardFragment.
        Fragment nextFragment = new NewCardFragment();
        Bundle args = new Bundle();
        args.putString(QR_CODE_KEY, qrCode);
        nextFragment.setArguments(args);
        ((BaseActivity) getActivity()).setCurrentFragment(nextFragment);
    }
    @Override
    public void onBackPressed() {
        // getFragmentManager returns null once the fragment is detached, so the check avoids a
        // crash on a late back press.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void cancelCurrentFragment() {
        ((BaseActivity)getActivity()).removeDialog(warningDialog);
             onBackPressed();
    }
}
