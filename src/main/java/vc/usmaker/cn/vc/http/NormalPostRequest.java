/*
 * Volley request that posts form fields and hands the server's reply to a listener as a
 * JSONObject. Volley calls getParams to build the form body, parseNetworkResponse to turn the raw
 * bytes into JSON, and deliverResponse with the parsed object. A charset or JSON failure becomes a
 * ParseError, which Volley passes to the error listener instead of the success listener.
 */
package vc.usmaker.cn.vc.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单POST请求，服务器响应解析为JSONObject（值为null的参数不发送）
 */
public class NormalPostRequest extends Request<JSONObject> {
    /**
     * Held by reference and read only when Volley asks for the body, so changes to the caller's
     * map before sending still take effect.
     */
    private Map<String, String> params;
    private Response.Listener<JSONObject> listener;

    public NormalPostRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // A new map is built on each call, so entries with a null key or value are dropped without
        // touching the caller's map; a null params gives an empty body.
        Map<String, String> sent = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) sent.put(entry.getKey(), entry.getValue());
            }
        }
        return sent;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when none is
            // given; cache headers are parsed from the same response so Volley can cache the
            // result.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
