/*
 * Drives real requests through ApiExecutorBean against the LoyaltyServer rule and checks which
 * ApiAsyncListener callback each one ends in, along with the parsed response bean. Each test hands
 * a Recorder, or a ScreenRecorder wrapping one, to an executor call. await then idles the main
 * looper until the recorder's outcome is set, so assertions run only after a callback has fired.
 * The screen tests add a BaseActivity so the app's own handling of a disabled business or a
 * deleted user can be observed as dialogs and a switch to HomeFragment. The last two tests go
 * below the executor and call ApiManager and Api directly with their own method definitions.
 */
package com.quabelio.business.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.caldavik.android.unetframework.Response;
import com.caldavik.android.unetframework.api.Api;
import com.caldavik.android.unetframework.api.ApiAsyncListener;
import com.caldavik.android.unetframework.api.ApiManager;
import com.caldavik.android.unetframework.api.ApiManagerCallback;
import com.caldavik.android.unetframework.errorManager.ErrorsListener;
import com.quabelio.business.AppTestRunner;
import com.quabelio.business.R;
import com.quabelio.business.TestSupport;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.ui.fragments.HomeFragment;
import com.quabelio.business.ui.fragments.SupportSoonFragment;
import com.quabelio.business.util.DataUtility;
import com.quabelio.codegen.api.bean.GetBusinessOTP;
import com.quabelio.codegen.api.bean.IdentificationByQr;
import com.quabelio.codegen.api.bean.LogInOwnerAccount;
import com.quabelio.stub.LoyaltyServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * ApiExecutorBean -> ApiAsync -> ApiManager against the loyalty server stand-in, started in-process.
 */
@RunWith(AppTestRunner.class)
public class NetworkEndToEndTest {
    /**
     * Shared by every Recorder through getContext, so requests made outside an activity still get
     * a Context.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a fresh test instance per test, so each test gets its own executor.
     */
    private final ApiExecutorBean executor = new ApiExecutorBean();

    /** Records which callback a request ended in. */
    class Recorder implements ApiAsyncListener {
        /**
         * Stays null until a callback runs; await keeps idling until it is non-null, so it is the
         * only signal that a request has finished.
         */
        String outcome;
        Response response;
        /**
         * Written only by onFail; after any other outcome it keeps its default of 0.
         */
        int code;

        @Override
        public void onSuccess(Response response) {
            outcome = "success";
            this.response = response;
        }

        @Override
        public void onFail(Response response, int code) {
            outcome = "fail";
            this.response = response;
            this.code = code;
        }

        @Override
        public void onInternetProblem() {
            // Leaves response and code untouched, because this callback carries neither.
            outcome = "internet";
        }

        /**
         * Ignored on purpose: setting outcome here would release await before the request has
         * actually ended.
         */
        @Override
        public void onProgressUpdate(int progress) {
        }

        @Override
        public Context getContext() {
            return context;
        }
    }

    /** An app screen's listener that records what reached it. */
    class ScreenRecorder extends ApiSyncResponseInfo {
        /**
         * Every outcome of this listener lands in this one Recorder, so await(listener.recorder)
         * works the same way as for a plain Recorder.
         */
        final Recorder recorder = new Recorder();

        ScreenRecorder(Context context) {
            super(context);
        }

        @Override
        public void onFail(Response result, int statusCode) {
            // Passes the failure on to ApiSyncResponseInfo before recording it, so whatever that
            // class does with a failure still happens; the screen tests check dialogs and
            // navigation once it has run.
            super.onFail(result, statusCode);
            recorder.onFail(result, statusCode);
        }

        @Override
        public void onInternetDisable() {
            // Maps the no-internet path onto the Recorder's "internet" outcome, so it reads like
            // the plain listener's onInternetProblem.
            recorder.onInternetProblem();
        }

        @Override
        public void onSeccessRequest(Response result) {
            recorder.onSuccess(result);
        }

