/*
 * Runs the camera scan and turns a decoded card into a customer lookup. Between onResume and
 * onPause, a fresh CameraManager opens the camera on the preview surface. DecoderActivityHandler
 * then decodes frames and calls handleDecode on the main thread. The code's text is sent with the
 * location, session and device id to identificationByQr, and the answer picks the next screen or a
 * warning. The shared hasSurface flag ties the surface callbacks to the lifecycle, and onPause
 * must end the decode handler before it closes the camera.
 */
package com.quabelio.business.ui.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.quabelio.business.R;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.qr_code_scanner.DecoderActivityHandler;
import com.quabelio.business.qr_code_scanner.IDecoderActivity;
import com.quabelio.business.qr_code_scanner.ViewfinderView;
import com.quabelio.business.qr_code_scanner.camera.CameraManager;
import com.quabelio.business.qr_code_scanner.result.ResultHandlerFactory;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.DialogBuilder;
import com.quabelio.business.util.Utility;
import com.quabelio.codegen.api.bean.IdentificationByQr;
import com.google.zxing.Result;
import com.caldavik.android.unetframework.Response;

import java.io.IOException;

/**
 * Screen that scans a customer's card with the camera. The display text of the decoded QR code
 * identifies the customer: on success WelcomeFragment opens, an unknown card (status 21) opens
 * NewCardFragment with the code.
 */
public class DecoderFragment extends BaseFragment implements IDecoderActivity, SurfaceHolder.Callback {
    /**
     * Set only after the camera opened in initCamera, and cleared in onPause so the next resume
     * builds a new one.
     */
    private DecoderActivityHandler handler = null;
    private ViewfinderView viewfinderView = null;
    private CameraManager cameraManager = null;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume uses it to open the camera
     * at once or to wait for the callback.
     */
    private boolean hasSurface = false;

    @Override
    protected int getContentLayout() {
        return R.layout.decoder;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHeaderVisibility(View.GONE);
        // Taken from this fragment's own view and handed out through getViewfinder.
        viewfinderView = (ViewfinderView) getView().findViewById(R.id.viewfinderView);
    }

