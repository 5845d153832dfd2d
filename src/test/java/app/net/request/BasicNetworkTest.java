/*
 * Drives BasicNetwork under Robolectric against a scripted BaseHttpStack instead of a socket.
 * Stack returns prepared statuses, records the headers it was sent and counts attempts. Each test
 * can then check both the NetworkResponse built from the answer and how many tries were made. The
 * cases cover a plain 200, a 304 answered from the request's cache entry, a 204 without a body,
 * and the retry rules for 5xx and 4xx.
 */
package app.net.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.volley.Cache;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.StringRequest;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasicNetworkTest {
    /** Answers each attempt with the next status (the last one repeats), with or without a body. */
    private static final class Stack extends BaseHttpStack {
        private final int[] statuses;
        private final boolean withBody;
        /**
         * Counts attempts; the retry test reads it.
         */
        int calls;
        /**
         * Overwritten on each attempt, so it holds the headers of the last one.
         */
        Map<String, String> sentHeaders;

        Stack(boolean withBody, int... statuses) {
            this.withBody = withBody;
            this.statuses = statuses;
        }

        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) {
            sentHeaders = headers;
            // calls is read before it is incremented. With statuses {500}, calls 0, 1 and 2 give
            // indexes min(0,0), min(1,0) and min(2,0), so every attempt answers 500.
            int status = statuses[Math.min(calls++, statuses.length - 1)];
            List<Header> responseHeaders = Collections.singletonList(new Header("X-Server", "test"));
            // The constructor without a body leaves the content absent, which the 204 case uses to
            // expect an empty data array.
            return withBody ? new HttpResponse(status, responseHeaders, "hi".getBytes())
                    : new HttpResponse(status, responseHeaders);
        }
    }

    /**
     * A new request for each use, so a retry policy or cache entry set in one test does not leak
     * into another. The listeners are empty because performRequest returns the response directly.
     */
    private static StringRequest request() {
        return new StringRequest("http://127.0.0.1/version", response -> { }, error -> { });
    }

    @Test
    public void okResponseCarriesTheBody() throws Exception {
        NetworkResponse response = new BasicNetwork(new Stack(true, 200)).performRequest(request());

        assertEquals(200, response.statusCode);
        assertArrayEquals("hi".getBytes(), response.data);
        assertFalse(response.notModified);
        assertEquals("test", response.headers.get("X-Server"));
    }

    @Test
    public void notModifiedAnswersFromTheCacheEntryItAskedAbout() throws Exception {
        StringRequest request = request();
        Cache.Entry entry = new Cache.Entry();
        entry.data = "cached".getBytes();
        // The entry's etag is what BasicNetwork sends as the If-None-Match header.
        entry.etag = "v1";
        entry.allResponseHeaders = Collections.singletonList(new Header("X-Cached", "yes"));
        request.setCacheEntry(entry);
        Stack stack = new Stack(true, 304);

        NetworkResponse response = new BasicNetwork(stack).performRequest(request);

        assertEquals("v1", stack.sentHeaders.get("If-None-Match"));
        assertTrue(response.notModified);
        assertArrayEquals("cached".getBytes(), response.data);
        // On 304 the headers are merged: the server's X-Server and the cached X-Cached both
        // appear.
        assertEquals("test", response.headers.get("X-Server"));
        assertEquals("yes", response.headers.get("X-Cached"));
    }

    @Test
    public void responseWithoutContentHasAnEmptyBody() throws Exception {
        NetworkResponse response = new BasicNetwork(new Stack(false, 204)).performRequest(request());

        assertEquals(204, response.statusCode);
        // An absent body becomes a zero-length array, not null.
        assertEquals(0, response.data.length);
    }

    @Test
    public void errorStatusesRetryUntilThePolicyGivesUpOrFailAtOnce() {
        StringRequest request = request();
        // Volley retries 5xx answers only when this is on.
        request.setShouldRetryServerErrors(true);
        // 1000 ms initial timeout, 2 retries and backoff 1: one try plus two retries, so three
        // calls before ServerError is thrown.
        request.setRetryPolicy(new DefaultRetryPolicy(1000, 2, 1f));
        Stack serverErrors = new Stack(true, 500);
        assertThrows(ServerError.class, () -> new BasicNetwork(serverErrors).performRequest(request));
        assertEquals(3, serverErrors.calls);

        Stack notFound = new Stack(true, 404);
        // A 404 is a client error, thrown after the first attempt with no retry.
        assertThrows(ClientError.class, () -> new BasicNetwork(notFound).performRequest(request()));
        assertEquals(1, notFound.calls);
    }
}