        @Override
        public void onFailRequest(Response result, int statusCode) {
            // A separate outcome string, so a test that expects "fail" can tell this path apart
            // from onFail; no response is recorded here.
            recorder.outcome = "failRequest";
        }
    }

    @Rule
    public final ExternalResource server = TestSupport.server();

    /** Idles the main looper until the request's callback ran (at most 15 s). */
    private static void await(Recorder recorder) throws InterruptedException {
        // The condition is read on each poll, so it becomes true once any callback has set
        // outcome.
        TestSupport.idleUntil(() -> recorder.outcome != null);
        // One more idle runs main-thread work that the callback posted, such as showing a dialog
        // or committing a fragment switch, before the test asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A BaseActivity showing a plain screen. */
    private BaseActivity activityWithScreen() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // A known starting screen, so a later switch to HomeFragment can be seen as a change.
        activity.setCurrentFragment(new SupportSoonFragment());
        // Commits the fragment transaction so getCurrentFragment returns the new screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void ownerSignInGetsParsedBeans() throws Exception {
        Recorder otp = new Recorder();
        executor.getBusinessOTP(context, "1", "2125550100", "device", false, false, otp);
        await(otp);
        assertEquals("success", otp.outcome);
        assertTrue(otp.response instanceof GetBusinessOTP);

        Recorder login = new Recorder();
        // Uses the OTP the server issued for the request above, so the two requests must run in
        // this order.
        executor.logInOwnerAccount(context, 1, "device", "2125550100", LoyaltyServer.lastOtp(), false, false, login);
        await(login);
        assertEquals("success", login.outcome);
        LogInOwnerAccount business = (LogInOwnerAccount) login.response;
        assertEquals("Corner Bakery", business.getBusinessName());
        // The logo URL comes back absolute, built on the server's base URL rather than as a bare
        // path.
        assertEquals(LoyaltyServer.baseUrl() + "/logo.jpg", business.getBusinessLogoUrl());
        // The token in the parsed bean is checked against the server's own session list.
        assertTrue(LoyaltyServer.isAppTokenLive(business.getAppTokenID()));
    }

    @Test
    public void failureStatusReachesOnFail() throws Exception {
        Recorder recorder = new Recorder();
        // A card code the server does not know, so the reply carries an unsuccessful QR status.
        executor.identificationByQr(context, LoyaltyServer.signIn(), "QB-NO-SUCH-CARD", "11", "device", false, false,
                recorder);
        await(recorder);

        assertEquals("fail", recorder.outcome);
        assertTrue(recorder.response instanceof IdentificationByQr);
        assertEquals(Response.STATUS_UNSUCCESS_QR_CODE, recorder.response.getStatus());
        // The HTTP code is 200 even though onFail ran: the failure comes from the status inside
        // the body, not from the transport.
        assertEquals(200, recorder.code);
    }

