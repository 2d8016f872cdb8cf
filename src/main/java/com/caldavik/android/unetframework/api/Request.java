/*
 * Builds the Apache HttpClient request for one XML-described call from a parameter map. The
 * constructor picks GET or POST from methodType and builds the request once. getRequest then hands
 * it to ApiManager, which executes it. A methodType other than 0 or 1 leaves the request null.
 */
package com.caldavik.android.unetframework.api;

import android.net.Uri;

import com.caldavik.android.unetframework.parser.XmlMethod;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpUriRequest creator class.
 */
public class Request {
    private XmlMethod method;
    private HashMap<String, String> params;
    private HttpRequestBase request;

    /**
     * @param method
     *            XmlMethod
     * @param requestParams
     *            HashMap<String, String>
     */
    public Request(final XmlMethod method, final HashMap<String, String> requestParams) {
        this.method = method;
        this.params = requestParams;
        // 0 - GET, 1 - POST
        if (method.methodType == 0) {
            request = initGETRequest();
        } else if (method.methodType == 1) {
            request = initPOSTRequest();
        }
    }

    private HttpGet initGETRequest() {
        final HttpGet get = new HttpGet();
        // Each parameter is appended as a query parameter, which Uri.Builder percent-encodes; for
        // example {q: "a b"} adds ?q=a%20b to the configured url.
        final Uri.Builder builder = Uri.parse(method.url).buildUpon();
        final Set<String> keys = params.keySet();
        for (final String key : keys) {
            builder.appendQueryParameter(key, params.get(key));
        }

        try {
            // The android Uri is converted to java.net.URI because HttpGet takes one; a string URI
            // rejects becomes IllegalStateException.
            get.setURI(new URI(builder.build().toString()));
        } catch (final URISyntaxException e) {
            throw new IllegalStateException("Invalid url in XML file");
        }

        return get;
    }

    private HttpPost initPOSTRequest() {
        final HttpPost post = new HttpPost(method.url);
        final Set<String> keys = params.keySet();
        // Every parameter becomes a string member of one JSON object sent as the body, so {id:
        // "5"} is sent as {"id":"5"}; a key that JSONObject rejects is logged and skipped.
        JSONObject paramsJSON = new JSONObject();
        for (final String key : keys) {
            try {
                paramsJSON.put(key, params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        StringEntity entity = null;

        try {
            entity = new StringEntity(paramsJSON.toString(), "application/json", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The body is JSON in UTF-8, so the header is set to match.
        post.setHeader("Content-Type", "application/json; charset=utf-8");
        
        post.setEntity(entity);

        return post;
    }

    public HttpUriRequest getRequest() {
        return request;
    }
}
