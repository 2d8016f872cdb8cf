/*
 * Runs one API call on a background thread and reports the outcome to an ApiAsyncListener on the
 * UI thread. execute stores the response class, parameters and dialog flags, then starts the task.
 * onPreExecute may show a progress dialog, and doInBackground checks connectivity and makes the
 * call through ApiManager with the same reflection steps as Api. onPostExecute dismisses the
 * dialog and picks one listener method. As an AsyncTask, an instance can be executed only once, so
 * each call needs a new ApiAsync.
 */
package com.caldavik.android.unetframework.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;

import com.caldavik.android.unetframework.R;
import com.caldavik.android.unetframework.Response;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.apache.http.HttpException;
import org.apache.http.HttpStatus;
import org.json.JSONException;

/**
 * The class for async request.
 */
public class ApiAsync extends AsyncTask<Void, Void, Response> {
    private static final String EMPTY_STRING_VALUE = "";
    private static final String TAG = ApiAsync.class.getName();
    private ProgressDialog progress;
    private boolean showDlg = false;
    private boolean cancelableDialog = false;
    private boolean cancelled;
    private int code;
    private String response;
    private ApiAsyncListener listener;
    private Class<? extends Response> methodClass;
    private HashMap<String, String> param;
    private boolean internetAvailable;
    private ApiManager apiManager;

    /**
     * @param context
     *            Context
     * @param listener
     *            ApiAsyncListener
     * @throws IOException
     *             IOException
     */
    public ApiAsync(Context context, ApiAsyncListener listener) throws IOException {
        super();
        this.listener = listener;

        apiManager = new ApiManager();
        // The XML call description comes from the raw resource net; init parses it and closes the
        // stream.
        InputStream inputStream = context.getResources().openRawResource(R.raw.net);

        inputStream.reset();

        apiManager.init(inputStream);
    }

    /**
     * Execute operation.
     *
     * @param methodClass
     *            Response subclass representation
     * @param parameters
     *            Parameters
     * @param showDlg
     *            boolean that detects show or not dialog
     * @param cancelableDialog
     *            boolean that detects cancelable dialog or not
     */
    public void execute(Class methodClass, HashMap<String, String> parameters, boolean showDlg,
            boolean cancelableDialog) {
        this.methodClass = methodClass;
        this.param = parameters;
        this.showDlg = showDlg;
        this.cancelableDialog = cancelableDialog;
        this.cancelled = false;
        execute();
    }

    /**
     * Execute operation.
     *
     * @param methodClass
     *            Response
     * @param parameters
     *            Parameters
     */
    public void execute(Class methodClass, HashMap<String, String> parameters) {
        // Always shows the dialog; cancelability keeps the field's current value, which is false
        // unless set earlier.
        execute(methodClass, parameters, true, cancelableDialog);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.i("test", "$$$ onPreExecute $$$");
        if (showDlg) {
            // Built from the listener's context with the library's progress drawable and wait
            // message; dimming behind it is turned off, and back-press cancel follows
            // cancelableDialog.
            this.progress = new ProgressDialog(listener.getContext());
            progress.setIndeterminateDrawable(listener.getContext().getResources()
                    .getDrawable(R.drawable.icon_progrss));
            progress.setMessage(listener.getContext().getResources().getString(R.string.please_wait));
            progress.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progress.setCancelable(cancelableDialog);
            progress.show();
        }
    }

    @Override
    protected Response doInBackground(Void... params) {
        Response result = null;
        // Without connectivity no request is made and null is returned; internetAvailable is kept
        // so that onPostExecute reports this as an internet problem.
        internetAvailable = NetworkUtility.isInternetAvailable(listener.getContext());

        Log.i("test", "$$$ doInBackground $$$" + internetAvailable);
        if (internetAvailable) {
            try {
                result = doMethod(methodClass, param);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Response result) {
        if (progress != null && progress.isShowing()) {
            this.progress.dismiss();
            progress = null;
        }

        Log.i("test", "$$$ onPostExecute $$$");
        // Status 0, 15 and 29 count as success. doMethod swallows every exception, so a failure
        // arrives as a null result plus the code field. A null result with a code other than 200
        // goes to onInternetProblem even when the network was up: a 500 reply makes request throw,
        // doMethod returns null, code is 500, so onInternetProblem is called. A 200 reply that
        // can't be turned into a Response gives onFail(null, 200). A parsed reply with status 1
        // gives onFail(result, 200).
        if (!cancelled) {
            if (result != null
                    && (result.getStatus() == Response.STATUS_SUCCESS
                            || Response.STATUS_SUCCESS_WITHOUT_CHECK_IN_POINTS == result.getStatus() || Response.STATUS_USER_INACTIVE == result
                                .getStatus())) {
                listener.onSuccess(result);
            } else if (!internetAvailable || (result == null && code != HttpStatus.SC_OK)) {
                Log.i("test", "$$$ onPostExecute $$$" + internetAvailable);
                listener.onInternetProblem();
            } else {
                listener.onFail(result, code);
            }
        }
        super.onPostExecute(result);

    }

    private String request(String methodName, HashMap<String, String> params) throws IOException, HttpException {

        // Only the body is reset here; code takes whatever ApiManager passes, which is 0 before
        // any HTTP reply or after a failed body read.
        response = EMPTY_STRING_VALUE;

        apiManager.requestString(methodName, params, new ApiManagerCallback() {

            @Override
            public void onResponse(int code, InputStream response) {

            }

            @Override
            public void onResponse(int code, String response) {

                ApiAsync.this.response = response;
                ApiAsync.this.code = code;

                Log.i("test", "getresponce length is??????????????????????????????" + response.length());
            }

            @Override
            public Context getContext() {
                // ApiManager uses this context to open the key-set asset for calls with secure
                // type 3.
                return listener.getContext();
            }
        });
        // Same rule as in Api: only 200 returns the body, 0 becomes IOException and any other code
        // HttpException.
        if (HttpStatus.SC_OK == code) {
            return response;
        } else if (code == 0) {
            throw new IOException();
        } else {
            throw new HttpException("http response code: " + code);
        }
    }

    private Response doMethod(Class methodClass, HashMap<String, String> params) throws JSONException, IOException,
            HttpException {

        Response bean = null;
        try {

            // Same reflection contract as Api.doMethod: the response class needs a public static
            // METHOD_NAME and a public String constructor.
            final String methodName = methodClass.getField("METHOD_NAME").get(null).toString();
            Log.e("test", "request param is??????????????????????????" + (params == null ? "" : params.keySet()));
            final String responseBody = request(methodName, params);

            final Constructor<?> declaredConstructor = methodClass.getConstructor(new Class[] {String.class});
            bean = (Response) declaredConstructor.newInstance(responseBody);
            Log.i("test", ":::::::::::::::::::getAllUserReviews::::::::doMethod::::::bean:::::::" + bean);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("test", "'''''Exception'''''" + e.toString());
        }
        return bean;
    }
}