    @Test
    public void disabledBusinessIsMarkedAndSendsHome() throws Exception {
        BaseActivity activity = activityWithScreen();
        String token = LoyaltyServer.signIn();
        // Stores a business holding the live token so the app has a session, then the server marks
        // that business inactive.
        DataUtility.saveBusiness(activity, new LogInOwnerAccount("{\"AppTokenID\":\"" + token + "\"}"));
        LoyaltyServer.setBusinessActive(false);

        ScreenRecorder listener = new ScreenRecorder(activity);
        executor.getLocations(activity, token, false, false, listener);
        await(listener.recorder);

        assertEquals("fail", listener.recorder.outcome);
        assertEquals(Response.STATUS_BUSINESS_DISABLED, listener.recorder.response.getStatus());
        // The app stores the business as inactive once the disabled status comes back.
        assertFalse(DataUtility.getBusinessStatus(activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void deletedUserWarningSendsHomeOnOk() throws Exception {
        BaseActivity activity = activityWithScreen();
        // Customer 1001 is deleted on the server; the card scanned below belongs to that customer.
        LoyaltyServer.setCustomerDeleted("1001", true);

        ScreenRecorder listener = new ScreenRecorder(activity);
        executor.identificationByQr(activity, LoyaltyServer.signIn(), "QB-CARD-1001", "11", "device", false, false,
                listener);
        await(listener.recorder);

        assertEquals("fail", listener.recorder.outcome);
        assertEquals(Response.STATUS_USER_DELETED, listener.recorder.response.getStatus());
        // Before OK is tapped, the warning leaves the current screen in place.
        assertTrue(activity.getCurrentFragment() instanceof SupportSoonFragment);
        Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.dialogPositiveButton).performClick();
        // Runs the click's posted work: closing the dialog and moving to HomeFragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(warning.isShowing());
        assertTrue(activity.getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void stoppedServerOrNoNetworkIsAnInternetProblem() throws Exception {
        // With nothing listening, the connection fails and the request ends in onInternetProblem.
        LoyaltyServer.stop();
        Recorder stopped = new Recorder();
        executor.getBusinessOTP(context, "1", "2125550100", "device", false, false, stopped);
        await(stopped);
        assertEquals("internet", stopped.outcome);

        // Restarted on the same fixed port, so baseUrl and the executor's endpoints stay valid.
        LoyaltyServer.start(LoyaltyServer.PORT);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the request must now be refused before it leaves the device.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Recorder offline = new Recorder();
        executor.getBusinessOTP(context, "1", "2125550100", "device", false, false, offline);
        await(offline);
        assertEquals("internet", offline.outcome);
        // The restarted server has recorded no OTP, so the offline request never reached it.
        assertEquals(null, LoyaltyServer.lastOtp());
    }

    @Test
    public void httpErrorStatusGoesToErrorsListener() {
        // One-element arrays let the anonymous classes below write results the test can read.
        final int[] httpError = {0};
        ApiManager manager = new ApiManager(new ErrorsListener() {
            @Override
            public void onIllegalRequestParams() {
            }

            @Override
            public void onHttpError(int code) {
                httpError[0] = code;
            }

            @Override
            public void onNetworkError(IOException e) {
            }
        });
        // A single method definition whose URL points at /Missing, a path the test expects the
        // server to answer with 404.
        String xml = "<methods><method name=\"Missing\" package=\"p\" url=\"" + LoyaltyServer.baseUrl()
                + "/Missing\" type=\"POST\"><params/><response/></method></methods>";
        manager.init(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // Starts at -1 so that a callback that never ran cannot be mistaken for a real status.
        final int[] code = {-1};
        // The assertions follow with no waiting, so both the errors listener and this callback
        // must have run before requestString returns.
        manager.requestString("Missing", new HashMap<String, String>(), new ApiManagerCallback() {
            @Override
            public void onResponse(int responseCode, InputStream inputStream) {
            }

            @Override
            public void onResponse(int responseCode, String response) {
                code[0] = responseCode;
            }

            @Override
            public Context getContext() {
                return context;
            }
        });

        // The same 404 reaches both the ErrorsListener and the callback.
        assertEquals(404, httpError[0]);
        assertEquals(404, code[0]);
    }

    @Test
    public void apiDoMethodReturnsParsedBean() throws Exception {
        // Api reads its method definitions from the framework's own raw net resource.
        Api api = new Api(context.getResources().openRawResource(com.caldavik.android.unetframework.R.raw.net));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CountryCode", "1");
        params.put("MobileNumber", "2125550100");

        // doMethod returns the parsed bean directly, with no callback or looper idling.
        Response bean = api.doMethod(GetBusinessOTP.class, params);

        assertTrue(bean instanceof GetBusinessOTP);
        assertEquals(Response.STATUS_SUCCESS, bean.getStatus());
        assertNotNull(LoyaltyServer.lastOtp());
    }
}
