/*
 * Volley string request that always decodes the body as UTF-8, whatever charset the headers
 * declare, and attaches cache metadata parsed from the headers.
 */
package com.lornetec.live800lib.live800sdk.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

public class TextRequest extends StringRequest {
    public TextRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {

        String parsed = null;
        try {
            parsed = new String(response.data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // UTF-8 must exist on every Java platform, so the catch is not expected to run. If it did,
        // a null string would still be delivered as a success.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));

    }
}
