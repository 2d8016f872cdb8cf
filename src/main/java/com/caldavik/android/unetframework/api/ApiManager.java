package com.caldavik.android.unetframework.api;

import android.util.Log;

import com.caldavik.android.unetframework.errorManager.DefaultErrorListener;
import com.caldavik.android.unetframework.errorManager.ErrorsListener;
import com.caldavik.android.unetframework.net.NetworkManager;
import com.caldavik.android.unetframework.net.PolicyBasedOnKeySet;
import com.caldavik.android.unetframework.net.PolicyNoSecure;
import com.caldavik.android.unetframework.net.PolicyTrusted;
import com.caldavik.android.unetframework.net.SecurityPolicy;
import com.caldavik.android.unetframework.parser.ApiXMLParser;
import com.caldavik.android.unetframework.parser.XmlMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;

/**
 * Manager for work with api.
 */
public class ApiManager {
    /**
     * Default buffer size.
     */
    public static final int DEFAULT_BUFFER_SIZE = 1024;

    // url, secure type, reguest type, parameters
    private HashMap<String, XmlMethod> methodsMap;
    /**
     * Stays 0 until the first HTTP response, and goes back to 0 when a response body can't be read
     * whole. Otherwise it is not reset per request, so after a network error or invalid parameters
     * it still holds the previous request's code.
     */
    private int lastResponseCode = 0;
    private ErrorsListener errorsListener;

    /**
     * @param errorsListener
     *            ErrorsListener
     */
    public ApiManager(final ErrorsListener errorsListener) {
        this.errorsListener = errorsListener;
    }

    /**
     * constructor for ApiManager class.
     */
    public ApiManager() {
        // Errors go to a DefaultErrorListener unless another one is set.
        this(new DefaultErrorListener());
    }

