/*
 * Sends GET and form-encoded POST requests through a single shared Volley queue and passes each
 * reply to a caller's callback as a string. Both send methods build a StringRequest from the
 * listener and errorListener adapters, then add it to the queue that queue returns. That queue is
 * created and started on the first call. Every failure goes through message, so onError always
 * gets one readable line.
 */
package com.altevo.radio.webservices;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's web service requests through one Volley queue. Both callbacks arrive on the
 * main thread.
 */
public class NetworkUtils {
    /**
     * Shared by every request. It is created on the first call to queue and never reset here.
     */
    private static RequestQueue requestQueue;

    /**
     * Volley calls one of the two methods for each request: onSuccess with the response body, or
     * onError with the text built by message.
     */
    public interface VolleyCallbackString {
        void onSuccess(String result);

        void onError(String error);
    }

    /**
     * Posts the params as a form.
     */
    public static void sendVolleyPostRequest(String url, final VolleyCallbackString callback, Context context, final HashMap<String, String> params) {
        // Volley builds the form body from whatever getParams returns when the request is sent, so
        // the caller's map is read at send time and is not copied here.
        StringRequest request = new StringRequest(Request.Method.POST, url, listener(callback), errorListener(callback)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        queue(context).add(request);
    }

    public static void sendVolleyGetRequest(String url, final VolleyCallbackString callback, Context context) {
        queue(context).add(new StringRequest(Request.Method.GET, url, listener(callback), errorListener(callback)));
    }

    /**
     * The method is synchronized so that two threads arriving together cannot each create and
     * start a queue. The application context is used so the long-lived queue keeps no activity
     * alive.
     */
    private static synchronized RequestQueue queue(Context context) {
        if (requestQueue == null) {
            Context app = context.getApplicationContext();
            // HurlStack sends requests over HttpURLConnection. Cached responses go under a
            // "volley" folder in the app's cache directory.
            requestQueue = new RequestQueue(new DiskBasedCache(new File(app.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
            // A queue dispatches nothing until it is started. Start is called once, right after
            // creation.
            requestQueue.start();
        }
        return requestQueue;
    }

    private static Response.Listener<String> listener(final VolleyCallbackString callback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        };
    }

    private static Response.ErrorListener errorListener(final VolleyCallbackString callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(message(error));
            }
        };
    }

    /**
     * A message a person can read: the HTTP status, else the cause, else the kind of failure.
     */
    static String message(VolleyError error) {
        // The checks run in order and the first match wins. For example, a reply with status 404
        // gives "Server error 404" even if the error also carries a cause.
        if (error.networkResponse != null) {
            return "Server error " + error.networkResponse.statusCode;
        }
        // This covers failures with no HTTP reply at all, such as a refused connection, using the
        // underlying exception's message.
        if (error.getCause() != null && error.getCause().getMessage() != null) {
            return error.getCause().getMessage();
        }
        if (error.getMessage() != null) {
            return error.getMessage();
        }
        // When no other text is available, the last resort is the error type's name, for example
        // "TimeoutError".
        return error.getClass().getSimpleName();
    }
}
