/*
 * A failed attempt first goes through shouldRetryException, which either throws at once or returns
 * a RetryInfo; that RetryInfo is then passed to attemptRetryOnException, which lets the request's
 * retry policy decide whether to go on. A 304 answer is rebuilt from the request's cache entry,
 * and bodies are read through a shared byte-array pool. Requests are logged once they finish. No
 * state is shared beyond the threshold constant.
 */
package app.net.request;

import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.ClientError;
import com.android.volley.Header;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.PoolingByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Steps of BasicNetwork.performRequest: retries, not-modified responses, reading bodies.
 */
final class NetworkUtility {
    // Requests slower than this are logged even when debug logging is off.
    private static final long SLOW_REQUEST_THRESHOLD_MS = 3000;

    private NetworkUtility() {
    }

    /**
     * A failed attempt that may be retried: the marker prefix and the error given to the
     * request's retry policy.
     */
    static final class RetryInfo {
        /**
         * Prefix of the markers attemptRetryOnException adds, e.g. socket gives socket-retry or
         * socket-timeout-giveup.
         */
        final String logPrefix;
        final VolleyError error;

        RetryInfo(String logPrefix, VolleyError error) {
            this.logPrefix = logPrefix;
            this.error = error;
        }
    }

    // Returns when the request's retry policy allows another attempt, else throws its error.
    static void attemptRetryOnException(Request<?> request, RetryInfo retryInfo) throws VolleyError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        // Read before retry, so the markers show the timeout the failed attempt used even if the
        // policy changes it.
        int oldTimeout = request.getTimeoutMs();
        try {
            retryPolicy.retry(retryInfo.error);
        } catch (VolleyError e) {
            request.addMarker(String.format("%s-timeout-giveup [timeout=%s]", retryInfo.logPrefix, oldTimeout));
            // The policy's error ends the request's attempts.
            throw e;
        }
        request.addMarker(String.format("%s-retry [timeout=%s]", retryInfo.logPrefix, oldTimeout));
    }

    // A 304 answer: the cached body, with the response's headers and the cached ones it lacks.
    static NetworkResponse getNotModifiedNetworkResponse(Request<?> request, long requestDuration, List<Header> responseHeaders) {
        Cache.Entry entry = request.getCacheEntry();
        // No entry: a 304 with no body and only the response's own headers.
        if (entry == null) {
            return new NetworkResponse(304, null, true, requestDuration, responseHeaders);
        }
        List<Header> headers = new ArrayList<>(responseHeaders);
        // Case-insensitive, so a cached Content-Type is not added when the response has
        // content-type.
        Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (Header header : responseHeaders) {
            names.add(header.getName());
        }
        // The list form is used when present, the map only otherwise; e.g. a response with ETag
        // and a cache with ETag and Content-Type gives the response's ETag plus the cached
        // Content-Type.
        if (entry.allResponseHeaders != null) {
            for (Header header : entry.allResponseHeaders) {
                if (!names.contains(header.getName())) {
                    headers.add(header);
                }
            }
        } else if (entry.responseHeaders != null) {
            for (Map.Entry<String, String> header : entry.responseHeaders.entrySet()) {
                if (!names.contains(header.getKey())) {
                    headers.add(new Header(header.getKey(), header.getValue()));
                }
            }
        }
        return new NetworkResponse(304, entry.data, true, requestDuration, headers);
    }

    // Reads the whole stream into bytes, with buffers from the pool; the stream is closed.
    static byte[] inputStreamToBytes(InputStream in, int contentLength, ByteArrayPool pool) throws IOException {
        // contentLength sizes the output's first buffer; the read buffer comes from the pool and
        // holds at least 1024 bytes.
        PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(pool, contentLength);
        byte[] buffer = null;
        try {
            buffer = pool.getBuf(1024);
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            // Runs whether reading succeeds or fails; a failure to close is only logged, so it
            // never hides the result or the read error.
            try {
                in.close();
            } catch (IOException e) {
                VolleyLog.v("Error occurred when closing InputStream");
            }
            pool.returnBuf(buffer);
            bytes.close();
        }
    }

    // Logs slow requests, or every request when Volley's debug logging is on.
    static void logSlowRequests(long requestLifetime, Request<?> request, byte[] responseContents, int statusCode) {
        // With debug logging off, 3500 ms is logged but 3000 ms is not, since the test is strictly
        // greater.
        if (VolleyLog.DEBUG || requestLifetime > SLOW_REQUEST_THRESHOLD_MS) {
            VolleyLog.d("HTTP response for request=<%s> [lifetime=%d], [size=%s], [rc=%d], [retryCount=%s]",
                    request, requestLifetime, responseContents != null ? responseContents.length : "null",
                    statusCode, request.getRetryPolicy().getCurrentRetryCount());
        }
    }

    /**
     * Decides what a failed attempt means: a retry (timeouts, auth failures, connection and
     * server errors where the request allows them, bodiless answers) or an error thrown now.
     */
    static RetryInfo shouldRetryException(Request<?> request, IOException exception, long requestStartMs, HttpResponse httpResponse, byte[] responseContents) throws VolleyError {
        // Timeouts always return a retry; a malformed URL ends the request with a
        // RuntimeException, not a VolleyError.
        if (exception instanceof SocketTimeoutException) {
            return new RetryInfo("socket", new TimeoutError());
        } else if (exception instanceof MalformedURLException) {
            throw new RuntimeException("Bad URL " + request.getUrl(), exception);
        }
        // No response means the connection failed before any status arrived.
        if (httpResponse == null) {
            if (request.shouldRetryConnectionErrors()) {
                return new RetryInfo("connection", new NoConnectionError());
            }
            throw new NoConnectionError(exception);
        }
        int statusCode = httpResponse.getStatusCode();
        VolleyLog.e("Unexpected response code %d for %s", statusCode, request.getUrl());
        // A status with no body read retries as a network error before the status is even looked
        // at.
        if (responseContents == null) {
            return new RetryInfo("network", new NetworkError());
        }
        NetworkResponse networkResponse = new NetworkResponse(statusCode, responseContents, false,
                SystemClock.elapsedRealtime() - requestStartMs, httpResponse.getHeaders());
        // Checked before the 4xx range so 401 and 403 retry as auth failures; any other 4xx, e.g.
        // 404, throws ClientError at once.
        if (statusCode == 401 || statusCode == 403) {
            return new RetryInfo("auth", new AuthFailureError(networkResponse));
        }
        if (statusCode >= 400 && statusCode <= 499) {
            throw new ClientError(networkResponse);
        }
        // 5xx retries only when the request allows it; everything else, including codes outside
        // 400 to 599 such as 302, throws ServerError.
        if (statusCode >= 500 && statusCode <= 599 && request.shouldRetryServerErrors()) {
            return new RetryInfo("server", new ServerError(networkResponse));
        }
        throw new ServerError(networkResponse);
    }
}
