/*
 * Checks the network library against the app's net.xml method description and a local socket
 * server. The parser tests read the raw resource into a map of XmlMethod by name. The ApiManager
 * tests send requests through it and capture what happens with two recorders. ErrorRecorder
 * collects error callbacks and ResponseRecorder keeps the string answer. serveOnce starts a
 * one-shot HTTP server on a free port and builds an ApiManager whose single method points at it.
 * This lets the body tests control exact bytes, lengths and early closes.
 */
package com.caldavik.android.unetframework.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.caldavik.android.unetframework.R;
import com.caldavik.android.unetframework.errorManager.ErrorsListener;
import com.caldavik.android.unetframework.parser.ApiXMLParser;
import com.caldavik.android.unetframework.parser.XmlMethod;
import com.quabelio.business.AppTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The network library's rules: the method description in net.xml and what ApiManager does with it.
 */
@RunWith(AppTestRunner.class)
public class ApiManagerTest {
    /**
     * Robolectric's application gives the raw resource and the context handed back by
     * ResponseRecorder.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Counts the errors ApiManager reports. */
    static class ErrorRecorder implements ErrorsListener {
        /**
         * Only illegal-params reports are counted; the HTTP code and the network exception keep
         * just the latest value.
         */
        int illegalParams;
        int httpError;
        IOException networkError;

        @Override
        public void onIllegalRequestParams() {
            illegalParams++;
        }

        @Override
        public void onHttpError(int code) {
            httpError = code;
        }

        @Override
        public void onNetworkError(IOException e) {
            networkError = e;
        }
    }

    /** Keeps the last answer ApiManager hands over. */
    class ResponseRecorder implements ApiManagerCallback {
        /**
         * -1 means no string answer has arrived yet, so a later 0 shows that ApiManager did call
         * back.
         */
        int code = -1;
        String response;

        /**
         * Left empty because these tests only use requestString.
         */
        @Override
        public void onResponse(int code, InputStream inputStream) {
        }

        @Override
        public void onResponse(int code, String response) {
            this.code = code;
            this.response = response;
        }

        @Override
        public Context getContext() {
            return context;
        }
    }

    private InputStream netXml() {
        // Each call opens a new stream because parsing consumes it, and both the parser and
        // manager.init need one.
        return context.getResources().openRawResource(R.raw.net);
    }

    @Test
    public void parserReadsEveryMethodOfNetXml() throws Exception {
        HashMap<String, XmlMethod> methods = new ApiXMLParser().parse(netXml());

        // The set must match exactly, so adding or removing a method in net.xml means updating
        // this list.
        assertEquals(new HashSet<String>(Arrays.asList("AddQrCode", "EarnRedeem", "EarnReward", "GetAccessToken",
                "GetAllEnabledRewards", "GetAllUserReviews", "GetBusinessOTP", "GetLocations", "GetRedeemPIN",
                "GetRewards", "GetSettings", "Identification", "IdentificationByMobileNumber", "IdentificationByQr",
                "LogInOwnerAccount", "LogOutOwnerAccount", "PostReplyReview", "PostReview", "RedeemReward", "Register",
                "UpdateBuild", "ValidatePin")), methods.keySet());
        XmlMethod earnRedeem = methods.get("EarnRedeem");
        assertEquals(1, earnRedeem.methodType);
        assertEquals(0, earnRedeem.secureType);
        assertEquals("http://localhost:8089/EarnRedeem", earnRedeem.url);
        assertEquals(10, earnRedeem.paramList.size());
        for (XmlMethod.Param param : earnRedeem.paramList) {
            // The parameter name is the failure message; only the one named Value may be required,
            // and every other one must be optional.
            assertEquals(param.name, "Value".equals(param.name), param.required);
        }
    }