    /**
     * @param is
     *            XML InputStream
     */
    public void init(final InputStream is) {
        // Any parse failure becomes IllegalStateException and leaves methodsMap unset. The stream
        // is always closed, and a close failure is ignored.
        try {
            final ApiXMLParser parser = new ApiXMLParser();
            methodsMap = parser.parse(is);
        } catch (final Exception e) {
            throw new IllegalStateException("Invalid XML file");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (final IOException e) {
                }
            }
        }
    }

    /**
     * @param errorsListener
     *            ErrorsListener
     */
    public void setErrorsListener(final ErrorsListener errorsListener) {
        this.errorsListener = errorsListener;
    }

    /**
     * @return ErrorsListener
     */
    public ErrorsListener getErrorsListener() {
        return errorsListener;
    }

    /**
     * @param name
     *            method name
     * @param params
     *            parameters of request.
     * @param callback
     *            ApiManagerCallback
     */
    public void requestString(final String name, final HashMap<String, String> params,
            final ApiManagerCallback callback) {

        // The stream is null after invalid parameters, an HTTP error or a network error; the
        // callback then gets an empty string.
        final InputStream is = getResponseStream(name, params, callback);

        // Bytes are collected whole and decoded once, so a character split between two reads
        // stays intact.
        final ByteArrayOutputStream result = new ByteArrayOutputStream();
        final byte[] buff = new byte[DEFAULT_BUFFER_SIZE];
        if (null != is) {
            try {
                while (true) {
                    final int len = is.read(buff);
                    if (len == -1) {
                        break;
                    }
                    result.write(buff, 0, len);
                    Log.e("test", "Response bytes read--->>" + result.size());
                }
            } catch (final IOException e) {
                // A read error is a network error: the part already read is dropped and the
                // callback gets an empty body with no status code.
                errorsListener.onNetworkError(e);
                result.reset();
                lastResponseCode = 0;
            } finally {
                try {
                    is.close();
                } catch (final IOException e) {
                }
            }
        }

        // Always called synchronously on the caller's thread, even on failure, with the last
        // recorded code.
        callback.onResponse(lastResponseCode, new String(result.toByteArray(), Charset.forName("UTF-8")));
    }

    /**
     * @param name
     *            method name
     * @param params
     *            parameters of request.
     * @param callback
     *            ApiManagerCallback
     */
    public void requestStream(final String name, final HashMap<String, String> params,
            final ApiManagerCallback callback) {

        // The stream may be null; the callback owns it and must close it.
        callback.onResponse(lastResponseCode, getResponseStream(name, params, callback));
    }

    private InputStream getResponseStream(final String name, final HashMap<String, String> params,
            final ApiManagerCallback callback) {
        // Thrown when init was never called or failed.
        if (methodsMap == null) {
            throw new IllegalStateException("ApiMAnager is not initialised");
        }
        final XmlMethod method = methodsMap.get(name);
        InputStream result = null;
        if (method == null) {
            throw new IllegalStateException("Invalid method name");
        }

        // With invalid parameters the listener is notified and no request is sent.
        if (!method.isValidParams(params)) {
            errorsListener.onIllegalRequestParams();
        } else {
            final Request request = new Request(method, params);
            final HttpClient client = getHttpClient(method, callback);

            try {
                final HttpResponse response = client.execute(request.getRequest());

                lastResponseCode = response.getStatusLine().getStatusCode();
                // Codes of 400 and above yield no body; lower codes, including redirects, return
                // the content stream.
                if (!isOkResponseCode(lastResponseCode)) {
                    errorsListener.onHttpError(lastResponseCode);
                } else {
                    result = response.getEntity().getContent();
                }
            } catch (final IOException e) {
                errorsListener.onNetworkError(e);
            }
        }
        return result;
    }

    /**
     * @param code
     *            int
     * @return boolean
     */
    public boolean isOkResponseCode(final int code) {
        // Example: 302 gives true, 404 gives false.
        return code < HttpStatus.SC_BAD_REQUEST;
    }

    /**
     * @param method
     *            XmlMethod
     * @param callback
     *            ApiManagerCallback
     * @return HttpClient
     */
    public HttpClient getHttpClient(final XmlMethod method, final ApiManagerCallback callback) {
        SecurityPolicy policy;
        // Types 1 and 2 use the trusted policy, 3 a key set from assets, and any other value no
        // security.
        switch (method.secureType) {
        case 1:
        case 2:
            policy = new PolicyTrusted();
            break;

        case 3:
            // key set is read from the assets file named in the XML description
            try {
                // A missing assets file stops the request with a RuntimeException.
                final InputStream is = callback.getContext().getAssets().open(method.secureFile);
                policy = new PolicyBasedOnKeySet(is);

            } catch (final IOException e) {
                e.printStackTrace();
                throw new RuntimeException("File " + method.secureFile + " not found");
            }
            break;

        default:
            policy = new PolicyNoSecure();
            break;
        }

        return NetworkManager.getClient(method.url, policy);
    }

    /**
     * show struct in log.
     */
    public void showStructInLog() {
        // Debug dump of every described method; does nothing before a successful init.
        if (methodsMap != null) {
            final Set<String> keys = methodsMap.keySet();

            for (String key : keys) {
                Log.d("=========", "=========");
                XmlMethod method = methodsMap.get(key);

                Log.d("name", method.name + "");

                Log.d("package", method.classPackage + "");

                Log.d("secureType", method.secureType + "");
                Log.d("secureFile", method.secureFile + "");

                Log.d("url", method.url + "");

                ArrayList<XmlMethod.Field> responses = method.responseList;
                ArrayList<XmlMethod.Param> params = method.paramList;
                Log.d("response:", "__");
                for (XmlMethod.Field response : responses) {
                    Log.d("_________", "_________");
                    Log.d("+ name", "" + response.name);
                    Log.d("+ type", response.type + "");
                    Log.d("+ childType", response.childType + " ");
                }
                Log.d("request:", "__");
                for (XmlMethod.Param param : params) {
                    Log.d("_________", "_________");
                    Log.d("+ name", "" + param.name);
                    Log.d("+ type", param.type + "");
                    Log.d("+ childType", param.childType + " ");
                    Log.d("+ requered", param.required + " ");
                    Log.d("+ defaultValue", param.defaultValue + " ");
                }
            }
            Log.d("=========", "=========");

        }
    }
}
