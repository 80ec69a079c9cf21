/*
 * Volley request that decodes the reply body as UTF-8 JSON into a given class with fastjson and
 * hands the result to a ResponseListener, which also receives errors.
 */
package cn.velmeria.doctor.volley;

import cn.velmeria.doctor.app.ServerConfig;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.device.Logger2;

import java.io.UnsupportedEncodingException;

public class FastJsonReq<T> extends Request<T> {
    private final Class<T> mClazz;
    private final ResponseListener<T> mListener;

    public FastJsonReq(Class<T> clazz, ResponseListener<T> listener) {
        this(ServerConfig.ndWsUrl, clazz, listener);
    }

    public FastJsonReq(String url, Class<T> clazz, ResponseListener<T> listener) {
        // The listener is also passed up as Volley's error listener, and the two-argument
        // constructors default to POST.
        super(Method.POST, url, listener);
        mClazz = clazz;
        mListener = listener;
    }

    public FastJsonReq(int method, String url, Class<T> clazz, ResponseListener<T> listener) {
        super(method, url, listener);
        mClazz = clazz;
        mListener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // UTF-8 is assumed whatever charset the headers give; any decode or parse failure
            // becomes a ParseError delivered to onErrorResponse.
            String jsonString = new String(response.data, "UTF-8");
            Logger2.debug("Volley", "response json:" + jsonString);
            // Cache headers are taken from the HTTP response so the queue can cache the reply.
            return Response.success(JSON.parseObject(jsonString, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    public ResponseListener<T> getResponseListener() {
        return mListener;
    }
}
