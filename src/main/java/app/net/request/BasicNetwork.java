/*
 * Runs a Volley request through a BaseHttpStack, adding headers derived from the request's cached
 * entry, and turns the reply into a NetworkResponse. A 304 or any 2xx status returns at once.
 * Every other status, and any I/O failure, becomes an IOException that NetworkUtility either
 * retries or rethrows as a VolleyError. Bodies are read into byte arrays with buffers drawn from a
 * shared ByteArrayPool.
 */
package app.net.request;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HttpStack;

public class BasicNetwork implements Network {
    /**
     * Passed to inputStreamToBytes on every attempt, so its buffers are reused across requests.
     */
    protected final ByteArrayPool pool;
    @Deprecated
    protected final HttpStack httpStack;
    private final BaseHttpStack baseHttpStack;

    public BasicNetwork(BaseHttpStack httpStack) {
        // The one-argument form gives the pool a size limit of 4096 bytes.
        this(httpStack, new ByteArrayPool(4096));
    }

    public BasicNetwork(BaseHttpStack httpStack, ByteArrayPool byteArrayPool) {
        this.baseHttpStack = httpStack;
        // The same object also fills the deprecated field; performRequest only ever calls
        // baseHttpStack.
        this.httpStack = httpStack;
        this.pool = byteArrayPool;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        List<Header> headers;
        // Taken once, before the loop, so every reported time includes all earlier retries.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Leaves only by a return or by an exception escaping the catch. Each IOException,
        // including the one thrown for a non-2xx status, is passed to
        // NetworkUtility.attemptRetryOnException; if that call returns, the request is sent again.
        while (true) {
            // Reset on each pass so the retry decision sees only this attempt's response and
            // bytes.
            HttpResponse httpResponse = null;
            byte[] responseBytes = null;
            try {
                Map<String, String> additionalHeaders = HttpHeaderParser.getCacheHeaders(request.getCacheEntry());
                httpResponse = this.baseHttpStack.executeRequest(request, additionalHeaders);
                int statusCode = httpResponse.getStatusCode();
                headers = httpResponse.getHeaders();
                // Returns before any body is read, so responseBytes stays null on this path.
                if (statusCode == 304) {
                    return NetworkUtility.getNotModifiedNetworkResponse(request, SystemClock.elapsedRealtime() - elapsedRealtime, headers);
                }
                InputStream inputStream = httpResponse.getContent();
                if (inputStream != null) {
                    responseBytes = NetworkUtility.inputStreamToBytes(inputStream, httpResponse.getContentLength(), this.pool);
                } else {
                    // A response with no content stream still gets a non-null empty body for
                    // logging and for the NetworkResponse.
                    responseBytes = new byte[0];
                }
                NetworkUtility.logSlowRequests(SystemClock.elapsedRealtime() - elapsedRealtime, request, responseBytes, statusCode);
                if (statusCode >= 200 && statusCode <= 299) {
                    return new NetworkResponse(statusCode, responseBytes, false, SystemClock.elapsedRealtime() - elapsedRealtime, headers);
                }
                // For example, a 503 whose body was already read lands here; the catch passes the
                // response and its bytes on, so the retry logic can see the status.
                throw new IOException();
            } catch (IOException e) {
                NetworkUtility.attemptRetryOnException(request, NetworkUtility.shouldRetryException(request, e, elapsedRealtime, httpResponse, responseBytes));
            }
        }
    }
}
