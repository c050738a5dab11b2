/*
 * Volley request that sends a JSON object as a UTF-8 POST body and turns the reply into a T. When
 * T is String the listener gets the raw text; otherwise Gson parses the text into T. Each reply's
 * headers are searched for an authorization value, which is saved under the "Cookie" preference.
 * getHeaders reads that preference back when a later request is sent, so a token returned by one
 * call travels with the next. Volley calls parseNetworkResponse on a dispatcher thread and passes
 * its success result to deliverResponse.
 */
package com.example.onlock.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.example.onlock.util.AppPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GsonRequest<T> extends Request<T> {

    /**
     * Initial timeout shared by every instance. With the retry policy set in the constructor, one
     * retry is made and its timeout grows by 30000 × 1.0, giving 60000 ms.
     */
    private static int timeoutMs = 30*1000;
    private final String requestBody;
    private Gson gson;
    private Class<T> responseClass;
    private Response.Listener<T> listener;
    /**
     * One map per request, reused across getHeaders calls. The "authorization" entry is
     * overwritten each time rather than added again.
     */
    private Map<String, String> headers = new HashMap<String, String>(1);
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s",
            "utf-8");
    private String responseHeaders;
    private String cookie;
    Context context;

    /**
     * Convenience form that always uses POST.
     */
    public GsonRequest(String url, Class<T> responseClass, JSONObject requestData, Response.Listener<T> listener, Response.ErrorListener errorListener , Context ctx) {
        this(Method.POST, url, responseClass, requestData, listener, errorListener,ctx);
    }

    public GsonRequest(int method, String url, Class<T> responseClass, JSONObject requestData, Response.Listener<T> listener, Response.ErrorListener errorListener ,Context ctx) {
        super(method, url, errorListener);
        this.listener = listener;
        this.context = ctx ;		
        // A null JSONObject leaves the body null, so getBody returns null and no payload bytes are
        // written.
        this.requestBody = requestData == null ? null : requestData.toString();
        this.responseClass = responseClass;
        gson = new Gson();

		// Timeout of timeoutMs, at most one retry, backoff multiplier 1.0.
		this.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 1, 1.0f));
    }



    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
    	Response<T> result;
        try {
            String text = new String(response.data, "utf-8");
            Log.v("Response from Server", text);
            System.out.println("==================");
            System.out.println(text);

            responseHeaders = response.headers.toString();
            // Runs against the Map.toString form of the headers. For example "{Authorization=abc,
            // Date=x}" yields "Authorization=abc,". The lookbehind needs a "{" or a space before
            // the key, so only a whole key matches. The lazy value stops at the first comma or
            // closing brace.
            Pattern p = Pattern.compile("(?<=[{ ])authorization=.*?[,}]", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(responseHeaders);
            if(m.find())
            {
            	cookie= m.group();
            	Log.v("LOG","cookie from server received");
            }
            // Worked example: "Authorization=abc," is 18 characters long, and substring(14, 17)
            // gives "abc". The 14 is the length of "authorization=".
            if(cookie!=null )
            {
            	// strip the leading "authorization=" and the trailing comma
            	cookie= cookie.substring(14, cookie.length()-1);
            	Log.v("LOG","save-cookie");
            	// Stored so that getHeaders on this request and on later ones sends the new value.
            	AppPrefs.putString("Cookie", cookie);
            }

            // String.class skips Gson, so the body reaches the listener verbatim. The unchecked
            // cast holds because T is String on this branch.
            if (this.responseClass.equals(String.class))
            	result=((Response<T>)Response.success(text, HttpHeaderParser.parseCacheHeaders(response)));
            else
            	result= Response.success(gson.fromJson(text, this.responseClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
        	// Both kinds of failure become a ParseError, which Volley routes to the errorListener
        	// instead of the listener.
        	result= Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
        	result= Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
        }

    @Override
    public byte[] getPostBody() {
        // Older Volley entry point. Delegating makes it send the same UTF-8 bytes as getBody.
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
        	System.out.println("mRequestBody length="+(requestBody == null ? 0 : requestBody.length()));
            // The JSON text is encoded as UTF-8, matching the charset declared in CONTENT_TYPE.
            return requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
			VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s",
                    requestBody, "utf-8");
            return null;
        }
    }


    @Override
    public Map<String, String> getHeaders()  {
    	// Read when the request is sent, not when it is built, so a token saved by an earlier
    	// reply is picked up even for requests created before that reply arrived.
    	String cookie=AppPrefs.getStringOrEmpty("Cookie");
        headers.put("authorization", cookie);

        return headers;
    }



}