    @Test
    public void missingRequiredParamIsRefusedWithoutRequest() throws Exception {
        // ValidatePin is given a session and a consumer but no Pin.
        XmlMethod validatePin = new ApiXMLParser().parse(netXml()).get("ValidatePin");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("SessionId", "token");
        params.put("ConsumerId", "1001");
        assertFalse(validatePin.isValidParams(params));

        ErrorRecorder errors = new ErrorRecorder();
        ApiManager manager = new ApiManager(errors);
        manager.init(netXml());
        ResponseRecorder callback = new ResponseRecorder();
        manager.requestString("ValidatePin", params, callback);

        // One illegal-params report, no network error, and a callback of 0 with an empty string
        // show the request was refused before any connection.
        assertEquals(1, errors.illegalParams);
        assertEquals(null, errors.networkError);
        assertEquals(0, callback.code);
        assertEquals("", callback.response);

        // Adding Pin alone makes the same map valid, which pins down Pin as the missing required
        // parameter.
        params.put("Pin", "1234");
        assertTrue(validatePin.isValidParams(params));
    }

    @Test
    public void codesBelow400AreOk() {
        ApiManager manager = new ApiManager();
        // The limit lies between 302 and 400, so redirects count as success and 400 does not.
        assertTrue(manager.isOkResponseCode(200));
        assertTrue(manager.isOkResponseCode(302));
        assertFalse(manager.isOkResponseCode(400));
        assertFalse(manager.isOkResponseCode(500));
    }

    /**
     * An ApiManager whose one GET method "Raw" is answered once, on a local port, with the given
     * head (status line and headers) and body, after which the connection is closed.
     */
    private ApiManager serveOnce(ErrorRecorder errors, final String head, final byte[] body) throws IOException {
        // Port 0 lets the system choose a free port, which is then read back for the method's URL.
        final ServerSocket socket = new ServerSocket(0);
        new Thread(() -> {
            try (ServerSocket server = socket; Socket client = server.accept()) {
                InputStream in = client.getInputStream();
                // Each byte read is shifted into an int, so it holds the last four bytes. When the
                // request ends with CR LF CR LF it equals 0x0d0a0d0a and the request headers are
                // done.
                for (int last = 0; last != 0x0d0a0d0a;) {
                    last = (last << 8) | in.read();
                }
                // Head and body are written raw, and try-with-resources then closes the client and
                // server sockets. That close is what ends the response.
                client.getOutputStream().write(head.getBytes(StandardCharsets.UTF_8));
                client.getOutputStream().write(body);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }).start();
        ApiManager manager = new ApiManager(errors);
        // The inline description has one GET method with no parameters, so an empty parameter map
        // passes validation.
        manager.init(new ByteArrayInputStream(("<methods><method name=\"Raw\" package=\"p\" secureType=\"0\""
                + " url=\"http://localhost:" + socket.getLocalPort() + "/Raw\" type=\"GET\"/></methods>")
                .getBytes(StandardCharsets.UTF_8)));
        return manager;
    }

    @Test
    public void bodyIsDecodedWholeAndACutBodyIsANetworkError() throws Exception {
        // 3000 bytes of three-byte characters: each 1024-byte read ends inside one.
        StringBuilder euros = new StringBuilder();
        for (int i = 0; i < 1000; i++) {
            euros.append('\u20ac');
        }
        // 1024 = 3 x 341 + 1, so the first read stops one byte into the 342nd character. Decoding
        // each read on its own would corrupt it.
        byte[] body = euros.toString().getBytes(StandardCharsets.UTF_8);
        ErrorRecorder errors = new ErrorRecorder();
        ResponseRecorder callback = new ResponseRecorder();
        // Content-Length equals the 3000 bytes actually sent, so the response is complete.
        serveOnce(errors, "HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n", body)
                .requestString("Raw", new HashMap<String, String>(), callback);
        assertEquals(200, callback.code);
        // The full string comes back unchanged, so the bytes are decoded only after all reads are
        // joined.
        assertEquals(euros.toString(), callback.response);

        // The connection closes after 11 of the 100 bytes announced.
        callback = new ResponseRecorder();
        // The partial body travels in the head string and the body array is empty.
        serveOnce(errors, "HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"Status\":0", new byte[0])
                .requestString("Raw", new HashMap<String, String>(), callback);
        // A short body is reported as a network error, not handed over as the bytes read.
        assertTrue(errors.networkError != null);
        // On that error the callback still gets code 0 and an empty string, just as for refused
        // parameters.
        assertEquals(0, callback.code);
        assertEquals("", callback.response);
    }
}
