/*
 * Volley string request that decodes the reply body as UTF-8 and attaches cache metadata parsed
 * from the response headers; a charset failure becomes a ParseError.
 */
package com.lornetec.live800lib.live800sdk.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

class CookieRequest extends TextRequest {

    /**
     * RequestManager.sendStringRequest passes itself in here when it builds the request.
     */
    final RequestManager manager;

    CookieRequest(RequestManager manager, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        this.manager = manager;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String rawCookies;
        try {
            rawCookies = response.headers.get("Set-Cookie");
            // The success result carries the UTF-8 text, so callers receive the body and not the
            // headers.
            return Response.success(new String(response.data, "UTF-8"),//解决乱码
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }


}
