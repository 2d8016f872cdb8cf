/*
 * Runs a named API call synchronously on the calling thread and turns the reply body into a
 * Response object. doMethod reads the call name from the response class's static METHOD_NAME
 * field. request sends the call through an ApiManager built from the XML description given to the
 * constructor, and the body goes to the response class's String constructor. request relies on
 * ApiManager invoking the callback before requestString returns, because it then reads the
 * response and code fields that the callback fills in.
 */
package com.caldavik.android.unetframework.api;

import android.content.Context;
import android.util.Log;

import com.caldavik.android.unetframework.Response;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.apache.http.HttpException;
import org.apache.http.HttpStatus;
import org.json.JSONException;

/**
 * The class for request.
 */
public class Api {
    private static final String TAG = Api.class.getName();

    private String response;
    private int code;
    private HashMap<String, String> param;
    private Class methodClass;
    private ApiAsyncListener listener;
    private ApiManager apiManager;

    /**
     * ApiManager.init parses and closes the stream, and raises IllegalStateException for an
     * invalid description.
     */
    public Api(InputStream inputStream) throws IOException {
        listener = listener;
        apiManager = new ApiManager();
        apiManager.init(inputStream);
    }

    private String request(String methodName, HashMap<String, String> params) throws IOException, HttpException {
        apiManager.requestString(methodName, params, new ApiManagerCallback() {

            @Override
            public void onResponse(int code, InputStream response) {

            }

            @Override
            public void onResponse(int code, String response) {
                Api.this.response = response;
                Api.this.code = code;
            }

            @Override
            public Context getContext() {
                return getContext();
            }

        });
        // Only 200 returns the body: a 204, which ApiManager still reads because it is below 400,
        // ends in HttpException. Code 0 appears when ApiManager has recorded no HTTP reply yet or
        // dropped a body it couldn't read whole.
        if (HttpStatus.SC_OK == code) {
            return response;
        } else if (code == 0) {
            throw new IOException();
        } else {
            throw new HttpException("http response code: " + code);
        }
    }

    /**
     * Get Response.
     *
     * @param methodClass
     *            classResponse
     * @param params
     *            HashMap<String, String> request params
     * @return objectResponse
     * @throws JSONException
     *             JSONException
     * @throws IOException
     *             IOException
     * @throws org.apache.http.HttpException
     *             HttpException
     */
    public Response doMethod(Class methodClass, HashMap<String, String> params) throws JSONException, IOException,
            HttpException {

        Response bean = null;
        try {
            // getField sees only public fields and get(null) reads a static one, so each response
            // class needs a public static METHOD_NAME naming a call in the XML description.
            final String methodName = methodClass.getField("METHOD_NAME").get(null).toString();
            final String responseBody = request(methodName, params);

            // An exception thrown by this constructor arrives wrapped in InvocationTargetException
            // and is caught below, so the method then returns null.
            final Constructor<?> declaredConstructor = methodClass.getConstructor(new Class[] {String.class});
            bean = (Response) declaredConstructor.newInstance(responseBody);
        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
            Log.e(TAG, "Error in XML file or not all beans generated: ");
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final SecurityException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final NoSuchFieldException e) {
            e.printStackTrace();
        } catch (final InstantiationException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