    /**
     * The camera opens here when the preview surface already exists, otherwise in surfaceCreated.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).addFragmentToCancel(this);
        // A new manager each time, because onPause closed the camera held by the old one.
        cameraManager = new CameraManager();
        SurfaceHolder surfaceHolder = getSurfaceHolder();
        // When coming back from a pause with the surface still alive, surfaceCreated will not fire
        // again, so the camera opens here.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // With the callback registered, surfaceCreated calls initCamera once the surface
            // exists.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    public void onPause() {
        ((BaseActivity) getActivity()).removeFragmentToCancel(this);
        // Quitting first stops the preview and joins the decode thread, for up to 500 ms, while
        // the camera is still held; closeDriver then releases it.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
        // Once a surface came, the callback stays registered so that surfaceDestroyed can still
        // clear hasSurface.
        if (!hasSurface) {
            getSurfaceHolder().removeCallback(this);
        }
        super.onPause();
    }

    private SurfaceHolder getSurfaceHolder() {
        // This needs getView to be non-null, so it works only while the fragment's view exists.
        return ((SurfaceView) getView().findViewById(R.id.previewSurfaceView)).getHolder();
    }

    /**
     * Scanning starts once the camera shows its preview; a camera that cannot be opened gets a
     * warning whose OK leaves this screen.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // openDriver opens the camera only once per manager, then points its preview at this
            // surface.
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                // Building the handler starts the preview and asks for the first frame, so
                // scanning begins here.
                handler = new DecoderActivityHandler(this, cameraManager);
            }
        } catch (IOException | RuntimeException e) {
            createWarningDialog(getString(R.string.camera_not_available_text));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will then wait for surfaceCreated again.
        hasSurface = false;
    }

    @Override
    public Handler getHandler() {
        // This is null before the camera opens and after onPause.
        return handler;
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public ViewfinderView getViewfinder() {
        return viewfinderView;
    }

    /**
     * Only the display text of the code is used; the barcode picture plays no part.
     */
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // This runs on the main thread. Because the decode handler asks for a new frame only after
        // a failed decode, no further frames are scanned while the request runs.
        CharSequence displayContents = ResultHandlerFactory.makeResultHandler(getActivity(), rawResult)
                .getDisplayContents();
        startIdentificationByQrRequest(displayContents.toString());
    }

    /**
     * Each call replaces dialogBuilder and warningDialog. OK removes the dialog and then pops the
     * back stack, leaving this screen.
     */
    private void createWarningDialog(String content) {
        dialogBuilder = new DialogBuilder(getActivity(), DialogBuilder.DIALOG_COMMON_CONGRATS);
        dialogBuilder.setCongratsTitle(getString(R.string.warning_label));
        dialogBuilder.setCongratsMessage(content, Gravity.LEFT);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(getString(R.string.ok_label), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).removeDialog(warningDialog);
                // Popping leaves this screen, and its onPause then releases the camera.
                getFragmentManager().popBackStack();
            }
        });
        warningDialog = dialogBuilder.createDialog();
        warningDialog.show();
    }

    /**
     * The identified customer is saved and WelcomeFragment opens with startFromHomeKey false, so
     * its back press pops back through this screen.
     */
    private void startIdentificationByQrRequest(final String qrCode) {
        final Context context = getActivity();
        String locationId = DataUtility.getLocationId(context);
        // Without a chosen location no request is sent, and the screen stays with a warning whose
        // OK only closes it.
        if (locationId != null) {
            getApiExecutor().identificationByQr(context, DataUtility.getSession(context), qrCode,
                locationId, Utility.getDeviceId(context), true, false, new
                    ApiSyncResponseInfo(context) {
                @Override
                public void onSeccessRequest(Response result) {
                    Fragment nextFragment = new WelcomeFragment();
                    Bundle args = new Bundle();
                    args.putBoolean(WelcomeFragment.START_FROM_HOME_KEY, false);
                    nextFragment.setArguments(args);

                    // The old user is removed first, so only the newly identified customer stays
                    // stored.
                    DataUtility.deleteUser(context);
                    // The user is saved as INACTIVE only when the status equals
                    // STATUS_USER_INACTIVE; any other status saves them as ACTIVE.
                    DataUtility.saveUser(context, ((IdentificationByQr) result), Response.STATUS_USER_INACTIVE != result.getStatus() ? DataUtility.ACTIVE : DataUtility.INACTIVE);
                    // The check-in amount is stored as text, for example 5 becomes "5", for
                    // WelcomeFragment to read.
                    setEarnCheckInValue(((IdentificationByQr) result).getCheckInAmount());
                    ((BaseActivity) context).setCurrentFragment(nextFragment);
                }

                @Override
                public void onFailRequest(Response result, int code) {
                    // Status 21 is a card the server does not know yet: NewCardFragment opens
                    // with the scanned code instead of a warning.
                    if (result != null && Response.STATUS_UNSUCCESS_QR_CODE == result.getStatus()) {
                        startNewCardFragment(qrCode);
                    } else if (result != null) {
                        // globalErrors maps a status to a string resource; a status missing from
                        // the map falls back to data_error_text.
                        Integer msgResourse = ApiSyncResponseInfo.globalErrors.get(result.getStatus());
                        if (msgResourse == null) {
                            msgResourse = R.string.data_error_text;
                        }
                        createWarningDialog(getString(msgResourse));
                    } else {
                        // A failure with no parsed answer gets the general data error.
                        createWarningDialog(getString(R.string.data_error_text));
                    }
                }

                @Override
                public void onInternetDisable() {
                    // Its OK leaves this screen, just as the request errors do.
                    createWarningDialog(getString(R.string.internet_disabled_text));
                }
            });
        } else {
            showWarningDialog(getString(R.string.warning_label),
                getString(R.string.please_check_location_selected_label), null);
        }
    }

    /**
     * The scanned text is handed on under the "qrCode" argument that NewCardFragment reads.
     */
    private void startNewCardFragment(String qrCode) {
        Fragment nextFragment = new NewCardFragment();
        Bundle args = new Bundle();
        args.putString(RedeemDecoderFragment.QR_CODE_KEY, qrCode);
        nextFragment.setArguments(args);
        ((BaseActivity) getActivity()).setCurrentFragment(nextFragment);
    }

    @Override
    public void onBackPressed() {
        // The check avoids a pop while the fragment is detached.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void cancelCurrentFragment() {
        ((BaseActivity) getActivity()).removeDialog(warningDialog);
        onBackPressed();
    }
}
