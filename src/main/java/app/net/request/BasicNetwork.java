package app.net.request;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.HttpResponse;

public class BasicNetwork implements Network {
    protected final ByteArrayPool c;
    @Deprecated
    protected final g_2 a;
    private final a_2 b;

    public BasicNetwork(a_2 httpStack) {
        // Default pool size is 4096.
        this(httpStack, new ByteArrayPool(4096));
    }

    public BasicNetwork(a_2 httpStack, ByteArrayPool byteArrayPool) {
        this.b = httpStack;
        // Both fields hold the same stack object.
        this.a = httpStack;
        this.c = byteArrayPool;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        List headers;
        byte[] contents;
        // Taken once before the loop, so every reported duration counts from the first attempt,
        // including retries.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Leaves only by a return or by an exception escaping the catch. Each IOException,
        // including the one thrown for a non-2xx status, is passed to i_2.a; if that call returns,
        // the request is sent again.
        while (true) {
            HttpResponse httpResponse = null;
            byte[] responseBytes = null;
            List emptyHeaders = Collections.emptyList();
            try {
                Map<String, String> additionalHeaders = e_2.c(request.getCacheEntry());
                httpResponse = this.b.a(request, additionalHeaders);
                int statusCode = httpResponse.getStatusCode();
                headers = httpResponse.getHeaders();
                // 304 returns before any body is read.
                if (statusCode == 304) {
                    return i_2.b(request, SystemClock.elapsedRealtime() - elapsedRealtime, headers);
                }
                InputStream inputStream = httpResponse.getContent();
                if (inputStream != null) {
                    contents = i_2.c(inputStream, httpResponse.getContentLength(), this.c);
                } else {
                    // A response without a content stream is treated as an empty body, not a
                    // failure.
                    contents = new byte[0];
                }
                responseBytes = contents;
                i_2.d(SystemClock.elapsedRealtime() - elapsedRealtime, request, responseBytes, statusCode);
                // Only 2xx statuses produce a NetworkResponse, always with notModified false.
                if (statusCode >= 200 && statusCode <= 299) {
                    return new NetworkResponse(statusCode, responseBytes, false, SystemClock.elapsedRealtime() - elapsedRealtime, (List<Header>) headers);
                }
                throw new IOException();
            } catch (IOException e) {
                i_2.a(request, i_2.e(request, e, elapsedRealtime, httpResponse, responseBytes));
            }
        }
    }
}
