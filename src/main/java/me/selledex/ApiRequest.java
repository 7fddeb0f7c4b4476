package me.selledex;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.Charset;
import java.util.Map;

import me.selledex.webapi.purchase.RequestParams;

/**
 * One HTTP call to the game's server over Volley. The base URL comes from the settings resource;
 * params go out as a form post (or the query string of a GET), a JSON body as
 * application/json. The reply text reaches the listener on the main thread.
 */
public class ApiRequest {

    /**
     * Shared by all requests. queueOwner records which App instance built it, so getQueue can tell
     * when the application has been replaced.
     */
    private static RequestQueue queue;
    private static App queueOwner;

    private final String url;
    private Map<String, String> params;
    private String jsonBody;

    public ApiRequest(String url) {
        this.url = url;
    }

    /**
     * The base URL joined with the parts by single slashes; an empty part adds nothing.
     */
    public static String buildUrl(String... parts) {
        StringBuilder url = new StringBuilder(App.getInstance().getString(R.string.settings_api_base_url));
        for (String part : parts) {
            // A null part counts as empty. Leading and trailing slashes are stripped, so with a
            // base ending in "api", the parts "/users/" and "42" give "api/users/42".
            String trimmed = part == null ? "" : part.replaceAll("^/+|/+$", "");
            if (trimmed.isEmpty()) {
                continue;
            }
            // A slash is added only when the text so far lacks one, so a base ending in '/' is not
            // doubled.
            if (url.charAt(url.length() - 1) != '/') {
                url.append('/');
            }
            url.append(trimmed);
        }
        return url.toString();
    }

    @SuppressWarnings("unchecked")
    public ApiRequest withParams(RequestParams params) {
        this.params = params.getParams();
        return this;
    }

    public ApiRequest withJsonBody(String json) {
        this.jsonBody = json;
        return this;
    }

    public void post(ResponseListener listener) {
        send(Request.Method.POST, url, listener);
    }

    public void get(ResponseListener listener) {
        Uri.Builder uri = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                uri.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        // Once the params are in the query string, getParams returns null and the GET carries no
        // form body. A later post on the same object also sends no params.
        params = null;
        send(Request.Method.GET, uri.build().toString(), listener);
    }

    private void send(int method, String target, final ResponseListener listener) {
        StringRequest request = new StringRequest(method, target, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The field is read when Volley builds the body, not when send is called.
                return params;
            }

            @Override
            public String getBodyContentType() {
                // With a JSON body the params are never encoded, because getBody below does not
                // fall back to super.
                return jsonBody != null ? "application/json; charset=utf-8" : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return jsonBody != null ? jsonBody.getBytes(Charset.forName("UTF-8")) : super.getBody();
            }
        };
        getQueue().add(request);
    }

    /**
     * Synchronized so that two threads cannot each build a queue.
     */
    private static synchronized RequestQueue getQueue() {
        // One queue per application instance (a test run starts a new one for each test).
        if (queue == null || queueOwner != App.getInstance()) {
            // The old queue is stopped so its dispatcher threads end with the instance they
            // served.
            if (queue != null) {
                queue.stop();
            }
            queueOwner = App.getInstance();
            queue = Volley.newRequestQueue(queueOwner.getApplicationContext());
        }
        return queue;
    }

    public interface ResponseListener {

        void onResponse(String response);

        void onError(VolleyError error);
    }
}
